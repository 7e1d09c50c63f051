/*
 * Sends command batches to the server and routes each answer back. sendRequest gives every batch a
 * request number, records it as pending with a start time, builds a header map from AppConfig and
 * passes the JSON to the RequestSender, which reports back through onSuccess or onError with that
 * id. A success is parsed into a map and handed to the command handler on the UI thread. A failure
 * either queues the command and asks the ErrorPresenter for a dialog, or, for the two untracked
 * types, sends an error reply to the page. While the dialog is reported as shown, new requests are
 * queued instead of sent, and onErrorDismissed replays the queue.
 */
package com.telbero.android.lib.core.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.activity.ActivityLauncher;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.storage.StorageController;
import com.telbero.android.lib.core.bridge.server.client.ApiConstants;
import com.telbero.android.lib.core.network.bridge.server.BridgeCommands.CommandType;
import com.telbero.android.lib.core.bridge.message.PendingCommand;
import com.telbero.android.lib.core.bridge.message.RawResponse;
import com.telbero.android.lib.core.bridge.command.CommandBatch;
import com.telbero.android.lib.core.error.ErrorListener;
import com.telbero.android.lib.core.error.ErrorPresenter;
import com.telbero.android.lib.core.bridge.server.client.transport.RequestSender;
import com.telbero.android.lib.config.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ApiRequestManager implements ErrorListener, ResponseListener {
    /**
     * Holds commands kept back while the error dialog is up, plus failed trackable commands
     * waiting for a retry. It is a concurrent queue, so the adds and the snapshot copy in
     * onErrorDismissed need no extra lock.
     */
    private ConcurrentLinkedQueue<PendingCommand> queuedCommands = new ConcurrentLinkedQueue<>();
    private RequestSender requestSender;
    private ActivityLauncher activityLauncher;
    private StorageController storageController;
    /**
     * Maps the id of each sent request to its command. The first onSuccess or onError for an id
     * removes the entry, so a second answer for the same id finds nothing.
     */
    private Map<String, PendingCommand> pendingCommands = Collections.synchronizedMap(new HashMap());
    /**
     * Set by onErrorShown and cleared by onErrorDismissed; while it is true, sendRequest queues
     * instead of sending.
     */
    private boolean errorShown = false;
    private RequestTracker requestTracker;
    private ErrorPresenter errorPresenter;
    private final String tag = getClass().getSimpleName();

    public ApiRequestManager(RequestSender requestSender,
        ActivityLauncher activityLauncher, StorageController storageController,
        RequestTracker tracker, ErrorPresenter presenter) {
        this.requestSender = requestSender;
        this.activityLauncher = activityLauncher;
        this.storageController = storageController;
        this.requestTracker = tracker;
        this.errorPresenter = presenter;
    }

    public final String sendRequest(CommandType type, CommandBatch batch) {
        String userAgent = null;
        // The number comes from a static counter shared by all managers and is post-incremented,
        // so the first request gets "0" and the next "1". It is also the key into pendingCommands
        // and the id the sender reports back.
        String requestNumber = String.valueOf(RequestTracker.requestCounter++);
        PendingCommand pendingCommand = new PendingCommand(requestNumber, batch, type);
        if (this.errorShown) {
            // Requests are held back while the error dialog is visible.
            this.queuedCommands.add(pendingCommand);
            // Returns null because nothing was sent. The replay later calls sendRequest again,
            // which builds a new PendingCommand with a new number.
            return null;
        } else {
            String requestId = pendingCommand.requestId;
            String bundleJson = pendingCommand.batch.toString();
            CommandType commandType = pendingCommand.commandType;
            boolean isTrackable = this.requestTracker.isTrackable(commandType);
            // The start time is taken here, so logTiming measures from just before sending to the
            // callback.
            pendingCommand.startTime = System.currentTimeMillis();
            // The command is stored before send; otherwise an answer reported during send would
            // find no entry.
            this.pendingCommands.put(requestId, pendingCommand);
            Logger.debug(this.tag, "perform request for commandType: " + commandType +
                " with requestId: " + requestId + " requestString: " + bundleJson);
            String deviceType = AppConfig.getDeviceType();
            String codebaseVersion = AppConfig.codeBase;
            String appId = AppConfig.appIdentifier;
            String deviceId = AppConfig.deviceId;
            String userAgentPrefix = AppConfig.userAgent;
            String deviceName = AppConfig.deviceName;
            String osVersion = AppConfig.osVersion;
            HashMap headers = new HashMap();
            headers.put(ApiConstants.HEADER_CODEBASE, codebaseVersion);
            headers.put(ApiConstants.HEADER_APP_ID, appId);
            headers.put("accept-version", "~1");
            if (deviceId != null) {
                headers.put(ApiConstants.HEADER_DEVICE_ID, deviceId);
            }
            headers.put("sg-device-type", "android-" + deviceType);
            // A User-Agent is built only when a prefix is configured. Non-ASCII characters are
            // stripped from the device name, so a name with an accented letter loses that letter
            // and the header stays ASCII.
            if (userAgentPrefix != null) {
                userAgent = userAgentPrefix + " libshopgate/2.0 (" + deviceName.replaceAll("[^\\x00-\\x7F]", "") + " " + osVersion + " Codebase:" + codebaseVersion + ")";
            }
            if (userAgent != null) {
                headers.put(ApiConstants.HEADER_USER_AGENT, userAgent);
            }
            this.requestSender.send(requestId, bundleJson, isTrackable, headers);
        }
        // Returns the id the sender will report back through onSuccess or onError.
        return pendingCommand.requestId;
    }

    @Override
    public final void onSuccess(String requestId, RawResponse rawResponse) {
        // Removing the entry means each id is handled once; an unknown or already handled id is
        // only logged.
        PendingCommand pendingCommand = this.pendingCommands.remove(requestId);
        if (pendingCommand != null) {
            Logger.info(this.tag, "server request for requestId: " + requestId + " responded with success.");
            // A device id in the response headers is saved under the storage key "did".
            String deviceId = rawResponse.headers.get(ApiConstants.HEADER_DEVICE_ID);
            if (deviceId != null) {
                this.storageController.saveValue("did", deviceId);
                Logger.info(this.tag, "deviceId: " + deviceId);
            }
            // The body is decoded with the platform default charset, and Gson parses it into a map
            // of nested maps, lists, strings, numbers and booleans.
            String responseJson = new String(rawResponse.body);
            final Map map = new Gson().fromJson(responseJson, new TypeToken<Map<String, Object>>() {
            }.getType());
            // Command execution is posted to the UI thread. Timing is logged right after posting,
            // so it does not include the time the commands take to run.
            this.activityLauncher.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    SGCommandHandler.getInstance().performCommandsFromCommandCollection(map, null);
                }
            });
            this.requestTracker.logTiming(pendingCommand, true);
        } else {
            Logger.info(this.tag, "No server request found for requestId: " + requestId, true);
        }
    }

    @Override
    public final void onError(String requestId, String errorMessage, int errorCode) {
        // An unknown id is ignored without any logging, unlike in onSuccess.
        PendingCommand pendingCommand = this.pendingCommands.remove(requestId);
        if (pendingCommand != null) {
            CommandType commandType = pendingCommand.commandType;
            String report = "error for request with id: " + requestId + "\nrequestType: " + commandType + "\nerrorMessage: " + errorMessage + "\nerrorCode: " + errorCode;
            Logger.error(this.tag, report);
            AppContext.getLoggerHelper().postError(report);
            // Presenting again while a dialog shows does nothing, so several failures share one
            // dialog and all of them are resent on dismissal.
            if (this.requestTracker.isTrackable(commandType)) {
                // Queue the request for a retry once the error dialog is dismissed.
                this.queuedCommands.add(pendingCommand);
                this.errorPresenter.present(this);
                this.requestTracker.logTiming(pendingCommand, false);
                return;
            }
            RequestTracker tracker = this.requestTracker;
            // The serial comes from the first command of the batch. It is null when that command
            // has no p.serial, and then the page gets no reply at all.
            String serial = tracker.extractSerial(pendingCommand.batch);
            switch (commandType) {
                case DATA_REQUEST:
                    if (serial != null) {
                        // The page knows the statuses 0 loading, 1 loaded and 2 error; a failed
                        // request (errorCode 0 when nothing answered) is an error.
                        AppContext.getActivity().appController.getResponseHandler().handleResponse(serial, 2, null, null);
                        return;
                    }
                    return;
                case PIPELINE_REQUEST:
                    if (serial != null) {
                        // For a pipeline request, the error code and message go back to the web
                        // view as the event's error object, with no result.
                        Map errorResponse = new HashMap();
                        errorResponse.put("code", errorCode);
                        errorResponse.put("message", errorMessage);
                        AppContext.getWebViewHelper().deliverEventResponse(serial, null, errorResponse);
                        return;
                    }
                    return;
                default:
                    Logger.warn(tracker.tag, "Invalid request type" + commandType + " to prepare error response");
                    return;
            }
        }
    }

    @Override
    public final void onErrorShown() {
        this.errorShown = true;
        Logger.debug(this.tag, "error view is shown");
    }

    @Override
    public final void onErrorDismissed() {
        // The flag is cleared before the replay so that the replayed sendRequest calls send rather
        // than queue again.
        this.errorShown = false;
        Logger.debug(this.tag, "error view is dismissed.");
        if (!this.queuedCommands.isEmpty()) {
            // Only the commands queued so far are replayed: the queue is emptied before the
            // replay, so a command queued during it (a replay failed again) stays queued.
            Iterator<PendingCommand> it = new ArrayList<PendingCommand>(this.queuedCommands).iterator();
            this.queuedCommands.clear();
            while (it.hasNext()) {
                PendingCommand pendingCommand = it.next();
                sendRequest(pendingCommand.commandType, pendingCommand.batch);
            }
        }
    }
}
