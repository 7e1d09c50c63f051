/*
 * Holds pending entries, such as web views or nested monitors, and finishes once it is disabled
 * and no children are left. The manager removes children as their finished notifications arrive
 * and then calls finishIfEmpty. Finishing runs the stored commands on the web view, posts
 * RESOURCE_MONITOR_FINISHED so any parent drops this monitor, and calls the listener.
 */
package com.telbero.android.lib.controller.resourcemonitor;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.notification.entry.NotificationListenerEntry;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * cares for pending resources
 * 
 * 
 */
public final class ResourceMonitor implements MonitoredEntry {

	String logTag = getClass().getSimpleName();

	/**
	 * Cleared by disable(); until then finishIfEmpty never finishes the monitor, even with no
	 * children.
	 */
	boolean enabled = true;

	private boolean finished = false;

	long monitorId = -1l;

	List<MonitoredEntry> children = Collections.synchronizedList(new ArrayList<MonitoredEntry>());

	SGWebView webView;
	/**
	 * Set by stopMonitoring; while it is null, finish only posts the notification and calls the
	 * listener.
	 */
	List<Map<String, Object>> commands;

	/**
	 * Set when this monitor is added to another through addEntry; finish uses it to hand this
	 * monitor's slot in the parent to a replacement.
	 */
	private ResourceMonitor parent;

	private ResourceMonitorListener listener;

	public ResourceMonitor() {
		this(null);
	}

	public ResourceMonitor(ResourceMonitorListener listener) {
		this.monitorId = ResourceMonitorManager.generateId();
		this.listener = listener;
		// The manager's onNotification has no case for RESOURCE_MONITOR_STARTED, so this post
		// changes no manager state.
		AppContext.notificationCenter.postNotification("sgResourceMonitor", new NotificationListenerEntry(this, MonitorEventTypes.MonitorEvent.RESOURCE_MONITOR_STARTED));
		Logger.info(this.logTag, "Created resourceMonitor: " + this.monitorId + " for listener: " + listener);
	}

	public final void addEntry(MonitoredEntry entry) {
		if (entry instanceof ResourceMonitor) {
			((ResourceMonitor) entry).parent = this;
		}
		this.children.add(entry);

		logEntry(entry, "added");
	}

	void logEntry(MonitoredEntry entry, String prefix) {
		String className = String.format(Locale.ENGLISH, "%s-%d", entry.getClass().getSimpleName(), entry.getEntryId());
		String message = String.format(Locale.ENGLISH, "Entry %s -> to Monitor: %d Entry: %s listSize: %d", prefix, monitorId, className, children.size());
		Logger.verbose(logTag, message, true);
	}

	public final void disable() {
		Logger.verbose(logTag, "disableResourceMonitor->" + this.monitorId, true);
		this.enabled = false;
		finishIfEmpty();
	}

	void finishIfEmpty() {
		if (!this.enabled && this.children.isEmpty()) {
			Logger.info(this.logTag, "MonitorList: " + this.monitorId + " empty");
			finish();
		}
	}

	void finish() {
		if (this.finished) {
			return;
		}
		// Set before the commands and the notification, so re-entry while they run cannot finish
		// this monitor a second time.
		this.finished = true;

		if (this.commands != null) {

			ResourceMonitor newMonitor = null;
			if (parent != null) {
				/*
				 * When there is a parent available, this monitor is replaced
				 * by a new one.
				 */
				newMonitor = new ResourceMonitor();
				Logger.info(this.logTag, "created and started resource monitor-> " + newMonitor.monitorId);
				// This monitor is removed before the replacement is added; the direct list call
				// does not run finishIfEmpty, so the parent cannot finish in between.
				if (parent.children.remove(this)) {
					Logger.debug(parent.logTag, "ResourceMonitor removed -> " + this.monitorId + " from-> " + parent.monitorId);
				}

				this.parent.addEntry(newMonitor);
				// Pushed onto the stack, so while the commands run the replacement is the top
				// monitor that new web view entries attach to.
				AppContext.getActivity().appController.resourceMonitorManager.track(newMonitor);
				AppContext.getActivity().appController.resourceMonitorManager.removeMonitor(this);
			}

			SGCommandHandler.getInstance().performCommands(this.commands, this.webView);

			if (newMonitor != null) {
				Logger.info(this.logTag, "disabled resource monitor->" + newMonitor.monitorId);
				// Like a stopped monitor, the disabled replacement leaves the stack.
				AppContext.getActivity().appController.resourceMonitorManager.monitorStack.remove(newMonitor);
				// Disabling after the commands lets the replacement finish as soon as the entries
				// it gathered are done, which in turn removes it from the parent.
				newMonitor.disable();
			}
		}

		AppContext.notificationCenter.postNotification("sgResourceMonitor", new NotificationListenerEntry(this, MonitorEventTypes.MonitorEvent.RESOURCE_MONITOR_FINISHED));
		/*
		 * Trigger the listener if one is available.
		 */
		if (this.listener != null) {
			this.listener.onMonitorFinished();
		}
	}

	@Override
	public final long getEntryId() {
		return this.monitorId;
	}

}
