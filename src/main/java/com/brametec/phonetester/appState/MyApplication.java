package com.brametec.phonetester.appState;

import android.app.Application;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.u;
import com.brametec.phonetester.analytics.AnalyticsTrackerFactory;

public class MyApplication extends Application {

	private u tracker;

	/**
	 * Returns null until onCreate has run.
	 */
	public u getTracker() {
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per process, before any activity can ask for it.
		tracker = AnalyticsTrackerFactory.create(this);
		Fabric.with(this, new Crashlytics());
	}
}
