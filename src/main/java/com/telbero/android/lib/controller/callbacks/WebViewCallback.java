package com.telbero.android.lib.controller.callbacks;

import com.telbero.android.lib.controller.TrackerSelector;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * Callbacks a web view host implements; it also acts as a TrackerSelector, so any implementer must
 * supply tracker selection too.
 */
public interface WebViewCallback extends TrackerSelector {

  void setProgress(int progress);

  void sendEventToWebView(SGWebView webView, String eventName);

  void sendEventWithDataToWebView(SGWebView webView, String eventName, String data);

  void openWebPage(SGWebView webView, String url, String type, String title,
      String trackingTransport, JSONObject params, JSONObject options, boolean modal,
      boolean animation);

  void showWebAlert(String url, String title, String message, boolean modal);

  void sendErrorToWebView(SGWebView webView, String eventName);

  void sendErrorDataToWebView(SGWebView webView, String eventName, String data);

  /**
   * Lets callers skip work while a page load is still in progress.
   */
  boolean isWebViewLoading();

  void reloadWebView();

  void sendCloseToWebView(SGWebView webView, String eventName);

  void sendCloseDataToWebView(SGWebView webView, String eventName, String data);

  void sendResetToWebView(SGWebView webView, String eventName);
}
