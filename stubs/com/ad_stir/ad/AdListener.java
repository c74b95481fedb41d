/*
 * Stand-in for the AdStir ad SDK, which cannot be had here: the callbacks an ad view reports to.
 */
package com.ad_stir.ad;

public interface AdListener {

	void onReceived(BaseAdView adView);

	void onFailed(BaseAdView adView);

	void onError(BaseAdView adView, AdErrorCode errorCode);
}
