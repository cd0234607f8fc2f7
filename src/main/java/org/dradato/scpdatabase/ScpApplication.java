/*
 * At process start, before any activity runs, puts the document core and an analytics tracker
 * manager into the Registry, where their getInstance methods look them up.
 */
package org.dradato.scpdatabase;

import android.app.Application;

import com.dradato.analytics.TrackerManager;
import com.dradato.core.registry.Registry;

import org.dradato.scpdatabase.core.ScpDataCore;

/**
 * The app's start: registers the shared document core and tracker manager.
 */
public class ScpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Registry.set(ScpDataCore.CORE_KEY, new ScpDataCore(this));
        TrackerManager trackerManager = new TrackerManager();
        // The default tracker is loaded before the manager is registered, so no caller finds the
        // manager without one.
        trackerManager.loadTracker(this, R.xml.global_tracker);
        Registry.set(TrackerManager.ANALYTICS_KEY, trackerManager);
    }
}
