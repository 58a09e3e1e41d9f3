/*
 * Final tutorial page: it inflates fragment_tuto7 and makes itself the click listener of the end
 * button. The click reads TutorialActivity.isFromMain to decide where the user goes next. This
 * fragment therefore has to be hosted by a TutorialActivity.
 */
package com.nf28.aotc.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nf28.aotc.R;
import com.nf28.aotc.activity.MainActivity;
import com.nf28.aotc.activity.tutorial.TutorialActivity;

/**
 * Last page of the tutorial: its button ends the tutorial.
 */
public class Tuto7Fragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuto7, container, false);
        view.findViewById(R.id.tuto_end_button).setOnClickListener(this);
        return view;
    }

    /**
     * Opened from the main menu, finishing goes back to the main screen. Otherwise (first run)
     * MainActivity is opened, since it is the one that clears "firstrun".
     */
    @Override
    public void onClick(View view) {
        // Unchecked cast: hosting this fragment in any other activity throws ClassCastException
        // when the button is clicked.
        TutorialActivity activity = (TutorialActivity) getActivity();
        if (!activity.isFromMain()) {
            startActivity(new Intent(activity, MainActivity.class));
        }
        // Runs on both paths, so the tutorial activity always closes. When MainActivity was just
        // started, it is the screen that remains.
        activity.finish();
    }
}
