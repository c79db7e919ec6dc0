package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The object that a page's script calls, added to the WebView by WebViewActivity.
 */
public class SDKJSMethod {
    private Activity activity;
    private WebView webView;

    public void attach(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }
}
