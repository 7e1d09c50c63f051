package com.telbero.android.lib.config;

import android.content.Context;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.core.cache.CacheStore;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.utils.ResourceProvider;

import java.util.Locale;

/**
 * App settings and localized strings: a string the backend stored in the cache for the device
 * language replaces the text of the string resource with the same name.
 */
public final class AppSettings implements ResourceProvider, ActivityLifecycleListener
{
	private final Context context;
	private final CacheStore cacheStore;

	public AppSettings(Context context, CacheStore cacheStore) {
		this.context = context;
		this.cacheStore = cacheStore;
	}

	@Override
	public String getString(int resId) {
		String name = context.getResources().getResourceEntryName(resId);
		// The cache is keyed by entry name and language code. Under a German locale, error_general
		// is looked up as "error_general" with "de".
		String localized = cacheStore.getString(name, Locale.getDefault().getLanguage());
		return localized != null ? localized : context.getString(resId);
	}

	/** True when the server-config screen chose to ignore the cache. */
	public boolean isCacheDisabled() {
		// A missing preference reads as 0, so the cache counts as disabled only when the value is
		// exactly 1.
		return AppContext.preferences.getInt("sg_sp_app_config_ignore_cache", 0) == 1;
	}
}
