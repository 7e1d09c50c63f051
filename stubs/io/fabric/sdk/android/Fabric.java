// Stand-in for the Fabric framework (io.fabric.sdk.android.Fabric): the framework singleton and its
// Builder, whose fields are public here because the app fills them in itself.
package io.fabric.sdk.android;

import android.content.Context;
import android.os.Handler;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The installed kit framework: its kits by class.
 */
public class Fabric {

	private static Fabric instance;

	private final Map<Class<? extends Kit>, Kit> kits;

	public Fabric(Context context, Map kits, PriorityThreadPoolExecutor threadPoolExecutor, Handler handler,
			DefaultLogger logger, boolean debuggable, InitializationCallback initializationCallback,
			IdManager idManager) {
		this.kits = kits;
	}

	/** Maps each kit to its class. */
	public static Map<Class<? extends Kit>, Kit> getKitMap(Collection<? extends Kit> kits) {
		Map<Class<? extends Kit>, Kit> map = new HashMap<>();
		for (Kit kit : kits) {
			map.put(kit.getClass(), kit);
		}
		return map;
	}

	/** Installs the framework once; a later call keeps the first. */
	public static synchronized Fabric with(Fabric fabric) {
		if (instance == null) {
			instance = fabric;
		}
		return instance;
	}

	/** The installed kit of that class, or null. */
	public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
		// Before with, this stub gives null, whereas Fabric throws IllegalStateException because
		// it is not initialized.
		return instance == null ? null : kitClass.cast(instance.kits.get(kitClass));
	}

	/**
	 * Builder of the framework.
	 */
	public static class Builder {
		public final Context context;
		public Kit[] kits;
		public PriorityThreadPoolExecutor threadPoolExecutor;
		public Handler handler;
		public DefaultLogger logger;
		public boolean debuggable;
		public String appInstallIdentifier;
		public String appIdentifier;
		public InitializationCallback initializationCallback;

		public Builder(Context context) {
			this.context = context;
		}
	}
}
