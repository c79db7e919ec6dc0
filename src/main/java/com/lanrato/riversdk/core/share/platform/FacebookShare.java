package com.lanrato.riversdk.core.share.platform;

import android.app.Activity;
import android.net.Uri;

import java.io.IOException;

import stubs.facebook.Facebook;

/**
 * Shares an image to Facebook; answers the post's id.
 */
public class FacebookShare {

    public String share(Activity activity, Uri imgUri) throws IOException {
        return Facebook.share(activity, imgUri, getApp());
    }

    protected String getApp() {
        return "facebook";
    }
}
