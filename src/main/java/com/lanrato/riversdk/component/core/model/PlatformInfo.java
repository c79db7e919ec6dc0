package com.lanrato.riversdk.component.core.model;

public class PlatformInfo {
    /**
     * Where a purchase is paid.
     */
    public enum Platform {
        GOOGLEPLAY
    }
}
