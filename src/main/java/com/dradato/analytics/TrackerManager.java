/*
 * Keeps a map of Google Analytics trackers by string key, each built from a tracker configuration
 * resource through the GoogleAnalytics singleton. The shared instance is looked up in the Registry
 * under ANALYTICS_KEY rather than created here.
 */
package com.dradato.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dradato.core.registry.Registry;

import java.util.HashMap;

/**
 * Tracker manager, manages Google analytics communication
 *
 *
 */
public class TrackerManager {

    public static String ANALYTICS_KEY = "googleAnalytics";

    public static String DEFAULT_TRACKER = "global";

    protected HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();

    public static TrackerManager getInstance() {
        return Registry.get(ANALYTICS_KEY, TrackerManager.class);
    }

    public synchronized void loadTracker(Context ctx, int resId) {
        // Stores the tracker under DEFAULT_TRACKER, so a later call with the same key replaces the
        // earlier tracker in the map.
        loadTracker(ctx, DEFAULT_TRACKER, resId);
    }

    public synchronized void loadTracker(Context ctx, String trackerKey, int resId) {
        Tracker analyticsTracker = GoogleAnalytics.getInstance(ctx).newTracker(resId);
        trackers.put(trackerKey, analyticsTracker);
    }


}
