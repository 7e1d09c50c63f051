package com.telbero.android.lib.core.network.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.telbero.android.app.AppContext;

import java.io.File;

/**
 * Request queue manager.
 * <p/>
 * Initializes and starts a new queue.
 */
public final class RequestQueueManager {

    /**
     * the queue
     */
    public final RequestQueue queue;

    /**
     * Instantiates a new queue.
     *
     * @param context the context
     */
    public RequestQueueManager(Context context) {


        // All queue traffic goes through the shared OkHttp client from the app context.
        OkHttpStack okHttpStack = new OkHttpStack(
                AppContext.httpClientFactory.client);
        BasicNetwork networkToUse = new BasicNetwork(okHttpStack);


        // The on-disk cache sits in the app cache directory, under "volley".
        File cache = new File(context.getCacheDir(), "volley");

        queue = new RequestQueue(new com.android.volley.toolbox.DiskBasedCache(cache), networkToUse);
        // The queue starts processing right after it is built.
        queue.start();
    }
}
