/*
 * Turns on Firebase Analytics collection when the process starts, before any screen logs its save
 * or delete events.
 */
package net.dorbetix.weighting;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

public class WeightingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
    }

}
