/*
 * Stand-in for the old ad SDK, an ad service that is not served and not reachable here: it has
 * only the members the app calls, and it never has an ad to show.
 */
package com.google.ads;

/** An ad that a listener hears about. */
public interface Ad {
}
