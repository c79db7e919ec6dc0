/*
 * Base URLs and path segments for the RenlaNia web services, plus query parameter names and a hash
 * prefix. Each base URL ends with "/" and the relative paths have no leading slash, so a path can
 * be appended to a base directly, for example PASSPORT_URL + LOGIN_PATH.
 */
package com.lanrato.riversdk.renlania.constant;

public class RenlaNiaUrls {
    /**
     * Names of query parameters and a URL hash prefix, not full URLs.
     */
    public static final String MOBILE_OPEN_PARAM = "ismobileopen2";
    public static final String CHECK_BIND_PARAM = "check_bind";
    public static final String WO_HASH_PREFIX = "#/wo/";

    /**
     * Returned as the share base URL by RenlaNiaShareConfig.getBaseUrl.
     */
    public static final String FB_BASE_URL = "https://fbapps.example/";

    //passport相关接口
    public static final String PASSPORT_URL = "https://passport.example/";
    public static final String ABPASSPORT_URL = "https://abpassport.example/";

    public static final String STORE_URL = "https://store.example/";

    public static final String SUPPORT_URL = "https://support.example/";

    public static final String SERVICE_URL = "https://service.example/";

    public static final String MOBILE_URL = "https://mobile.example/";

    public static final String INSTALL_INFO_PATH = "installInfo";

    public static final String CHECK_VERSION_PATH = "check_version";

    public static final String REGISTER_PATH = "register";

    public static final String LOGIN_PATH = "login";

    /**
     * Unlike most fields here this is not final, so any code can reassign it at runtime.
     */
    public static String DIRECT_LOGIN_PATH = "direct_login";

    /**
     * Built once at class load as "login/dirLogin"; it is not final and can be reassigned later.
     */
    public static String DIR_LOGIN_PATH = LOGIN_PATH + "/dirLogin";

    public static final String FACEBOOK_PATH = "facebook";

    /**
     * Also not final and open to reassignment.
     */
    public static String ADD_SERVER_PATH = "addServer";

    //用户协议接口
    public static final String TERMS_PATH = "apps/About/termsofuse";
    //隐私条款接口
    public static final String PRIVACY_PATH = "apps/About/privacypolicy";

    //忘记密码接口地址
    public static final String FORGET_PWD_PATH = "index/forgetPwd";

    //绑定账号的接口
    public static final String BIND_PATH = "index/bind";

    //进入账号中心接口
    public static final String ACCOUNT_PATH = "index/account";

    //进入客服界面接口
    public static final String TO_SERVICE_PATH = "toService.do";

    /**
     * Plain path segment with no base URL of its own in this class.
     */
    public static final String MOBILE_PATH = "mobile";

    //进入上报google订单的接口
    public static final String GOOGLE_SUBMIT_PATH = "google_play/submit";

    //google支付回调地址
    public static final String GOOGLE_CALLBACK_PATH = "google_play/callback";

    public static final String KF_CHAT_URL = "https://chat.example/v2/";
    public static final String KF_CHAT_PATH = "/http/www.example/kfchat";

}
