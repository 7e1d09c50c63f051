/*
 * Sends command batches over the HTTP stack and reports each outcome to the request manager. send
 * only queues a task on a single worker thread, so batches go out one at a time in the order they
 * were sent, and perform makes the blocking call there. A successful answer whose batch starts
 * with appStart is also stored through AppContext.cacheStore as the boot app before the manager is
 * told.
 */
package com.telbero.android.lib.core.network.client.request.queue.impl;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.core.api.ApiRequestManager;
import com.telbero.android.lib.core.bridge.message.RawResponse;
import com.telbero.android.lib.core.network.client.request.queue.RequestQueue;
import com.telbero.android.lib.core.network.okhttp.OkHttpStack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends the command batches one after another on a worker thread through the HTTP stack and
 * reports each outcome to the request manager. The answer to appStart is kept in the cache as
 * the boot app, which the next start replays.
 */
public final class CachingRequestQueue implements RequestQueue {

    private final String tag = getClass().getSimpleName();

    private final OkHttpStack stack;

    private final EntryFactory entryFactory;

    /**
     * With one thread, a slow request holds back every later batch.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Must be set before the first queued task runs, since perform calls it on every outcome.
     */
    private ApiRequestManager requestManager;

    public CachingRequestQueue(File cacheDir, OkHttpStack stack, EntryFactory entryFactory) {
        this.stack = stack;
        this.entryFactory = entryFactory;
    }

    @Override
    public void setRequestManager(ApiRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void send(final String requestId, final String body, boolean trackable, final HashMap headers) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                perform(requestId, body, headers);
            }
        });
    }

    private void perform(String requestId, String body, Map<String, String> headers) {
        byte[] data;
        Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        int code;
        String message;
        try {
            Response response = stack.performRequest(body.getBytes(StandardCharsets.UTF_8), headers);
            code = response.code();
            message = response.message();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            // A missing body becomes an empty array rather than null, so RawResponse gets data on
            // every success.
            data = response.body() != null ? response.body().bytes() : new byte[0];
            response.close();
        } catch (Exception e) {
            Logger.error(tag, "request " + requestId + " failed: " + e);
            // Network or read failures are reported with code 0, which no HTTP status uses; a null
            // exception message arrives as the text "null".
            requestManager.onError(requestId, String.valueOf(e.getMessage()), 0);
            return;
        }
        // Only 2xx counts as success; a 304 or 500, for example, goes to onError with the status
        // message and code.
        if (code < 200 || code >= 300) {
            requestManager.onError(requestId, message, code);
            return;
        }
        // The boot app is saved before onSuccess, so a listener reacting to the success can
        // already find it in the cache.
        if ("appStart".equals(firstCommand(body))) {
            AppContext.cacheStore.saveBootApp(entryFactory.createBootApp(new String(data, StandardCharsets.UTF_8)));
        }
        requestManager.onSuccess(requestId, new RawResponse(data, responseHeaders));
    }

    /**
     * Name of the first command of a batch.
     */
    private static String firstCommand(String body) {
        try {
            // For {"cmds":[{"c":"appStart"}]} this gives appStart; a body that is not such JSON,
            // or has an empty cmds array, gives null, and no boot app is saved.
            return new JSONObject(body).getJSONArray("cmds").getJSONObject(0).optString("c");
        } catch (Exception e) {
            return null;
        }
    }
}
