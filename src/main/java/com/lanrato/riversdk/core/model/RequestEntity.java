/*
 * Turns a Bundle or a map of objects into a map of strings by calling toString on each value. Both
 * obtain methods go through putValue, so a null value leaves its key out rather than storing the
 * text "null".
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's fields as text; null values are left out.
 */
public class RequestEntity extends HashMap<String, String> {

    public static RequestEntity obtain(Bundle bundle) {
        RequestEntity entity = new RequestEntity();
        for (String key : bundle.keySet()) {
            entity.putValue(key, bundle.get(key));
        }
        return entity;
    }

    public static RequestEntity obtain(Map<String, Object> params) {
        RequestEntity entity = new RequestEntity();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            entity.putValue(entry.getKey(), entry.getValue());
        }
        return entity;
    }

    private void putValue(String key, Object value) {
        // Example: {level=5, name=null} becomes {level="5"}, and name is missing.
        if (value != null) {
            put(key, value.toString());
        }
    }
}
