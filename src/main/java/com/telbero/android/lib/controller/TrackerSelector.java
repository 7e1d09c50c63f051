package com.telbero.android.lib.controller;

/**
 * Marks a host that selects the trackers of its pages.
 */
public interface TrackerSelector {
}
