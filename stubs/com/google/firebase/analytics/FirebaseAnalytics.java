// Stand-in for Firebase Analytics (an analytics service that the registries here don't serve): it
// only writes each event to the log while collection is enabled.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;
    private boolean mEnabled = true;

    /**
     * Ignores the context, unlike real Firebase, which uses it for setup.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (mEnabled) {
            Log.i("FirebaseAnalytics", "event " + name + (params != null ? " " + params : ""));
        }
    }
}
