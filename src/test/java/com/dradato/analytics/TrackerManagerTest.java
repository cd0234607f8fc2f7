/*
 * Checks the tracker manager that the app's start registers: it already holds a default tracker,
 * reloading replaces that tracker, and a load under a name adds a second one.
 */
package com.dradato.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import com.google.android.gms.analytics.Tracker;

import org.dradato.scpdatabase.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerManagerTest {

    @Test
    public void theStartRegistersTheManagerWithItsDefaultTracker() {
        // Robolectric runs the application's onCreate before the test, so the manager and its
        // default tracker already exist.
        TrackerManager manager = TrackerManager.getInstance();
        Tracker first = manager.trackers.get(TrackerManager.DEFAULT_TRACKER);
        assertNotNull(first);

        manager.loadTracker(RuntimeEnvironment.getApplication(), R.xml.global_tracker);
        // Each load makes a new Tracker, so the entry under the default name is replaced rather
        // than kept.
        assertNotSame(first, manager.trackers.get(TrackerManager.DEFAULT_TRACKER));
        manager.loadTracker(RuntimeEnvironment.getApplication(), "other", R.xml.global_tracker);
        // Two entries: the default one and "other".
        assertEquals(2, manager.trackers.size());
    }
}
