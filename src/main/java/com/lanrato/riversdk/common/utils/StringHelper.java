/*
 * Null-tolerant string helpers for emptiness checks and for log text.
 */
package com.lanrato.riversdk.common.utils;

public class StringHelper {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String toLogString(Object obj) {
        return obj == null ? "null" : obj.toString();
    }
}
