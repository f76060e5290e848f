/*
 * Stand-in for the old ad SDK, an ad service that is not served and not reachable here: it has
 * only the members the app calls, and it never has an ad to show.
 */
package com.google.ads;

/** Callbacks of an ad's life. */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
