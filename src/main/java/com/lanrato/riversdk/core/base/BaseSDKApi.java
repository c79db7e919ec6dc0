/*
 * Defines the calls a game makes; a subclass implements each sq* method. This class adds the
 * shared steps those implementations use. sqSDKInAppPurchase logs the purchase and hands it to the
 * subclass's handlePurchase, which can use verifyPurchase to check login and fields first.
 * errorCallback and handleInit shape answers as a code plus a string map. The purchase business is
 * created on first use from the configured publish platform and then cached.
 */
package com.lanrato.riversdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.business.AbsPurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.facebook.Facebook;

/**
 * What a game calls; a flavor fills in each call, and this class gives them the shared steps.
 */
public abstract class BaseSDKApi {
    private static final String TAG = "BaseSDKApi";
    /**
     * Created lazily by getPurchaseBusiness and then reused for the life of this object.
     */
    private AbsPurchaseBusiness purchaseBusiness;

    public abstract void sqSDKInit(Activity activity, SDKCallback callback);

    public abstract void sqSDKAutoLogin(Activity activity, SDKCallback callback);

    public abstract void sqSDKGuestLogin(Activity activity, SDKCallback callback);

    public abstract void sqSDKFacebookLogin(Activity activity, SDKCallback callback);

    public abstract void sqSDKPresentLoginView(Activity activity, SDKCallback callback);

    public abstract void sqSDKLogout(Context context, SDKCallback callback);

    public abstract void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName);

    public abstract void sqSDKReportServerCode(Activity activity, Bundle paramsBundle);

    public abstract void sqSDKPresentFAQView(Activity activity, ShowViewCallback showViewCallback);

    public abstract void sqSDKPresentOnlineChatView(Activity activity);

    public abstract void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback showViewCallback);

    public abstract void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String awardId, Uri imgUri,
                                               String serverId, String roleId, String roleName, SDKCallback callback);

    public abstract AbsPurchaseBusiness createPurchaseBusiness(String purchaseMode);

    protected abstract int getPurchaseErrDialogThemeColor(Context context);

    protected abstract void handlePurchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    /**
     * The game hands its activity results on here.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Here it only logs; a subclass that needs activity results overrides this method.
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public void sqSDKInAppPurchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.i(TAG, "sqSDKInAppPurchase purchaseInfo=" + purchaseInfo);
        handlePurchase(activity, purchaseInfo, callback);
    }

    public AbsPurchaseBusiness getPurchaseBusiness() {
        if (purchaseBusiness == null) {
            // Reads "RiverSDK.PublishPlatform", falling back to "googlePlay" when it is absent.
            // Later calls return the cached object even if the setting changes.
            purchaseBusiness = createPurchaseBusiness(SDKInformation.getInstance().getConfigData().getStringData("RiverSDK.PublishPlatform", "googlePlay"));
        }
        return purchaseBusiness;
    }

    /**
     * A purchase needs a signed-in user, a product and the role it is for; the user is then added
     * to the purchase.
     */
    protected PurchaseVerifyResult verifyPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        UserInformation user = UserInformation.getInstance();
        // Login is checked first, so a signed-out user gets 10002 even when the purchase info is
        // null or incomplete.
        if (!user.isLogin()) {
            return new PurchaseVerifyResult(false, 10002, "not logged in");
        }
        // A null purchaseInfo or an empty or null product, server or role all give 10003.
        if (purchaseInfo == null || StringHelper.isEmpty(purchaseInfo.getProductId())
                || StringHelper.isEmpty(purchaseInfo.getServerId()) || StringHelper.isEmpty(purchaseInfo.getRoleId())) {
            return new PurchaseVerifyResult(false, 10003, "invalid purchase: product, server and role are required");
        }
        // The user is attached only after both checks pass, so a rejected purchase is never
        // changed.
        purchaseInfo.setUser(user.getUserId(), user.getLoginAccount());
        return new PurchaseVerifyResult(true, SDKConstants.RESULT_SUCCESS, "");
    }

    protected void errorCallback(int code, String msg, SDKCallback callback) {
        // The result map has the single key "msg" and is immutable, so callbacks must not modify
        // it.
        callback.onResult(code, Collections.singletonMap("msg", msg));
    }

    protected void initLogParams(Context context, String logTag) {
        LogHelper.setLogTag(logTag);
    }

    /**
     * The game's language code, kept as given.
     */
    protected void sqSDKSetLocalLanguage(Activity activity, int language) {
        UserInformation.getInstance().setLanguage(language);
    }

    protected void initSDKLocale(Activity activity) {
        SDKInformation.getInstance().setLocale(activity.getResources().getConfiguration().getLocales().get(0));
    }

    protected void facebookInit(Context context) {
        // The app id comes from the config entry FACEBOOK_APP_ID.
        Facebook.sdkInitialize(context, SDKInformation.getInstance().getConfigData().getStringData("FACEBOOK_APP_ID"));
    }

    /**
     * Always answers with RESULT_SUCCESS, and the answer carries the game code and the publish
     * platform from the config.
     */
    protected void handleInit(Activity activity, DataMap configMap, SDKCallback callback) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", "init success");
        result.put("gameCode", configMap.getStringData("GAMECODE"));
        result.put("channelId", configMap.getStringData("RiverSDK.PublishPlatform"));
        callback.onResult(SDKConstants.RESULT_SUCCESS, result);
    }

    /**
     * Result of verifyPurchase: valid with RESULT_SUCCESS (1) and an empty message, or invalid
     * with 10002 or 10003 and a reason.
     */
    public static class PurchaseVerifyResult {
        private final boolean valid;
        private final int statusCode;
        private final String msg;

        public PurchaseVerifyResult(boolean valid, int statusCode, String msg) {
            this.valid = valid;
            this.statusCode = statusCode;
            this.msg = msg;
        }

        public boolean isVaild() {
            return valid;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getMsg() {
            return msg;
        }
    }
}
