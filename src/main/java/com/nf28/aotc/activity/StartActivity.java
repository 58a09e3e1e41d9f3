package com.nf28.aotc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.nf28.aotc.R;
import com.nf28.aotc.activity.tutorial.TutorialActivity;
import com.nf28.aotc.utility_class.Constants;

/**
 * Class name : StartActivity
 * <p>
 * Description : StartActivity is the launch activity (which is not showed to the user)
 * It launches the right Activity (Tuto or MainActivity) depending on the `firstrun` preference
 */
public class StartActivity extends Activity
{
    private static final String TAG = "StartActivity";

    /********************************************
     * Data                                    *
     *******************************************/
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        initContent();
        setupContent();
        loadPrefs();
    }

    private void initContent()
    {
    }

    private void setupContent()
    {
    }

    /**
     * Load startup preferences
     * If first launch show the tutorial
     * If not go to main.
     */
    private void loadPrefs()
    {
        prefs = getSharedPreferences(Constants.PREF_PACKAGE, Context.MODE_PRIVATE);

        // firstrun defaults to true and is cleared only in MainActivity.loadPreferences, so this
        // routes to the tutorial until MainActivity has been created once.
        if (prefs.getBoolean("firstrun", true)) {
            Intent i = new Intent(this, TutorialActivity.class);
            startActivity(i);
            // Finishing keeps this routing screen off the back stack in both branches.
            finish();
        } else {

            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }
}
