package com.lanrato.riversdk.core.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

/**
 * What a page's script may ask of the SDK.
 */
public class BaseJSPresenter {

    /**
     * Closes the page; its finish() tells the WEBVIEW callback, if the game registered one.
     */
    public void closeWebView(Activity activity, WebView webView) {
        webView.destroy();
        activity.finish();
    }
}
