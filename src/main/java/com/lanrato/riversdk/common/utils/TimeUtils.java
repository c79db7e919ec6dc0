package com.lanrato.riversdk.common.utils;

public class TimeUtils {

    /**
     * The current time in seconds, as the requests send it.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
