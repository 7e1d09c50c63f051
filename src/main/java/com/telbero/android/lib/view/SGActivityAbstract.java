/*
 * Provides the base activity for the app's screens. onCreate logs the app start, builds an
 * AppController, registers lifecycle callbacks and detects an app update by comparing the saved
 * version code with the installed one; on an update it clears the caches. onResume and onPause
 * drive the controller's app state. Back presses in StartupCallback activities go first to the
 * page stack, then to any scanner, then to the navigation controller. Memory-trim levels map to
 * trimCaches, permission results go to pending listeners, and clearCacheAndPreferences wipes the
 * cache, WebView and preferences. Subclasses must set the containers before calling
 * initControllers.
 */
package com.telbero.android.lib.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.cmdhandler.SGErrorHandler;
import com.telbero.android.lib.R;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.AppController;
import com.telbero.android.lib.controller.LifecycleCallbacks;
import com.telbero.android.lib.controller.StackHandler;
import com.telbero.android.lib.controller.definitions.ListCache;
import com.telbero.android.lib.controller.menubar.MenuBarController;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.logger.service.SGLoggingService;
import com.telbero.android.lib.controller.logger.timing.event.TimingPublisher;
import com.telbero.android.lib.controller.callbacks.WebViewCallback;
import com.telbero.android.lib.controller.navigation.WebViewCallbackImpl;
import com.telbero.android.lib.controller.permission.PermissionListener;
import com.telbero.android.lib.controller.permission.PermissionRequester;
import com.telbero.android.lib.controller.preferences.PreferenceStore;
import com.telbero.android.lib.controller.scanner.ScannerControllers;
import com.telbero.android.lib.controller.scanner.ScannerManager;
import com.telbero.android.lib.controller.service.ServiceHolder;
import com.telbero.android.lib.controller.startup.StartupCallback;
import com.telbero.android.lib.controller.update.AppUpdateChecker;
import com.telbero.android.lib.core.cache.CacheStore;
import com.telbero.android.lib.core.image.loader.cache.ImageLoader;
import com.telbero.android.lib.events.ListenerRegistry;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.LayerManager;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base activity: wires shared controllers in onCreate, and in onDestroy tears down the shared
 * application state only for StartupCallback activities; every activity removes its lifecycle
 * callbacks there.
 */
public abstract class SGActivityAbstract extends FragmentActivity implements SGErrorHandler {
	/**
	 * Set in the constructor to the runtime subclass name and used as the tag for all lifecycle
	 * logs.
	 */
	protected String logTag;
	
    // Screen elements
    protected View contentView;
    protected FrameLayout contentContainer;
    protected ViewGroup navigationContainer;
    protected ViewGroup toolbarContainer;
    protected ViewGroup pageContainer;
    protected SGSplashScreenContainer splashScreenContainer;
    protected SGInterjectionOverlay interjectionOverlay;

    public StackHandler stackHandler;
    public AppController appController;
	public WebViewCallback navigationController;
	public MenuBarController menuBarController;
	private LayerManager layerManager;
	public final ScannerControllers scannerControllers = new ScannerControllers();
	/**
	 * Holds the shared PermissionRequester instance, the same one onRequestPermissionsResult
	 * reads.
	 */
	public final PermissionRequester permissions = PermissionRequester.getInstance();

    private LifecycleCallbacks lifecycleCallbacks;
    private CacheStore cacheManager;
    private ScannerManager scannerManager;
    private PreferenceStore preferenceStore;

    private TimingPublisher sessionTracker;

    public SGActivityAbstract() {
		super();
		this.logTag = this.getClass().getSimpleName();
	}

	/**
	 * Errors the command handlers report go to the server log.
	 */
	@Override
	public void reportError(String message) {
		AppContext.getLoggerHelper().postError(message);
	}
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tracker logs an app start on every onCreate of every subclass.
        sessionTracker = AppContext.getTrackerHelper();
        sessionTracker.logAppStart();

        this.appController = new AppController();

        // A weak reference, so the static slot does not keep a destroyed activity alive.
        AppContext.currentActivity = new WeakReference<>(this);
    	
    	this.stackHandler = StackHandler.getInstance();
        this.preferenceStore = AppContext.preferences;

		ListenerRegistry listenerRegistry = AppContext.listenerRegistry;
        if (appController.lifecycleCallbacks == null) {
            appController.lifecycleCallbacks = new LifecycleCallbacks(appController.lifecycleState, listenerRegistry);
        }
        lifecycleCallbacks = appController.lifecycleCallbacks;
        scannerManager = appController.pageStack;
        cacheManager = AppContext.cacheStore;

        // Registered on every onCreate; both branches of onDestroy unregister it, which keeps
        // registrations paired.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        scannerManager.scannerListener = appController.navigationStack;


        // Created once and then shared through AppContext by all later activities.
        if (AppContext.appUpdateChecker == null) {
            AppContext.appUpdateChecker = new AppUpdateChecker();
        }
        AppUpdateChecker appUpdateChecker = AppContext.appUpdateChecker;
        PreferenceStore preferenceStore = this.preferenceStore;
		CacheStore cacheStore = this.cacheManager;
        ListCache listCache = AppContext.listCache;

		boolean isAppUpdated = false;
		// On a first launch the saved value is -1; with an installed version code of 12 the app
		// counts as updated and 12 is stored. On the next launch 12 < 12 is false, and a downgrade
		// is never treated as an update.
		int savedVersionCode = preferenceStore.getInt("sg_app_version", -1);
		int appVersionCode = AppUpdateChecker.getAppVersionCode(this);
		if (savedVersionCode < appVersionCode) {
			isAppUpdated = true;
			preferenceStore.putInt("sg_app_version", appVersionCode);
		}

		appUpdateChecker.isAppUpdated = isAppUpdated;

		// After an update the cache store is fully cleared and the list definitions are dropped,
		// so data cached by the older version is not reused.
		if (appUpdateChecker.isAppUpdated) {
			cacheStore.clear(true);
            listCache.listDefinitions.clear();
		}
		Logger.info(appUpdateChecker.TAG, "isAppUpdated: " + appUpdateChecker.isAppUpdated);
        
        if(AppConfig.isDevelopmentApp){
	        Toast.makeText(this, 
	        		"DEV version => sglib version is: '2.0' and appVersion: '" + 
	        		AppConfig.appVersion + "' and codeBase is: " +
	        		AppConfig.codeBase + "'", 
	        		Toast.LENGTH_LONG).show();
	        
        }

        // Remove window title and action bar
        super.setTheme(R.style.sgNoActionBar);
        // Android requires requestFeature before any content is added, so subclasses must call
        // setContentView only after super.onCreate.
        super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return super.onPrepareOptionsMenu(menu);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(logTag,"onPause(), "+this.getClass().getSimpleName());

        // Pauses the controller's state; onResume resumes it.
        appController.appState.pause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(logTag,"onResume(), "+this.getClass().getSimpleName());

        appController.appState.resume();
        // The global app state resumes after the controller state.
        AppContext.appState.resume();
    }

    /**
     * contentContainer and navigationContainer must be assigned before this call, because the
     * controllers are built on them.
     */
    protected final void initControllers() {
        navigationController = new WebViewCallbackImpl(contentContainer);
        menuBarController = new MenuBarController(navigationContainer);
    }

	/**
	 * Returns the controllers of this activity
	 *
	 * @return the app controller
	 */
	public final AppController getController() {
		return appController;
	}

	/**
	 * Returns the page container layout
	 *
	 * @return the page container
	 */
	public final ViewGroup getPageContainer() {
		return pageContainer;
	}

    /**
     * Returns the splash screen container
     *
     * @return the splash screen container
     */
    public final SGSplashScreenContainer getSplashScreenContainer() {
        return splashScreenContainer;
    }

    /**
	 * Returns InterjectionOverlay layout
	 *
	 * @return InterjectionOverlay
	 */
	public final SGInterjectionOverlay getInterjectionOverlay() {
		return interjectionOverlay;
	}

	/**
	 * Returns the navigation controller: the tab stacks of pages
	 *
	 * @return the navigation controller
	 */
	public final WebViewCallback getNavigationController() {
		return navigationController;
	}

	/**
	 * Returns the controller of the menu bar, built on the menu-bar container
	 *
	 * @return the menu bar controller
	 */
	public final MenuBarController getMenuBarController() {
		return menuBarController;
	}

	/**
	 * Returns the layer manager, which shows alerts and notifications over the content
	 *
	 * @return the layer manager
	 */
	public final LayerManager getLayerManager() {
		// Created on the first call and reused afterwards.
		if (layerManager == null) {
			layerManager = new LayerManager(this);
		}
		return layerManager;
	}

	/* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(logTag,"onStart(), "+this.getClass().getSimpleName());
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(logTag,"onStop(), "+this.getClass().getSimpleName());
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Only a StartupCallback activity clears shared singletons, services and listeners; other
        // activities destroy only themselves and their lifecycle callbacks.
        if (this instanceof StartupCallback) {
            // This teardown releases state shared by the whole app, which is why only a
            // StartupCallback activity runs it.
            appController.appState.release();
            appController.imageCache.clear();

            StackHandler.getInstance().reset();

            AppContext.release();
            ImageLoader.getInstance().shutdown();

            ServiceHolder serviceHolder = appController.serviceHolder;
            // The service is stopped only if it is running, but the reference is cleared in every
            // case.
            if (serviceHolder.service != null && serviceHolder.service.isRunning()) {
                serviceHolder.service.stop();
            }
            serviceHolder.service = null;

            appController.sharedResources.release();

            // Removes the callbacks registered in onCreate.
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

            stopService(new Intent(this, SGLoggingService.class));

            // Removes the three shared listeners from the registry.
            AppContext.listenerRegistry.unregister(AppContext.cacheStore);
            AppContext.listenerRegistry.unregister(AppContext.sessionController);
            AppContext.listenerRegistry.unregister(AppContext.appConfig);

            super.onDestroy();
        } else {
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            super.onDestroy();
        }

        // Runs after super.onDestroy in both branches.
        Logger.debug(logTag, "onDestroy(), "+this.getClass().getSimpleName());
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);

        // On every configuration change the orientation is forced back to landscape or portrait
        // according to AppConfig.forceLandscape.
        if (AppConfig.forceLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing uses the slide animations.
        overridePendingTransition(R.anim.sg_slide_in_left, R.anim.sg_slide_out_right);
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
	public void onBackPressed() {
        // In a StartupCallback activity a stacked page is popped first. Otherwise, while
        // navigation is not transitioning and either no scanner is present or the scanner does not
        // consume the press, navigationController.navigateBack runs, and the activity exits only
        // when that returns false. During a transition, or when the scanner consumes the press,
        // nothing else happens.
        if (this instanceof StartupCallback) {
			// pop from stack, if exists
            if (!stackHandler.isStackEmpty()) {
            	stackHandler.popPage();

			} else if (!appController.navigationStack.isTransitioning() && (scannerManager.scanner != null ? !scannerManager.scanner.handleBackPress() : true) ) {

                // Let the SGNavigationStackController handle the back press
                if (navigationController.navigateBack()) {
                    Logger.debug(logTag,
                            "onBackPressed in SGNavigationStackController",
                            true);
                } else {
                    // Exit
                    super.onBackPressed();
                    Logger.debug(logTag, "onBackPressed/last page on current stack => exit activity");
                }
            }
		} else {
			super.onBackPressed();
		}
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onLowMemory()
     */
    @Override
	public void onLowMemory() {
		// Low memory trims with level 2, and onTrimMemory also routes TRIM_MEMORY_COMPLETE and
		// unlisted levels here.
		super.onLowMemory();

		/*
		 * Hint all caches, to try to release memory etc.
		 * onLowMemory() is called if onTrimMemory(COMPLETE) is called.
		 */
		trimCaches(2);

		Logger.info(logTag, "call  onLowMemory()");
	}

    /* (non-Javadoc)
     * @see android.app.Activity#onTrimMemory(int)
     */
    @Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Level mapping: RUNNING_MODERATE gives 16, RUNNING_LOW gives 8, RUNNING_CRITICAL gives 4,
		// and COMPLETE or any unlisted level gives 2 through onLowMemory. UI_HIDDEN, BACKGROUND
		// and MODERATE only log.
		switch (level) {
		case Application.TRIM_MEMORY_RUNNING_MODERATE:
			Logger.debug(logTag, "call onTrimMemory with level - TRIM_MEMORY_RUNNING_MODERATE");

			trimCaches(16);
			break;
		case Application.TRIM_MEMORY_RUNNING_LOW:
			Logger.debug(logTag, "call onTrimMemory with level - TRIM_MEMORY_RUNNING_LOW");

			trimCaches(8);
			break;
		case Application.TRIM_MEMORY_RUNNING_CRITICAL:
			Logger.debug(logTag, "call onTrimMemory with level - TRIM_MEMORY_RUNNING_CRITICAL");

			trimCaches(4);
			break;
		case Application.TRIM_MEMORY_UI_HIDDEN:
			Logger.debug(logTag, "call onTrimMemory with level - TRIM_MEMORY_UI_HIDDEN");
			// TODO - maybe trim cleanly imageCacheContainer or appropriated
			break;
		case Application.TRIM_MEMORY_BACKGROUND:
			Logger.debug(logTag, "call onTrimMemory with level - TRIM_MEMORY_BACKGROUND");
			// TODO - some monitoring/polling status, which may be killed

			break;
		case Application.TRIM_MEMORY_MODERATE:
			Logger.debug(logTag, "call onTrimMemory with level - TRIM_MEMORY_MODERATE");

			break;
		case Application.TRIM_MEMORY_COMPLETE:
			Logger.debug(logTag, "call onTrimMemory with level - TRIM_MEMORY_COMPLETE");

			onLowMemory();
			break;
		default:
			Logger.debug(logTag, "call onTrimMemory with level - DEFAULT");
			// Any level not listed above is handled like TRIM_MEMORY_COMPLETE.
			onLowMemory();
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		PermissionRequester permissionRequester = PermissionRequester.getInstance();

		// With an empty result array no listener is called.
		if (grantResults.length == 0) {
			return;
		}
		// Only the first result is checked; the listener is told about a grant or a denial.
		PermissionListener listener = permissionRequester.pendingCallbacks.get(requestCode);
		if (listener != null) {
			listener.onPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(logTag, "onActivityResult - requestCode: " + requestCode + " - resultCode: " + resultCode);
        // Logged first, then passed unchanged to the controller's result handler.
        appController.activityResultHandler.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Helper method to centralize calls to clean used caches, such as WebView image cache,
     * if needed.
     *
     * @param level trim level passed on to the navigation controller
     */
    private void trimCaches(int level) {
        // The level is passed as is, so navigationController must already be set by
        // initControllers before memory callbacks arrive.
        navigationController.setProgress(level);
    }

    public final void clearCache(SGWebView webview, List<String> preservedKeys,
                                 List<String> preservedKeysPrefixes) {
        // Delegates without cleaning preferences.
        clearCacheAndPreferences(webview, preservedKeys, null, false);
	}

    public final void clearCacheAndPreferences(SGWebView webview, List<String> preservedKeys,
                                               List<String> preservedKeysPrefixes, boolean cleanPreferences) {
        // If either list is non-null, a selective clear keeps the listed keys and prefixes; if
        // both are null, the whole cache is cleared, with cleanPreferences passed on.
        if (preservedKeys != null || preservedKeysPrefixes != null) {
            cacheManager.clear(preservedKeys, preservedKeysPrefixes);
        } else {
            cacheManager.clear(cleanPreferences);
        }

        if (webview != null) {
            // Passing true also removes the WebView's cached files on disk, not just its in-memory
            // cache.
            webview.clearCache(true);
        }

        if (cleanPreferences) {
            // Falls back to the shared store and initializes its SharedPreferences in private mode
            // if that has not been done yet.
            if (preferenceStore == null) {
                preferenceStore = AppContext.preferences;
            }
            PreferenceStore preferenceStore = this.preferenceStore;
            if (preferenceStore.preferences == null) {
                preferenceStore.initPreferences(Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = preferenceStore.preferences.edit();
            editor.clear();
            // commit writes synchronously, so the preferences are empty before the cache is
            // cleared again; a selective clear keeps its preserved entries.
            editor.commit();
            // For example, with preservedKeys ["a"] and cleanPreferences true, the cache is
            // cleared selectively, the preferences are wiped, and the cache is not cleared a
            // second time.
            if (preservedKeys == null && preservedKeysPrefixes == null) {
                cacheManager.clear(cleanPreferences);
            }
        }
    }
}
