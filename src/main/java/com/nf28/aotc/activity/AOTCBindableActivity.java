/*
 * Keeps AOTCService running and bound while a subclass activity is in the foreground, and hands
 * the service's AOTCContextManager to that subclass. onCreate and onResume start the service if no
 * instance is running, then bind to it. When the bind completes, the connection callback takes the
 * manager from the LocalBinder, sets mBound and calls serviceIsStarted. onPause unbinds, stops the
 * service if the "serviceActivate" preference is false, and clears the manager. As a result,
 * aotcContextManager is non-null only between a completed connection and the next pause or
 * disconnection.
 */
package com.nf28.aotc.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.nf28.aotc.AOTCContextManager;
import com.nf28.aotc.service.AOTCService;
import com.nf28.aotc.utility_class.Constants;

/**
 * Class name : AOTCBindableActivity
 * <p>
 * Description : Abstract Activity which is able to bind the AOTCService
 * <p>
 * The onPause will disconnect the service
 */
public abstract class AOTCBindableActivity extends AppCompatActivity
{

    /************************************************
     * Service connection                           *
     ***********************************************/
    protected AOTCContextManager aotcContextManager;
    /**
     * True from a completed connection until the next unbind; onPause checks it so it only unbinds
     * a live binding and only reads the manager while it is set.
     */
    private boolean mBound = false;

    /**
     * Holds the intent last built by ensureBoundService or ensureStartService; stopService reuses
     * it rather than building a new one.
     */
    private Intent serviceIntent;

    /**
     * Filled lazily by getSharedPreferences and then reused.
     */
    private SharedPreferences sharedPreferences;

    private ServiceConnection mConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            Log.v(AOTCBindableActivity.class.getSimpleName(), "Bind AOTCService and retrieve AOTCContextManager");

            // The cast expects the service to return its own LocalBinder, which holds for a local,
            // same-process binding.
            AOTCService.LocalBinder binder = (AOTCService.LocalBinder) service;
            aotcContextManager = binder.getAOTCContextManager();

            mBound = true;

            // Runs only after the manager is stored and mBound is set, so subclasses can use
            // aotcContextManager inside this callback.
            serviceIsStarted();
        }

        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            Log.v(AOTCBindableActivity.class.getSimpleName(), "Unbind AOTCService and lose AOTCContextManager");
            mBound = false;
            aotcContextManager = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starting the service before binding lets it outlive the binding; a service created only
        // through BIND_AUTO_CREATE would be destroyed once the last client unbinds.
        ensureStartService();
        ensureBoundService();
    }

    @Override
    protected void onResume()
    {
        ensureStartService();
        // Binds again on every resume because onPause always drops the binding.
        ensureBoundService();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if (mBound) {
            Log.v(AOTCBindableActivity.class.getSimpleName(), "Unbind AOTCService and lose AOTCContextManager");
            unbindService(mConnection);
            // The preference is read through the manager before the manager is cleared; its
            // default of true keeps the service running unless the switch has written false.
            if (!aotcContextManager.getAllPreferences().getBoolean("serviceActivate", true)) {
                stopService();
            }
            mBound = false;
            aotcContextManager = null;
        }
        super.onPause();
    }

    /**
     * method called when the service if well started and bound
     * */
    protected abstract void serviceIsStarted();

    protected void ensureBoundService()
    {
        serviceIntent = new Intent(this, AOTCService.class);
        bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    protected void ensureStartService()
    {
        if (!isAOTCServiceRunning()) {
            serviceIntent = new Intent(this, AOTCService.class);
            startService(serviceIntent);
        }
    }

    protected void stopService()
    {
        try {
            // Any exception is logged and swallowed, so a failed stop leaves the activity running
            // normally.
            stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("AOTCBindableActivity", "Service can't be stopped");
        }
    }

    private boolean isAOTCServiceRunning()
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match on the fully qualified class
        // name counts as running.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (AOTCService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public SharedPreferences getSharedPreferences()
    {
        // The same instance is returned on later calls.
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(Constants.PREF_PACKAGE, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }
}
