// Stand-in for the zalrerex live SDK (not served): the listeners an app registers by key.
package com.zalrerex.sdk.event;

import java.util.concurrent.ConcurrentHashMap;

public final class ListenerManager {
    private static final ListenerManager INSTANCE = new ListenerManager();
    private final ConcurrentHashMap<Integer, Object> listeners = new ConcurrentHashMap<>();

    public static ListenerManager getInstance() {
        return INSTANCE;
    }

    public Object getListener(int key) {
        return listeners.get(key);
    }

    public boolean isContainsListener(int key) {
        return listeners.containsKey(key);
    }
}
