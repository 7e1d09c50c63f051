package com.telbero.android.lib.controller;

import android.graphics.Bitmap;

import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.activity.ActivityLauncher;
import com.telbero.android.lib.controller.backgroundmenu.BackgroundMenuController;
import com.telbero.android.lib.controller.deeplink.DeepLinkHandler;
import com.telbero.android.lib.controller.identity.IdentityController;
import com.telbero.android.lib.controller.intercom.IntercomController;
import com.telbero.android.lib.controller.intercom.IntercomRegistrations;
import com.telbero.android.lib.controller.push.NotificationOpener;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.location.LocationHandler;
import com.telbero.android.lib.controller.location.LocationRequester;
import com.telbero.android.lib.controller.push.PushRegistrar;
import com.telbero.android.lib.controller.scanner.ScannerManager;
import com.telbero.android.lib.controller.service.ServiceHolder;
import com.telbero.android.lib.controller.state.ScreenState;
import com.telbero.android.lib.controller.state.SplashState;
import com.telbero.android.lib.controller.webview.data.DataRequester;
import com.telbero.android.lib.controller.webview.data.Preloader;
import com.telbero.android.lib.controller.webview.data.ResponseHandler;
import com.telbero.android.lib.controller.webview.events.global.EventRegistry;
import com.telbero.android.lib.controller.webview.state.WebViewState;
import com.telbero.android.lib.core.image.loader.cache.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * The controllers of one activity; each activity creates its own in onCreate.
 */
public final class AppController {

    public LifecycleCallbacks lifecycleCallbacks;
    /**
     * These are three separate instances. shutdown releases only appState and leaves the other two
     * as they are.
     */
    public final AppState lifecycleState = new AppState();
    public final AppState appState = new AppState();
    public final AppState sharedResources = new AppState();

    /** The scanner manager: which scanner shows, and who hears it start and stop. */
    public final ScannerManager pageStack = new ScannerManager();
    public final NavigationStack navigationStack = new NavigationStack();
    public final ScanState scanState = new ScanState();

    /**
     * Keyed by string and held per controller, so cached bitmaps stay reachable while this
     * controller is.
     */
    public final Map<String, Bitmap> imageCache = new HashMap<>();
    public final ServiceHolder serviceHolder = new ServiceHolder();
    public final IdentityController activityResultHandler = new IdentityController();
    public final BackgroundMenuController drawerRegistry = new BackgroundMenuController();
    public final DeepLinkHandler deepLinkHandler = new DeepLinkHandler();
    /** Monitors of web view loading, nested as the pages start and stop monitoring. */
    public final com.telbero.android.lib.controller.resourcemonitor.ResourceMonitorManager resourceMonitorManager =
            new com.telbero.android.lib.controller.resourcemonitor.ResourceMonitorManager();
    /** Shadow mode of a cached boot app: its executor, and the loader of what the cache missed. */
    public final com.telbero.android.lib.controller.execution.ExecutorFactory executorFactory =
            new com.telbero.android.lib.controller.execution.ExecutorFactory();
    public final com.telbero.android.lib.controller.execution.ResourceLoader resourceLoader =
            new com.telbero.android.lib.controller.execution.ResourceLoader();
    /**
     * Private, and reached only through getShadowSession.
     */
    private final com.telbero.android.lib.controller.monitor.ResourceMonitor shadowSession =
            new com.telbero.android.lib.controller.monitor.ResourceMonitor();

    /** False until the splash screen lets the user in; pushes are parked until then. */
    public boolean isReady;

    private final EventRegistry eventRegistry = new EventRegistry();
    /**
     * Receives this while the controller is still being built. Fields declared below it are still
     * null when SplashState's constructor runs.
     */
    private final SplashState splashState = new SplashState(this);
    private final ScreenState screenState = new ScreenState();
    private final ActivityLauncher activityLauncher = new ActivityLauncher();
    private final DataRequester dataRequester = new DataRequester();
    private final ResponseHandler responseHandler = new ResponseHandler();
    private final Preloader preloader = new Preloader();
    private final LocationHandler locationHandler = new LocationHandler();
    private final LocationRequester locationRequester = new LocationRequester();
    private final PushRegistrar pushRegistrar = new PushRegistrar();
    private final NotificationOpener notificationOpener = new NotificationOpener();
    /**
     * These three start null and are built on first use by their getters, so read them only
     * through the getters.
     */
    private WebViewState webViewState;
    private IntercomController intercomController;
    private PushNotificationHandler pushNotificationHandler;

    /**
     * Tells whether a navigation transition runs; hears the scanner start and stop. Tabs and
     * pages change at once, so none ever runs; a running scanner is no transition either: the
     * back press must reach the scanner to close it.
     */
    public static final class NavigationStack implements ScannerManager.ScannerListener {

        public boolean isTransitioning() {
            return false;
        }

        @Override
        public void onScannerStart() {
        }

        @Override
        public void onScannerStop() {
        }
    }

    /** The page that the next scan result is meant for; openScanner clears it. */
    public static final class ScanState {

        public String scanTarget;

        public void setScanTarget(String target) {
            scanTarget = target;
        }
    }

    /** The global events the pages registered for. */
    public EventRegistry events() {
        return eventRegistry;
    }

    /** Built on first use, over the cache store of the running app. */
    public WebViewState getWebViewState() {
        // Created once. Later calls return the same instance even if AppContext.cacheStore has
        // changed since.
        if (webViewState == null) {
            webViewState = new WebViewState(AppContext.cacheStore);
        }
        return webViewState;
    }

    public ActivityLauncher getActivityLauncher() {
        return activityLauncher;
    }

    public SplashState getSplashState() {
        return splashState;
    }

    public ScreenState getScreenState() {
        return screenState;
    }

    public BackgroundMenuController getBackgroundMenu() {
        return drawerRegistry;
    }

    public DeepLinkHandler getDeepLinkHandler() {
        return deepLinkHandler;
    }

    /** Built on first use, with this controller's notification opener and Intercom controller. */
    public PushNotificationHandler getPushNotificationHandler() {
        // Building this also builds the Intercom controller if it does not exist yet.
        if (pushNotificationHandler == null) {
            pushNotificationHandler =
                    new PushNotificationHandler(this, notificationOpener, getIntercomController());
        }
        return pushNotificationHandler;
    }

    /** Built on first use; Intercom events go to the pages through the event registry. */
    public IntercomController getIntercomController() {
        if (intercomController == null) {
            // Uses the application, not an activity, as its context.
            intercomController = new IntercomController(SGAbstractApplication.getApplication(),
                    eventRegistry, new IntercomRegistrations());
        }
        return intercomController;
    }

    public PushRegistrar pushRegistrar() {
        return pushRegistrar;
    }

    public NotificationOpener getNotificationOpener() {
        return notificationOpener;
    }

    public DataRequester dataRequester() {
        return dataRequester;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public LocationHandler getLocationHandler() {
        return locationHandler;
    }

    public LocationRequester getLocationRequester() {
        return locationRequester;
    }

    public Preloader getPreloader() {
        return preloader;
    }

    /**
     * Returns pageStack; both names reach the same ScannerManager.
     */
    public ScannerManager getScannerManager() {
        return pageStack;
    }

    /**
     * Stops what this activity's controllers run: the held service and the image loader.
     */
    public void shutdown() {
        // The service is stopped only when running, but the reference is cleared either way, so a
        // later shutdown does nothing to it.
        if (serviceHolder.service != null && serviceHolder.service.isRunning()) {
            serviceHolder.service.stop();
        }
        serviceHolder.service = null;
        // The image loader is reached through getInstance, not held by this controller.
        ImageLoader.getInstance().shutdown();
        appState.release();
    }

    /** The shadow session of a cached boot app (CommandSender, SGCommandHandler, GreenDaoCache). */
    public com.telbero.android.lib.controller.monitor.ResourceMonitor getShadowSession() {
        return shadowSession;
    }

    /** The monitors of web view loading (start/stopMonitoringResources). */
    public com.telbero.android.lib.controller.resourcemonitor.ResourceMonitorManager getResourceMonitor() {
        return resourceMonitorManager;
    }
}
