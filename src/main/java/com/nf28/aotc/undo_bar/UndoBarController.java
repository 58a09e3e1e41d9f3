/*
 * Controls one undo bar view through three fields: message, token and visibility. showUndoBar
 * fills them, fades the bar in and arms a delayed hide on a Handler. hideUndoBar clears them,
 * cancels that timer and either fades the bar out or hides it at once. The host must call
 * onSaveInstanceState and onRestoreInstanceState with its Bundle, so that a bar shown before a
 * configuration change comes back.
 */
package com.nf28.aotc.undo_bar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.nf28.aotc.R;

/**
 * Drives an undo bar view (undo_bar layout): shows a message with an undo button, then hides
 * itself after R.integer.undobar_hide_delay ms. The undo button hides the bar and hands the token
 * back to the listener.
 */
public class UndoBarController {

    private static final String STATE_MESSAGE = "undobar_message";
    private static final String STATE_TOKEN = "undobar_token";
    private static final String STATE_VISIBLE = "undobar_visible";

    public interface UndoListener {
        void onUndo(Parcelable token);
    }

    private final View barView;
    private final TextView messageView;
    private final UndoListener undoListener;
    /**
     * Platform short animation time in ms, read once and used for both fade-in and fade-out.
     */
    private final int animationDuration;

    /**
     * Created on the constructing thread, so that thread needs a Looper. hideRunnable also runs
     * there, which must be the UI thread for the view calls.
     */
    private final Handler hideHandler = new Handler();
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideUndoBar(false);
        }
    };

    private CharSequence undoMessage;
    private Parcelable undoToken;
    /**
     * Tells whether the bar is meant to be shown, apart from the view's own visibility;
     * onSaveInstanceState stores this flag.
     */
    private boolean visible;

    /**
     * The bar starts hidden until showUndoBar is called.
     */
    public UndoBarController(View undoBarView, UndoListener undoListener) {
        this.barView = undoBarView;
        this.undoListener = undoListener;
        this.animationDuration = barView.getResources().getInteger(android.R.integer.config_shortAnimTime);
        messageView = (TextView) barView.findViewById(R.id.undobar_message);
        barView.findViewById(R.id.undobar_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before hiding, which clears the token.
                Parcelable token = undoToken;
                hideUndoBar(false);
                UndoBarController.this.undoListener.onUndo(token);
            }
        });

        // The immediate hide sets GONE and alpha 0, so the first non-immediate show fades in from
        // fully transparent.
        hideUndoBar(true);
    }

    /**
     * Shows message and the undo button, fading in unless immediate. The hide countdown restarts
     * on every call.
     */
    public void showUndoBar(boolean immediate, CharSequence message, Parcelable token) {
        undoMessage = message;
        undoToken = token;
        visible = true;
        messageView.setText(undoMessage);

        // The pending hide is removed before a new one is posted, so repeated calls keep only one.
        // Example: with a 3000 ms delay, showing at t=0 and again at t=2000 hides at 5000, not at
        // 3000.
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, barView.getResources().getInteger(R.integer.undobar_hide_delay));

        // Cancelled first: a running fade-out would otherwise hide the bar again when it ends.
        barView.animate().cancel();
        barView.setVisibility(View.VISIBLE);
        if (immediate) {
            barView.setAlpha(1);
        } else {
            // Setting the listener to null drops any end listener left from a fade-out, so this
            // fade-in ending cannot set the view GONE.
            barView.animate().alpha(1).setDuration(animationDuration).setListener(null);
        }
    }

    public void hideUndoBar(boolean immediate) {
        hideHandler.removeCallbacks(hideRunnable);
        visible = false;
        undoMessage = null;
        undoToken = null;

        // Stops a fade-in still running, so it cannot bring the bar back to full opacity after
        // this call.
        barView.animate().cancel();
        if (immediate) {
            barView.setVisibility(View.GONE);
            barView.setAlpha(0);
        } else {
            barView.animate().alpha(0).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only once alpha reaches 0, so the bar keeps its layout space
                    // during the fade.
                    barView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // A hidden bar saves a null message, a null token and visible false, which
        // onRestoreInstanceState then ignores.
        outState.putCharSequence(STATE_MESSAGE, undoMessage);
        outState.putParcelable(STATE_TOKEN, undoToken);
        outState.putBoolean(STATE_VISIBLE, visible);
    }

    /**
     * A bar saved while shown is shown again at once, with a fresh hide countdown.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_VISIBLE)) {
            showUndoBar(true, savedInstanceState.getCharSequence(STATE_MESSAGE), savedInstanceState.getParcelable(STATE_TOKEN));
        }
    }
}
