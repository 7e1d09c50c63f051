package com.telbero.android.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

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

import io.a.a.a.a.b.o;
import io.a.a.a.a.c.k;
import io.a.a.a.b_2;
import io.a.a.a.f;
import io.a.a.a.i;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base application that wires up the static services in AppContext. Subclasses must fill AppConfig
 * before calling super.onCreate, because this code reads AppConfig.debug.
 */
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
		// Set in the constructor, so getContext and getApplication return this object even before
		// onCreate runs.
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
		// The bridge must exist before any AppContext.register call below, because register
		// forwards directly to it.
		AppContext.bridge = new DefaultEventBridge();

		i[] kits = new i[]{new com.a.a.a_2(), new com.a.a.a.a_2() };

		io.a.a.a.c_2.a_2 builder = new io.a.a.a.c_2.a_2(this);
		if(builder.b != null)
		{
			throw new IllegalStateException("Kits already set.");
		}
		else
		{
			builder.b = kits;
			if("com.example.app.main" == null)
			{
				throw new IllegalArgumentException("appIdentifier must not be null.");
			}
			else if(builder.h != null)
			{
				throw new IllegalStateException("appIdentifier already set.");
			}
			else
			{
				builder.h = "com.example.app.main";
				// The debug setting decides whether e gets b_2(3) or the default b_2.
				builder.f = AppConfig.debug;
				Object kitMap;
				// Each of these defaults is filled in only when nothing has been assigned yet.
				if(builder.c == null)
				{
					builder.c = k.a();
				}

				if(builder.d == null)
				{
					builder.d = new Handler(Looper.getMainLooper());
				}

				if(builder.e == null)
				{
					if(builder.f)
					{
						builder.e = new b_2(3);
					}
					else
					{
						builder.e = new b_2();
					}
				}

				if(builder.h == null)
				{
					builder.h = builder.a.getPackageName();
				}

				if(builder.i == null)
				{
					builder.i = f.d;
				}

				if(builder.b == null)
				{
					kitMap = new HashMap();
				}
				else
				{
					kitMap = io.a.a.a.c_2.a(Arrays.asList(builder.b));
				}

				o appInfo = new o(builder.a, builder.h, builder.g, ((Map) kitMap).values());
				io.a.a.a.c_2.a(new io.a.a.a.c_2(builder.a, (Map) kitMap, builder.c, builder.d, builder.e, builder.f, builder.i, appInfo));
				Logger.error("SG", "SGC-1", false);
			}
		}

		CrashReporter crashReporter = new CrashReporter(new DefaultTracker());
		AppContext.register(AppContext.requestHandler = crashReporter);
		// This reads com.a.a.a.a_2.c() and is placed after the setup that received a com.a.a.a.a_2
		// instance.
		AppEventLogger appEventLogger = new AppEventLogger(com.a.a.a.a_2.c(), AppConfig.debug);
		AppContext.register(AppContext.logDispatcher = new DefaultLogDispatcher(appEventLogger));
		List<MessageLogger> messageLoggers = new ArrayList<>();
		messageLoggers.add(new ErrorDescriptionLogger());
		AppContext.register(AppContext.logSink = new ServerLogSubscriber(messageLoggers));
		AppContext.trackingService  = new TrackingService();
		AppContext.jsBridge = new HttpClientFactory(this);
		AppContext.networkStack = new RequestQueueManager(this);
		AppContext.userController = new UserController(this);
		AppContext.preferences = new PreferenceStore(this);
		AppContext.listenerRegistry = new ListenerRegistry();
		AppContext.listCache = new ListCache();
		AppContext.cacheStore = new GreenDaoCache(this);
		AppContext.notificationCenter = new NotificationRegistry();
		AppContext.analyticsLogger = new NsLoggerLogger(this);
		// Depends on cacheStore, which is assigned two lines above.
		AppContext.appConfig = new AppSettings(this, AppContext.cacheStore);
		// The service is started last, once every AppContext field has been assigned.
		Intent intent = new Intent(instance, SGLoggingService.class);
		super.startService(intent);
	}
}
