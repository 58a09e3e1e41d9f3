package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's entry point, written for this app: with(context, kits) accepts the
 * crash-report kit and starts nothing; no report is kept or sent.
 */
public final class Fabric {

    private Fabric() {
    }

    /**
     * The Fabric SDK's with starts the given kits and returns the Fabric instance; this one
     * returns nothing and does nothing.
     */
    public static void with(Context context, Object... kits) {
    }
}
