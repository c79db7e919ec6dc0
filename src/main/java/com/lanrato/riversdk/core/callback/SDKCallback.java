package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * What the game hears back from an SDK call.
 */
public interface SDKCallback {
    void onResult(int code, Map<String, String> result);
}
