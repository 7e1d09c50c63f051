package com.telbero.android.lib.controller.resourcemonitor;

public final class MonitorEventTypes {

	/**
	 * Event codes posted with "sgResourceMonitor" notifications; the manager switches on them
	 * through the entry's eventType field.
	 */
	public static final class MonitorEvent {

		// web view events
		public static final int WEBVIEW_STARTED_LOADING = 1;

		public static final int WEBVIEW_FINISHED_LOADING = 2;

		// internal events

		public static final int RESOURCE_MONITOR_STARTED = 3;

		public static final int RESOURCE_MONITOR_FINISHED = 4;

		/**
		 * Not private, so subclasses in the same package can still be created.
		 */
		protected MonitorEvent() {
		}

	}

}
