/*
 * Stand-in for the AdStir ad SDK, which cannot be had here: why an ad was not shown.
 */
package com.ad_stir.ad;

public enum AdErrorCode {
	UNKNOWN
}
