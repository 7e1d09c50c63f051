/*
 * Returns the cached push token, or null when no cache entry exists.
 */
package com.telbero.android.lib.controller.push;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.core.cache.CacheEntry;

public final class PushTokenStore {

  public static String getSavedPushToken() {
    String deviceToken = null;

    // The entry is found by key and context together; a missing entry yields null rather than an
    // exception.
    CacheEntry entry = AppContext.getStorageController().getEntry(PushConstants.deviceTokenKey, PushConstants.tokenContextKey);

    if (entry != null) {
      Logger.info("SGPushUtil", "saved push token is found.", true);
      deviceToken = entry.value;
    } else {
      Logger.info("SGPushUtil", "No saved token is found.", true);
    }

    return deviceToken;
  }
}
