/*
 * Sends the app's commands to the server and starts the loop that dispatches incoming bridge
 * commands. Each public command method builds one JSON command from its arguments with a model
 * class's toJsonObject and passes it to sendCommand. sendCommand wraps that command alone in a
 * CommandBatch, together with stored variables and protocol version "2.0", and hands the batch to
 * the ApiRequestManager with its command type. start() runs the BridgeCommandQueue dispatcher loop
 * on its own thread. Before sending app start, sendAppStart sets the device id and syncs push
 * registration, and posts a replay of any cached boot data to the UI thread.
 */
package com.telbero.android.lib.core.bridge.command;

import android.content.Context;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.command.CommandSink;
import com.telbero.android.lib.controller.execution.CommandExecutor;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.monitor.CommandMapTypeToken;
import com.telbero.android.lib.controller.monitor.CommandRunnable;
import com.telbero.android.lib.controller.monitor.ResourceMonitor;
import com.telbero.android.lib.controller.push.FacebookPushHelper;
import com.telbero.android.lib.controller.storage.StorageController;
import com.telbero.android.lib.core.cache.BootAppData;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.CacheStore;
import com.telbero.android.lib.core.network.bridge.server.BridgeCommands;
import com.telbero.android.lib.core.api.ApiRequestManager;
import com.telbero.android.lib.core.network.bridge.server.queue.BridgeCommandQueue;
import com.telbero.android.lib.core.network.bridge.server.queue.BridgeListener;
import com.telbero.android.lib.model.commands.server.SGappStart;
import com.telbero.android.lib.model.commands.server.SGdataRequest;
import com.telbero.android.lib.model.commands.server.SGgetAppPermissionsResponse;
import com.telbero.android.lib.model.commands.server.SGgetPage;
import com.telbero.android.lib.model.commands.server.SGopenDeepLink;
import com.telbero.android.lib.model.commands.server.SGopenPushNotification;
import com.telbero.android.lib.model.commands.server.SGpipelineRequest;
import com.telbero.android.lib.model.commands.server.SGremotePluginProcedureCall;
import com.telbero.android.lib.model.commands.server.SGremoteWidgetProcedureCallResponse;
import com.telbero.android.lib.model.commands.server.SGsetLocation;
import com.telbero.android.lib.model.commands.server.SGsetPushToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class CommandSender implements CommandSink, BridgeListener {

    /**
     * Log tag, the class's simple name.
     */
    private String tag = getClass().getSimpleName();

    private Context context;

    private ApiRequestManager transport;

    private CacheStore cacheManager;

    private StorageController storageController;

    private CommandStub handler;

    private BridgeCommandQueue dispatcher;

    /**
     * Only stores the collaborators; no thread runs until start() is called.
     */
    public CommandSender(Context context, ApiRequestManager transport, CacheStore cacheManager, StorageController storageController, BridgeCommandQueue dispatcher, CommandStub handler) {
        this.context = context;

        this.transport = transport;

        this.cacheManager = cacheManager;

        this.storageController = storageController;

        this.dispatcher = dispatcher;

        this.handler = handler;


    }

    /**
     * starts message dispatcher
     */
    @Override
    public void start() {
        // Each call creates and starts a new thread for the loop, with this sender passed in as
        // its listener, so calling it twice runs two loops over the same queue.
        new Thread(new BridgeCommandQueue.DispatcherLoop(dispatcher, context, this)).start();
    }


    @Override
    public void sendAppStart(String performanceData) {
        // The identifier of the cached boot data goes into the app start payload as the previous
        // boot id; it is null when nothing is cached.
        final BootAppData bootAppData = cacheManager.getBootAppData();
        String previousBootId = bootAppData != null ? bootAppData.identifier : null;
        // Shadow mode is switched off here and is switched back on below only when cached boot
        // data exists.
        cacheManager.disableShadowMode();
        // The stored "did" entry becomes the device id in AppConfig before the payload and the
        // request are built; with no entry the device id is left as it was.
        final CacheEntry didData = AppContext.getStorageController().getEntry("did", "null");

        if (didData != null) {
            AppConfig.setDeviceId(didData.value);
        }
        FacebookPushHelper.syncPushRegistrationIdToFacebook();
        // Built before the replay from AppConfig values, the performance data and the previous
        // boot id.
        JSONObject appStart =
                new SGappStart(
                        AppConfig.serverApiKey,
                        AppConfig.appIdentifier,
                        AppConfig.appVersion,
                        AppConfig.codeBase,
                        performanceData,
                        previousBootId).toJsonObject();
        // The shadow session monitor drives the replay: it decides whether the replay records and
        // supplies the executor and the map type.
        final ResourceMonitor resourceMonitor = AppContext.getActivity().appController.getShadowSession();
        final BootAppData cache = AppContext.cacheStore.getBootAppData();
        if (cache != null) {
            // The recording flag is used once: if it is set it is reset to false, so the next
            // start records only if something sets the flag again.
            final boolean shadowMode = AppContext.preferences.getBoolean("shadowModeRecording", false);
            if (shadowMode) {
                AppContext.preferences.putBoolean("shadowModeRecording", false);
            }
            resourceMonitor.active = shadowMode;

            if (resourceMonitor.active) {
                // While recording, the cache store is cleared before shadow mode is switched back
                // on.
                AppContext.cacheStore.clear(false);
            }

            AppContext.cacheStore.enableShadowMode();

            Logger.verbose(resourceMonitor.logTag, "shadowMode->" + resourceMonitor.commandsDone + " shadowModeRecording->" + resourceMonitor.active);
            Logger.verbose(resourceMonitor.logTag, "execute cached bootApp for identifier: " + cache.identifier, true);

            // The executor is created for this monitor, so the replayed commands run in the shadow
            // session.
            final CommandExecutor executor = AppContext.getActivity().appController.executorFactory.create(resourceMonitor);
            Type type = new CommandMapTypeToken(resourceMonitor).getType();

            // The cached data is a JSON string, parsed by Gson into a command map using the
            // monitor's type token.
            Map<String, Object> data = new com.google.gson.Gson().fromJson(cache.data, type);
            CommandRunnable cr = new CommandRunnable(resourceMonitor, data, executor);
            // runOnUiThread only posts or runs the replay; this method does not wait for the
            // replay to finish before sending the command below.
            AppContext.getActivity().runOnUiThread(cr);
        }
        // The app start command goes out only once the cached boot data replay is posted, so the
        // answer runs after the replay.
        sendCommand(BridgeCommands.CommandType.APP_START, appStart);


    }

    /**
     * The payload carries the URL and the reload flag; it is sent as GET_PAGE.
     */
    @Override
    public void getPage(String url, boolean reload) {
        JSONObject get = new SGgetPage(url, reload).toJsonObject();
        sendCommand(BridgeCommands.CommandType.GET_PAGE, get);

    }

    @Override
    public void dataRequest(String endPoint, String requestType, String requestId, final String payloadJSON) {
        // The payload is passed through as a string next to the endpoint, the request type and the
        // request id.
        JSONObject data = new SGdataRequest(endPoint, requestType, requestId, payloadJSON).toJsonObject();
        sendCommand(BridgeCommands.CommandType.DATA_REQUEST, data);
    }


    @Override
    public void setPushToken(String pushToken) {
        JSONObject token = new SGsetPushToken(pushToken).toJsonObject();
        sendCommand(BridgeCommands.CommandType.SET_PUSH_TOKEN, token);

    }

    @Override
    public void openPushNotification(String notificationId, String link) {
        JSONObject open = new SGopenPushNotification(notificationId, link).toJsonObject();
        sendCommand(BridgeCommands.CommandType.OPEN_PUSH_NOTIFICATION, open);

    }

    @Override
    public void setLocation(boolean enabled, double lat, double lon, float accuracy) {
        // The enabled flag, the coordinates and the accuracy are sent together in one command.
        JSONObject location = new SGsetLocation(enabled, lat, lon, accuracy).toJsonObject();
        sendCommand(BridgeCommands.CommandType.SET_LOCATION, location);
    }

    @Override
    public void openDeepLink(String link, int linkSerial, String referrer, boolean silent) {
        JSONObject open = new SGopenDeepLink(link, linkSerial, referrer, silent).toJsonObject();
        sendCommand(BridgeCommands.CommandType.OPEN_DEEP_LINK, open);
    }

    @Override
    public void remotePluginProcedureCall(Map<String, Object> payload) {
        // The payload map is turned into JSON by the model class and sent unchanged.
        JSONObject remotePluginProcedureCall = new SGremotePluginProcedureCall(payload).toJsonObject();
        sendCommand(BridgeCommands.CommandType.REMOTE_PLUGIN_PROCEDURE_CALL, remotePluginProcedureCall);
    }

    @Override
    public void remoteWidgetProcedureCallResponse(Map<String, Object> payload) {
        JSONObject remotePluginProcedureCall = new SGremoteWidgetProcedureCallResponse(payload).toJsonObject();
        sendCommand(BridgeCommands.CommandType.REMOTE_PLUGIN_PROCEDURE_CALL_RESPONSE, remotePluginProcedureCall);
    }

    @Override
    public void pipelineRequest(Map<String, Object> pipelineRequest) {
        JSONObject pipeline = new SGpipelineRequest(pipelineRequest).toJsonObject();
        sendCommand(BridgeCommands.CommandType.PIPELINE_REQUEST, pipeline);
    }

    @Override
    public void appPermissionsResponse(Map<String, String> appPermissionsResponse) {
        // This is the only command here whose payload is a map of strings.
        JSONObject appPermissions = new SGgetAppPermissionsResponse(appPermissionsResponse).toJsonObject();
        sendCommand(BridgeCommands.CommandType.GET_APP_PERMISSIONS_RESPONSE, appPermissions);
    }

    /**
     * Each batch holds exactly one command. Every batch carries the values that storageController
     * returns for "null" as its vars, and version "2.0".
     */
    private void sendCommand(BridgeCommands.CommandType action, JSONObject jsonObject) {
        Logger.info(tag, "Request-> " + jsonObject.toString());
        final HashMap<String, String> variable = this.storageController.getValues("null");
        final List<JSONObject> commands = new ArrayList<>();
        commands.add(jsonObject);
        final CommandBatch batch = new CommandBatch(commands, variable, "2.0");
        // The command type travels beside the batch, so the transport can tell which command it is
        // sending.
        this.transport.sendRequest(action, batch);
    }

}
