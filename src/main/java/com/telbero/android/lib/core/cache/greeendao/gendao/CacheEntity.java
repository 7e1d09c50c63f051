package com.telbero.android.lib.core.cache.greeendao.gendao;

/**
 * A cache entity whose body lives in a blob file in the cache directory.
 */
public interface CacheEntity {
    /**
     * May return null, because every entity stores fileLink in a nullable TEXT column.
     */
    String getFileLink();
}
