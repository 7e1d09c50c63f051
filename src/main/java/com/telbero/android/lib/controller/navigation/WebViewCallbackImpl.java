/*
 * Adds the page-facing callbacks to the navigation controller. Each send method, whether for an
 * event, error, close or reset, passes the name and optional data to the given web view's event
 * call helper; the data-less forms pass null. Opening a web page pushes onto a tab through the
 * parent's openPage, alerts are built on the container's context, and the loading and reload
 * checks search the view tree for the topmost visible web view.
 */
package com.telbero.android.lib.controller.navigation;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.callbacks.WebViewCallback;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * The web view host of the screen: the navigation controller over the content container, which
 * also sends events, errors and closes to the pages.
 */
public class WebViewCallbackImpl extends SGNavigationStackController implements WebViewCallback {

    /**
     * Kept here too because the parent's copy is private; it supplies the dialog context and the
     * root of the tree search.
     */
    private final FrameLayout contentContainer;

    public WebViewCallbackImpl(FrameLayout contentContainer) {
        super(contentContainer);
        this.contentContainer = contentContainer;
    }

    @Override
    public void sendEventToWebView(SGWebView webView, String eventName) {
        webView.getEventCallHelper().sendEvent(eventName, null);
    }

    @Override
    public void sendEventWithDataToWebView(SGWebView webView, String eventName, String data) {
        webView.getEventCallHelper().sendEvent(eventName, data);
    }

    /**
     * Opens the url as a new page on the calling web view's tab.
     */
    @Override
    public void openWebPage(SGWebView webView, String url, String type, String title,
                            String trackingTransport, JSONObject params, JSONObject options,
                            boolean modal, boolean animation) {
        // With no target tab, the parent picks the tab holding webView, else the current tab;
        // options becomes the navigation-bar params and animation the animated flag.
        openPage(webView, url, null, title, null, params, options, false, animation);
    }

    @Override
    public void showWebAlert(String url, String title, String message, boolean modal) {
        // A modal alert cannot be dismissed with back or an outside touch; the OK button, with no
        // listener, just closes it.
        new AlertDialog.Builder(contentContainer.getContext())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!modal)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void sendErrorToWebView(SGWebView webView, String eventName) {
        webView.getEventCallHelper().sendEvent(eventName, null);
    }

    @Override
    public void sendErrorDataToWebView(SGWebView webView, String eventName, String data) {
        webView.getEventCallHelper().sendEvent(eventName, data);
    }

    /**
     * True while the page on screen is still loading.
     */
    @Override
    public boolean isWebViewLoading() {
        SGWebView webView = findShownWebView(contentContainer);
        // WebView progress runs from 0 to 100, so 80 counts as loading; with no shown web view the
        // answer is false.
        return webView != null && webView.getProgress() < 100;
    }

    @Override
    public void reloadWebView() {
        SGWebView webView = findShownWebView(contentContainer);
        if (webView != null) {
            webView.reloadPage();
        }
    }

    @Override
    public void sendCloseToWebView(SGWebView webView, String eventName) {
        webView.getEventCallHelper().sendEvent(eventName, null);
    }

    @Override
    public void sendCloseDataToWebView(SGWebView webView, String eventName, String data) {
        webView.getEventCallHelper().sendEvent(eventName, data);
    }

    @Override
    public void sendResetToWebView(SGWebView webView, String eventName) {
        webView.getEventCallHelper().sendEvent(eventName, null);
    }

    /**
     * The last visible web view in the view tree, which is the one drawn on top.
     */
    private static SGWebView findShownWebView(View view) {
        // A hidden view hides its whole subtree, so a tab set to GONE is skipped along with all
        // its pages.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof SGWebView) {
            return (SGWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Searched from the last child back, because later children draw over earlier ones;
            // with two visible web views added in that order, the second is returned.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                SGWebView found = findShownWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
