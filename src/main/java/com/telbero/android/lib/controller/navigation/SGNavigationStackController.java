package com.telbero.android.lib.controller.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGMainViewContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The navigation controller: one stack of page web views per tab, shown in the content
 * container, each tab with its navigation bar above its pages.
 */
public class SGNavigationStackController implements SGMenuBarContainer.MenuBarHeightListener {

    private static final String TAG = SGNavigationStackController.class.getSimpleName();
    /**
     * Tab used when a command names none and no tab exists yet.
     */
    private static final String DEFAULT_TAB = "home";

    private final FrameLayout contentContainer;
    /**
     * Keeps creation order, so lookups over the tabs find the earliest created tab first.
     */
    private final Map<String, SGNavigationStackView> tabs = new LinkedHashMap<>();
    /**
     * Set by the first tab created and by showTab.
     */
    private SGNavigationStackView currentTab;

    public SGNavigationStackController(FrameLayout contentContainer) {
        this.contentContainer = contentContainer;
    }

    /**
     * Pushes a new page web view loading src on the target tab: the named one, else the calling
     * web view's tab, else the current one.
     */
    public void openPage(SGWebView webView, String src, String targetTab, String title,
                         String previewSrc, JSONObject previewParams,
                         JSONObject navigationBarParams, boolean emulateBrowser,
                         boolean animated) {
        SGNavigationStackView tab = resolveTab(webView, targetTab);
        Context context = contentContainer.getContext();

        SGWebView page = new SGWebView(context);
        page.replacePage(src, title, previewSrc, previewParams, navigationBarParams, false);
        // The page goes on the resolved tab even when it is hidden; it shows once that tab is
        // shown.
        tab.push(new SGMainViewContainer(context, page, title));
        Logger.debug(TAG, "openPage " + src + " on tab " + tab.tabName);
    }

    /**
     * Shows the named tab, creating it empty when it does not exist yet.
     */
    public void showTab(String targetTab, String transition, String speedFactor,
                        boolean animated) {
        SGNavigationStackView tab = getOrCreateTab(targetTab);
        for (SGNavigationStackView other : tabs.values()) {
            // Every other tab goes GONE, so only the shown tab takes layout space and draws.
            other.setVisibility(other == tab ? View.VISIBLE : View.GONE);
        }
        currentTab = tab;
        Logger.debug(TAG, "showTab " + targetTab);
    }

    public void popTab(SGWebView webView, String targetTab) {
        resolveTab(webView, targetTab).pop();
    }

    public void popTabToRoot(SGWebView webView, String targetTab) {
        resolveTab(webView, targetTab).popToRoot();
    }

    /**
     * Pops the tab to its root page and loads the root again.
     */
    public void flushTab(SGWebView webView, String targetTab) {
        SGNavigationStackView tab = resolveTab(webView, targetTab);
        tab.popToRoot();
        // A tab emptied by cleanTab has no top page, hence the check.
        if (tab.getTopPage() != null) {
            tab.getTopPage().getWebView().reloadPage();
        }
    }

    /**
     * Removes every page of the tab, its root included.
     */
    public void cleanTab(SGWebView webView, String targetTab) {
        resolveTab(webView, targetTab).clear();
    }

    /**
     * Loads src into a web view shown as the tab's navigation bar.
     */
    public void setNavigationBar(SGWebView webView, String src, String targetTab) {
        SGWebView bar = new SGWebView(contentContainer.getContext(), "navigationBar");
        bar.replacePage(src, null, null, new JSONObject(), new JSONObject(), false);
        resolveTab(webView, targetTab).setNavigationBarWebView(bar);
    }

    public void hideNavigationBar(SGWebView webView, String targetTab, String animation) {
        resolveTab(webView, targetTab).setNavigationBarVisible(false);
    }

    public void showNavigationBar(SGWebView webView, String targetTab, String animation) {
        resolveTab(webView, targetTab).setNavigationBarVisible(true);
    }

    /**
     * Keeps the title a page sets for its navigation bar, and shows it when the page is on top.
     */
    public void setNavigationBarParams(SGWebView webView, String title,
                                       JSONObject navigationBarParams) {
        for (SGNavigationStackView tab : tabs.values()) {
            // The first tab holding the web view gets the title; a web view in no tab changes
            // nothing.
            SGMainViewContainer container = tab.findContainer(webView);
            if (container != null) {
                container.title = title;
                tab.updateTitle();
                return;
            }
        }
    }

    /**
     * Handles a back press: goes back in the top page's web view while its history has real pages,
     * else pops the current tab's top page. Returns false on a tab's root page.
     */
    public boolean navigateBack() {
        SGMainViewContainer top = currentTab != null ? currentTab.getTopPage() : null;
        // The page's own web history is used first, so back goes to the previous page inside it.
        if (top != null && top.getWebView().canGoBack()) {
            top.getWebView().goBack();
            return true;
        }
        // False with no current tab or on its root, so the caller can handle back itself.
        return currentTab != null && currentTab.pop();
    }

    /**
     * Trims memory: drops the in-memory caches of the pages that are not on screen.
     *
     * @param level trim level from the activity
     */
    public void setProgress(int level) {
        Logger.debug(TAG, "trim page caches, level " + level);
        for (SGNavigationStackView tab : tabs.values()) {
            for (SGMainViewContainer container : tab.getStack()) {
                // Only the current tab's top page is on screen; every other page, hidden tabs'
                // tops included, is trimmed.
                if (tab != currentTab || container != tab.getTopPage()) {
                    // False keeps the cache files on disk and drops only the in-memory cache.
                    container.getWebView().clearCache(false);
                }
            }
        }
    }

    /**
     * The menu bar sits below the content container, which lays out again for its new height.
     */
    @Override
    public void onMenuBarHeightChanged(int height) {
        contentContainer.requestLayout();
    }

    private SGNavigationStackView resolveTab(SGWebView webView, String targetTab) {
        // Order: the named tab, created if missing; the tab holding the calling web view; the
        // current tab; "home".
        if (targetTab != null) {
            return getOrCreateTab(targetTab);
        }
        if (webView != null) {
            for (SGNavigationStackView tab : tabs.values()) {
                if (tab.findContainer(webView) != null) {
                    return tab;
                }
            }
        }
        // currentTab is only null before any tab exists, so "home" becomes the first tab.
        return currentTab != null ? currentTab : getOrCreateTab(DEFAULT_TAB);
    }

    /**
     * Returns the named tab; a new tab is added hidden, unless it is the first one.
     */
    private SGNavigationStackView getOrCreateTab(String name) {
        SGNavigationStackView tab = tabs.get(name);
        if (tab == null) {
            tab = new SGNavigationStackView(contentContainer.getContext(), name);
            tabs.put(name, tab);
            // Each tab fills the container; tabs are stacked and only their visibility differs.
            contentContainer.addView(tab, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The first tab becomes current and stays visible.
            if (currentTab == null) {
                currentTab = tab;
            } else {
                tab.setVisibility(View.GONE);
            }
        }
        return tab;
    }
}
