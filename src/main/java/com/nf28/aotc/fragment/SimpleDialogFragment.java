/*
 * Support-library dialog fragment that shows an AlertDialog built from strings stored in its
 * arguments. createInstance is the way to build it: it puts the title, message and button texts
 * into a Bundle. onCreateDialog reads them back every time the dialog is created, including after
 * the fragment is recreated. Button clicks are forwarded to the hosting activity when it
 * implements SimpleFragmentListener. The fragment passes itself, so one activity can answer
 * several of these dialogs. Without a listener, a click only dismisses the dialog.
 */
package com.nf28.aotc.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Alert dialog with a title, a message and one or two buttons. Each button reports to the host
 * activity, which must implement SimpleFragmentListener.
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * Keys of the arguments Bundle: createInstance writes them and onCreateDialog reads them, so
     * both sides must use these same constants.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    /**
     * Each callback receives the fragment that was answered, so one listener can serve several
     * dialogs.
     */
    public interface SimpleFragmentListener {
        void onPositiveButtonPressed(SimpleDialogFragment simpleDialogFragment);

        void onNegativeButtonPressed(SimpleDialogFragment simpleDialogFragment);
    }

    /**
     * The texts go into the arguments, so a recreated fragment shows the same dialog. A null
     * negative text means no negative button.
     */
    public static SimpleDialogFragment createInstance(String title, String message, String positive, String negative) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes the fragment was made by createInstance. Without arguments, getArguments returns
        // null and the builder calls below fail.
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is looked up when the click happens, not when the dialog is
                        // built, so an activity recreated meanwhile still receives the callback.
                        if (getActivity() instanceof SimpleFragmentListener) {
                            ((SimpleFragmentListener) getActivity()).onPositiveButtonPressed(SimpleDialogFragment.this);
                        }
                    }
                });

        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() instanceof SimpleFragmentListener) {
                        ((SimpleFragmentListener) getActivity()).onNegativeButtonPressed(SimpleDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }
}
