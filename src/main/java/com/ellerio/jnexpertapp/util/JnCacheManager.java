/*
 * A static map from key to JnCache, shared by the whole process. Every method is synchronized on
 * the class, so background threads and the UI thread can use it together.
 */
package com.ellerio.jnexpertapp.util;

import java.util.HashMap;

/**
 * 进程内的缓存表，存放提问、回复草稿和约谈录音信息（见 JNUtil 的 DRAFT_* 键）。
 */
public class JnCacheManager {
    private static final HashMap<String, JnCache> cacheMap = new HashMap<String, JnCache>();

    public static synchronized void putCache(String key, JnCache cache) {
        // A second put with the same key replaces the earlier entry.
        cacheMap.put(key, cache);
    }

    /**
     * 没有或已过期时返回 null（过期的一并删除）。
     */
    public static synchronized JnCache getCache(String key) {
        JnCache cache = cacheMap.get(key);
        if (cache != null && cache.isExpired()) {
            cacheMap.remove(key);
            return null;
        }
        return cache;
    }

    /** 只删除这一个键 */
    public static synchronized void clearOnly(String key) {
        cacheMap.remove(key);
    }
}
