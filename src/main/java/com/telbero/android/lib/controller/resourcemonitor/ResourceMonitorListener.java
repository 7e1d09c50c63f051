package com.telbero.android.lib.controller.resourcemonitor;

/**
 * listen for resource monitor events.
 * 
 * 
 */
public interface ResourceMonitorListener {

	/**
	 * callback that gets called after the resource monitor finished monitoring.
	 */
	void onMonitorFinished();

}
