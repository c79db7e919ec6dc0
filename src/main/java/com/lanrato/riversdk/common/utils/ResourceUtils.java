/*
 * Resolves resource ids by name and type in the app's own package.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app package, so the SDK needs no R class.
 */
public class ResourceUtils {

    /**
     * Resources.getIdentifier returns 0 when the name is not found, so callers get 0 rather than
     * an exception; for example, getStringId with an unknown name gives 0.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }
}
