/*
 * Handles the SDK's part of application start. onCreate logs the package, and initDebug sets the
 * log tag and logs whether the app is debuggable.
 */
package com.lanrato.riversdk.core.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * The SDK's part of the game's application start.
 */
public class BaseSDKApplication {
    public static final String TAG = "BaseSDKApplication";

    public void onCreate(Context context) {
        LogHelper.i(TAG, "onCreate package=" + context.getPackageName());
    }

    /**
     * Sets the SDK's log tag.
     */
    protected void initDebug(Context context, String logTag) {
        LogHelper.setLogTag(logTag);
        // The FLAG_DEBUGGABLE bit of the application's flags is tested; the result is only logged.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LogHelper.i(TAG, "initDebug tag=" + logTag + " debuggable=" + debuggable);
    }
}
