/*
 * Stand-in for the old ad SDK, an ad service that is not served and not reachable here: it has
 * only the members the app calls, and it never has an ad to show.
 */
package com.google.ads;

/** A request for an ad. */
public class AdRequest {

	/** Why no ad came. */
	public enum ErrorCode {
		NO_FILL
	}
}
