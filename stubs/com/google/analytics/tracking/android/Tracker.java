// Stand-in for the Google Analytics v2 SDK's Tracker: takes event and exception hits. Nothing is
// sent anywhere; each hit is written to the Android log under the tag "GAV2".
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    static final String LOG_TAG = "GAV2";

    public void trackEvent(String category, String action, String label, long value) {
        sendEvent(category, action, label, value);
    }

    public void sendEvent(String category, String action, String label, long value) {
        Log.i(LOG_TAG, "event: category=" + category + " action=" + action + " label=" + label
                + " value=" + value);
    }

    public void sendException(String description, boolean fatal) {
        Log.i(LOG_TAG, "exception (fatal=" + fatal + "): " + description);
    }
}
