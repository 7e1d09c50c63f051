// Stand-in for the Fabric framework (io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor): its thread-pool executor.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The executor the kits run their background work on.
 */
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

	private PriorityThreadPoolExecutor(int threads) {
		// Tasks run first-in first-out here, whereas Fabric's executor orders them by priority.
		super(threads, threads, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/** Creates the executor, one thread per core. */
	public static PriorityThreadPoolExecutor create() {
		return new PriorityThreadPoolExecutor(Runtime.getRuntime().availableProcessors());
	}
}
