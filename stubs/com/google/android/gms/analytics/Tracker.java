// Stand-in for Google Analytics' Tracker (play-services-analytics can't be had whole here):
// send() logs the hit; no tracking id, no network.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.d("Tracker", "hit " + params);
    }
}
