package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device key that identifies a guest: made from the device's ANDROID_ID, or random where the
 * device has none.
 */
public class DeviceKeyUtils {
    private final Context context;

    public DeviceKeyUtils(Context context) {
        this.context = context;
    }

    public UUID getDeviceKey() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringHelper.isEmpty(androidId)) {
            return UUID.randomUUID();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
    }
}
