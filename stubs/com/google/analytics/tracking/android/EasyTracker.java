// Stand-in for the Google Analytics v2 SDK's EasyTracker: the process-wide tracker with the
// per-activity start/stop calls. It counts the activities that are started and logs the changes;
// hits go to the log through Tracker, nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker extends Tracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    private int activitiesStarted;

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static EasyTracker getTracker() {
        return INSTANCE;
    }

    public synchronized void activityStart(Activity activity) {
        activitiesStarted++;
        Log.d(LOG_TAG, "activityStart " + activity.getClass().getName() + ", started: "
                + activitiesStarted);
    }

    public synchronized void activityStop(Activity activity) {
        if (activitiesStarted > 0) {
            activitiesStarted--;
        }
        Log.d(LOG_TAG, "activityStop " + activity.getClass().getName() + ", started: "
                + activitiesStarted);
    }
}
