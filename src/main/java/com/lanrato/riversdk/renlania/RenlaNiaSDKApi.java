/*
 * Adapts the base SDK API to this game's login, purchase, share, web-view and role-report
 * services. sqSDKInit loads the config into SDKInformation first, and later steps read that same
 * config map: ad setup, the error-dialog flag and handleInit. Login calls wrap the caller's
 * SDKCallback in a ResultCallback: errors and failures go through errorCallback, and success goes
 * through callback.onResult. Auto-login and the login view register that callback in
 * SDKCallbackInstance under LOGIN; only auto-login removes it again. Both sqSDKReportServerCode
 * overloads end in handleReportServerApi.
 */
package com.lanrato.riversdk.renlania;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ThreadUtil;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.ad.AdSDKManager;
import com.lanrato.riversdk.core.base.BaseSDKApi;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.dialog.PurchaseErrorDialogHelper;
import com.lanrato.riversdk.core.dialog.UpdateDialogHelper;
import com.lanrato.riversdk.core.extension.manager.ExtensionManager;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.business.AbsPurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.ShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.share.invite.FacebookInvite;
import com.lanrato.riversdk.core.share.platform.FacebookShare;
import com.lanrato.riversdk.core.share.platform.MessengerShare;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.renlania.business.BusinessCallUtil;
import com.lanrato.riversdk.renlania.business.RenlaNiaWebViewUtil;
import com.lanrato.riversdk.renlania.eyk.login.RenlaNiaLoginManager;
import com.lanrato.riversdk.renlania.manager.role.RenlaNiaRoleManager;
import com.lanrato.riversdk.renlania.model.RenlaNiaShareConfig;
import com.lanrato.riversdk.renlania.purchase.RenlaNiaPurchaseBusinessImpl;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

import river.sdk.annotation.api.marker.ApiEntry;
import river.sdk.annotation.component.marker.ComponentEntry;

/**
 * Entry point for this SDK flavor. Login goes through RenlaNiaLoginManager, purchases through
 * RenlaNiaPurchaseBusinessImpl, and role reports through both RenlaNiaRoleManager and
 * BusinessCallUtil.
 */
@ApiEntry
@ComponentEntry
public class RenlaNiaSDKApi extends BaseSDKApi {
    /**
     * Log tag for every message this class writes, except the null-bundle error in the Bundle
     * report overload.
     */
    public static final String TAG = "RenlaNiaSDKApi";

    /**
     * Builds one RoleData, but the role manager gets only the first five values, and
     * reportServerCodeAndRoleInfo forwards only server code, role id and role name from it.
     * Extensions are refreshed last. Example: from the four-argument report, roleLevel, vipLevel,
     * diamond and castleLevel all arrive as "".
     */
    private void handleReportServerApi(Activity activity, String serverCode, String roleID, String roleName, String roleLevel, String vipLevel, String diamond, String castleLevel) {
        LogHelper.d(TAG, "handleReportServerApi activity=" + activity + " serverCode=" + serverCode + " roleId=" + roleID + " roleName=" + roleName + " roleLevel=" + roleLevel + " vipLevel=" + vipLevel + " diamonds=" + diamond + " castleLevel=" + castleLevel);
        RoleData roleData = new RoleData(serverCode, roleID, roleName, roleLevel, vipLevel, diamond, castleLevel);
        RenlaNiaRoleManager.getInstance().reportRoleInfo(activity, serverCode, roleID, roleName, roleLevel);
        reportServerCodeAndRoleInfo(activity, roleData);
        ExtensionManager.getInstance().update(activity);
    }

    private void initAdSdk(Activity activity, DataMap map) {
        LogHelper.d(TAG, "initAdSdk activity=" + activity + " sdkConfigMap=" + map);
        // The timestamp is read once so the same value is both signed and sent in the bundle.
        String timeStamp = TimeUtils.getTimeStamp();
        // The secret key leaves this method only inside the digest; the bundle carries the sign,
        // not the key.
        String secretKey = map.getStringData("SECRETKEY");
        String gameId = map.getStringData("PRODUCTID");
        String gameCode = map.getStringData("GAMECODE");
        // request signature over game id, game code, timestamp and secret key
        String sign = Encrypt.digest(gameId + gameCode + timeStamp + secretKey);
        // The bundle goes to AdSDKManager.init together with the full config map.
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameCode", gameCode);
        bundle.putString("sign", sign);
        bundle.putString("url", "https://service.example/installInfo");
        AdSDKManager.getInstance().init(activity, map, bundle);
    }

    /**
     * Registers Facebook and Messenger share handlers but only a Facebook invite handler.
     * sqSDKInit runs this before handleInit, so ShareManager has its maps before the init callback
     * returns.
     */
    private void initSocial() {
        LogHelper.d(TAG, "initSocial");
        EnumMap socialShareMap = new EnumMap<>(SocialType.class);
        socialShareMap.put(SocialType.FACEBOOK_TYPE, new FacebookShare());
        socialShareMap.put(SocialType.MESSENGER_TYPE, new MessengerShare());
        EnumMap socialInviteMap = new EnumMap<>(SocialType.class);
        socialInviteMap.put(SocialType.FACEBOOK_TYPE, new FacebookInvite());
        ShareManager.getInstance().init(socialShareMap, socialInviteMap);
    }

    /**
     * Runs a provider login without touching SDKCallbackInstance, unlike auto-login. The true flag
     * and the two empty strings are passed to doLogin unchanged. On success the welcome dialog is
     * shown before the caller gets the result.
     */
    private void login(final Activity activity, final UserType userType, final SDKCallback callback) {
        LogHelper.d(TAG, "login activity=" + activity + " type=" + userType + " callback=" + callback);
        RenlaNiaLoginManager.getInstance().doLogin(activity, true, userType, "", "", new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String message) {
                LogHelper.e(TAG, "login error! type = " + userType.name() + " errorMsg=" + message);
                // Error and failure both end in errorCallback, so the caller receives the code and
                // message the same way in either case.
                errorCallback(code, message, callback);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                LogHelper.w(TAG, "login fail! type = " + userType.name() + "statusCode = " + code + " errorMsg=" + errorMsg);
                errorCallback(code, errorMsg, callback);
            }

            @Override
            public void onSuccess(int statusCode, Map<String, String> extra) {
                LogHelper.i(TAG, "login success! type = " + userType.name());
                RenlaNiaLoginManager.getInstance().showWelcomeDialog(activity);
                callback.onResult(statusCode, extra);
                // Only the SDK login screen is closed after success; a game activity that started
                // the login stays open.
                if (activity instanceof SDKLoginActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Sends server code, role id and role name through BusinessCallUtil. Each outcome is only
     * logged, so callers of the report methods never learn whether it succeeded.
     */
    private void reportServerCodeAndRoleInfo(Activity activity, RoleData roleData) {
        LogHelper.d(TAG, "reportServerCodeAndRoleInfo activity=" + activity + " roleData=" + roleData);
        BusinessCallUtil.reportServerCodeAndRoleInfo(activity, roleData.getServerCode(), roleData.getRoleId(), roleData.getRoleName(), new ResultCallback<JSONObject>() {
            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.e(TAG, "sqSDKReportServerCode onError errorMsg = " + errorMsg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "sqSDKReportServerCode onFailure statusCode = " + statusCode + "errorMsg = " + errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject t) {
                LogHelper.e(TAG, "sqSDKReportServerCode onSuccess");
            }
        });
    }

    @Override
    public AbsPurchaseBusiness createPurchaseBusiness(String purchaseMode) {
        LogHelper.d(TAG, "createPurchaseBusiness purchaseMode=" + purchaseMode);
        return new RenlaNiaPurchaseBusinessImpl();
    }

    @Override
    protected int getPurchaseErrDialogThemeColor(Context context) {
        LogHelper.d(TAG, "getPurchaseErrDialogThemeColor context=" + context);
        // The color is looked up by resource name at run time, so the app must define that color
        // resource.
        return context.getResources().getColor(ResourceUtils.getColorId(context, "c1_purchase_error_dialog_theme_color"));
    }

    @Override
    protected void handlePurchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.d(TAG, "handlePurchase activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        // Uses the application context, so the color does not depend on the calling activity.
        int defaultColor = getPurchaseErrDialogThemeColor(activity.getApplicationContext());
        PurchaseVerifyResult purchaseStatus = verifyPurchase(activity, purchaseInfo);
        if (!purchaseStatus.isVaild()) {
            PurchaseErrorDialogHelper.showErrorDialog(activity, defaultColor, false, purchaseInfo, purchaseStatus.getStatusCode(), purchaseStatus.getMsg(), callback);
            return;
        }
        // The wrapped callback, which adds the error dialog, is the one registered under PURCHASE
        // and handed to the purchase business.
        SDKCallback purchaseCallback = PurchaseErrorDialogHelper.wrapPurchaseCallback(activity, purchaseInfo, defaultColor, false, callback);
        // Registration happens before purchase() starts, so the PURCHASE entry is in place before
        // the purchase business can report back.
        SDKCallbackInstance.getInstance().addCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE, purchaseCallback);
        getPurchaseBusiness().purchase(activity, purchaseInfo, purchaseCallback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult activity=" + activity + " requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        // The base class handles the result first, then the login manager gets the same request
        // and result codes, for provider sign-in flows.
        super.onActivityResult(activity, requestCode, resultCode, data);
        RenlaNiaLoginManager.getInstance().handleActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void sqSDKAutoLogin(final Activity activity, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKAutoLogin activity=" + activity + " callback=" + callback);
        // The LOGIN callback is registered before the auto-login starts. Each of the three outcome
        // branches below removes it after telling the caller, so it lasts for exactly one attempt.
        SDKCallbackInstance.getInstance().addCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        RenlaNiaLoginManager.getInstance().autoLogin(activity, true, new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "autologin error! statusCode = " + statusCode + " errorMsg=" + errorMsg);
                errorCallback(statusCode, errorMsg, callback);
                // Removal comes after errorCallback, so the caller is notified while the LOGIN
                // entry still exists.
                SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "autologin fail! statusCode = " + statusCode + " errorMsg=" + errorMsg);
                errorCallback(statusCode, errorMsg, callback);
                SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            }

            @Override
            public void onSuccess(int statusCode, Map<String, String> extra) {
                LogHelper.i(TAG, "sqSDKAutoLogin success!");
                RenlaNiaLoginManager.getInstance().showWelcomeDialog(activity);
                callback.onResult(statusCode, extra);
                // As in the error branches, the entry is removed only after onResult has been
                // delivered.
                SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
            }
        });
    }

    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKFacebookLogin activity=" + activity + " callback=" + callback);
        // Facebook login goes through the shared login helper with the Facebook user type.
        login(activity, UserType.FACEBOOK_TYPE, callback);
    }

    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKGuestLogin activity=" + activity + " callback=" + callback);
        // Guest login uses the ANYNOMOUS_TYPE user type in the same helper.
        login(activity, UserType.ANYNOMOUS_TYPE, callback);
    }

    @Override
    public void sqSDKInit(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInit activity=" + activity + " callback=" + callback);
        initLogParams(activity, "RiverSDK_RENLANIA");
        SDKInformation.getInstance().loadConfig(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        // The language is set before initSDKLocale so the locale reflects it.
        sqSDKSetLocalLanguage(activity, 5);
        initSDKLocale(activity);
        initAdSdk(activity, SDKInformation.getInstance().getConfigData());
        facebookInit(activity.getApplicationContext());
        // The three texts for the update dialog are resolved from string resources by name at call
        // time.
        UpdateDialogHelper.checkVersion(activity, "https://service.example/check_version", activity.getString(ResourceUtils.getStringId(activity, "c1_sdk_update_dialog_text")), activity.getString(ResourceUtils.getStringId(activity, "c1_sdk_update_message")), activity.getString(ResourceUtils.getStringId(activity, "c1_sdk_update_btn_text")));
        // When RiverSDK.HideErrorDialog is missing from the config, error dialogs stay visible
        // because the default is false.
        PurchaseErrorDialogHelper.setHideErrorDialog(SDKInformation.getInstance().getConfigData().getBoolData("RiverSDK.HideErrorDialog", false));
        initSocial();
        handleInit(activity, SDKInformation.getInstance().getConfigData(), callback);
        ExtensionManager.getInstance().update(activity.getApplicationContext());
    }

    @Override
    public void sqSDKLogout(Context context, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKLogout context=" + context + " callback=" + callback);
        // The logout targets the provider of the current session, read from UserInformation at
        // call time.
        UserType type = UserInformation.getInstance().getUserType();
        RenlaNiaLoginManager.getInstance().logout(context, type, new ResultCallback<Map<String, String>>() {
            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.e(TAG, "sqSDKLogout error! msg=" + errorMsg);
                errorCallback(statusCode, errorMsg, callback);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "sqSDKLogout fail! statusCode=" + statusCode + " msg=" + errorMsg);
                errorCallback(statusCode, errorMsg, callback);
            }

            @Override
            public void onSuccess(int statusCode, Map<String, String> extra) {
                LogHelper.i(TAG, "sqSDKLogout success!");
                // On success the provider's extra map is passed to the caller unchanged.
                callback.onResult(statusCode, extra);
            }
        });
    }

    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback showViewCallback) {
        LogHelper.d(TAG, "sqSDKPresentFAQView activity=" + activity + " callback=" + showViewCallback);
        // Without a login the user gets a toast and no web view opens.
        if (!UserInformation.getInstance().isLogin()) {
            ToastUtil.toastByResName(activity, "c1_sdk_toast_login_info");
        } else {
            RenlaNiaWebViewUtil.openWebView(activity, WebViewUtil.WebType.FAQ, null);
        }
    }

    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKPresentLoginView activity=" + activity + " callback=" + callback);
        SDKCallbackInstance.getInstance().addCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, callback);
        RenlaNiaLoginManager.getInstance().startLoginActivity(activity);
    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
        LogHelper.d(TAG, "sqSDKPresentOnlineChatView activity=" + activity);
        LogHelper.i(TAG, "sqSDKPresentOnlineChatView");
        if (!UserInformation.getInstance().isLogin()) {
            ToastUtil.toastByResName(activity, "c1_sdk_toast_login_info");
        } else {
            RenlaNiaWebViewUtil.openWebView(activity, WebViewUtil.WebType.AUTOCHAT, null);
        }
    }

    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback showViewCallback) {
        LogHelper.d(TAG, "sqSDKPresentUserCenterView activity=" + activity + " callback=" + showViewCallback);
        // The login check comes before registration, so a refused request leaves no WEBVIEW
        // callback behind.
        if (!UserInformation.getInstance().isLogin()) {
            ToastUtil.toastByResName(activity, "c1_sdk_toast_login_info");
            return;
        }
        // The callback is registered before the web view opens, so it is in place when the view
        // starts.
        SDKCallbackInstance.getInstance().addCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, showViewCallback);
        RenlaNiaWebViewUtil.openWebView(activity, WebViewUtil.WebType.ACCOUNT, null);
    }

    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        LogHelper.d(TAG, "sqSDKReportServerCode activity=" + activity + " serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName);
        // Runs on the caller's thread, unlike the Bundle overload. Level, VIP level, diamonds and
        // castle level are sent as empty strings.
        handleReportServerApi(activity, serverCode, roleId, roleName, "", "", "", "");
    }

    @Override
    public void sqSDKShareToSocialAPP(final Activity activity, final SocialType socialType, final String awardId, final Uri imgUri, final String serverId, final String roleId, final String roleName, final SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKShareToSocialAPP activity=" + activity + " socialType=" + socialType + " awardId=" + awardId + " imgUri=" + imgUri + " serverId=" + serverId + " roleId=" + roleId + " roleName=" + roleName + " callback=" + callback);
        // Sharing runs on the ThreadUtil executor, not the caller's thread. Each call builds a new
        // RenlaNiaShareConfig and ShareAwardInfo.
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ShareAwardInfo awardInfo = new ShareAwardInfo(serverId, roleId, roleName, awardId);
                ShareManager.getInstance().share(activity, new RenlaNiaShareConfig(), awardInfo, socialType, imgUri, callback);
            }
        });
    }

    @Override
    public void sqSDKReportServerCode(final Activity activity, Bundle paramsBundle) {
        LogHelper.d(TAG, "sqSDKReportServerCode activity=" + activity + " paramsBundle=" + paramsBundle);
        // A null bundle is logged under the tag "msg" and nothing is reported.
        if (paramsBundle == null) {
            LogHelper.e("msg", "params is null!!!");
            return;
        }
        // Each value is read on the caller's thread; a missing key becomes "". Example: a bundle
        // holding only serverCode and roleId reports an empty name, levels, diamonds and castle
        // level.
        final String serverCode = paramsBundle.getString("serverCode", "");
        final String roleId = paramsBundle.getString("roleId", "");
        final String roleName = paramsBundle.getString("roleName", "");
        final String roleLevel = paramsBundle.getString("roleLevel", "");
        final String vipLevel = paramsBundle.getString("vipLevel", "");
        final String diamonds = paramsBundle.getString("diamonds", "");
        final String castleLevel = paramsBundle.getString("castleLevel", "");
        // The report then runs on the ThreadUtil executor, using the final copies read above.
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                handleReportServerApi(activity, serverCode, roleId, roleName, roleLevel, vipLevel, diamonds, castleLevel);
            }
        });
    }
}
