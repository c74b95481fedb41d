/*
 * Stand-in for Google Analytics v3, which cannot be had here: keeps the fields set on it
 * and logs each hit sent, with no network.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

public class Tracker {

	private final Map<String, String> mFields = new HashMap<String, String>();

	public void set(String key, String value) {
		mFields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		Log.d("GAStandIn", "hit " + hit);
	}
}
