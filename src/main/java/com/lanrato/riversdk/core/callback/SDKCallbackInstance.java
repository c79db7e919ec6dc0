package com.lanrato.riversdk.core.callback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the game's callbacks for the flows that the SDK's own screens finish: LOGIN is answered by
 * the login screen, PURCHASE by the purchase screen, WEBVIEW when a web page closes.
 */
public class SDKCallbackInstance {
    public enum SDKCallbackType {
        LOGIN, PURCHASE, WEBVIEW
    }

    private static final SDKCallbackInstance INSTANCE = new SDKCallbackInstance();
    private final Map<SDKCallbackType, Object> callbacks = new EnumMap<>(SDKCallbackType.class);

    public static SDKCallbackInstance getInstance() {
        return INSTANCE;
    }

    public synchronized void addCallback(SDKCallbackType type, Object callback) {
        callbacks.put(type, callback);
    }

    public synchronized void removeCallback(SDKCallbackType type) {
        callbacks.remove(type);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getCallback(SDKCallbackType type) {
        return (T) callbacks.get(type);
    }
}
