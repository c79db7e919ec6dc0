/*
 * Names the share types used as keys of ShareManager's platform map.
 */
package com.lanrato.riversdk.core.share;

public enum SocialType {
    FACEBOOK_TYPE, MESSENGER_TYPE
}
