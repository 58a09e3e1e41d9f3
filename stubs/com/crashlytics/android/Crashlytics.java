package com.crashlytics.android;

/**
 * Stand-in for Crashlytics' crash-report kit, written for this app: a plain object handed to
 * Fabric.with; it keeps nothing and sends nothing.
 */
public class Crashlytics {
}
