/*
 * Starts the app-wide services when the process starts. The constructor publishes the application
 * instance for static access through getContext and getApplication, before onCreate runs. onCreate
 * then creates the event bridge and sets up the Crashlytics and Answers kits. It next registers
 * the crash, timing and server-log listeners on the bridge, fills the remaining AppContext fields
 * and starts SGLoggingService. It reads AppConfig.debug, so a subclass must set AppConfig before
 * calling super.onCreate, as SGApplication does.
 */
package com.telbero.android.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.telbero.android.lib.bridge.DefaultEventBridge;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.config.AppSettings;
import com.telbero.android.lib.controller.analytics.TrackingService;
import com.telbero.android.lib.controller.events.crash.CrashReporter;
import com.telbero.android.lib.controller.events.tracker.impl.DefaultTracker;
import com.telbero.android.lib.controller.http.HttpClientFactory;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.logger.message.sink.ErrorDescriptionLogger;
import com.telbero.android.lib.controller.logger.message.sink.MessageLogger;
import com.telbero.android.lib.controller.logger.message.subscribe.ServerLogSubscriber;
import com.telbero.android.lib.controller.logger.nslogger.NsLoggerLogger;
import com.telbero.android.lib.controller.logger.service.SGLoggingService;
import com.telbero.android.lib.controller.logger.timing.dispatch.DefaultLogDispatcher;
import com.telbero.android.lib.controller.logger.timing.tracking.app.AppEventLogger;
import com.telbero.android.lib.controller.definitions.ListCache;
import com.telbero.android.lib.controller.notification.NotificationRegistry;
import com.telbero.android.lib.controller.preferences.PreferenceStore;
import com.telbero.android.lib.controller.viewcache.ViewCache;
import com.telbero.android.lib.controller.user.UserController;
import com.telbero.android.lib.core.cache.greeendao.GreenDaoCache;
import com.telbero.android.lib.core.network.http.RequestQueueManager;
import com.telbero.android.lib.events.ListenerRegistry;

import io.fabric.sdk.android.DefaultLogger;
import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.InitializationCallback;
import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SGAbstractApplication extends MultiDexApplication
{

	private AppContext services;
	static SGAbstractApplication instance;

	/**
	 * Web views by page identifier and by unique id.
	 */
	public final ViewCache viewManager = new ViewCache();

	public static Context getContext()
	{
		return instance;
	}

	public SGAbstractApplication()
	{
		super();
		// Assigned in the constructor rather than in onCreate, so SGApplication.onCreate can use
		// instance before it calls super.onCreate.
		instance = this;
	}

	public static Application getApplication()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		services = new AppContext();
		// Must come before any register call below and before the lazy publishers in AppContext
		// are first used, since they read this field.
		AppContext.bridge = new DefaultEventBridge();

		// The Fabric setup below fills the builder fields by hand and passes them to the Fabric
		// constructor; kits and the app identifier are set once and rejected if they are already
		// set.
		Kit[] kits = new Kit[]{new Crashlytics(), new Answers() };

		Fabric.Builder builder = new Fabric.Builder(this);
		if(builder.kits != null)
		{
			throw new IllegalStateException("Kits already set.");
		}
		else
		{
			builder.kits = kits;
			if("com.example.app.main" == null)
			{
				throw new IllegalArgumentException("appIdentifier must not be null.");
			}
			else if(builder.appIdentifier != null)
			{
				throw new IllegalStateException("appIdentifier already set.");
			}
			else
			{
				builder.appIdentifier = "com.example.app.main";
				// The debug setting decides whether logger gets DefaultLogger(Log.DEBUG) or the default DefaultLogger.
				builder.debuggable = AppConfig.debug;
				Map<Class<? extends Kit>, Kit> kitMap;
				// Builder fields left unset get defaults: a priority thread pool, a handler on the
				// main looper and an empty initialization callback.
				if(builder.threadPoolExecutor == null)
				{
					builder.threadPoolExecutor = PriorityThreadPoolExecutor.create();
				}

				if(builder.handler == null)
				{
					builder.handler = new Handler(Looper.getMainLooper());
				}

				if(builder.logger == null)
				{
					if(builder.debuggable)
					{
						builder.logger = new DefaultLogger(Log.DEBUG);
					}
					else
					{
						builder.logger = new DefaultLogger();
					}
				}

				if(builder.appIdentifier == null)
				{
					builder.appIdentifier = builder.context.getPackageName();
				}

				if(builder.initializationCallback == null)
				{
					builder.initializationCallback = InitializationCallback.EMPTY;
				}

				if(builder.kits == null)
				{
					kitMap = new HashMap();
				}
				else
				{
					// Keys each kit by its class, for use by both the IdManager and the Fabric
					// instance.
					kitMap = Fabric.getKitMap(Arrays.asList(builder.kits));
				}

				IdManager idManager = new IdManager(builder.context, builder.appIdentifier, builder.appInstallIdentifier, kitMap.values());
				// Registers the assembled Fabric instance with the kits, thread pool, handler and
				// logger chosen above.
				Fabric.with(new Fabric(builder.context, kitMap, builder.threadPoolExecutor, builder.handler, builder.logger, builder.debuggable, builder.initializationCallback, idManager));
				Logger.error("SG", "SGC-1", false);
			}
		}

		CrashReporter crashReporter = new CrashReporter(new DefaultTracker());
		// The assignment evaluates to the CrashReporter, so the same object is both stored as
		// deviceIdReceiver and registered on the bridge.
		AppContext.register(AppContext.deviceIdReceiver = crashReporter);
		// This reads Answers.getInstance() and is placed after the setup that received an Answers
		// instance.
		AppEventLogger appEventLogger = new AppEventLogger(Answers.getInstance(), AppConfig.debug);
		AppContext.register(AppContext.logDispatcher = new DefaultLogDispatcher(appEventLogger));
		List<MessageLogger> messageLoggers = new ArrayList<>();
		messageLoggers.add(new ErrorDescriptionLogger());
		// The server log subscriber receives a list holding a single logger,
		// ErrorDescriptionLogger.
		AppContext.register(AppContext.logSink = new ServerLogSubscriber(messageLoggers));
		AppContext.trackingService  = new TrackingService();
		AppContext.httpClientFactory = new HttpClientFactory(this);
		AppContext.networkStack = new RequestQueueManager(this);
		AppContext.userController = new UserController(this);
		AppContext.preferences = new PreferenceStore(this);
		AppContext.listenerRegistry = new ListenerRegistry();
		AppContext.listCache = new ListCache();
		// cacheStore must exist before appConfig, which receives it a few lines down, and before
		// any call to getStorageController or getCoreService.
		AppContext.cacheStore = new GreenDaoCache(this);
		AppContext.notificationCenter = new NotificationRegistry();
		AppContext.nsLogger = new NsLoggerLogger(this);
		// From here on, every field that getCoreService needs (httpClientFactory, appConfig and
		// cacheStore) is set.
		AppContext.appConfig = new AppSettings(this, AppContext.cacheStore);
		Intent intent = new Intent(instance, SGLoggingService.class);
		// The logging service is started last, after every AppContext field has been assigned.
		super.startService(intent);
	}
}
