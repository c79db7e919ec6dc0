package com.lanrato.riversdk.core.share.config;

import com.lanrato.riversdk.core.share.SocialType;

/**
 * A flavor's share settings: which types earn the award, and where and how the award is asked.
 */
public interface SDKShareConfig {
    boolean isFacebookType(SocialType type);

    String getSignKey();

    String getBaseUrl();
}
