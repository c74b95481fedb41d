/*
 * Stand-in for Google Analytics v3, which cannot be had here: the field names a hit carries.
 */
package com.google.analytics.tracking.android;

public class Fields {
	public static final String SCREEN_NAME = "&cd";
}
