/*
 * Holds the app's shared services in static fields, so any code can reach them without passing
 * references around. SGAbstractApplication.onCreate fills the public fields in order, starting
 * with bridge. The private fields are built lazily by their getters on first call and then reused.
 * Several getters read fields that onCreate sets, so they must not run before it. getCoreService
 * wires the network chain: an OkHttp-backed stack feeds a caching request queue, an
 * ApiRequestManager drives that queue with error dialogs and request timing, and a CommandSender
 * wraps the manager together with the cache store and the storage controller.
 */
package com.telbero.android.app;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.telbero.android.lib.bridge.EventBridge;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.config.AppSettings;
import com.telbero.android.lib.config.RequestTimer;
import com.telbero.android.lib.controller.activity.ActivityLauncher;
import com.telbero.android.lib.controller.AppState;
import com.telbero.android.lib.controller.analytics.TrackingService;
import com.telbero.android.lib.controller.command.CommandSink;
import com.telbero.android.lib.controller.events.crash.DeviceIdReceiver;
import com.telbero.android.lib.controller.http.HttpClientFactory;
import com.telbero.android.lib.controller.loading.LoadingManager;
import com.telbero.android.lib.controller.logger.DebugLogger;
import com.telbero.android.lib.controller.logger.message.server.ServerLogPublisher;
import com.telbero.android.lib.controller.logger.message.subscribe.MessageSubscriber;
import com.telbero.android.lib.controller.logger.nslogger.NsLoggerLogger;
import com.telbero.android.lib.controller.logger.timing.dispatch.LogDispatcher;
import com.telbero.android.lib.controller.logger.timing.event.TimingPublisher;
import com.telbero.android.lib.controller.definitions.ListCache;
import com.telbero.android.lib.controller.notification.NotificationRegistry;
import com.telbero.android.lib.controller.preferences.PreferenceStore;
import com.telbero.android.lib.controller.session.SessionController;
import com.telbero.android.lib.controller.storage.StorageController;
import com.telbero.android.lib.controller.update.AppUpdateChecker;
import com.telbero.android.lib.controller.user.UserController;
import com.telbero.android.lib.controller.webview.event.EventPipelineResponder;
import com.telbero.android.lib.core.cache.CacheStore;
import com.telbero.android.lib.core.api.ApiRequestManager;
import com.telbero.android.lib.core.api.RequestTracker;
import com.telbero.android.lib.core.bridge.command.CommandSender;
import com.telbero.android.lib.core.bridge.command.CommandStub;
import com.telbero.android.lib.core.error.ErrorDialogPresenter;
import com.telbero.android.lib.core.error.ErrorMessages;
import com.telbero.android.lib.core.network.client.request.http.ImpsHttpClient;
import com.telbero.android.lib.core.network.client.request.queue.RequestQueue;
import com.telbero.android.lib.core.network.client.request.queue.impl.CachingRequestQueue;
import com.telbero.android.lib.core.network.client.request.queue.impl.EntryFactory;
import com.telbero.android.lib.core.network.okhttp.OkHttpStack;
import com.telbero.android.lib.core.network.http.RequestQueueManager;
import com.telbero.android.lib.events.ListenerRegistry;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.File;
import java.lang.ref.WeakReference;

public final class AppContext
{
	/**
	 * Event bus that every listener is registered on; it is set first in onCreate because register
	 * and the lazily built publishers read it.
	 */
	public static EventBridge bridge;
	/**
	 * Weak, so keeping the current activity here does not hold a destroyed activity in memory.
	 */
	public static WeakReference<SGActivityAbstract> currentActivity;
	public static DeviceIdReceiver deviceIdReceiver;
	public static LogDispatcher logDispatcher;
	public static MessageSubscriber logSink;
	public static TrackingService trackingService;
	public static SessionController sessionController;
	public static HttpClientFactory httpClientFactory;
	public static RequestQueueManager networkStack;
	public static UserController userController;
	public static CacheStore cacheStore;
	public static NotificationRegistry notificationCenter;
	public static NsLoggerLogger nsLogger;
	public static DebugLogger debugLogger;
	public static AppSettings appConfig;
	public static PreferenceStore preferences;
	public static ListenerRegistry listenerRegistry;
	public static ListCache listCache;
	public static AppUpdateChecker appUpdateChecker;
	/**
	 * The only field created when the class loads; every other public field stays null until
	 * onCreate assigns it.
	 */
	public static AppState appState = new AppState();

	private static LoadingManager loadingManager;
	private static ActivityLauncher activityLauncher;
	private static ApiRequestManager requestHub;
	private static TimingPublisher trackerHelper;
	private static ServerLogPublisher loggerHelper;
	private static StorageController storageController;
	private static EventPipelineResponder webViewManager;
	private static CommandSink coreService;

	/**
	 * Built on first call with whatever bridge holds at that moment; a call made before onCreate
	 * sets bridge would pass null, and later calls keep returning that same instance.
	 */
	public static ServerLogPublisher getLoggerHelper() {
		if (loggerHelper == null) {
			loggerHelper = new ServerLogPublisher(bridge);
		}
		return loggerHelper;
	}

	public static void register(Object listener) {
		// Throws NullPointerException if called before onCreate has assigned bridge.
		bridge.register(listener);
	}

	public static StorageController getStorageController() {
		if (storageController == null) {
			// Bound to cacheStore as it is at the first call, so this must run after onCreate
			// creates the cache store.
			storageController = new StorageController(cacheStore);
		}
		return storageController;
	}

	public static EventPipelineResponder getWebViewHelper() {
		if (webViewManager == null) {
			webViewManager = new EventPipelineResponder();
		}
		return webViewManager;
	}

	/**
	 * Requires httpClientFactory, appConfig and cacheStore to be set, which means it can only be used after
	 * onCreate.
	 */
	public static CommandSink getCoreService() {
		if (coreService == null) {
			final Context ctx = SGAbstractApplication.getContext();
			final File cacheDir = ctx.getCacheDir();

			// Reuses the OkHttpClient held by the factory rather than creating a new one.
			final OkHttpClient okClient = httpClientFactory.client;

			// AppConfig.apiUrl must already be set; SGApplication assigns it before calling
			// super.onCreate.
			final OkHttpStack stack = new OkHttpStack(AppConfig.apiUrl, okClient);

			final EntryFactory entryFactory = new EntryFactory();

			// The queue keeps its cache files in the app's cache directory and sends its requests
			// through the OkHttp stack.
			final RequestQueue cache = new CachingRequestQueue(cacheDir, stack, entryFactory);

			// Created on demand and shared with any later user of activityLauncher.
			if (activityLauncher == null) {
				activityLauncher = new ActivityLauncher();
			}

			final ActivityLauncher appDialogController = activityLauncher;

			final AppSettings config = appConfig;
			final ErrorMessages errorMessages = new ErrorMessages(config);
			final ErrorDialogPresenter errorDialogPresenter = new ErrorDialogPresenter(appDialogController,
					errorMessages);

			final RequestTimer requestTimer = new RequestTimer();

			final RequestTracker requestTracker = new RequestTracker(requestTimer);

			final StorageController requestManager = getStorageController();

			// The error presenter and the manager share the same ActivityLauncher, and the manager
			// gets the same storage controller that is later handed to CommandSender.
			requestHub = new ApiRequestManager(cache,
					appDialogController, requestManager, requestTracker, errorDialogPresenter);

			// The queue and the manager reference each other, so the queue is built first and
			// linked back once the manager exists.
			cache.setRequestManager(requestHub);

			final ApiRequestManager hub = requestHub;

			final CacheStore cacheStore = AppContext.cacheStore;

			// Returns the same instance as requestManager above, because getStorageController caches
			// it.
			final StorageController storage = getStorageController();

			final ImpsHttpClient httpClient = new ImpsHttpClient();

			final CommandStub commandStub = new CommandStub();

			// coreService is assigned last, so if an earlier step throws, the next call rebuilds
			// the chain while reusing activityLauncher and the storage controller.
			coreService = new CommandSender(SGAbstractApplication.getContext(), hub, cacheStore, storage, httpClient,
					commandStub);
		}

		return coreService;
	}

	public static SGActivityAbstract getActivity() {
		// Returns null after release has cleared the reference or once the activity is garbage
		// collected; throws if currentActivity was never assigned.
		return currentActivity.get();
	}

	/**
	 * Called when the root activity is destroyed: the finished activity is no longer current.
	 */
	public static void release() {
		if (currentActivity != null) {
			// Clears the referent but keeps the WeakReference, so getActivity then returns null
			// instead of throwing.
			currentActivity.clear();
		}
	}

	/**
	 * Builds the services a web view's pipeline request goes through (the web view helper and the
	 * command client), if they are not built yet.
	 */
	public static void prepare() {
		getWebViewHelper();
		getCoreService();
	}

	public static TimingPublisher getTrackerHelper() {
		if (trackerHelper == null) {
			// Binds to bridge on first call, in the same way as getLoggerHelper.
			trackerHelper = new TimingPublisher(bridge);
		}
		return trackerHelper;
	}

	/**
	 * The running application; it holds the app-wide web view manager.
	 */
	public static SGAbstractApplication getApp() {
		// Null until the application's constructor has run.
		return SGAbstractApplication.instance;
	}

	/**
	 * The loading indicator shown while the app starts.
	 */
	public static LoadingManager getLoadingManager() {
		if (loadingManager == null) {
			loadingManager = new LoadingManager();
		}
		return loadingManager;
	}
}
