/*
 * Opens support web pages outside the app. openChat and openFaq each ask RenlaNiaWebViewUtil for
 * the address of one web page type, log it, and pass it to openUrlInBrowser, which hands it to
 * WebViewUtil.openInBrowser for the system browser.
 */
package com.lanrato.riversdk.renlania.browser;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.jsbridge.BaseJSPresenter;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.renlania.business.RenlaNiaWebViewUtil;

public class RenlaNiaBrowserPresenter extends BaseJSPresenter {

    public static final String LOG_TAG = "RenlaNiaJSPresenter";

    public void openChat(Activity activity, String account, String url) {
        // The third argument is null, so the address comes only from the activity and the AUTOCHAT
        // type; the account and url parameters do not affect it.
        String autoChatUrl = RenlaNiaWebViewUtil.buildUrl(activity, WebViewUtil.WebType.AUTOCHAT, null);

        LogHelper.i(LOG_TAG, "openChatInBrowser the url = " + autoChatUrl);

        openUrlInBrowser(activity, autoChatUrl);
    }

    public void openFaq(Activity activity) {
        String faqUrl = RenlaNiaWebViewUtil.buildUrl(activity,WebViewUtil.WebType.FAQ,null);

        LogHelper.i(LOG_TAG, "openFaqInBrowser the url = " + faqUrl);

        openUrlInBrowser(activity, faqUrl);
    }

    public void openUrlInBrowser(Activity activity, String url) {
        WebViewUtil.openInBrowser(activity, url);
    }

}
