package com.nf28.aotc;

import android.content.Context;
import android.content.SharedPreferences;

import com.nf28.aotc.module.CircleListModel;
import com.nf28.aotc.service.AOTCService;
import com.nf28.aotc.user_interface.view.AOTCMainView;
import com.nf28.aotc.user_interface.view.ViewConstant;
import com.nf28.aotc.utility_class.Constants;

/**
 * Class name : AOTCContextManager
 * <p>
 * Description : Singleton which allow to get at anytime information about any important part of the app
 * The service will store inside that manager all the data that need to be shared between classes
 * The manager can then be fetched by the activity
 * <p>
 * When the application will launch, a call to @initialize is required to instanciate the unique object
 */
public class AOTCContextManager
{
    private AOTCService aotcService;
    private AOTCMainView mainView;
    private SharedPreferences allPreferences;
    /**
     * Stays null until setCircleListModel is called, yet MainActivity dereferences it as soon as
     * the service is bound.
     */
    private CircleListModel circleListModel;

    private ViewConstant viewConstant;

    public static final int LAUNCH_MODE_TOUCH = 0;
    public static final int LAUNCH_MODE_DRAG = 1;

    private static AOTCContextManager aotcContextManager = null;

    private AOTCContextManager()
    {
    }

    /**
     * Returns null until initialize has run.
     */
    public static AOTCContextManager getInstance()
    {
        return aotcContextManager;
    }

    /**
     * Each call builds a new instance, so any reference taken earlier from getInstance keeps the
     * old service, preferences and circle list model.
     */
    public static void initialize(AOTCService aotcService)
    {
        aotcContextManager = new AOTCContextManager();

        aotcContextManager.aotcService = aotcService;
        // Same file name and mode as the activities use, so values they write (serviceActivate,
        // isLeft, firstrun) are read back here.
        aotcContextManager.allPreferences = aotcService.getSharedPreferences(Constants.PREF_PACKAGE, Context.MODE_PRIVATE);
        aotcContextManager.viewConstant = new ViewConstant(aotcService);
    }

    public Context getContext()
    {
        return aotcService;
    }

    public AOTCService getAotcService()
    {
        return aotcService;
    }

    public void reloadService()
    {
        aotcService.restart();
    }

    public SharedPreferences getAllPreferences()
    {
        return allPreferences;
    }

    public boolean isCircleListViewOnLeft()
    {
        return allPreferences.getBoolean("isLeft", false);
    }

    public boolean isLauncherButtonVisible()
    {
        return allPreferences.getBoolean("visible", true);
    }

    public boolean isNotificationEnabled() { return allPreferences.getBoolean(Constants.PREF_USE_NOTIFICATION, true); }

    public int getMaximumRadius()
    {
        // Returns -1 when the value has never been stored; getYPosition behaves the same way.
        return allPreferences.getInt("maximumRadius", -1);
    }

    public int getNumberOfCircles()
    {
        return allPreferences.getInt("circleNumber", 4);
    }

    public int getYPosition()
    {
        return allPreferences.getInt("yPlacement", -1);
    }

    public int getLaunchMode()
    {
        // An unset launch mode falls back to LAUNCH_MODE_DRAG.
        return allPreferences.getInt("launch_mode", LAUNCH_MODE_DRAG);
    }

    public void setCircleListModel(CircleListModel circleListModel)
    {
        this.circleListModel = circleListModel;
    }

    public CircleListModel getCircleListModel()
    {
        return circleListModel;
    }

    public ViewConstant getViewConstant()
    {
        return viewConstant;
    }

    public AOTCMainView getMainView()
    {
        return mainView;
    }

    public void setMainView(AOTCMainView mainView)
    {
        this.mainView = mainView;
    }
}
