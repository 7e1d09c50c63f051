/*
 * Keeps a stack of open monitors and a list of all live ones, and routes resource monitor
 * notifications to them. startMonitoring pushes a monitor and nests it under the current top;
 * stopMonitoring pops it, gives it the commands to run and an optional timeout, and disables it.
 * Web views that start loading join the top monitor, and each finished entry is removed from every
 * monitor, which can finish monitors up the chain.
 */
package com.telbero.android.lib.controller.resourcemonitor;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.notification.NotificationListener;
import com.telbero.android.lib.controller.notification.entry.NotificationEvent;
import com.telbero.android.lib.controller.notification.entry.NotificationListenerEntry;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * generate {@link ResourceMonitor}s and assign other entries to them.
 * 
 * 
 */
public final class ResourceMonitorManager implements NotificationListener {

	private String logTag = getClass().getSimpleName();

	/**
	 * Shared by all instances; the first id handed out is 1000, then 1001 and so on.
	 */
	private static long nextId = 1000;

	public static long generateId() {
		return nextId++;
	}

	Stack<ResourceMonitor> monitorStack = new Stack<ResourceMonitor>();

	private List<ResourceMonitor> allMonitors = new CopyOnWriteArrayList<ResourceMonitor>(new ArrayList<ResourceMonitor>());

	public ResourceMonitorManager() {
	}

	public final ResourceMonitor startMonitoring(ResourceMonitorListener listener) {
		AppContext.notificationCenter.addListener("sgResourceMonitor", this);

		ResourceMonitor monitor = new ResourceMonitor(listener);
		if (monitorStack.size() > 0) {
			// The new monitor becomes a child of the current top, so the outer monitor cannot
			// finish before this inner one does.
			monitorStack.lastElement().addEntry(monitor);
		}

		track(monitor);

		return monitor;
	}

	public final void track(ResourceMonitor monitor) {
		this.monitorStack.add(monitor);
		this.allMonitors.add(monitor);
	}

	public final void stopMonitoring(final SGWebView webView, List commands, double timeout) {
		ResourceMonitor monitor = null;
		if (monitorStack.size() > 0) {
			monitor = monitorStack.pop();
		}

		Logger.info(logTag, "StopMonitoringResources for monitor: " + monitor.monitorId);

		monitor.webView = webView;
		monitor.commands = commands;

		// The timeout is in seconds: 2.5 gives a 2500 ms delay, and zero or less posts no forced
		// finish.
		double timeoutInMilis = 1000.0 * timeout;
		if (timeoutInMilis > 0) {
			final ResourceMonitor finalMon = monitor;
			Runnable finishTask = new Runnable() {
				@Override
				public void run() {
					// Runs on the main thread and forces finish even if children are still pending.
					finalMon.finish();
				}
			};
			new Handler(Looper.getMainLooper()).postDelayed(finishTask, (long) timeoutInMilis);
		} else {
			Logger.debug(monitor.logTag, "Cannot evaluate timeout for monitor: " + monitor.monitorId);
		}
		// With no children pending this finishes at once; otherwise the last child's finished
		// notification or the timeout finishes it, whichever comes first, and the finished flag
		// stops the second one.
		monitor.disable();
	}

	final boolean removeMonitor(MonitoredEntry monitor) {
		if (this.allMonitors.remove(monitor)) {
			Logger.verbose(logTag, "Remove monitor: " + ((ResourceMonitor) monitor).monitorId);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final void onNotification(NotificationEvent event) {

		NotificationListenerEntry notification = (NotificationListenerEntry) event;

		// The event code travels in the entry's eventType field.
		switch (notification.eventType) {

		case MonitorEventTypes.MonitorEvent.WEBVIEW_STARTED_LOADING:
			MonitoredEntry childMonitor = notification.entry;

			ResourceMonitor parentMonitor = null;
			if (monitorStack.size() > 0) {
				parentMonitor = monitorStack.lastElement();
			}

			// If the stack is empty or its top is disabled, the web view that started loading is
			// not tracked by any monitor.
			if (parentMonitor != null && parentMonitor.enabled) {
				parentMonitor.addEntry(childMonitor);
			}
			break;
		case MonitorEventTypes.MonitorEvent.WEBVIEW_FINISHED_LOADING:
		case MonitorEventTypes.MonitorEvent.RESOURCE_MONITOR_FINISHED:
			MonitoredEntry resource = notification.entry;
			List<ResourceMonitor> allMonCtrCopy = new ArrayList<ResourceMonitor>(allMonitors);

			// stop listening once the last monitor is gone
			if (removeMonitor(resource) && allMonitors.isEmpty()) {
				AppContext.notificationCenter.removeListener("sgResourceMonitor", this);
			}

			// remove the entry from every monitor
			for (ResourceMonitor monitor : allMonCtrCopy) {
				if (monitor.children.remove(resource)) {
					monitor.logEntry(resource, "removed");
					// A parent that empties here and is already disabled finishes and posts its
					// own finished event, which continues the chain upward.
					monitor.finishIfEmpty();
				}
			}
		}
	}
}
