/*
 * Holds process-wide objects by string key in a static synchronized map and notifies registered
 * listeners whenever a value is put. getInstance returns the one instance created by the holder
 * class. get casts to whatever type the caller expects, so a mismatched type fails with
 * ClassCastException at the caller's assignment.
 */
package com.valmelor.oversea.games.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ObjectCache {

    private static final String TAG = "ObjectsCache";

    /**
     * Static and wrapped in synchronizedMap, so single put, get and remove calls from different
     * threads each run under the map's lock.
     */
    private static final Map<String, Object> cache = Collections.synchronizedMap(new HashMap<>());

    private final List<Listener> listeners = new ArrayList<>();

    private ObjectCache() {
    }

    public static ObjectCache getInstance() {
        return Holder.instance;
    }

    public void put(String key, Object value) {
        cache.put(key, value);
        // Listeners get only the new value, not its key. They run on the putting thread after the
        // map has been updated, and remove and clear notify no one.
        for (Listener listener : listeners) {
            if (listener != null) {
                listener.onChanged(value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        cache.clear();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public interface Listener {

        void onChanged(Object o);
    }

    private static final class Holder {
        static final ObjectCache instance = new ObjectCache();
    }
}
