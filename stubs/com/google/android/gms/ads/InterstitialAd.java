// Stand-in for the ad service's InterstitialAd (not served here): loadAd marks the ad loaded at
// once, show() logs that it showed and clears that; no network, no ad content.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.d("InterstitialAd", "shown " + adUnitId);
        loaded = false;
    }
}
