package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows the string resource of that name.
     */
    public static void toastByResName(Context context, String resName) {
        toastByData(context, context.getString(ResourceUtils.getStringId(context, resName)));
    }

    /**
     * Shows the given text.
     */
    public static void toastByData(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
