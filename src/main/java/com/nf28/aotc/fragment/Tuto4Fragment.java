/*
 * Fragment for tutorial page 4 that only inflates fragment_tuto4, with attachToRoot false so the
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
 * Page 4 of the tutorial.
 */
public class Tuto4Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tuto4, container, false);
    }
}
