package com.telbero.android.lib.controller.cmdhandler;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.telbero.android.app.AppContext;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener.PresentationType;
import com.telbero.android.lib.util.UrlHelper;
import com.telbero.android.lib.controller.AppController;
import com.telbero.android.lib.controller.deeplink.DeepLinkHandler;
import com.telbero.android.lib.controller.events.command.CommandDispatcher;
import com.telbero.android.lib.controller.events.command.payload.Command;
import com.telbero.android.lib.controller.intercom.IntercomController;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.login.provider.FacebookData;
import com.telbero.android.lib.controller.login.provider.StandardData;
import com.telbero.android.lib.controller.location.LocationHandler;
import com.telbero.android.lib.controller.menubar.MenuBarController;
import com.telbero.android.lib.controller.permission.PermissionRequester;
import com.telbero.android.lib.controller.push.NotificationOpener;
import com.telbero.android.lib.controller.push.PushConstants;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.push.PushRegistrar;
import com.telbero.android.lib.controller.push.RegistrationTask;
import com.telbero.android.lib.controller.scanner.ScannerManager;
import com.telbero.android.lib.controller.storage.StorageController;
import com.telbero.android.lib.controller.webview.events.global.EventRegistry;
import com.telbero.android.lib.controller.webview.state.WebViewState;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.WebStorageEntry;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.AlertLayer;
import com.telbero.android.lib.view.custom.layer.NotificationLayer;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command handlers for protocol version 1.0. Each command has a method taking the command name,
 * its parameter map and the calling webview (null when the command comes from native code), plus a
 * "_spec" method describing its parameters.
 */
public class SGCommandHandler_1_0 extends SGCommandHandler
{
    private static final String TAG = SGCommandHandler_1_0.class.getSimpleName();

    /**
     * Spec methods return a map of parameter names to expected types. A "+" prefix marks an
     * optional key, and an empty map declares no parameters.
     */
    public Object setMaintenanceMode_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };
    }

    /**
     * This method is used to set the app in maintenance mode.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void setMaintenanceMode(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        // The command is accepted but only reported as an error.
        SGErrorHandler errorHandler = AppContext.getActivity();
        String message = String.format("not implemented command 'setMaintenanceMode'");
        errorHandler.reportError(message);
    }

    /**
     * Specification of the broadcast event command
     * @param commandName the name of the command
     * @return the command specification
     */
    public Object broadcastEvent_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("event", String.class);//The name of the event that happened.(e.g. "checkoutSubmitted") The app can then react to global events sent by any JS code within the app.
                put("+parameters", List.class); // Object that can be used to pass information about the event.
            }
        };
    }

    /**
     * This method is used to broadcast a global event to all webviews that registered from the native
     * side for this event.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        e.g. {@code event: {eventName, [params]}}
     * @param webView the webView which posted the command
     */
    public void broadcastEvent(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String eventName = (String) parameters.get("event");
        List<Object> list = (List<Object>) parameters.get("parameters");
        // A missing parameter list is sent as an empty JSON array, so listeners always receive an
        // array.
        JSONArray eventParams = (list != null) ? new JSONArray(list) : new JSONArray();

        // Without an event name nothing is broadcast; the command is only logged as invalid.
        if (eventName != null) {
            AppController controller = AppContext.getActivity().getController();
            controller.events().sendEvent(eventName, eventParams);
        }
        else {
            Logger.warn(TAG, "The command 'broadcastEvent' is not valid.");
        }
    }

    public Object registerEvents_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO events should be always an array of Strings
                put("!events", List.class); //The list contains the event names that shall be observed (e.g. "checkoutSubmitted").
            }
        };
    }

    /**
     * This method is used to register for global events that are sent by webviews in all webview. So
     * you can implement communication between webviews.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void registerEvents(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            List<String> eventList = (List<String>)parameters.get("events");
            if (eventList != null) {
                EventRegistry eventRegistry = AppContext.getActivity().getController().events();
                if (eventList.size() > 0) {
                    // register event: add event and webview to managing list
                    for (String event : eventList) {
                        // The registry keeps one receiver list per event name. The list is created
                        // the first time a name is seen and then mutated in place, so later
                        // lookups see the same list.
                        List<SGWebView> receivers = eventRegistry.getListeners().get(event);
                        // If event has no entry yet, create one
                        if (receivers == null) {
                            receivers = new ArrayList<SGWebView>();
                            eventRegistry.getListeners().put(event, receivers);
                        }
                        // A webview is stored once per event, so registering the same event twice
                        // does not deliver it twice. An empty event list registers nothing and
                        // logs nothing.
                        if (!receivers.contains(webView)) {
                            Logger.debug(eventRegistry.getTag(),
                                    "register SGWebView with id " + webView.getUniqueId()
                                            + " with event: " + event);
                            // Add the webview to the event
                            receivers.add(webView);
                        }
                    }
                }
            } else {
                Logger.warn(TAG, "The command 'registerEvents' is not valid.");
            }
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'registerEvents' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object getWebStorageEntry_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("name", String.class); //The key of the Storage entry
                put("serial", Double.class); // The WebView wide serial number for this command for this request.
            }
        };
    }

    /**
     * This method is used to get a web storage entry which can be used to access data that are needed
     * in all webviews.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void getWebStorageEntry(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            String itemName = (String) parameters.get("name");
            Double serial = (Double) parameters.get("serial");

            if (itemName != null && serial != null) {
                // The serial arrives as a JSON number (Double) and is truncated to an int string.
                // For example, 3.0 becomes "3", matching the serial format used for storage
                // lookups.
                String serialAsString = String.valueOf((serial.intValue()));
                WebViewState webViewState = AppContext.getActivity().getController().getWebViewState();
                WebStorageEntry content = webViewState.cache.getWebStorage(itemName, serialAsString);

                // If there is no entry we create one with no value (null)
                if (content == null) {
                    content = new WebStorageEntry(null, serialAsString, null);
                }

                Logger.debug(webViewState.tag, "getWebStorageEntry for: " + itemName, true);
                webView.getEventCallHelper().sendEvent("webStorageResponse", content.getValue());
            } else {
                Logger.warn(TAG, "The command 'getWebStorageEntry' is not valid.");
            }
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'getWebStorageEntry' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object setWebStorageEntry_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("name", String.class); //The key of the Storage entry
                put("+value", Object.class); // The string to store into the storage or null to delete an item
                put("+timeout", Double.class); // The timeout in seconds after wich the cached item will be deleted
            }
        };
    }

    /**
     * This method is used to set an entry in the web storage for the connected webviews.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {@code
     *            name         - String
     *            value        - Object
     *            timeout      - double
     *         }
     * @param webView the webView which posted the command
     */
    public void setWebStorageEntry(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String itemName = (String)parameters.get("name");
        Object itemValue = parameters.get("value");
        Double expirySeconds = (Double)parameters.get("timeout");

        // With no timeout the expiry stays 0. Math.round returns a long, so a value such as 2.6
        // becomes 3.
        long timeToLiveSeconds = 0;
        if (expirySeconds != null) {
            timeToLiveSeconds = Math.round((expirySeconds.doubleValue()));
        }

        if (itemName != null) {
            WebViewState webViewState = AppContext.getActivity().getController().getWebViewState();
            // A null or missing value deletes the entry instead of storing one.
            if (itemValue != null) {
                try {
                    // The value is wrapped in a one-element list before serialising, so the stored
                    // string is always a JSON array. For example, "abc" is stored as ["abc"] and
                    // 5.0 as [5.0].
                    List<Object> valueList = new ArrayList<Object>();
                    valueList.add(itemValue);
                    Gson gson = new Gson();
                    String revertedObject = gson.toJson(valueList);

                    WebStorageEntry webStorageEntry = new WebStorageEntry(revertedObject, timeToLiveSeconds);
                    Logger.debug(webViewState.tag, "setWebStorageEntry -> " + revertedObject, true);
                    webViewState.cache.putWebStorage(itemName, webStorageEntry);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                Logger.debug(webViewState.tag, "removeWebStorageEntry for: " + itemName, true);
                webViewState.cache.removeWebStorage(itemName);
            }
        } else {
            Logger.warn(TAG, "The command 'setWebStorageEntry' is not valid.");
        }
    }

    public Object takeScreenShot_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("id", String.class);
            }
        };
    }

    /**
     * This method is used to take a screen shot.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {@code
     *            id        - String
     *         }
     * @param webView the webView which posted the command
     */
    public void takeScreenShot(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        // The command is accepted but only reported as an error.
        SGErrorHandler errorHandler = AppContext.getActivity();
        String message = String.format("not implemented command 'takeScreenShot'");
        errorHandler.reportError(message);
    }

    public Object hideNavigationBar_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+targetTab", String.class); //The tab name to be targeted (iOS only). Supported values are home, search and favorites.
                put("+animation", String.class); //The type of transition animation to be used.
                put("+speedFactor", Double.class); //A percentage value (from 0 to 1) determining the relative duration of the animation. The default-value 1 plays the animation with its normal duration while 0.5 would represent a relative duration of 50%.
            }
        };
    }

    /**
     * This method is used to hide the navigation bar on a webview
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {@code
     *            targetTab         - String
     *            animation         - String
     *            speedFactor       - double
     *         }
     * @param webView the webView which posted the command
     */
    public void hideNavigationBar(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetTab = (String)parameters.get("targetTab");
        String animation = (String)parameters.get("animation");

        // With a source webview only the animation is required. Without one, targetTab is also
        // required because nothing else identifies where the bar lives.
        if (webView != null) {
            if (animation != null) {
                AppContext.getActivity().getNavigationController().hideNavigationBar(webView, targetTab, animation);
            } else {
                Logger.warn(TAG, "The command 'hideNavigationBar' is not valid.");
            }
        } else {
            if (animation != null && targetTab !=null) {
                AppContext.getActivity().getNavigationController().hideNavigationBar(webView, targetTab, animation);
            } else {
                Logger.warn(TAG, "The command 'hideNavigationBar' is not valid.");
            }
        }
    }

    public Object setNavigationBar_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+targetTab", String.class); //The tab name to be targeted (iOS only). Supported values are home, search and favorites.
                put("src", String.class); // The source (link) of the navigation bar which will be loaded into the navigation bar.
            }
        };
    }

    /**
     * This method is used to present the navigation bar in the given webview.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {@code
     *            targetTab         - String
     *            src       - String
     *         }
     * @param webView the webView which posted the command
     */
    public void setNavigationBar(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetTab = (String)parameters.get("targetTab");
        String barSrc = (String)parameters.get("src");
        String fromWebView = webView != null ? webView.getmSrc() : null;

        Map<String, Object> commandObj = new HashMap<String, Object>();
        commandObj.put("src", barSrc);
        commandObj.put("targetTab", targetTab);
        commandObj.put("fromWebView", fromWebView);

        // The command is posted to the dispatcher before validation, so it is recorded even when
        // it is then rejected as invalid.
        Command command = new Command("setNavigationBar",
                commandObj);
        CommandDispatcher.postCommand(command);

        // The same rule as hideNavigationBar applies: the webview alone locates the bar, otherwise
        // targetTab must be given.
        if (webView != null) {
            if (barSrc != null) {
                AppContext.getActivity().getNavigationController().setNavigationBar(webView, barSrc, targetTab);
            } else {
                Logger.warn(TAG, "The command 'setNavigationBar' is not valid.");
            }
        } else {
            if (barSrc != null && targetTab != null) {
                AppContext.getActivity().getNavigationController().setNavigationBar(webView, barSrc, targetTab);
            } else {
                Logger.warn(TAG, "The command 'setNavigationBar' is not valid.");
            }
        }
    }

    public Object setNavigationBarParams_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+title", String.class); //The title of the navigation bar which will be loaded into the navigation bar.
                put("+navigationBarParams", Object.class); //The private params which are obtained from the previous page
            }
        };
    }

    /**
     * This method is used to set the title and parameters of the navigation bar of the given webview.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {@code
     *            title       - String
     *            navigationBarParams       - navigationBarParams
     *         }
     * @param webView the webView which posted the command
     */
    public void setNavigationBarParams(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String title = (String)parameters.get("title");
        Object navBarParams = parameters.get("navigationBarParams");

        String paramString = null;
        // Params are round-tripped through Gson into a JSONObject. If they do not serialise to a
        // JSON object, the parse error is printed and null params are passed on.
        if (navBarParams != null) {
            Gson gson = new Gson();
            paramString = gson.toJson(navBarParams);
        }

        JSONObject jsonNavigationParams = null;
        if (paramString != null) {
            try {
                jsonNavigationParams = new JSONObject(paramString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        webView.setNavigationBarParams(title, jsonNavigationParams);
        AppContext.getActivity().getNavigationController().setNavigationBarParams(webView, title, jsonNavigationParams);
    }

    public Object showNavigationBar_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+targetTab", String.class); //The tab name to be targeted (iOS only). Supported values are home, search and favorites.
                put("animation", String.class); //The type of transition animation to be used.
                put("+speedFactor", Double.class); //A percentage value (from 0 to 1) determining the relative duration of the animation. The default-value 1 plays the animation with its normal duration while 0.5 would represent a relative duration of 50%.
            }
        };
    }

    /**
     * This method is used to show the navigation bar for the given webview.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {@code
     *            targetTab       - String
     *            animation       - String
     *            speedFactor     - double
     *         }
     * @param webView the webView which posted the command
     */
    public void showNavigationBar(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetTab = (String)parameters.get("targetTab");
        String animation = (String)parameters.get("animation");

        // The same rule as hideNavigationBar applies. Here the animation is required in both
        // branches, matching the spec where it has no "+" optional marker.
        if (webView != null) {
            if (animation != null) {
                AppContext.getActivity().getNavigationController().showNavigationBar(webView, targetTab, animation);
            } else {
                Logger.warn(TAG, "The command 'showNavigationBar' is not valid.");
            }
        } else {
            if (animation != null && targetTab != null) {
                AppContext.getActivity().getNavigationController().showNavigationBar(webView, targetTab, animation);
            } else {
                Logger.warn(TAG, "The command 'showNavigationBar' is not valid.");
            }
        }
    }

    public Object pageSizeDidChange_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };
    }

    /**
     * This method is used to notify the library that the page size changed.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command, {}
     * @param webView the webView which posted the command
     */
    public void pageSizeDidChange(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            webView.getJavascriptCallHelper().notifyPageSizeChanged();
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'pageSizeDidChange' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object setScrollingEnabled_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("enabled", Boolean.class); //A flag to set the enabled or disabled state of the ability to scroll in the current page.
            }
        };
    }

    /**
     * This method is used to set scrolling enabled or disabled.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {@code
     *            enabled  - boolean
     *         }
     *
     * @param webView the webView which posted the command
     */
    public void setScrollingEnabled(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            // Unboxing a missing "enabled" value throws here, because no null check guards it.
            // Only the scroll bars are toggled, not the scrolling itself.
            boolean enabled = (Boolean)parameters.get("enabled");
            webView.setVerticalScrollBarEnabled(enabled);
            webView.setHorizontalScrollBarEnabled(enabled);
            // TODO fully implement disable scrolling
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'setScrollingEnabled' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }


    public Object setTouchInputEnabled_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("enabled", Boolean.class); //A flag to set the enabled or disabled state of the touch input in the current page.
            }
        };
    }

    /**
     * This method is used to setTouchInputEnabled or disabled.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {@code
     *            enabled  - boolean
     *         }
     *
     * @param webView the webView which posted the command
     */
    public void setTouchInputEnabled(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            Boolean enabled = (Boolean)parameters.get("enabled");
            if (enabled != null) {
                // A listener that returns true consumes every touch, so the webview never receives
                // input. Clearing the listener restores normal handling.
                if (enabled == false) {

                    webView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View view, MotionEvent event)
                        {
                            return true;
                        }
                    });

                } else {
                    webView.setOnTouchListener(null);
                }
            } else {
                Logger.warn(TAG, "The command 'setTouchInputEnabled' is not valid");
            }
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'setTouchInputEnabled' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object onload_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };
    }

    /**
     * This method is used to call if the webpage (javascript) has loaded successfully and is ready to
     * receive commands. This command hast to be called from the webpage itself.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command, {}
     * @param webView the webView which posted the command
     */
    public void onload(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            webView.onLoad();
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'onload' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object closeView_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };
    }

    /**
     * This method is used to close the webview which posted the command.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command, {}
     * @param webView the webView which posted the command
     */
    public void closeView(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            String fromWebView = webView.getmSrc();

            Map<String, Object> commandObj = new HashMap<String, Object>();
            commandObj.put("fromWebView", fromWebView);

            // The close is broadcast before the webview's close handler runs, while getmSrc still
            // reflects the closing page.
            Command command = new Command("closeView",
                    commandObj);
            CommandDispatcher.postCommand(command);
            webView.getCloseHandler().close();
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'closeView' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object replacePage_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("src", String.class); //The source(link) that shall replace the current web view.
                put("+title", String.class); //The text in-between the back button and the menu buttons if shown by the replaced page
                put("+previewSrc", String.class);
                put("+previewParams", Map.class);
                put("+targetTab", String.class); //The tab to be targeted (iOS only). Supported values are home, search and favorites.
            }
        };
    }

    /**
     * This method is used to replace the current webview in the given tab with the new webview from the given source.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void replacePage(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            String src = (String)parameters.get("src");
            // targetTab is read but unused. The replacement always happens in the calling webview.
            parameters.get("targetTab");
            String title = (String)parameters.get("title");
            String previewSrc = (String)parameters.get("previewSrc");
            Map<String, Object> previewParams = (Map<String, Object>)parameters.get("previewParams");
            Map<String, Object> navigationBarParams =
                    (Map<String, Object>)parameters.get("navigationBarParams");

            // Missing preview or bar params become empty JSON objects, so loadPage never receives
            // null for them.
            JSONObject jsonPreviewParams =
                    previewParams != null ? new JSONObject(previewParams) : new JSONObject();
            JSONObject jsonNavigationBarParams =
                    navigationBarParams != null ? new JSONObject(navigationBarParams) : new JSONObject();

            if (src != null) {
                String fromWebView = webView.getmSrc();
                // The dispatcher is told first, then the calling webview loads the new source in
                // place.
                CommandDispatcher.replacePage(src, title, previewSrc, false, fromWebView);
                webView.replacePage(src, title, previewSrc, jsonPreviewParams, jsonNavigationBarParams,
                        false);
            } else {
                Logger.warn(TAG, "The command 'replacePage' is not valid.");
            }
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'replacePage' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object openPage_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("src", String.class); //The source(link) that shall be loaded into the new webview.
                put("+title", String.class); //The text shown by the navigation bar if necessary. If the old or the new page have a navigation bar this is mostly obsolete.
                put("+previewSrc", String.class);
                put("+previewParams", Map.class); //Parameters that are needed to created for preview the new opened page
                put("+targetTab", String.class); //The tab to be targeted (iOS only). Supported values are home, search and favorites.
                put("+navigationBarParams", Map.class); //Parameters that are needed to created for navigationbar the new opened page
            }
        };
    }

    /**
     * This method is used to open a webview in the given tab.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void openPage(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String src = (String)parameters.get("src");
        String targetTab = (String)parameters.get("targetTab");
        String title = (String)parameters.get("title");
        String previewSrc = (String)parameters.get("previewSrc");
        Map<String, Object> previewParams = (Map<String, Object>)parameters.get("previewParams");
        Map<String, Object> navigationBarParams =
                (Map<String, Object>)parameters.get("navigationBarParams");

        // Missing maps become empty JSONObjects so the navigation controller always gets non-null
        // params.
        JSONObject previewParamsObject =
                previewParams != null ? new JSONObject(previewParams) : new JSONObject();
        JSONObject navigationBarParamsObject =
                navigationBarParams != null ? new JSONObject(navigationBarParams) : new JSONObject();
        if (src != null) {
            // webView may be null here; the navigation controller then relies on targetTab to
            // choose the tab.
            AppContext.getActivity().getNavigationController().openPage(
                    webView, src, targetTab, title, previewSrc, previewParamsObject, navigationBarParamsObject, false, true
            );
        } else {
            Logger.warn(TAG, "The command 'openPage' is not valid.");
        }
    }

    public Object openPageExtern_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("src", String.class); //The URL to open extern in the device's browser.
            }
        };
    }

    /**
     * This method is used to open a url in the device's default browser, the app has nothing to do
     * with the outcome or any further actions directly besides opening the url in an external
     * browser.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void openPageExtern(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String src = (String)parameters.get("src");
        if (src != null) {
            String fromWebView = webView != null ? webView.getmSrc() : null;
            Map<String, Object> commandObj = new HashMap<String, Object>();
            commandObj.put("src", src);
            commandObj.put("fromWebView", fromWebView);

            Command command = new Command("openPageExtern",
                    commandObj);
            CommandDispatcher.postCommand(command);
            // open the url in an external app
            try {
                // The component and selector are cleared explicitly so the intent resolves only by
                // action, category and data, leaving the choice of browser to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                AppContext.getActivity().getController().getActivityLauncher().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Logger.warn(TAG, "The command 'openPageExtern' is not valid.");
        }
    }

    public Object setSplashScreen_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("src", String.class); //The url which will be shown as a splash screen in a WebView.
            }
        };
    }

    /**
     * This method is used to set the web address of the splashscreen.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void setSplashScreen(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String splashscreenUrl = (String)parameters.get("src");
        String fromWebView = webView != null ? webView.getmSrc() : null;
        Map<String, Object> commandObj = new HashMap<String, Object>();
        commandObj.put("src", splashscreenUrl);
        commandObj.put("fromWebView", fromWebView);
        Command command = new Command("setSplashScreen",
                commandObj);
        CommandDispatcher.postCommand(command);

        SGSplashScreenContainer splashScreen = AppContext.getActivity().getSplashScreenContainer();
        // With no splash container the command still posts to the dispatcher but changes nothing
        // on screen.
        if (splashScreen != null) {
            splashScreen.setSplashScreen(webView, splashscreenUrl);
        }
    }

    public Object showSplashScreen_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };
    }

    /**
     * This method is used to show the splash screen again for loading a different page and maybe
     * interact again.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command, {}
     * @param webView the webView which posted the command
     */
    public void showSplashScreen(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        SGSplashScreenContainer splashScreen = AppContext.getActivity().getSplashScreenContainer();
        if (splashScreen != null) {
            // Marking the splash as non-interactive while it shows again, mirrored by
            // setInteractive(true) in hideSplashScreen.
            splashScreen.setShowing(true);
            splashScreen.show();

            AppContext.getActivity().getController().getSplashState().setInteractive(false);
        }
    }

    public Object hideSplashScreen_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };
    }

    /**
     * This method is used to hide the splashscreen if the initialisation has been finished (?).
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command, {}
     * @param webView the webView which posted the command
     */
    public void hideSplashScreen(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        SGSplashScreenContainer splashScreen = AppContext.getActivity().getSplashScreenContainer();
        if (splashScreen != null) {
            // The splash page is notified before its container starts hiding, while its webview is
            // still attached.
            splashScreen.getWebView().getEventCallHelper().sendSplashScreenHidden();

            splashScreen.setShowing(false);
            // The hide timer is only started while the activity is alive, so a finishing activity
            // is not animated.
            if (splashScreen != null && !splashScreen.getActivity().isFinishing()) {
                new SGSplashScreenContainer.HideTimer(splashScreen, 1L, 2L, splashScreen).start();
            }

            AppContext.getActivity().getController().getSplashState().setInteractive(true);
        }

        Logger.info(TAG, "hide splash screen", true);

        // The steps below run whether or not a splash container exists. Hiding the splash is the
        // point where pending deep links and notifications are delivered.
        AppContext.getActivity().getController().getScreenState().reset();

        AppContext.getActivity().getController().getBackgroundMenu().setEnabled(false);

        /**
         * DeepLink handling
         */
        DeepLinkHandler deepLinkHandler = AppContext.getActivity().getController().getDeepLinkHandler();
        // A deep link that arrived before the app was ready is replayed here, once the pages can
        // receive it.
        if(deepLinkHandler.uri != null) {
            deepLinkHandler.sendDeepLink();
        } else {
            Logger.debug(deepLinkHandler.logTag, "no uri is saved for deeplink call.", true);
        }

        /**
         * Push notification handling
         */
        PushNotificationHandler pushHandler = AppContext.getActivity().getController().getPushNotificationHandler();
        // A notification stored while the splash was showing is opened now, according to its
        // provider type.
        if(pushHandler.notificationBackend != null){
            PushConstants.PushType provider = pushHandler.notificationBackend.provider;

            switch(provider){
                case FACEBOOK:
                    pushHandler.openFacebookPushNotification((FacebookData) pushHandler.notificationBackend);
                    break;
                case INTERCOM:
                    pushHandler.openIntercomPushNotification();
                    break;
                case STANDARD:
                    pushHandler.openPushNotification((StandardData) pushHandler.notificationBackend);
                    break;
                default:
                    Logger.debug(pushHandler.logTag, "Could not find a push message type for " + provider);
            }
        }
        // The stored notification is cleared in every case so it is never opened twice.
        pushHandler.notificationBackend = null;

        /**
         * Intercom handling
         */
        IntercomController intercomController = AppContext.getActivity().getController().getIntercomController();
        // Intercom listening and in-app messages are only turned back on when the controller is
        // enabled.
        if(intercomController.intercomEnabled) {
            // Reenable updates of unread message count
            intercomController.intercom.addUnreadConversationCountListener(intercomController);
            intercomController.intercom.setInAppMessageVisibility(Intercom.Visibility.VISIBLE);
        }

        AppContext.getLoadingManager().hide();
    }

    public Object shareItem_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("title", String.class); //Title of the item to be shared
                put("imageURL", String.class); //URL to the image to be shared
                put("deepLink", String.class); //Contains a sender id.
            }
        };
    }

    /**
     * This method is used to open an intent to share a product
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {title, imageURL, deepLink}
     * @param webView the webView which posted the command
     */
    public void shareItem(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String itemTitle = (String)parameters.get("title");
        String itemDeepLink = (String)parameters.get("deepLink");
        String imageUrl = (String)parameters.get("imageURL");

        // All three fields are required; when one is missing no chooser is shown.
        if (itemTitle != null && itemDeepLink != null && imageUrl != null) {
            // Create the new Intent using the 'Send' action.
            Intent share = new Intent(Intent.ACTION_SEND);

            // Set the MIME type
            share.setType("text/plain");

            // Add the relevant data to the intent object.
            share.putExtra(Intent.EXTRA_SUBJECT, itemTitle);
            share.putExtra(Intent.EXTRA_TEXT, itemDeepLink);
            // The image is attached as a stream URI parsed from the given URL string.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));

            // The chooser forces the system share picker with the title "share" instead of a
            // default app.
            Intent shareIntent = Intent.createChooser(share, "share");
            AppContext.getActivity().getController().getActivityLauncher().startActivity(shareIntent);
        } else {
            Logger.warn(TAG, "The command 'shareItem' is not valid");
        }

    }

    public Object getPushNotificationToken_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };
    }

    /**
     * This method is used to retrieve the Google Cloud Messaging registration_id.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void getPushNotificationToken(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        PushRegistrar pushRegistrar = AppContext.getActivity().getController().pushRegistrar();
        // Registration only starts when Play Services are available; otherwise the command does
        // nothing and sends no reply.
        if (PushRegistrar.isPlayServicesAvailable() == true) {

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(SGAbstractApplication.getContext
                    ());
            pushRegistrar.gcm = gcm;

            Logger.debug(PushRegistrar.logTag, "Registering for push messages");
            // Registration runs as an async task, so the token is delivered later, not from this
            // method.
            new RegistrationTask(pushRegistrar).execute(null, null, null);
        }
    }

    public Object pushNotificationResponse_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("notificationId", String.class); //The id that was given by the library for this open command
                put("cmds", List.class); //Holds the response cmds
            }
        };
    }

    /**
     * This method is used to handle a answer to a push that was openend by a user.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void pushNotificationResponse(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String notificationId = (String)parameters.get("notificationId");
        List<Object> cmds = (List<Object>)parameters.get("cmds");

        // The id is only checked for presence, not matched against an open notification, before
        // the nested commands run.
        if (notificationId != null && cmds != null) {
            super.performCommands(cmds, webView);
        } else {
            Logger.warn(TAG, "The command 'pushNotificationResponse' is not valid.");
        }
    }

    public Object pushNotificationResponseFinished_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("notificationId", String.class); //The id that was given by the library for this open command
            }
        };
    }

    /**
     * This method is used by the app to tell the library that the last open command for a push
     * notification angwer has been finished.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void pushNotificationResponseFinished(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String notificationId = (String)parameters.get("notificationId");
        if (notificationId != null) {
            NotificationOpener notificationOpener = AppContext.getActivity().getController().getNotificationOpener();

            // The overlay is fetched lazily from the activity the first time a response finishes.
            if (notificationOpener.interjectionOverlay == null) {
                notificationOpener.interjectionOverlay = AppContext.getActivity().getInterjectionOverlay();
            }

            // The overlay is dismissed only when the id matches the notification currently shown;
            // a stale id leaves it up.
            if (notificationId.equals(notificationOpener.notificationId)) {
                notificationOpener.interjectionOverlay.hide();
                notificationOpener.notificationId = null;
            }

            // The opener is re-armed to handle new notifications even when the id did not match.
            notificationOpener.canHandle = true;
        } else {
            Logger.warn(TAG, "The command 'pushNotificationResponseFinished' is not valid.");
        }
    }

    public Object presentNotification_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+src", String.class); //Holds the URL of the source for the notification content. If you want to load an html page this times the width of the container.
                put("+content", String.class); //If there is no src present, this property holds the content which will be shown
                put("+baseUrl", String.class); //This property holds the base url for relative paths in the content.
                put("presentationType", String.class); //Holds a string to represent the animation which will be used (for now for android this can be "centeredFade, leftToRight, topToBottom, pushTop, pushBottom"). Every string apart from these will result in a centeredFade. If the notification already shows it's content and a "presentNotification" command is issued this property can be used to change the animation.
                put("+timeout", Double.class); //This property holds a double value, defining, when the children of the interjection view  should show up
                put("+speedFactor", Double.class); //This property holds a double value, defining the speed of the animation (between 0.0 and 1.0 and will be interpreted as a percentage between 0% and 100%)
                put("+notificationParams", Map.class); //Holds the parameter for the interjection or alert.
            }
        };
    }

    /**
     * This method is used to show a notification
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void presentNotification(String commandName, Map<String, Object> parameters, SGWebView webView)
    {

        String transitionLabel = (String)parameters.get("presentationType");
        String src = (String)parameters.get("src");
        String content = (String)parameters.get("content");
        Map<String, Object> notificationParams = (Map<String, Object>)parameters.get("notificationParams");
        String baseUrl = (String)parameters.get("baseUrl");
        // Missing timeout and speedFactor default to 0.0.
        Double timeout = 0.0d;
        if (parameters.get("timeout") != null) {
            timeout = (Double)parameters.get("timeout");
        }
        Double speedFactor = 0.0;
        if (parameters.get("speedFactor") != null) {
            speedFactor = (Double)parameters.get("speedFactor");
        }
        String fromWebView = webView != null ? webView.getmSrc() : null;

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("src", src);
        properties.put("baseUrl", baseUrl);
        // The dispatcher payload uses the key "timeOut", not "timeout".
        properties.put("timeOut", timeout);
        properties.put("presentationType", transitionLabel);
        properties.put("fromWebView", fromWebView);

        Command command = new Command("presentNotification",
                properties);
        CommandDispatcher.postCommand(command);

        // Missing params become an empty JSON object for the layer.
        JSONObject notificationParamsJson = new JSONObject();
        if (notificationParams != null) {
            notificationParamsJson = new JSONObject(notificationParams);
        }

        int transitionType = 0;
        // Labels are trimmed and compared case-insensitively. Unknown or missing labels fall back
        // to centered fade, so " PUSHTOP " maps to push-top.
        if (transitionLabel != null) {
            String trimmedLabel = transitionLabel.trim();
            if (trimmedLabel.equalsIgnoreCase("centeredFade")) {
                transitionType = PresentationType.PRESENTATION_CENTERED_FADE;
            } else if (trimmedLabel.equalsIgnoreCase("leftToRight")) {
                transitionType = PresentationType.PRESENTATION_LEFT_TO_RIGHT;
            } else if (trimmedLabel.equalsIgnoreCase("pushBottom")) {
                transitionType = PresentationType.PRESENTATION_PUSH_BOTTOM;
            } else if (trimmedLabel.equalsIgnoreCase("pushTop")) {
                transitionType = PresentationType.PRESENTATION_PUSH_TOP;
            } else if (trimmedLabel.equalsIgnoreCase("topToBottom")) {
                transitionType = PresentationType.PRESENTATION_TOP_TO_BOTTOM;
            } else {
                transitionType = PresentationType.PRESENTATION_CENTERED_FADE;
            }
        } else {
            transitionType = PresentationType.PRESENTATION_CENTERED_FADE;
        }


        NotificationLayer notificationLayer = new NotificationLayer(
                AppContext.getActivity(),
                transitionType,
                src,
                content,
                notificationParamsJson,
                baseUrl,
                timeout.floatValue(),
                speedFactor.floatValue()
        );
        AppContext.getActivity().getLayerManager().showLayer(notificationLayer);
    }

    public Object showAlert_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+title", String.class); //The title text of the alert dialog.
                put("+message", String.class); //The message text of the alert dialog.
                put("+timeout", Double.class); // The timeout in milliseconds for when the dialog will disappear.
                put("+sgcmdOnTimeout", new HashMap<String, Object>()
                {
                    {
                        put("c", String.class); // the command string
                        put("p", Map.class); // the command parameter
                    }
                }); // SGCommand_1_0 object which will be performed if the timeout runs out.
                put("+cancelButton", new HashMap<String, Object>()
                {
                    {
                        put("title", String.class); // The text on the button.
                        put("+cmd", new HashMap<String, Object>()
                        {
                            {
                                put("c", String.class); // the command string
                                put("p", Map.class); // the command parameter
                            }
                        }); // SGCommand_1_0 object which will be performed when the button is pressed.
                    }
                }); // Button for cancelling the dialog and execute <cmd> afterwards
                put("+buttons", new ArrayList<Object>()
                {
                    {
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("title", String.class); // The text on the button.
                                put("+cmd", new HashMap<String, Object>()
                                {
                                    {
                                        put("c", String.class); // the command string
                                        put("p", Map.class); // the command parameter
                                    }
                                }); // SGCommand_1_0 object which will be performed when the button is pressed.
                            }
                        });
                    }
                }); // List of buttons for the dialog, SGAlertButtonData(title, onPressedCMD(SGCommand))
            }
        };
    }

    /**
     * This method is used to show an alert dialog with custom buttons
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void showAlert(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String title = (String)parameters.get("title");
        String message = (String)parameters.get("message");
        Double timeout = (Double)parameters.get("timeout");
        Map<String, Object> cmdOnTimeout = (Map<String, Object>)parameters.get("sgcmdOnTimeout");
        List<Map<String, Object>> buttonList = (List<Map<String, Object>>)parameters.get("buttons");
        Map<String, Object> cancelButton = (Map<String, Object>)parameters.get("cancelButton");

        // Button order from the page is kept in the order it is added to the alert.
        LinkedList<AlertButton> buttonListObjects = new LinkedList<AlertButton>();
        if (buttonList != null) {
            for (int i = 0; i < buttonList.size(); i++) {
                AlertButton newButton = new AlertButton(buttonList.get(i));
                buttonListObjects.add(newButton);
            }
        }

        AlertButton cancelButtonObject = null;
        if (cancelButton != null) {
            cancelButtonObject = new AlertButton(cancelButton);
        }

        AlertLayer alert = new AlertLayer(
                AppContext.getActivity(),
                title,
                message,
                buttonListObjects,
                cancelButtonObject,
                timeout != null ? timeout.intValue() : 0,
                cmdOnTimeout,
                null
        );
        AppContext.getActivity().getLayerManager().showLayer(alert);
    }

    public Object showTab_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("targetTab", String.class); //The tab name to be targeted
            }
        };
    }

    /**
     * This method is used to show the view of the given menu tab.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void showTab(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetTab = (String)parameters.get("targetTab");

        if (targetTab != null) {
            // Only the tab name is passed; the nulls leave the other tab options unset.
            AppContext.getActivity().getNavigationController().showTab(targetTab, null, null, true);
        } else {
            Logger.warn(TAG, "The command 'showTab' is not valid.");
        }
    }

    public Object popTab_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+targetTab", String.class); //The tab to be targeted (iOS only). Supported values are home, search and favorites.
            }
        };
    }

    /**
     * This method is used to pop a webview from the history stack.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void popTab(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetTab = (String)parameters.get("targetTab");
        String fromWebView = webView != null ? webView.getmSrc() : null;
        Map<String, Object> commandObj = new HashMap<String, Object>();
        commandObj.put("targetTab", targetTab);
        commandObj.put("fromWebView", fromWebView);

        Command command = new Command("popTab", commandObj);
        CommandDispatcher.postCommand(command);

        // With a source webview the pop happens in its tab; without one targetTab is required.
        if (webView != null) {
            AppContext.getActivity().getNavigationController().popTab(
                    webView, targetTab);
        } else {

            if (targetTab != null) {
                AppContext.getActivity().getNavigationController().popTab(webView, targetTab);
            } else {
                Logger.warn(TAG, "The command 'popTab' is not valid.");
            }
        }
    }

    public Object popTabToRoot_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+targetTab", String.class); //The tab to be targeted (iOS only). Supported values are home, search and favorites.
            }
        };
    }

    /**
     * This method is used to call the first webview defined in every tab by the tab name
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void popTabToRoot(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetTab = (String)parameters.get("targetTab");
        String fromWebView = webView != null ? webView.getmSrc() : null;

        Map<String, Object> commandObj = new HashMap<String, Object>();
        commandObj.put("targetTab", targetTab);
        commandObj.put("fromWebView", fromWebView);

        Command command = new Command("popTabToRoot",
                commandObj);
        CommandDispatcher.postCommand(command);

        // The same rule as popTab applies: the webview or targetTab must identify the tab.
        if (webView != null) {
            AppContext.getActivity().getNavigationController().popTabToRoot(webView, targetTab);
        } else {
            if (targetTab != null) {
                AppContext.getActivity().getNavigationController().popTabToRoot(webView, targetTab);
            } else {
                Logger.warn(TAG, "The command 'popTabToRoot' is not valid.");
            }
        }
    }

    public Object flushTab_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+targetTab", String.class); //The tab to be targeted (iOS only). Supported values are home, search and favorites.
            }
        };
    }

    /**
     * This method is used to flush all webviews from the history stack in the given tab and open the
     * root again.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void flushTab(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetTab = (String)parameters.get("targetTab");
        String fromWebView = webView != null ? webView.getmSrc() : null;

        Map<String, Object> commandObj = new HashMap<String, Object>();
        commandObj.put("targetTab", targetTab);
        commandObj.put("fromWebView", fromWebView);

        Command command = new Command("flushTab", commandObj);
        CommandDispatcher.postCommand(command);

        // The same rule as popTab applies: the webview or targetTab must identify the tab.
        if (webView != null) {
            AppContext.getActivity().getNavigationController().flushTab(webView, targetTab);
        } else {
            if (targetTab != null) {
                AppContext.getActivity().getNavigationController().flushTab(webView, targetTab);
            } else {
                Logger.warn(TAG, "The command 'flushTab' is not valid.");
            }
        }
    }

    public Object showBackgroundMenu_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+presentationType", String.class); //The type of transition animation for the underlying web view.
                put("+targetMenu", String.class); //Specifies the menu which will be targeted. If none specified we expect it's the menu from the last gesture (iOS only).
                put("+speedFactor", Double.class); //A percentage value (from 0 to 1) determining the relative duration of the animation. The default-value 1 plays the animation with its normal duration while 0.5 would represent a relative duration of 50%.
            }
        };
    }

    /**
     * This method is used to show the background menu (called underlying view)
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void showBackgroundMenu(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String presentationType = (String)parameters.get("presentationType");
        String targetMenu = (String)parameters.get("targetMenu");
        AppContext.getActivity().getController().getBackgroundMenu().showMenu(targetMenu,
                presentationType);
    }

    public Object setBackgroundMenu_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("src", String.class); //The source of the underlying view which is the menu itself.
                put("defaultPresentationType", String.class); //The default type of transition (gesture independent).
                put("+targetMenu", String.class); //Specifies which menu will be set. this can be "default"(menu on left side) or "right" (menu on right side) (iOS only).
                put("+gestureRecognizer", String.class); //Defines a gesture which triggers the transition used to present the background menu. The type of gesture depends on the type of reaction the user has to perform (iOS only). Currently supported: panLeft, panRight (panLeft corresponds to left vertical menu and pans to the left and vice versa), map (iOS only).
            }
        };
    }

    /**
     * This method is used to set the background menu.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void setBackgroundMenu(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetMenu = (String)parameters.get("targetMenu");

        String src = (String)parameters.get("src");
        String presentationType = (String)parameters.get("defaultPresentationType");
        String gestureRecognizer = (String)parameters.get("gestureRecognizer");

        // A source and a default presentation type are both required; targetMenu and
        // gestureRecognizer may be null.
        if (src != null && presentationType != null) {
            String fromWebView = webView != null ? webView.getmSrc() : null;

            Map<String, Object> commandObj = new HashMap<String, Object>();
            commandObj.put("src", src);
            commandObj.put("fromWebView", fromWebView);

            Command command = new Command("setBackgroundMenu",
                    commandObj);
            CommandDispatcher.postCommand(command);

            AppContext.getActivity().getController().getBackgroundMenu()
                    .setMenu(targetMenu, src, presentationType, gestureRecognizer);
        } else {
            Logger.warn(TAG, "The command 'setBackgroundMenu' is not valid.");
        }
    }

    public Object hideBackgroundMenu_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+targetMenu", String.class); //Specifies the menu which will be targeted. If none specified we expect it's the menu from the last gesture (iOS only).
            }
        };
    }

    /**
     * This method is used to hide the background menu
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void hideBackgroundMenu(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String targetMenu = (String)parameters.get("targetMenu");
        AppContext.getActivity().getController().getBackgroundMenu().hideMenu(targetMenu);
    }

    public Object hideMenuBar_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+animation", String.class); //The type of transition animation to be used.
            }
        };
    }

    /**
     * This method is used to hide the menu bar
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void hideMenuBar(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String animation = (String)parameters.get("animation");

        MenuBarController menuBarController = AppContext.getActivity().getMenuBarController();
        // Without a menu bar set yet, the call is only logged.
        if (menuBarController.getMenuBar() != null) {
            menuBarController.getMenuBar().hide(animation);
        } else {
            Logger.warn(menuBarController.getLogTag(), "Cannot hide menu bar. No menu bar is set yet.", true);
        }
    }

    public Object showMenuBar_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+targetMenu", String.class); //The menu to be targeted.
                put("+animation", String.class); //The type of transition animation to be used.
                put("+speedFactor", Double.class); //A percentage value (from 0 to 1) determining the relative duration of the animation. The default-value 1 plays the animation with its normal duration while 0.5 would represent a relative duration of 50%.
            }
        };
    }

    /**
     * This method is used to show the menu bar
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void showMenuBar(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String animation = (String)parameters.get("animation");

        MenuBarController menuBarController = AppContext.getActivity().getMenuBarController();
        if (menuBarController.getMenuBar() != null) {
            menuBarController.getMenuBar().show(animation);
        } else {
            Logger.warn(menuBarController.getLogTag(), "Cannot show menu bar. No menu bar is set yet.", true);
        }
    }

    public Object setMenuBar_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("src", String.class); //The source of the URL that will be set to the menu bar.
                put("+content", String.class); //The alternative html content that is loaded when no source is given.
                put("+baseUrl", String.class); //The alternative background url that usd with the content when no source is given.
            }
        };
    }

    /**
     * This method is used to set the menu bar url and update the configuration
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void setMenuBar(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String menuBarUrl = (String)parameters.get("src");
        if (menuBarUrl != null) {
            MenuBarController menuBarController = AppContext.getActivity().getMenuBarController();

            // Menu bars are cached by URL. An existing bar for the same URL is removed and
            // released before it is replaced, so its resources are not left behind.
            SGMenuBarContainer deleted = menuBarController.getMenuBars().remove(menuBarUrl);

            if (deleted != null) {
                deleted.release();
            }

            SGMenuBarContainer menuBar = new SGMenuBarContainer(AppContext.getActivity(), false);
            // The new bar starts hidden and is shown later by showMenuBar.
            menuBar.setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putString("src", menuBarUrl);
            menuBar.initialize(args);
            menuBar.setMenuBarHeightListener(AppContext.getActivity().getNavigationController());
            // The bar becomes current and is cached under its URL before it is attached.
            menuBarController.setMenuBar(menuBar);
            menuBarController.getMenuBars().put(menuBarUrl, menuBarController.getMenuBar());

            // The container holds only the current bar, so earlier bars are detached first.
            menuBarController.getContainer().removeAllViews();
            menuBarController.getContainer().addView(menuBarController.getMenuBar());

            String fromWebView = webView != null ? webView.getmSrc() : null;

            Map<String, Object> commandObj = new HashMap<String, Object>();
            commandObj.put("src", menuBarUrl);
            commandObj.put("fromWebView", fromWebView);

            Command command = new Command("setMenuBar",
                    commandObj);
            CommandDispatcher.postCommand(command);

        } else {
            Logger.warn(TAG, "The command 'setMenuBar' is not valid.");
        }
    }

    public Object getLocation_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+minAccuracy", Double.class); //Specifies the minimum accuracy of reported locations. The actual accuracy may be better than the minimum requested accuracy, but accuracy worse than this value will not be delivered. The unit of the value is defined below. If the minimum accuracy can not be met (and in case maxLocationAge allows it) the best location available in the amount of time provided by timeout will be returned.
                put("+timeout", Double.class); // Specifies the maximum amount of time in seconds to wait for an up to date location (if maxlocation age allowed that older location can be delivered).
            }
        };
    }

    /**
     * This method is used to get the location of the device
     * starts the location verification process, calls back with the result.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void getLocation(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        /**
         * Missing values are mapped to -1
         */

        Double accuracy = -1d;
        // Absent keys keep -1, the marker the checks below read as "not given". An explicit -1
        // from the page is treated the same way.
        if (parameters.get("minAccuracy") != null) {
            accuracy = (Double)parameters.get("minAccuracy");
        }

        Double timeout = -1d;
        if (parameters.get("timeout") != null) {
            timeout = (Double)parameters.get("timeout");
        }

        LocationHandler handler = AppContext.getActivity().getController().getLocationHandler();
        // intValue truncates toward zero, so an accuracy of 12.9 becomes 12 and a timeout of 0.5
        // becomes 0. A timeout of 0 then clamps to 1000 ms below.
        int accuracyValue = accuracy.intValue();
        int timeoutValue = timeout.intValue();

        // keep the best (lowest) accuracy requested so far
        if (accuracyValue != -1) {
            // Accuracy is only ever tightened: the first real value replaces the -1 "unset"
            // marker, and a later request may only lower it. For example, requests of 50, then
            // 100, then 20 leave the handler at 20.
            if (handler.getAccuracy() == -1) {
                handler.setAccuracy(accuracyValue);
            } else if (accuracyValue < handler.getAccuracy()) {
                handler.setAccuracy(accuracyValue);
            }
            Logger.warn(handler.getLogTag(), "Accuracy set to: " + handler.getAccuracy());
        } else {
            Logger.warn(handler.getLogTag(), "Got invalid accuracy");
        }

        // timeout in seconds, clamped to 1..60 and stored in milliseconds
        if (timeoutValue != -1) {
            // The timeout is converted from seconds to milliseconds and clamped to 1..60 seconds.
            // For example, 5 gives 5000, 0 or a negative value gives 1000, and 90 gives 60000.
            if (timeoutValue > 0 && timeoutValue <= 60) {
                handler.setTimeout(timeoutValue * 1000);
            } else if (timeoutValue <= 0) {
                handler.setTimeout(1000);
            } else if (timeoutValue > 60) {
                handler.setTimeout(60000);
            }
            Logger.verbose(handler.getLogTag(), "Timeout set to " + handler.getTimeout());
        } else {
            Logger.warn(handler.getLogTag(), "Got invalid timeout. ");
        }

        // The webview is queued on the handler so that it can receive the location result once one
        // arrives.
        if (webView != null) {
            handler.getWebViews().add(webView);
        }

        // short delay before requesting the permission
        try {
            // This blocks the calling thread for 100 ms before the permission request. An
            // interrupt only prints the trace and the request still goes ahead.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        /**
         * Request the location permission first
         */
        PermissionRequester requester = PermissionRequester.getInstance();
        // When this returns true the permission is already granted and the location is requested
        // at once. Otherwise the handler passed here is left to continue once the permission
        // result arrives. The 5 is the request code paired with that result.
        if(requester.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                5, handler)) {

            // we got already the permission, then directly request the location
            AppContext.getActivity().getController().getLocationRequester().requestLocation(handler);
        }
    }

    @Deprecated
    public Object googleWalletStart_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("currencyCode", String.class); // Currency for the total price, 3-letter code in ISO 4217 format (e.g. USD). See mapping below.
                put("totalPrice", String.class); // Total price of the order, fractional values require a period (.) as a decimal separator. See mapping below.
                put("merchantName", String.class); // Name of the seller or merchant.
                put("+phoneNumberRequired", Boolean.class); // Whether the phone number of the user is required. Defaults to true.
                put("+shippingAddressRequired", Boolean.class); // Whether an address is needed to handle the transaction. Defaults to true.
                put("+allowDebitCard", Boolean.class); // Whether the filtering of allowed card types should include debit cards. Defaults to true.
                put("+allowPrepaidCard", Boolean.class); // Whether the filtering of allowed card types should include prepaid cards. Defaults to true.
                put("+allowedShippingCountrySpecifications", List.class); // Change (by country select) which payment instruments are displayed when the buyer adds a new payment method.
                put("+clientData", Map.class); // An object that will be sent along with the response data.
            }
        };
    }

    /**
     * This method is used to start the google wallet for android
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     * @deprecated
     */
    @Deprecated
    public void googleWalletStart(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        // Deprecated commands report an error and do nothing else.
        SGErrorHandler errorHandler = AppContext.getActivity();
        String message = String.format("deprecated command call 'googleWalletStart'");
        errorHandler.reportError(message);
    }

    @Deprecated
    public Object googleWalletChangeMaskedWallet_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("googleTransactionId", String.class); // 17-digit transaction identification number generated by Google
            }
        };
    }

    /**
     * This method is used to change the google masked wallet data
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     * @deprecated
     */
    @Deprecated
    public void googleWalletChangeMaskedWallet(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        SGErrorHandler errorHandler = AppContext.getActivity();
        String message = String.format("deprecated command call 'googleWalletChangeMaskedWallet'");
        errorHandler.reportError(message);
    }

    @Deprecated
    public Object googleWalletSendFullWalletRequest_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("!lineItems", new ArrayList<Object>()
                {
                    {
                        add(new HashMap<String, Object>()
                        {
                            {
                                put("description", String.class);// Description for the item, length less then 127 characters.
                                put("unitPrice", String.class); // Price of a single unit, fractional values require a period (.) as a decimal separator.
                                put("totalPrice", String.class); // totalPrice = unitPrice * quantity (same format as unitPrice)
                                put("quantity", String.class); // The quantity and the total price value must be an integer
                                put("role", String.class); // Role of the lineitem. Use "displayName" to display the title of the product. Use "subTotal" to add a line for the subtotal. See mapping section below.
                            }
                        });
                    }
                });
                put("currencyCode", String.class); // Currency for the total price, 3-letter code in ISO 4217 format (e.g. USD). See mapping below. // In the mean time: USD (American Dollars), CAD (Canadian Dollars), EUR (Euro), GBP (British Pounds), JPY (Japanese Yen)
                put("totalPrice", String.class); // Total price of the order, fractional values require a period (.) as a decimal separator. See mapping below.
                put("googleTransactionId", String.class); // This is the ID of the google transaction, retreived by googleWalletChangeMaskedWallet. If not used send an empty string ("") anyway.
            }
        };
    }

    /**
     * This method is used to send a full wallet request
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        {
     *         lineItems,
     *         currencyCode,
     *         totalPrice,
     *         googleTransactionId}
     * @param webView the webView which posted the command
     * @deprecated
     */
    @Deprecated
    public void googleWalletSendFullWalletRequest(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        SGErrorHandler errorHandler = AppContext.getActivity();
        String message = String.format("deprecated command call 'googleWalletSendFullWalletRequest'");
        errorHandler.reportError(message);
    }

    @Deprecated
    public Object googleWalletEnd_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("success", Boolean.class);
                put("googleTransactionId", String.class);
                put("+errorReason", String.class);
                put("+errorReasonDetailed", String.class);
            }
        };
    }

    /**
     * This method is used to end the google wallet and receive the result
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     * @deprecated
     */
    @Deprecated
    public void googleWalletEnd(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        SGErrorHandler errorHandler = AppContext.getActivity();
        String message = String.format("deprecated command call 'googleWalletEnd'");
        errorHandler.reportError(message);
    }

    public Object toggleKeyboard_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("mode", Boolean.class); //Decides if we will show the virtual keyboard.
            }
        };
    }

    /**
     * This method is used to show or hide the keyboard
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *        e.g. {@code {mode: boolean}}
     * @param webView the webView which posted the command
     */
    public void toggleKeyboard(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            Boolean toggle = (Boolean)parameters.get("mode");
            if (toggle != null) {
                InputMethodManager inputMgr = (InputMethodManager)AppContext.getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusView = AppContext.getActivity().getCurrentFocus();
                if (inputMgr != null) {
                    if (toggle.equals(true) == true) {
                        if (focusView != null) {
                            inputMgr.showSoftInput(focusView, 0);
                        } else {
                            Logger.warn(TAG, "focusView is null");
                        }
                    } else {
                        if (focusView != null) {
                            if (focusView.getWindowToken() != null) {
                                inputMgr.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                            } else {
                                Logger.warn(TAG, "Window token is null");
                            }

                        } else {
                            Logger.warn(TAG, "focusView is null");
                        }
                    }
                } else {
                    Logger.warn(TAG, "Keyboard is not available. NULL");
                }
            } else {
                Logger.warn(TAG, "The command 'toggleKeyboard' is not valid.");
            }
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'toggleKeyboard' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object clearCache_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };

    }

    /**
     * This method is used to clear the cache
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void clearCache(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        // Passing only the webview leaves the other cache options null.
        AppContext.getActivity().clearCache(webView, null, null);
    }

    public Object setPage_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("pageId", String.class); //The id of the loaded page
                put("content", String.class); //The page content string
                put("baseUrl", String.class); //The base url of the page content
                put("+maxAge", Double.class); // The maximum age (seconds) which defines the maximum possible age of the delivered data. If no data is available this value is ignored.
            }
        };
    }

    /**
     * This method is used to set the content of a page
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void setPage(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String pageId = (String)parameters.get("pageId");
        String content = (String)parameters.get("content");
        String baseUrl = (String)parameters.get("baseUrl");
        String bucket = (String)parameters.get("bucket");
        Double maxAge = (Double)parameters.get("maxAge");

        // Missing maxAge is stored as 0 seconds. Math.round turns 1.5 into 2.
        long maxAgeInSeconds = 0;
        if (maxAge != null) {
            maxAgeInSeconds = Math.round((maxAge.doubleValue()));
        }

        // pageId, content and baseUrl are all required. The bucket and maxAge may be null.
        if (pageId != null && content != null && baseUrl != null) {
            // send the console message that the page is set
            String fromWebView = webView != null ? webView.getmSrc() : null;
            // The dispatcher receives the raw Double maxAge, which may be null, while the
            // requester gets the rounded long.
            CommandDispatcher.setPage(pageId, baseUrl, maxAge, false, fromWebView);

            Logger.verbose(TAG, "setPage -> " + pageId, true);

            AppContext
                    .getActivity()
                    .getController()
                    .dataRequester()
                    .setPage(pageId, baseUrl, content, bucket, maxAgeInSeconds);
        } else {
            Logger.warn(TAG, "The command 'setPage' is not valid.");
        }
    }

    public Object refreshPage_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };

    }

    /**
     * This method is used to reload a page
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void refreshPage(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            String fromWebView = webView.getmSrc();

            Map<String, Object> commandObj = new HashMap<String, Object>();
            commandObj.put("fromWebView", fromWebView);

            Command command = new Command("refreshPage",
                    commandObj);
            CommandDispatcher.postCommand(command);
            webView.reloadPage();
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'refreshPage' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object preloadView_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("src", String.class);
            }
        };

    }

    /**
     * This method is used to load a view silently.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void preloadView(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String url = (String)parameters.get("src");

        if (url != null) {
            String fromWebView = webView != null ? webView.getmSrc() : null;

            Map<String, Object> commandObj = new HashMap<String, Object>();
            commandObj.put("src", url);
            commandObj.put("fromWebView", fromWebView);

            Command command = new Command("preloadView",
                    commandObj);
            CommandDispatcher.postCommand(command);
            // prepare url and preload the page
            if (UrlHelper.isRelative(url) == true) {
                url = UrlHelper.resolve(url);
            }
            AppContext.getActivity().getController().getPreloader().preload(url);
        } else {
            Logger.warn(TAG, "The command 'preloadView' is not valid.");
        }
    }

    public Object dataResponse_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+serial", String.class); //The WebView wide serial number for this command for this request. If none specified, there is no entry, then we set a default.
                put("status", Double.class); //The state that the data request is currently on, 0 for still loading, 1 loaded successfully, 2 loading error occured.
                put("+body", String.class); //The data content of this element
                put("+pageId", String.class); //The unique id to the page that will be loaded next
                put("+bodyContentType", String.class); //The content type of the body
                put("+maxAge", Double.class); // The maximum age (seconds) of the delivered data.
            }
        };

    }

    /**
     * This method is used by the app to tell a webview something regarding the requested data.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void dataResponse(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        // This command is accepted only from native code; a webview caller is reported as an
        // error.
        if (webView == null) {
            parameters.get("pageId");
            String serial = (String)parameters.get("serial");
            Double status = (Double)parameters.get("status");
            String body = (String)parameters.get("body");
            String contentType = (String)parameters.get("bodyContentType");
            Double maxAge = (Double)parameters.get("maxAge");
            parameters.get("bucket");
            // A missing maxAge defaults to 0. pageId, bucket and maxAge are not passed on.
            if (maxAge == null) {
                maxAge = 0d;
            }

            // Status is truncated to an int: 0 means loading, 1 means loaded and 2 means error.
            if (status != null) {
                AppContext
                        .getActivity()
                        .getController()
                        .getResponseHandler()
                        .handleResponse(serial, status.intValue(), body, contentType);
            } else {
                /**
                 * One of the arguments here were invalid
                 TODO: We could also report an error here by calling a stopLoading with a error code and
                 describing text. But this should rather be handled somewhere else.
                 */
                Logger.warn(TAG, "The command 'dataResponse' is not valid.");
            }
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'dataResponse' can not be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object sendDataRequest_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("serial", String.class); //The WebView wide serial number for this command for this request. If none specified, there is no entry, then we set a default.
                put("src", String.class); //The url which of the request content which will e.g. fill the splash-screen.
                put("+noCache", Boolean.class); //flag to interact with the cache (default: false).
                put("+body", String.class); //Since iOS6+ it is possible to send request with POST method. This property holds the content of the body.
                put("+bodyContentType", String.class); //Since iOS6+ it is possible to send request with POST method. This property, if body is used, holds the body content type
            }
        };
    }

    /**
     * This method is used to request data for the webviews
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void sendDataRequest(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            String serial = (String)parameters.get("serial");
            String itemUrl = (String)parameters.get("src");
            parameters.get("noCache");
            // The "noCache" parameter is read but ignored; the local flag is always true.
            Boolean noCache = Boolean.TRUE;

            String body = (String)parameters.get("body");
            String contentType = (String)parameters.get("bodyContentType");
            if (itemUrl != null && serial != null) {
                if (UrlHelper.isRelative(itemUrl) == true) {
                    itemUrl = UrlHelper.resolve(itemUrl);
                }

                // unique request id made of the webview id and the serial
                String unique = webView.getUniqueIdAsString() + ":" + serial;
                // FIXME - Handling of 'contentType' type and 'body' content type needs to be reviewed.
                AppContext
                        .getActivity()
                        .getController()
                        .dataRequester()
                        .requestData(unique, itemUrl, body, contentType);
            } else {
                Logger.warn(TAG, "The command 'sendDataRequest' is not valid.");
            }
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'sendDataRequest' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object setVariable_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+value", String.class); //The string to store [into the local storage] or null to delete an item
                put("name", String.class); //The key of the Storage entry
            }
        };
    }

    public void setVariable(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String name = (String)parameters.get("name");
        String value = (String)parameters.get("value");

        if (name != null) {
            StorageController storageController = AppContext.getStorageController();

            // A null value removes the key from the cache instead of saving it.
            if (value != null) {
                storageController.saveValue(name, value);
            } else {
                storageController.cache.removeVariable(name);
            }
        } else {
            Logger.warn(TAG, "The command 'addOrRemoveVariable is not valid.");
        }
    }

    /**
     * Sets a key which is received by the endpoint to allow autologin.
     * @param commandName the name of the command
     * @return the command specification
     */
    public Object setAutologinKey_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+key", String.class); //The auto login key used to get the session id.
            }
        };
    }

    public void setAutologinKey(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String key = (String)parameters.get("key");
        // A missing key is stored as the literal string "null", so the entry always exists after
        // this command.
        if (key == null) {
            key = "null";
        }

        // saving into cache
        StorageController storageController = AppContext.getStorageController();
        // The key is stored under a fixed group and name, which readers of the auto-login key look
        // up.
        CacheEntry cacheEntry =
                new CacheEntry(key, "appStart", "autoLoginKey");
        storageController.putEntry(cacheEntry);
    }

    public Object startMonitoringResources_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };
    }

    /**
     * This method is used to start the monitoring of calls.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void startMonitoringResources(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        // Monitoring starts with no listener; results are collected until stopMonitoringResources.
        AppContext
                .getActivity()
                .getController()
                .getResourceMonitor()
                .startMonitoring(null);
    }

    public Object stopMonitoringResources_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("onCompletion", List.class); // A SGCommand that will be used as a callback. should at least hold a SGCommandEvent.
            }
        };
    }

    /**
     * This method is used to stop the monitoring of calls.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void stopMonitoringResources(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        List<Object> onCompletion = (List<Object>)parameters.get("onCompletion");
        if (onCompletion != null) {
            AppContext
                    .getActivity()
                    .getController()
                    .getResourceMonitor()
                    .stopMonitoring(webView, onCompletion, 0.d);
        } else {
            Logger.warn(TAG, "The command 'stopMonitoringResources' is not valid.");
        }
    }

    public Object setViewProperties_spec(final String commandName) {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };

    }

    /**
     * This method is used to set the view properties
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void setViewProperties(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            // Empty or null parameter maps are rejected before reaching the background menu.
            if (SGCommandHandlerUtil.isMapNullOrEmpty(parameters) == false) {
                AppContext.getActivity().getController().getBackgroundMenu()
                        .setViewProperties(parameters);
            } else {
                Logger.warn(TAG, "The command 'setViewProperties' has no parameter. Parameters is null");
            }
        } else {
            SGErrorHandler errorHandler = AppContext.getActivity();
            String message = String.format("%s: The command 'setViewProperties' can only be called from a WebView.", TAG);
            errorHandler.reportError(message);
        }
    }

    public Object setFlashlightMode_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("mode", String.class); // 'on', 'off' - Set the flashlight on and off
            }
        };
    }

    /**
     * This method is used to set the Flashlight to on or off
     * @param commandName the name of the command
     * @param parameters the parameters of the command,
     *                   {@code
     *                        mode - String
     *                   }
     * @param webView the webview which posted the command
     */
    public void setFlashlightMode(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String mode = (String)parameters.get("mode");
        if (mode != null) {
            ScannerManager scannerManager = AppContext.getActivity().getController().getScannerManager();
            // With no active scanner, the mode is silently not applied.
            if (scannerManager.scanner != null) {
                scannerManager.scanner.setFlashMode(mode);
            }
        } else {
            Logger.warn(TAG, "The command 'setFlashlightMode' is not valid.");
        }
    }


    public Object startScanner_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };

    }

    /**
     * This method is used to start the scanning
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void startScanner(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            AppController appController = AppContext.getActivity().getController();
        } else {
            Logger.warn(TAG, "The command 'startScanner' is not valid.");
        }
    }

    public Object stopScanner_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                // TODO write server interface documentation
            }
        };

    }

    /**
     * This method is used to stop the scanning
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void stopScanner(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        if (webView != null) {
            AppController appController = AppContext.getActivity().getController();
        } else {
            Logger.warn(TAG, "The command 'stopScanner' is not valid.");
        }
    }

    public Object openScanner_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("src", String.class); //The layer source of the scanner.
                put("+eventParams", Map.class); // The params of the scanner.
                put("+animation", String.class); //The type of transition animation to be used.
            }
        };
    }

    /**
     * This method is used to open a scanner UI.
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void openScanner(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String scannerUrl = (String)parameters.get("src");


        Object params = parameters.get("eventParams");
        String eventParams = null;
        // Event params are passed to the scanner as a JSON string, or null when absent.
        if (params != null) {
            Gson gson = new Gson();
            eventParams = gson.toJson(params);
        }

        String animation = (String)parameters.get("animation");
        if (scannerUrl != null) {

            // hide background menu
            AppContext.getActivity().getController().getBackgroundMenu().hideMenu(null);

            AppContext.getActivity().getController().getScannerManager().showScanner(
                    AppContext.getActivity().getPageContainer(),
                    scannerUrl,
                    eventParams,
                    animation,
                    null
            );
        } else {
            Logger.warn(TAG, "The command 'openScanner' is not valid.");
        }
    }

    public Object closeScanner_spec(final String commandName)
    {
        return new HashMap<String, Object>()
        {
            {
                put("+animation", String.class); //The type of transition animation to be used.
            }
        };
    }

    /**
     * This method is used to close the scanner UI and open the one before
     *
     * @param commandName the name of the command
     * @param parameters the parameters of the command
     * @param webView the webView which posted the command
     */
    public void closeScanner(String commandName, Map<String, Object> parameters, SGWebView webView)
    {
        String fromWebView = webView != null ? webView.getmSrc() : null;

        Map<String, Object> commandObj = new HashMap<String, Object>();
        commandObj.put("fromWebView", fromWebView);

        Command command = new Command("closeScanner", commandObj);
        CommandDispatcher.postCommand(command);

        // Closing the scanner UI resumes scanning with the given animation.
        String animation = (String)parameters.get("animation");
        AppContext.getActivity().getController().getScannerManager().startScanning(animation);
    }
}
