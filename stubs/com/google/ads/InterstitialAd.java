/*
 * Stand-in for the old ad SDK, an ad service that is not served and not reachable here: it has
 * only the members the app calls, and it never has an ad to show.
 */
package com.google.ads;

import android.app.Activity;

/** A full-screen ad: every request ends with no ad, so nothing is ever shown. */
public class InterstitialAd implements Ad {

	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
