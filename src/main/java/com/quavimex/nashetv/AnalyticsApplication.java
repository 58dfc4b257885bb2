/*
 * Creates one Tracker the first time it is asked for and returns that same instance afterwards;
 * synchronized, so two concurrent first calls cannot create two.
 */
package com.quavimex.nashetv;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: holds the one analytics Tracker that the screens share.
 */
public class AnalyticsApplication extends Application {

    private Tracker mTracker;

    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
