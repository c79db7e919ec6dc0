/*
 * Static helpers for the SDK's web pages, holding no state; each helper stands alone.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringHelper;
import com.lanrato.riversdk.core.constant.SDKConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's web pages: their kinds, their query strings, and opening one in the browser.
 */
public class WebViewUtil {
    private static final String TAG = "WebViewUtil";

    public enum WebType {
        FAQ, ACCOUNT, UPDATE, RECHARGE, AUTOCHAT, FIND_PWD, CHATVIP, SERVICE, PRIVACY
    }

    /**
     * The url with the params added to its query, each key and value URL-encoded; null values are
     * left out.
     */
    public static String appendParams(String url, Map<String, Object> params) {
        StringBuilder result = new StringBuilder(url);
        // Starts with '&' when the url already has a query, else '?'; after the first pair it is
        // always '&'. For example "a?x=1" with {k: "v w"} gives "a?x=1&k=v+w".
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    result.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                    separator = '&';
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this only rewraps a checked
            // exception.
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    public static String getSdkVersion() {
        return SDKConstants.SDK_VERSION;
    }

    public static void openInBrowser(Activity activity, String url) {
        // A url that StringHelper counts as empty is logged and dropped; no activity starts and
        // the caller is told nothing.
        if (StringHelper.isEmpty(url)) {
            LogHelper.i(TAG, "openInBrowser the url is empty!");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
