/*
 * Declares what a web view host must provide: sending named events, errors, close and reset
 * signals to a given SGWebView, opening pages, alerts and tabs, stack operations on a tab named by
 * string, and navigation bar control. Implementers must also satisfy TrackerSelector and the menu
 * bar height listener, since this interface extends both.
 */
package com.telbero.android.lib.controller.callbacks;

import com.telbero.android.lib.controller.TrackerSelector;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

import org.json.JSONObject;

public interface WebViewCallback extends TrackerSelector, SGMenuBarContainer.MenuBarHeightListener {

  void setProgress(int progress);

  void sendEventToWebView(SGWebView webView, String eventName);

  /**
   * The Data variants here and below add a string payload next to the event name; the plain
   * variants send only the name.
   */
  void sendEventWithDataToWebView(SGWebView webView, String eventName, String data);

  void openWebPage(SGWebView webView, String url, String type, String title,
      String trackingTransport, JSONObject params, JSONObject options, boolean modal,
      boolean animation);

  void showWebAlert(String url, String title, String message, boolean modal);

  void sendErrorToWebView(SGWebView webView, String eventName);

  void sendErrorDataToWebView(SGWebView webView, String eventName, String data);

  boolean isWebViewLoading();

  void reloadWebView();

  void sendCloseToWebView(SGWebView webView, String eventName);

  void sendCloseDataToWebView(SGWebView webView, String eventName, String data);

  void sendResetToWebView(SGWebView webView, String eventName);

  /**
   * Pops the current tab's top page; false on a tab's root, so the activity can close.
   */
  boolean navigateBack();

  /**
   * Unlike openWebPage, the target tab is named by string and the page can carry a preview source
   * and params plus navigation bar params.
   */
  void openPage(SGWebView webView, String src, String targetTab, String title, String previewSrc,
      JSONObject previewParams, JSONObject navigationBarParams, boolean emulateBrowser,
      boolean animated);

  /**
   * speedFactor is passed as a String, not a number, so any parsing is left to the implementation.
   */
  void showTab(String targetTab, String transition, String speedFactor, boolean animated);

  void popTab(SGWebView webView, String targetTab);

  void popTabToRoot(SGWebView webView, String targetTab);

  void flushTab(SGWebView webView, String targetTab);

  void cleanTab(SGWebView webView, String targetTab);

  void setNavigationBar(SGWebView webView, String src, String targetTab);

  void hideNavigationBar(SGWebView webView, String targetTab, String animation);

  void showNavigationBar(SGWebView webView, String targetTab, String animation);

  void setNavigationBarParams(SGWebView webView, String title, JSONObject navigationBarParams);
}
