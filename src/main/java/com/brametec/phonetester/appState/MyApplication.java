/*
 * Application subclass that, on startup, builds an analytics tracker, keeps it for the app's
 * lifetime, and starts Crashlytics crash reporting through Fabric.
 */
package com.brametec.phonetester.appState;

import android.app.Application;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.brametec.phonetester.analytics.AnalyticsHelper;

public class MyApplication extends Application {

	private Tracker tracker;

	/**
	 * Returns null until onCreate has assigned the tracker.
	 */
	public Tracker getTracker() {
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tracker = AnalyticsHelper.createTracker(this);
		Fabric.with(this, new Crashlytics());
	}
}
