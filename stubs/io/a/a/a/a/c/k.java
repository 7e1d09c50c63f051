// Stand-in for the crash kit framework (shrunk name io.a.a.a.a.c.k): its thread-pool executor.
package io.a.a.a.a.c;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The executor the kits run their background work on.
 */
public class k extends ThreadPoolExecutor {

	private k(int threads) {
		super(threads, threads, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}

	/** Creates the executor, one thread per core. */
	public static k a() {
		return new k(Runtime.getRuntime().availableProcessors());
	}
}
