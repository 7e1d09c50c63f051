// Stand-in for Google Play services vision: com.google.android.gms.vision.Tracker.
package com.google.android.gms.vision;

/**
 * Follows one detected item across frames; the app's trackers add nothing to it.
 */
public class Tracker<T> {
}
