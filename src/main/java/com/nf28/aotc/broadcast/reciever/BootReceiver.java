package com.nf28.aotc.broadcast.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nf28.aotc.service.AOTCService;
import com.nf28.aotc.utility_class.Constants;

/**
 * Receive when the phone is restarted and service is marked as activated
 * then start AOTC service
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * Runs on each broadcast this receiver is registered for; the intent's action is not checked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key counts as true, so the service starts after boot unless "serviceActivate"
        // was explicitly saved as false.
        SharedPreferences sharedPref = context.getSharedPreferences(Constants.PREF_PACKAGE, Context.MODE_PRIVATE);
        //Intent that automatically launch the service for the AOTC bar when phone restarted
        if (sharedPref.getBoolean("serviceActivate", true)) {
            Intent myIntent = new Intent(context, AOTCService.class);
            context.startService(myIntent);
        }
    }
}
