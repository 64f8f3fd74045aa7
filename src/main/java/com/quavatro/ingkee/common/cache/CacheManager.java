/*
 * Keeps one SnappyCache per name in a shared concurrent map and creates each cache the first time
 * its name is requested. getHttpCache returns the cache named HttpCache.
 */
package com.quavatro.ingkee.common.cache;

import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    protected static ConcurrentHashMap<String, SnappyCache> caches = new ConcurrentHashMap<String, SnappyCache>();

    /**
     * 缓存数据库访问封装层
     *
     * @param name the name
     * @return the cache
     */
    public static SnappyCache getCache(String name) {
        // The name is checked again under the class lock, so two threads asking for a new name at
        // once do not both create a cache. A null name throws from ConcurrentHashMap.
        if (caches.get(name) == null) {
            synchronized (CacheManager.class) {
                if (caches.get(name) == null)
                    caches.put(name, new SnappyCache(name));
            }
        }
        return caches.get(name);
    }

    public static SnappyCache getHttpCache() {
        return getCache("HttpCache");
    }
}
