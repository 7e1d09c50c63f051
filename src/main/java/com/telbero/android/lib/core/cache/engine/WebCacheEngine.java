package com.telbero.android.lib.core.cache.engine;

/**
 * The former SQL based web cache engine. Only its data base file is left over from older
 * versions; the start page deletes it (the cache is now GreenDaoCache).
 */
public class WebCacheEngine {
}
