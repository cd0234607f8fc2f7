/*
 * Keeps shared objects in one static concurrent map, so threads can set and get without further
 * locking.
 */
package com.dradato.core.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide store of shared objects by key; the app's start puts them, getInstance methods
 * look them up.
 */
public class Registry {

    protected static Map<String, Object> objects = new ConcurrentHashMap<String, Object>();

    public static <T> T get(String key, Class<T> type) {
        // An absent key gives null; an object of another type makes cast throw ClassCastException.
        return type.cast(objects.get(key));
    }

    public static void set(String key, Object value) {
        objects.put(key, value);
    }
}
