package com.lanrato.riversdk.core.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;

/**
 * What a page's script may ask of the SDK.
 */
public class BaseJSPresenter {

    /**
     * Closes the page and tells the WEBVIEW callback, if the game registered one.
     */
    public void closeWebView(Activity activity, WebView webView) {
        webView.destroy();
        activity.finish();
        ShowViewCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback != null) {
            callback.onClose();
        }
    }
}
