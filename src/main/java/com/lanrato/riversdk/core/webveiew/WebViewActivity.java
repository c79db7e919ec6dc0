package com.lanrato.riversdk.core.webveiew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

import sdk.factory.ObjectFactory;

/**
 * Shows the page at the URL extra, with the JS object named by JS_METHOD_CLASS_PATH added under
 * INJECT_OBJECT_NAME.
 */
public class WebViewActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Object jsObject = ObjectFactory.createInstance(getIntent().getStringExtra("JS_METHOD_CLASS_PATH"));
        if (jsObject instanceof SDKJSMethod) {
            ((SDKJSMethod) jsObject).attach(this, webView);
            webView.addJavascriptInterface(jsObject, getIntent().getStringExtra("INJECT_OBJECT_NAME"));
        }
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    /**
     * Back closes the page through finish(), as the script's closeWebview does.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * However the page closes (its script's closeWebview, or Back), tells the WEBVIEW callback, if
     * the game registered one, and empties the slot.
     */
    @Override
    public void finish() {
        super.finish();
        ShowViewCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (callback != null) {
            callback.onClose();
        }
    }
}
