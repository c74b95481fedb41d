/*
 * Stand-in for Google Analytics v3, which cannot be had here: one tracker for the app
 * that logs the activities' starts and stops, with no network.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {

	private static EasyTracker sInstance;

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		Log.d("GAStandIn", "activityStart " + activity.getClass().getName());
	}

	public void activityStop(Activity activity) {
		Log.d("GAStandIn", "activityStop " + activity.getClass().getName());
	}
}
