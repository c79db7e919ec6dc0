/*
 * Builds parameter maps for the SDK's web pages: customer service, a login-forward page, binding,
 * account switching, feedback, a service page, password recovery and the two policy pages. Each
 * builder reads current state from the UserInformation and SDKInformation singletons at call time
 * and returns a new HashMap. In that map, the "url" entry names the page and the other entries are
 * its values. The forward, bind and account builders nest a second page. They first turn an inner
 * map into a URL with WebViewUtil.appendParams, then pass that string as "forward" next to a
 * token, which is the digest of login name, timestamp and PASSPORTKEY. Nothing is cached, so each
 * call takes a fresh timestamp.
 */
package com.lanrato.riversdk.renlania.business;

import android.app.Activity;
import android.os.Build;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.common.utils.StringHelper;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.renlania.constant.RenlaNiaUrls;

import java.util.HashMap;
import java.util.Map;

public class WebParamsWrapper {
    public static final String TAG = "RenlaNiaWebParamsWrapper";

    /**
     * Sent as the origin value by buildCustomerServiceParams and buildFeedbackParams, and inside
     * the inner forward URLs of buildForwardParams and buildBindParams.
     */
    public static final String ORIGIN = "sdk";

    public static Map<String, Object> buildCustomerServiceParams(Activity activity) {
        String loginName = UserInformation.getInstance().getLoginAccount();
        String serverId = UserInformation.getInstance().getServerId();
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String timeStamp = TimeUtils.getTimeStamp();
        String language = UserInformation.getInstance().getLanguage();
        String passportKey = SDKInformation.getInstance().getConfigData().getStringData("PASSPORTKEY");
        String sign = Encrypt.digest(loginName + timeStamp + passportKey);
        // The domain is fixed at "3" here and lang comes from the UserInformation language.
        // sdkTokenData joins the app's package name with a fixed chat path, so it differs for each
        // installed app.
        Map<String, Object> params = new HashMap<>();
        params.put("url", "https://livechat.example/v2/");
        params.put("loginAccount", loginName);
        params.put("lang", language);
        params.put("gameId", gameId);
        params.put("domain", "3");
        params.put("sdkToken", "android-app");
        params.put("serverId", serverId);
        params.put("origin", ORIGIN);
        params.put("sdkTokenData", activity.getPackageName() + "/http/chat-portal.example/kfchat");
        return params;
    }

    public static Map<String, Object> buildCustomerServiceParamsForDomain(Activity activity, String domain) {
        String loginName = UserInformation.getInstance().getLoginAccount();
        String serverId = UserInformation.getInstance().getServerId();
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        // Points at the same page as buildCustomerServiceParams, but the caller picks the domain,
        // and the map carries no lang or origin entries.
        Map<String, Object> params = new HashMap<>();
        params.put("url", "https://livechat.example/v2/");
        params.put("loginAccount", loginName);
        params.put("gameId", gameId);
        params.put("serverId", serverId);
        params.put("domain", domain);
        params.put("sdkToken", "android-app");
        params.put("sdkTokenData", activity.getPackageName() + "/http/chat-portal.example/kfchat");
        return params;
    }

    // 用户登录页面的url参数封装
    public static Map<String, Object> buildForwardParams(Activity activity) {
        // Server and role fields come from PurchaseDao reads against the application context, not
        // from UserInformation as in the other builders.
        PurchaseDao dao = new PurchaseDao();
        Map<String, Object> params = new HashMap<>();
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String passportKey = SDKInformation.getInstance().getConfigData().getStringData("PASSPORTKEY");
        String serverId = dao.getServerId(activity.getApplicationContext());
        String roleId = dao.getRoleId(activity.getApplicationContext());
        String roleName = dao.getRoleName(activity.getApplicationContext());
        String roleLevel = dao.getRoleLevel(activity.getApplicationContext());
        String loginName = UserInformation.getInstance().getLoginAccount();
        String timeStamp = TimeUtils.getTimeStamp();

        // First pass: these entries only build the inner payments-page URL held in forward.
        // params.clear() below discards them.
        params.put("gameId", gameId);
        params.put("gameCode", gameCode);
        params.put("language", UserInformation.getInstance().getLanguage());
        params.put("devicePlate", SDKInformation.getInstance().getDevicePlate());
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("loginAccount", loginName);
        // apiLevel is sent as a String here but as an Integer in buildBindParams and
        // buildAccountParams; appendParams receives both as Object.
        params.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        params.put("version", WebViewUtil.getSdkVersion());
        params.put("origin", ORIGIN);
        String forward = WebViewUtil.appendParams("https://payments.example/mobile", params);

        // The map is reused for the outer login page. clear() must come after appendParams has
        // already turned the first set of entries into the forward string.
        params.clear();
        // The token is the digest of loginName + timeStamp + PASSPORTKEY, joined without
        // separators. The same timeStamp is also placed in the map.
        String token = Encrypt.digest(loginName + timeStamp + passportKey);
        params.put("url", "https://accounts.example/" + RenlaNiaUrls.DIR_LOGIN_PATH);
        params.put("loginName", loginName);
        params.put("token", token);
        params.put("timeStamp", timeStamp);
        params.put("zone", UserInformation.getInstance().getLanguage());
        params.put("forward", forward);
        params.put("serverId", serverId);
        params.put("gameId", gameId);

        // RequestEntity.obtain gives a map of String values. Each non-null value is written back
        // into params under the same key, replacing the earlier object. An entry whose converted
        // value is null keeps its earlier value.
        Map<String, String> paramsForUrl = RequestEntity.obtain(params);
        for (Map.Entry<String, String> entry : paramsForUrl.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value != null) {
                params.put(key, value.toString());
            }
        }

        return params;
    }

    /**
     * 封装绑定url所需要的参数
     * @param activity
     * @return
     */
    public static Map<String, Object> buildBindParams(Activity activity) {
        // The binding page is reached through the login page. The inner URL targets the bind index
        // with device, locale and account fields, and the outer map carries the token and that URL
        // as forward.
        Map<String, Object> params = new HashMap<>();

        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String zone = UserInformation.getInstance().getLanguage();
        String country = SDKInformation.getInstance().getCountry();
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String devicePlate = SDKInformation.getInstance().getDevicePlate();
        String username = UserInformation.getInstance().getLoginAccount();
        String passportKey = SDKInformation.getInstance().getConfigData().getStringData("PASSPORTKEY");
        Map<String, Object> forwardParams = new HashMap<String, Object>();
        StringBuffer contextPrefix = new StringBuffer("https://accounts.example/index/bind");
        forwardParams.put("devicePlate", devicePlate);
        forwardParams.put("gameId", gameId);
        forwardParams.put("serverId", serverId);
        forwardParams.put("zone", zone);
        forwardParams.put("country", country);
        forwardParams.put("userName", username);
        forwardParams.put("origin", ORIGIN);
        forwardParams.put("apiLevel", Build.VERSION.SDK_INT);
        forwardParams.put("version", WebViewUtil.getSdkVersion());
        String forward = WebViewUtil.appendParams(contextPrefix.toString(), forwardParams);

        forwardParams.clear();

        // The token uses the same formula as buildForwardParams: user "alice", timestamp T and key
        // K give digest("alice" + T + K). Unlike buildForwardParams and buildAccountParams, the
        // outer map here has no gameId.
        String token = Encrypt.digest(username + timeStamp + passportKey);

        params.put("url", "https://accounts.example/" + RenlaNiaUrls.DIR_LOGIN_PATH);
        params.put("loginName", username);
        params.put("token", token);
        params.put("timeStamp", timeStamp);
        params.put("zone", zone);
        params.put("serverId", serverId);
        params.put("forward", forward);

        return params;
    }

    /**
     * 封装切换账号url所需要的参数
     * @param activity
     * @return
     */
    public static Map<String, Object> buildAccountParams(Activity activity) {
        Map<String, Object> params = new HashMap<>();

        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String zone = UserInformation.getInstance().getLanguage();
        String country = SDKInformation.getInstance().getCountry();
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimeStamp();
        String devicePlate = SDKInformation.getInstance().getDevicePlate();
        String username = UserInformation.getInstance().getLoginAccount();
        String passportKey = SDKInformation.getInstance().getConfigData().getStringData("PASSPORTKEY");
        // 格式：userName*gameId*serverId
        String param = username +"*" +gameId +"*" +serverId;

        Map<String, Object> forwardParams = new HashMap<String, Object>();
        StringBuffer contextPrefix = new StringBuffer("https://accounts.example/index/account");
        forwardParams.put("devicePlate", devicePlate);
        forwardParams.put("gameId", gameId);
        forwardParams.put("serverId", serverId);
        forwardParams.put("zone", zone);
        forwardParams.put("country", country);
        forwardParams.put("userName", username);
        forwardParams.put("params", param);
        forwardParams.put("apiLevel", Build.VERSION.SDK_INT);
        forwardParams.put("version", WebViewUtil.getSdkVersion());
        // Same nesting as buildBindParams, but the inner URL targets the account index and carries
        // the starred params value. It has no origin entry.
        String forward = WebViewUtil.appendParams(contextPrefix.toString(), forwardParams);

        forwardParams.clear();
        String token = Encrypt.digest(username + timeStamp + passportKey);

        params.put("url", "https://accounts.example/" + RenlaNiaUrls.DIR_LOGIN_PATH);
        params.put("loginName", username);
        params.put("token", token);
        params.put("timeStamp", timeStamp);
        params.put("zone", zone);
        params.put("serverId", serverId);
        params.put("gameId", gameId);
        // reviewState is set only in this builder's outer map, always to the Integer 1.
        params.put("reviewState", 1);
        params.put("forward", forward);

        return params;
    }

    /**
     * 封装反馈页面所需要的参数
     * @param activity
     * @return
     */
    public static Map<String, Object> buildFeedbackParams(Activity activity) {
        Map<String, Object> params = new HashMap<>();

        // zone here comes from the SDKInformation language, whereas the bind and account builders
        // take it from UserInformation. includeName is fixed to "submit".
        String serverId = UserInformation.getInstance().getServerId();
        String gameid = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String loginAccount = UserInformation.getInstance().getLoginAccount();

        params.put("url", "https://helpdesk.example/#/wo/");
        params.put("devicePlate", SDKInformation.getInstance().getDevicePlate());
        params.put("origin", ORIGIN);
        params.put("gameId", gameid);
        params.put("zone", SDKInformation.getInstance().getLanguage());
        params.put("country", SDKInformation.getInstance().getCountry());
        params.put("includeName", "submit");
        params.put("serverId", serverId);
        params.put("userName", loginAccount);

        params.put("sdkToken", "android-app");
        params.put("sdkTokenData", activity.getPackageName() + "/http/chat-portal.example/kfchat");

        return params;
    }

    /**
     * 封装doServiceUrl地址所需要的参数
     * @param includeName
     */
    public  static Map<String, Object> buildServiceParams(Activity activity,String includeName) {
        Map<String, Object> params = new HashMap<>();
        String platformCode = SDKInformation.getInstance().getConfigData().getStringData("PTCODE");
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        // PTCODE is digested before it enters the sign, so sign is a digest of a digest. The raw
        // platform code is never put in the map.
        platformCode = Encrypt.digest(platformCode);
        String userId = UserInformation.getInstance().getUserId();
        String userName = UserInformation.getInstance().getLoginAccount();
        String language = SDKInformation.getInstance().getLanguage();
        String country = SDKInformation.getInstance().getCountry();
        String timeStamp = TimeUtils.getTimeStamp();
        String devicePlate = SDKInformation.getInstance().getDevicePlate();

        params.put("url","https://login-sdk.example/toService.do");
        params.put("includeName", includeName);
        String sign = "";
        // When StringHelper.isEmpty reports userId empty, the sign is digest(digest(PTCODE) +
        // timeStamp) and no userId key is sent. Otherwise it is digest(digest(PTCODE) + userId +
        // timeStamp) and userId is added.
        if (StringHelper.isEmpty(userId)){
            sign = Encrypt.digest(platformCode + timeStamp);

        }else{
            sign = Encrypt.digest(platformCode + userId + timeStamp);
            params.put("userId",userId);
        }

        params.put("language", language);
        params.put("country", country);
        params.put("gameCode", gameCode);
        params.put("sign", sign);
        params.put("timeStamp", timeStamp);
        params.put("devicePlate", devicePlate);
        params.put("userName",userName);

        return params;
    }


    /**
     * 封装忘记密码地址 所需要的参数
     */
    public  static Map<String, Object> buildForgetPasswordParams() {
        // Static-page builder: it takes no activity and carries only url, zone from the
        // UserInformation language, and device fixed to "1".
        Map<String, Object> rqParams = new HashMap<>();
        rqParams.put("url",  "https://accounts.example/index/forgetPwd");
        rqParams.put("zone", UserInformation.getInstance().getLanguage());
        rqParams.put("device", "1");
        return rqParams;
    }

    /**
     * 封装 termsofuse 所需要的参数
     */
    public  static Map<String, Object> buildTermsOfUseParams() {
        // Same three entries as buildForgetPasswordParams, pointing at the terms-of-use page.
        Map<String, Object> rqParams = new HashMap<>();
        rqParams.put("url",  "https://docs-portal.example/apps/About/termsofuse");
        rqParams.put("zone", UserInformation.getInstance().getLanguage());
        rqParams.put("device", "1");
        return rqParams;
    }

    /**
     * 封装 privacypolicy 所需要的参数
     */
    public  static Map<String, Object> buildPrivacyPolicyParams() {
        // Same three entries as buildForgetPasswordParams, pointing at the privacy-policy page.
        Map<String, Object> rqParams = new HashMap<>();
        rqParams.put("url",  "https://docs-portal.example/apps/About/privacypolicy");
        rqParams.put("zone", UserInformation.getInstance().getLanguage());
        rqParams.put("device", "1");
        return rqParams;
    }
}
