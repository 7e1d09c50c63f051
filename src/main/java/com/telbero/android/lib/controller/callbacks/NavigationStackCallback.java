/*
 * Declares the operations a navigation stack controller offers: adding, pushing, popping and
 * removing page containers and URLs, switching tabs by index, querying history, size, current URL
 * and loading state, and receiving activity lifecycle events. pushUrl carries JSON params and
 * options with modal and animation flags, while pushTabUrl names its target tab by index and can
 * ask for a relaunch.
 */
package com.telbero.android.lib.controller.callbacks;

import com.telbero.android.lib.view.custom.navigationstack.SGMainViewContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;

import org.json.JSONObject;

public interface NavigationStackCallback {

    void setScale(float scale);

    void selectTab(int tabIndex);

    void addContainer(SGMainViewContainer container);

    /**
     * Takes an existing container together with the page's URL, title, type and JSON params and
     * options, whereas pushUrl gets only the URL and its settings.
     */
    void pushContainer(SGMainViewContainer container, String url, String title, String type,
            JSONObject params, JSONObject options);

    void popToUrl(String url);

    void pushUrl(String url, String title, String type, String transport, JSONObject params,
            JSONObject options, boolean modal, boolean animation);

    void pushTabUrl(String url, String title, boolean relaunch, boolean animation, int tabIndex);

    boolean canGoBack();

    void removeContainer(SGMainViewContainer container);

    void removeUrl(String url);

    boolean hasHistory();

    SGNavigationStackView getNavigationStack();

    void replaceUrl(String url);

    void clearStack();

    void resetStack();

    void showLoading();

    boolean isLoading();

    int getStackSize();

    String getCurrentUrl();

    boolean isEmpty();

    void refresh();

    void goBack();

    void goForward();

    void hideLoading();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();
}
