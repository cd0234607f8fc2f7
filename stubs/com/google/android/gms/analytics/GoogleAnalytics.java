package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Plain stand-in for Google Analytics (its implementation is not served): makes trackers that
 * send nothing anywhere.
 */
public class GoogleAnalytics {

    /**
     * A new object on every call, whereas Google Analytics returns one shared instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
