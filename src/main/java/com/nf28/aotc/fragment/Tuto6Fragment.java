/*
 * Fragment for tutorial page 6 that only inflates fragment_tuto6, with attachToRoot false so the
 * fragment framework adds the view to its container.
 */
package com.nf28.aotc.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nf28.aotc.R;

/**
 * Page 6 of the tutorial.
 */
public class Tuto6Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuto6, container, false);
    }
}
