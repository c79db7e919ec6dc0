/*
 * JavaScript bridge that a WebView page calls to close the WebView, open a URL, open a customer
 * service chat or open the FAQ. Android calls @JavascriptInterface methods on a background thread,
 * so each method posts its work to the UI thread with runOnUiThread and hands it to a
 * RenlaNiaBrowserPresenter. Activity and WebView come from the SDKJSMethod base class.
 */
package com.lanrato.riversdk.renlania.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.renlania.browser.RenlaNiaBrowserPresenter;

import sdk.factory.FactoryTag;

/**
 * Instantiated by class name: RenlaNiaConfig.JS_METHOD_CLASS holds this class's full name, so a
 * rename or move must update that string too.
 */
@FactoryTag
public class RenlaNiaJSMethod extends SDKJSMethod {

    public static final String TAG = "RenlaNiaJSMethod";
    /**
     * Created with the bridge instance and never reassigned here, so every call uses the same
     * presenter.
     */
    private RenlaNiaBrowserPresenter mPresenter = new RenlaNiaBrowserPresenter();

    /* (Javadoc)
     * @Description:
     * js调用接口,用于关闭WebView
     */
    @JavascriptInterface
    public void closeWebview() {
        // With no activity the call is dropped silently; nothing is returned to the JavaScript
        // caller.
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.closeWebView(getActivity(), getWebView());
                }
            });
        }
    }

    /**
     * 打开网络输入的url
     *
     * @param url
     */
    @JavascriptInterface
    public void openBrowserWithURL(final String url) {
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The URL from the page is passed on unchanged; this method does no checking
                    // of its own.
                    mPresenter.openUrlInBrowser(getActivity(), url);
                }
            });
        }

    }

    /* (Javadoc)
     * @Description:
     * 打开咨询客服的网页
     * @param account
     * @param url
     */
    @JavascriptInterface
    public void openChatInBrowser(final String account, final String url) {
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Account and URL from the page are forwarded together to build the chat page.
                    mPresenter.openChat(getActivity(), account, url);
                }
            });
        }

    }

    /**
     * Takes no arguments; the presenter decides which FAQ page to open.
     */
    @JavascriptInterface
    public void openFaqInBrowser() {
        if (getActivity() != null && mPresenter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.openFaq(getActivity());
                }
            });
        }
    }
}
