/*
 * Shows an undo bar announcing that an app is about to be launched, then launches the package
 * passed in the "appPackage" extra unless the user presses undo first. A Handler message is the
 * countdown. A tap on the root layout cancels that message and launches at once. onUndo sets
 * toastCanceled, so toastTimeEnded then only finishes. With no extras the activity finishes
 * without showing anything.
 */
package com.nf28.aotc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nf28.aotc.R;
import com.nf28.aotc.undo_bar.UndoBarController;

public class UndoBarAppActivity extends Activity implements UndoBarController.UndoListener {

    private UndoBarController mUndoBarController;
    private FrameLayout rootLayout;
    private String appName;
    private String appPackage;
    private boolean toastCanceled;
    private Handler handler;
    private static final int TOASTTIMEENDED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undo);

        toastCanceled=false;

        Bundle extras = getIntent().getExtras();
        if(extras ==null){
            finish();
        }
        else {
            appName = extras.getString("appName");
            appPackage = extras.getString("appPackage");
            // Built with no looper argument inside onCreate, so it runs on the main thread. The
            // countdown message and the tap listener therefore both reach toastTimeEnded on that
            // thread.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case TOASTTIMEENDED:
                            toastTimeEnded();
                    }
                    super.handleMessage(msg);
                }
            };
            mUndoBarController = new UndoBarController(findViewById(R.id.undobar), this);
            mUndoBarController.showUndoBar(
                    false,
                    getString(R.string.start_activity) + " " + appName,
                    null);
            // The delay is the undo bar's hide delay plus the platform short animation time plus
            // 200 ms. For example, a 3000 ms hide delay and a 200 ms animation give a launch at
            // 3400 ms, after the bar has had time to disappear.
            handler.sendEmptyMessageDelayed(TOASTTIMEENDED,getResources().getInteger(R.integer.undobar_hide_delay)
                    +getResources().getInteger(android.R.integer.config_shortAnimTime)+200);

            // tapping the screen ends the countdown immediately
            rootLayout = (FrameLayout) findViewById(R.id.root_layout);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the queued message first means the timer cannot call toastTimeEnded
                    // a second time and start the app twice after a tap.
                    handler.removeMessages(TOASTTIMEENDED);
                    toastTimeEnded();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUndoBarController.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mUndoBarController.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onUndo(Parcelable token) {
        // The timer message is still queued here; the flag is what turns its later toastTimeEnded
        // call into a plain finish.
        toastCanceled=true;
        finish();
    }

    private void toastTimeEnded(){
        if (!toastCanceled){
            // The package manager resolves the package's launcher intent. If starting it throws, a
            // short toast is shown instead, and the activity finishes either way.
            Intent i = getPackageManager()
                    .getLaunchIntentForPackage(appPackage);
            try {
                startActivity(i);
            }catch (Exception e){
                Toast.makeText(this,"Activity not found...",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
        finish();
    }
}
