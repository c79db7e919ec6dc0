/*
 * Extends base application startup: after the base onCreate, debug setup is enabled under the
 * RiverSDK_RENLANIA name.
 */
package com.lanrato.riversdk.renlania;

import android.content.Context;

import com.lanrato.riversdk.core.base.BaseSDKApplication;

@river.sdk.annotation.component.marker.ComponentEntry
public class RenlaNiaSDKApplication extends BaseSDKApplication {
    public static final String TAG = "RenlaNiaSDKApplication";

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        initDebug(context, "RiverSDK_RENLANIA");
    }
}
