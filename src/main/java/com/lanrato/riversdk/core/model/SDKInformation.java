package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.provider.Settings;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.constant.SDKConstants;

import java.util.Locale;
import java.util.Map;

/**
 * The game's settings and what the SDK knows of the device.
 */
public class SDKInformation {
    private static final String TAG = "SDKInformation";
    private static final SDKInformation INSTANCE = new SDKInformation();
    private final DataMap configData = new DataMap();
    private Context context;
    private Locale locale = Locale.getDefault();

    public static SDKInformation getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the settings class of that name (a map of setting to value) into the one settings map.
     */
    @SuppressWarnings("unchecked")
    public void loadConfig(Context context, String className) {
        this.context = context.getApplicationContext();
        try {
            configData.putAll((Map<String, String>) Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            LogHelper.e(TAG, "loadConfig failed: " + className + " " + e);
        }
    }

    public DataMap getConfigData() {
        return configData;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getCountry() {
        return locale.getCountry();
    }

    public String getLanguage() {
        return locale.getLanguage();
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDevicePlate() {
        return "android";
    }

    /**
     * The guest's device key, as the account storage saved it.
     */
    public String getGpid() {
        return context.getSharedPreferences(SDKConstants.SP_USER, Context.MODE_PRIVATE).getString("gpid", null);
    }

    public String getPlatformKey() {
        return configData.getStringData("RiverSDK.PublishPlatform");
    }
}
