/*
 * Sends Google Analytics screen views: createTracker builds a tracker from the analytics XML
 * resource, and trackScreen reuses the application's tracker for each hit.
 */
package com.brametec.phonetester.analytics;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brametec.phonetester.appState.MyApplication;
import com.brametec.phonetester.R;

public class AnalyticsHelper {

    public static Tracker createTracker(final Application application) {
        return GoogleAnalytics.getInstance(application).newTracker(R.xml.analytics);
    }

    public static void trackScreen(final Activity parent, final String screenName) {
        // The cast requires the activity's application object to be MyApplication.
        final Tracker tracker = ((MyApplication) parent.getApplication()).getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
