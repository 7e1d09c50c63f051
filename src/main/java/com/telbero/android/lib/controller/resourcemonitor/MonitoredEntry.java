package com.telbero.android.lib.controller.resourcemonitor;

/**
 * mark that this type can be controlled by the resource monitor. they must
 * expose their internal id.
 * 
 * 
 */
public interface MonitoredEntry {

	/**
	 * Identity used in log output and to find this entry again inside monitors.
	 */
	long getEntryId();

}
