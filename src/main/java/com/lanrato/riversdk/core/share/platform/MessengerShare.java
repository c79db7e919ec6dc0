package com.lanrato.riversdk.core.share.platform;

/**
 * Shares an image to Messenger.
 */
public class MessengerShare extends FacebookShare {

    @Override
    protected String getApp() {
        return "messenger";
    }
}
