package com.lanrato.riversdk.core.model;

import java.util.HashMap;

/**
 * A map of settings, read as text or as a flag.
 */
public class DataMap extends HashMap<String, String> {

    public String getStringData(String key) {
        return get(key);
    }

    public String getStringData(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolData(String key, boolean defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
