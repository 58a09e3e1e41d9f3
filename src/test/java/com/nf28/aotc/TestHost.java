/*
 * Creates a real AOTCService instance and tells the application's shadow to hand its binder to any
 * bindService call for that component.
 */
package com.nf28.aotc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.nf28.aotc.service.AOTCService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the part of Android that Robolectric leaves to the caller: a created AOTCService answers
 * the app's bindService requests with its binder.
 */
public final class TestHost {

    private TestHost() {
    }

    public static AOTCService serveService() {
        AOTCService service = Robolectric.buildService(AOTCService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AOTCService.class), service.onBind(null));
        // The instance is returned so tests can read its state, such as its content resolver.
        return service;
    }
}
