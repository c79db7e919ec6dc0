/*
 * Share settings for the core share module: only FACEBOOK_TYPE counts as Facebook, the signing key
 * is RenlaNiaConfig.APP_SECRET and the base URL is RenlaNiaUrls.FB_BASE_URL.
 */
package com.lanrato.riversdk.renlania.model;

import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.share.config.SDKShareConfig;
import com.lanrato.riversdk.renlania.constant.RenlaNiaConfig;
import com.lanrato.riversdk.renlania.constant.RenlaNiaUrls;

public class RenlaNiaShareConfig implements SDKShareConfig {

    @Override
    public boolean isFacebookType(SocialType type) {
        return type == SocialType.FACEBOOK_TYPE;
    }

    @Override
    public String getSignKey() {
        return RenlaNiaConfig.APP_SECRET;
    }

    @Override
    public String getBaseUrl() {
        return RenlaNiaUrls.FB_BASE_URL;
    }
}
