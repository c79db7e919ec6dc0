/*
 * Turns a web page type into a full URL and opens it in the SDK's in-app web view. buildParams
 * picks a parameter map for each type, buildUrl takes the base address out of that map's url entry
 * and appends the remaining entries, and openWebView launches WebViewActivity with the result.
 * buildPassportUrl instead nests such a URL as the forward parameter of a passport login address,
 * signed with a token built from the current user and config data.
 */
package com.lanrato.riversdk.renlania.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.renlania.constant.RenlaNiaUrls;

import java.util.HashMap;
import java.util.Map;

public class RenlaNiaWebViewUtil extends WebViewUtil {

    public static final String TAG = "RenlaNiaWebViewUtil";

    /**
     * Any type without a case returns null, and the Bundle argument is never read; buildUrl reads
     * the base address from the url entry of the returned map.
     */
    public static Map<String, Object> buildParams(Activity activity, WebType type, Bundle params) {
        Map<String, Object> constructParams = null;
        switch (type) {
            case FAQ:
                constructParams = WebParamsWrapper.buildFeedbackParams(activity);
                break;
            case ACCOUNT:
                constructParams = WebParamsWrapper.buildAccountParams(activity);
                break;
            case UPDATE:
                constructParams = WebParamsWrapper.buildBindParams(activity);
                break;
            case RECHARGE:
                constructParams = WebParamsWrapper.buildForwardParams(activity);
                break;
            case AUTOCHAT:
                constructParams = WebParamsWrapper.buildCustomerServiceParams(activity);
                break;
            case FIND_PWD:
                constructParams = WebParamsWrapper.buildForgetPasswordParams();
                break;
            case CHATVIP:
                // Uses the same customer service builder family as AUTOCHAT, but with the domain
                // argument "4".
                constructParams = WebParamsWrapper.buildCustomerServiceParamsForDomain(activity, "4");
                break;
            case SERVICE:
                constructParams = WebParamsWrapper.buildTermsOfUseParams();
                break;
            case PRIVACY:
                constructParams = WebParamsWrapper.buildPrivacyPolicyParams();
                break;
            default:
                break;
        }
        return constructParams;
    }

    /**
     * An empty url is only logged and nothing is started, so a type that produced no parameters
     * opens no page.
     */
    public static void openWebView(Activity context, String url) {
        if (StringHelper.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // Passes the class path of the JS method handler and the object name sdkCtrl as extras
        // alongside the URL.
        intent.putExtra("JS_METHOD_CLASS_PATH",
                "com.lanrato.riversdk.renlania.model.RenlaNiaJSMethod");
        intent.putExtra("INJECT_OBJECT_NAME", "sdkCtrl");
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    public static void openWebView(Activity activity, WebType type, Bundle params) {
        String url = buildUrl(activity, type, params);
        openWebView(activity, url);
    }

    /**
     * 构建url(需要携带passport参数)
     */
    public static String buildPassportUrl(Activity activity, WebType type, Bundle extra) {
        // This target page URL is not returned directly; it becomes the forward parameter of the
        // passport URL.
        String strHostUrl = buildUrl(activity, type, extra);

        String loginName = UserInformation.getInstance().getLoginName();
        String timeStamp = TimeUtils.getTimeStamp();
        String passportKey = SDKInformation.getInstance().getConfigData().getStringData("PASSPORTKEY");
        String zone = UserInformation.getInstance().getZone();
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String serverId = UserInformation.getInstance().getServerId();
        // token derived from login name, timestamp and passport key
        String token = Encrypt.digest(loginName + timeStamp + passportKey);

        Map<String, Object> params = new HashMap<>();
        params.put("loginName", loginName);
        // The same login name is sent twice, under loginName and under loginAccount.
        params.put("loginAccount", loginName);
        params.put("token", token);
        params.put("timeStamp", timeStamp);
        params.put("zone", zone);
        params.put("gameId", gameId);
        params.put("serverId", serverId);

        // The version flag is 0 below API level 21 and 1 from 21 on, so API 19 gives 0 and API 30
        // gives 1; the raw level is also sent as apiLevel.
        int apiLevel = Build.VERSION.SDK_INT;
        String version = (apiLevel < 21) ? "0" : "1";

        Map<String, Object> forwardParams = new HashMap<>();
        // The timestamp and token of the outer request are repeated as mtimestamp and mtoken, so
        // both layers carry the same signature.
        forwardParams.put("mtimestamp", timeStamp);
        forwardParams.put("mtoken", token);
        forwardParams.put("version", version);
        forwardParams.put("origin", "sdk");
        forwardParams.put("zone", zone);
        forwardParams.put("apiLevel", apiLevel);

        forwardParams.put("gameId", gameId);
        forwardParams.put("serverId", serverId);

        // The fully built target URL, with its own query parameters, is stored as one value among
        // the outer parameters.
        params.put("forward", appendParams(strHostUrl, forwardParams));

        String passPortHostUrl = "https://passport.example/" + RenlaNiaUrls.DIR_LOGIN_PATH;
        return appendParams(passPortHostUrl, params);
    }

    public static String buildUrl(Activity activity, WebType type, Bundle extra) {

        Map<String, Object> params = buildParams(activity, type, extra);

        if (params != null && !params.isEmpty()) {
            // The url entry is removed before appending so the base address is not repeated as a
            // query parameter.
            String baseUrl = params.remove("url").toString();
            return appendParams(baseUrl, params);
        }
        // A null or empty map yields an empty string, which openWebView treats as nothing to open.
        return "";
    }
}
