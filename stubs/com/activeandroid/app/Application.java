package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

/**
 * Stand-in for ActiveAndroid's Application, written for this app: opens the database (name and
 * serializers from the manifest's meta-data) for this Application instance.
 */
public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }

    @Override
    public void onTerminate() {
        ActiveAndroid.dispose();
        super.onTerminate();
    }
}
