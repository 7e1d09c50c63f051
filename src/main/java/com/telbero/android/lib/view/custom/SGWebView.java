package com.telbero.android.lib.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.callbacks.CloseViewListener;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.notification.entry.NotificationListenerEntry;
import com.telbero.android.lib.controller.resourcemonitor.MonitorEventTypes;
import com.telbero.android.lib.controller.resourcemonitor.MonitoredEntry;
import com.telbero.android.lib.controller.webview.CloseHandler;
import com.telbero.android.lib.controller.webview.bridge.js.EventCallHelper;
import com.telbero.android.lib.controller.webview.bridge.js.JavascriptCallHelper;
import com.telbero.android.lib.controller.webview.data.DataRequester;
import com.telbero.android.lib.controller.webview.history.WebViewHistory;
import com.telbero.android.lib.core.cache.CachedPage;
import com.telbero.android.lib.util.UrlHelper;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Web view showing one page of the app. Pages hand command lists to the app through the JavaScript
 * interface {@link #JS_INTERFACE_NAME}; the app answers through window.sgxs calls.
 */
public class SGWebView extends WebView implements MonitoredEntry {

    /**
     * Name under which pages find the command interface: window.sgApp.performCommands(json).
     */
    public static final String JS_INTERFACE_NAME = "sgApp";

    /**
     * Shared by all instances, so ids are unique in the process and start at 1.
     */
    private static final AtomicLong idCounter = new AtomicLong();

    private String tag = getClass().getSimpleName();

    /**
     * Serves as the monitor entry id and appears in the command logs.
     */
    private final long uniqueId = idCounter.incrementAndGet();

    private final String webViewType;

    private String mSrc;

    private String pageIdentifier;

    private String baseUrl;

    private boolean cached;

    /**
     * Set once the view is destroyed; caches skip such views.
     */
    public boolean isDestroyedView;

    /**
     * True between the start of a page load and the page's onload command.
     */
    private boolean loading;

    private String title;

    private JSONObject navigationBarParams;

    private final EventCallHelper eventCallHelper = new EventCallHelper(this);

    private final JavascriptCallHelper javascriptCallHelper = new JavascriptCallHelper(this);

    private final CloseHandler closeHandler = new CloseHandler(this);

    private final WebViewHistory history = new WebViewHistory(this);

    public SGWebView(Context context) {
        this(context, "content");
    }

    /**
     * @param webViewType the role of the view, e.g. "content", "menuBar" or "splashScreen"
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SGWebView(Context context, String webViewType) {
        super(context);
        this.webViewType = webViewType;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Pages reach the app only through this interface, so JavaScript must stay enabled.
        addJavascriptInterface(new CommandInterface(), JS_INTERFACE_NAME);
        setWebViewClient(new PageClient());
        // Registered here and unregistered only in destroy, so every view must be destroyed.
        AppContext.getApp().viewManager.webViewRegistry.register(this);
    }

    /**
     * Receives the command lists of the page and runs them on the main thread with this view as
     * their web view.
     */
    public final class CommandInterface {

        /**
         * Called by the WebView on a background thread, not the main thread.
         */
        @JavascriptInterface
        public void performCommands(String commandsJson) {
            // Gson gives maps, lists, strings and doubles; an empty string or "null" gives null,
            // and malformed JSON throws.
            final List<Object> commands = new Gson().fromJson(commandsJson, new TypeToken<List<Object>>() {
            }.getType());
            Logger.debug(tag, "commands from web view " + uniqueId + ": " + commandsJson);
            if (commands == null) {
                return;
            }
            // Commands touch views, so they run on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the task runs, because the view can be destroyed after the
                    // post.
                    if (!isDestroyedView) {
                        SGCommandHandler.getInstance().performCommands(commands, SGWebView.this);
                    }
                }
            });
        }
    }

    /**
     * Reports the start of each page load to the resource monitors.
     */
    final class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The flag makes the started event go out once per load, though onPageStarted can fire
            // again before onload.
            if (!loading) {
                loading = true;
                postMonitorEvent(MonitorEventTypes.MonitorEvent.WEBVIEW_STARTED_LOADING);
            }
        }
    }

    private void postMonitorEvent(int event) {
        AppContext.notificationCenter.postNotification("sgResourceMonitor", new NotificationListenerEntry(this, event));
    }

    /**
     * Called by the page's onload command once its JavaScript is ready.
     */
    public void onLoad() {
        Logger.debug(tag, "onload of web view " + uniqueId + ": " + mSrc);
        // A finished event only follows a started one; a repeated onload posts nothing.
        if (loading) {
            loading = false;
            postMonitorEvent(MonitorEventTypes.MonitorEvent.WEBVIEW_FINISHED_LOADING);
        }
    }

    /**
     * Shows the page src in this view: from the page cache when it holds the page, else the page
     * is asked from the backend and shown when its setPage arrives.
     */
    public void replacePage(String src, String title, String previewSrc, JSONObject previewParams,
                            JSONObject navigationBarParams, boolean nonUserInteractionViewChange) {
        // Normalized so the cache key and the view registration use the same form of the URL.
        this.mSrc = UrlHelper.normalizeUrl(src);
        setNavigationBarParams(title, navigationBarParams);
        showPage(false);
    }

    /**
     * Loads the current page again from the backend.
     */
    public void reloadPage() {
        if (mSrc != null) {
            showPage(true);
        } else {
            // With no app page set, the WebView reloads whatever it has loaded.
            reload();
        }
    }

    private void showPage(boolean reload) {
        // A reload skips the cache; the cache key is the page prefix plus the normalized src.
        CachedPage page = reload ? null : AppContext.cacheStore.getPage(DataRequester.PAGE_KEY_PREFIX + mSrc);
        if (page != null) {
            AppContext.getApp().viewManager.showCachedPage(this, mSrc, page.url, page.content);
        } else {
            // Registered under src so the later setPage finds this view.
            setPageIdentifier(mSrc);
            AppContext.getApp().viewManager.registerView(mSrc, this);
            AppContext.getCoreService().getPage(mSrc, reload);
        }
    }

    public void setNavigationBarParams(String title, JSONObject navigationBarParams) {
        this.title = title;
        this.navigationBarParams = navigationBarParams;
    }

    /**
     * Goes back only over real pages; about:blank entries do not count.
     */
    @Override
    public boolean canGoBack() {
        return history.canGoBack();
    }

    /**
     * Goes one page back, and on over about:blank entries.
     */
    @Override
    public void goBack() {
        // The WebView steps back first, then the history follows, so the two stay in step.
        if (super.canGoBack()) {
            super.goBack();
            history.goBack();
        }
    }

    @Override
    public void destroy() {
        // Set first, so commands already posted for this view are skipped.
        isDestroyedView = true;
        AppContext.getApp().viewManager.webViewRegistry.unregister(this);
        AppContext.getApp().viewManager.unregisterView(this);
        // Unregistered before the WebView itself is destroyed.
        super.destroy();
    }

    @Override
    public long getEntryId() {
        return uniqueId;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public String getUniqueIdAsString() {
        return String.valueOf(uniqueId);
    }

    public String getmSrc() {
        return mSrc;
    }

    public String getWebViewType() {
        return webViewType;
    }

    public void setPageIdentifier(String pageIdentifier) {
        this.pageIdentifier = pageIdentifier;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public EventCallHelper getEventCallHelper() {
        return eventCallHelper;
    }

    public JavascriptCallHelper getJavascriptCallHelper() {
        return javascriptCallHelper;
    }

    public CloseHandler getCloseHandler() {
        return closeHandler;
    }

    /**
     * The listener is told instead when the page asks to close (closeView).
     */
    public void setCloseViewListener(CloseViewListener listener) {
        closeHandler.closeViewListener = listener;
    }
}
