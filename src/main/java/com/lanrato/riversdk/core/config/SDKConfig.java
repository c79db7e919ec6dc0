package com.lanrato.riversdk.core.config;

import com.lanrato.riversdk.core.model.DataMap;

/**
 * The game's settings, loaded by name through SDKInformation.loadConfig. The values are
 * placeholders: a game puts its own here.
 */
public class SDKConfig extends DataMap {
    public SDKConfig() {
        put("GAMECODE", "YOUR_GAME_CODE");
        put("PRODUCTID", "YOUR_PRODUCT_ID");
        put("SECRETKEY", "YOUR_SECRET_KEY");
        put("PASSPORTKEY", "YOUR_PASSPORT_KEY");
        put("PTCODE", "YOUR_PT_CODE");
        put("FACEBOOK_APP_ID", "YOUR_FACEBOOK_APP_ID");
        put("RiverSDK.PublishPlatform", "googlePlay");
        put("RiverSDK.HideErrorDialog", "false");
    }
}
