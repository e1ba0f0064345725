/*
 * In-memory store of parsed weather responses keyed by request path, shared through one lazily
 * built instance from get. All access methods synchronize on that instance, and clearWithOut keeps
 * only the entry for the path AsyncActions builds for a given city.
 */
package com.dormedex.database;

import com.dormedex.connect.AsyncActions;
import com.dormedex.struct.MeteoContent;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Кэш веб-запросов.
 */
public class Cache {
    // singleton
    private volatile static Cache instance = null;
    private ConcurrentHashMap<String, MeteoContent> map;

    private Cache() {
        if (map == null) {
            // Initial capacity 16, load factor 1 and concurrency level 5.
            map = new ConcurrentHashMap<String, MeteoContent>(16,
                    1,
                    5);
        }
    }

    /**
     * Double-checked locking: the volatile field publishes a fully built instance, and the second
     * check inside the lock stops two threads each creating one.
     */
    public static Cache get() {
        Cache b = instance;
        if (b == null) {
            synchronized (Cache.class) {
                b = instance;
                if (b == null) instance = b = new Cache();
            }
        }
        return b;
    }

    public synchronized void put(String key, MeteoContent meteoContent) {
        map.put(key, meteoContent);
    }

    public synchronized MeteoContent getByKey(String key) {
        return map.get(key);
    }

    public synchronized boolean contains(String key){
        return getByKey(key) != null;
    }

    public synchronized boolean isEmpty() {
        return map.isEmpty();
    }

    public synchronized void clear() {
        map.clear();
    }

    /**
     * Очищает весь кеш, кроме текущего.
     * @param city
     */
    public synchronized void clearWithOut(String city) {
        // A null city leaves the cache untouched rather than emptying it.
        if (city == null) return;
        String url = AsyncActions.getWeatherInCityUrl(city);
        final Set<String> strings = map.keySet();
        for (String string : strings) {
            if (!url.equals(string)) {
                map.remove(string);
            }
        }
    }
}
