/*
 * Runs account login, registration and logout for the SDK through one shared instance. autoLogin
 * reads the saved login type, name and password from RenlaNiaUserStorage and passes them to
 * doLogin, which checks them and the network, then picks the password, guest or Facebook path by
 * user type. Each path posts a signed request through RequestManager and sends the reply to
 * handleLoginResult; a success saves the user to storage before the caller's callback gets a
 * result map. Server rejections go to handleFailure and transport errors go to handleError. When
 * isShowLoginView is true, both show a toast and reopen the login screen instead of calling back.
 * logout clears UserInformation and the stored account, so the next autoLogin shows the login
 * screen.
 */
package com.lanrato.riversdk.renlania.eyk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.DeviceKeyUtils;
import com.lanrato.riversdk.common.utils.NetworkUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.manager.BaseLoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.view.WelcomeDialog;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.renlania.account.data.RenlaNiaUserStorage;
import com.lanrato.riversdk.renlania.constant.RenlaNiaUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RenlaNiaLoginManager extends BaseLoginManager {
    public static final String LOG_TAG = "RenlaNiaLoginManagerImpl";

    /**
     * The holder class is initialised only when getInstance first reads INSTANCE, so the manager
     * is built on first use and every later call returns that same object.
     */
    private static final class InstanceHolder {
        private static final RenlaNiaLoginManager INSTANCE = new RenlaNiaLoginManager();
    }

    public static RenlaNiaLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * If auto-login is disabled, the login screen opens whatever isShowLoginView says, and the
     * callback is never invoked on that path.
     */
    public void autoLogin(Activity activity, boolean isShowLoginView, ResultCallback<Map<String, String>> callback) {
        boolean canAutoLogin = canAutoLogin(activity);

        if (!canAutoLogin) {

            LogHelper.i(LOG_TAG, "doAutoLoginAction canAutoLogin=" + canAutoLogin);

            startLoginActivity(activity);
            return;
        }

        String loginType = RenlaNiaUserStorage.getInstance().getLoginType(activity);

        // An empty saved type becomes NULL_TYPE, which falls to doLogin's default branch: the
        // login screen, or onFailure with "unknown login type".
        UserType userType = !StringHelper.isEmpty(loginType) ? UserType.toUserType(loginType) :
                UserType.NULL_TYPE;
        // The name and password may be empty for guest or Facebook users; only NORMAL_TYPE has
        // them checked in doLogin.
        String loginName = RenlaNiaUserStorage.getInstance().getLoginName(activity);
        String password = RenlaNiaUserStorage.getInstance().getPassword(activity);

        doLogin(activity, isShowLoginView, userType, loginName, password, callback);
    }

    /**
     * 显示登录成功的欢迎框
     */
    public void showWelcomeDialog(Activity activity) {
        // Shows whatever account UserInformation currently holds, so it reflects the most recent
        // login stored there.
        new WelcomeDialog(activity, "c1_sdk_dialog_welcome", "tvAccount")
                .show(UserInformation.getInstance().getLoginAccount());
    }

    /**
     * 处理登录逻辑
     *
     * @param activity
     * @param isShowLoginView : true 失败时提示并显示登录界面
     *                        false 失败时回调
     * @param userType        : 用户类型
     * @param userName        : 用户名
     * @param password        : 密码
     * @param callback        : 回调
     */
    public void doLogin(Activity activity, boolean isShowLoginView, UserType userType, String userName, String
            password,
                        ResultCallback<Map<String, String>> callback) {
        LogHelper.i(LOG_TAG, "doLoginAction loginType = " + userType + " username = " + userName);

        // The empty-credential check applies only to NORMAL_TYPE. For example, name "bob" with an
        // empty password and isShowLoginView false gives onFailure(0, localized empty-login text),
        // and no request is sent.
        if (UserType.NORMAL_TYPE == userType && (StringHelper.isEmpty(userName) || StringHelper.isEmpty(password))) {

            LogHelper.i(LOG_TAG, "doLoginAction the username or pwd is empty!");

            if (isShowLoginView) {
                startLoginActivity(activity);
            } else {
                callback.onFailure(0, activity.getString(ResourceUtils.getStringId(activity, "r1_sdk_login_empty")));
            }
            return;
        }

        // The network check runs after the credential check. It always reports through
        // callback.onError with 10001, even when isShowLoginView is true, so the login screen is
        // not reopened here.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            // 没有网络弹框提示
            callback.onError(10001,
                    activity.getString(ResourceUtils.getStringId
                            (activity, "c1_sdk_network_error_notice")));
            return;
        }

        switch (userType) {
            case NORMAL_TYPE:
                login(activity, isShowLoginView, userName, password, callback);
                break;
            case ANYNOMOUS_TYPE:
                loginAnonymous(activity, isShowLoginView, callback);
                break;
            case FACEBOOK_TYPE:
                // The Facebook path goes through the inherited thirdPartyLogin with an empty
                // Bundle of extra parameters.
                thirdPartyLogin(activity, UserType.FACEBOOK_TYPE, isShowLoginView, new Bundle(), callback);
                break;
            // Reached by NULL_TYPE and by any type without its own case.
            default:
                if (isShowLoginView) {
                    startLoginActivity(activity);
                } else {
                    callback.onFailure(0, "unknown login type " + userType);
                }
        }
    }

    /**
     * Reads only the stored auto-login flag. logout sets this flag to false, so after a logout
     * this returns false until something enables it again.
     */
    public boolean canAutoLogin(Context context) {
        return RenlaNiaUserStorage.getInstance().isAutoLoginEnabled(context);
    }


    /**
     * Registration signs and posts like a password login, but isShowLoginView is fixed at false,
     * so every outcome reaches the callback. A successful reply is handled as a NORMAL_TYPE login,
     * which saves the account and reports success.
     */
    public void register(final Activity activity, final String username, final String password, final ResultCallback<Map<String, String>> callback) {
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        // The signature input concatenates the fields with no separators, in this exact order. For
        // example, username "a", password "b", game code "G", timestamp "T" and secret "K" give
        // digest("abGTK"). The server must rebuild the same string, so the order cannot change.
        String rawParams = username + password + gameCode + timeStamp + SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String sign = Encrypt.digest(rawParams);

        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        params.putString("timeStamp", timeStamp);
        params.putString("sign", sign);
        params.putString("loginName", username);
        params.putString("loginPwd", password);

        RequestEntity requestEntity = RequestEntity.obtain(params);

        RequestCallback<JSONObject> requestCallback = new RequestCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, false,
                        UserType.NORMAL_TYPE,
                        username,
                        password,
                        result, callback);
            }

            @Override
            public void callbackError(String msg) {
                // Reports the failed request under the label "register" before handleError passes
                // the message on.
                BaseLoginManager.reportRequestError(activity.getApplicationContext(),
                        2, "register", msg);
                handleError(activity, false, msg, callback);
            }
        };

        String url = "https://sdk-login.example/register";
        RequestManager.getInstance().post(activity, url,
                requestEntity, true, requestCallback);
    }

    public void startLoginActivity(Activity activity) {
        // Sends the fully qualified login view class name under the IVIEW_CLASS_PATH extra for
        // SDKLoginActivity, and starts that activity from the given activity.
        Intent intent = new Intent(activity, SDKLoginActivity.class);
        intent.putExtra("IVIEW_CLASS_PATH", "com.lanrato.riversdk.renlania.login.view.RenlaNiaLoginView");
        activity.startActivity(intent);
    }

    /**
     * 处理登出逻辑
     */
    public void logout(Context context, UserType userType, ResultCallback<Map<String, String>> callback) {
        // 退出 Facebook 登录
        if (UserType.FACEBOOK_TYPE == userType) {
            // For Facebook users the context is cast to Activity, so a non-Activity context throws
            // ClassCastException here before any cleanup runs.
            thirdPartyLogout((Activity) context, userType, null);
        }

        // 退出登录时，移除用户信息
        UserInformation.getInstance().clear();
        // Clearing storage, turning off auto-login and saving NULL_TYPE together make the next
        // autoLogin call open the login screen instead of replaying the old credentials.
        RenlaNiaUserStorage.getInstance().clearUserInfo(context);
        RenlaNiaUserStorage.getInstance().setAutoLogin(context, false);
        RenlaNiaUserStorage.getInstance().saveLoginType(context, UserType.NULL_TYPE);
        // Logout always reports success with an empty map; none of these steps report failure to
        // the caller.
        callback.onSuccess(SDKConstants.RESULT_SUCCESS, new HashMap<String, String>());
    }


    /**
     * 处理登录逻辑
     */
    private void login(final Activity activity, final boolean isShowLoginView, final String userName, final String password, final ResultCallback<Map<String, String>> callback) {
        // The login platform is recorded before the request is sent, so it stays set even if the
        // request later fails.
        UserInformation.getInstance().setLoginPlatform(SDKInformation.getInstance().getConfigData().getStringData("PTCODE"));
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        // Uses the same concatenation order as register: name, password, game code, timestamp,
        // then secret key.
        String rawParams = userName + password + gameCode + timeStamp + SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String sign = Encrypt.digest(rawParams);

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("loginName", userName);
        params.putString("loginPwd", password);
        params.putString("gameId", gameId);
        params.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(params);

        RequestCallback<JSONObject> requestCallback = new RequestCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, isShowLoginView, UserType.NORMAL_TYPE, userName, password,
                        result, callback);
            }

            @Override
            public void callbackError(String msg) {
                BaseLoginManager.reportRequestError(activity.getApplicationContext(),
                        2, "login", msg);
                handleError(activity, isShowLoginView, msg, callback);
            }
        };

        String url = "https://sdk-login.example/login";
        RequestManager.getInstance().post(activity, url,
                requestEntity, true, requestCallback);
    }

    /**
     * 以游客身份登录
     *
     * @param activity
     * @param isShowLoginView
     * @param callback
     */
    private void loginAnonymous(final Activity activity, final boolean isShowLoginView, final ResultCallback<Map<String, String>> callback) {
        // Guest logins record "mac" as the login platform.
        UserInformation.getInstance().setLoginPlatform("mac");

        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String gpid = SDKInformation.getInstance().getGpid();
        // When SDKInformation has no gpid, a device key is generated and saved to
        // RenlaNiaUserStorage. The same value is then sent as both loginId and gpid and starts the
        // signature input.
        if (StringHelper.isEmpty(gpid)) {
            DeviceKeyUtils deviceKeyUtils = new DeviceKeyUtils(activity);
            gpid = deviceKeyUtils.getDeviceKey().toString();
            RenlaNiaUserStorage.getInstance().saveGpid(activity, gpid);
        }

        // The guest signature uses gpid, game code, timestamp and secret key, in that order, with
        // no password involved.
        String sign = Encrypt.digest(gpid + gameCode + timeStamp + secretKey);

        Bundle parameters = new Bundle();
        parameters.putString("loginId",gpid);
        parameters.putString("timeStamp", timeStamp);
        parameters.putString("gpid",gpid);
        parameters.putString("gameCode", gameCode);
        parameters.putString("gameId", gameId);
        parameters.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(parameters);
        // DIRECT_LOGIN_PATH serves both as the request path and as the label for error reporting
        // below.
        String url = "https://sdk-login.example/" + RenlaNiaUrls.DIRECT_LOGIN_PATH;

        RequestCallback<JSONObject> requestCallback = new RequestCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                BaseLoginManager.reportRequestError(activity.getApplicationContext(),
                        2, RenlaNiaUrls.DIRECT_LOGIN_PATH, msg);
                handleError(activity, isShowLoginView, msg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                handleLoginResult(activity, isShowLoginView,
                        UserType.ANYNOMOUS_TYPE, null, null, result, callback);
            }
        };

        RequestManager.getInstance().post(activity, url,
                requestEntity, true, requestCallback);
    }

    @Override
    protected void requestThirdPartyLogin(Activity activity, String thirdPartyType, String accessToken, String businessToken, boolean isShowLoginView, ResultCallback<Map<String, String>> callback) {
        // Hook called by the base class for third-party logins. It records "fb" as the platform
        // and signs app id, access token, business token, timestamp and secret key, in that order.
        UserInformation.getInstance().setLoginPlatform("fb");

        String timeStamp = TimeUtils.getTimeStamp();
        String appId = SDKInformation.getInstance().getConfigData().getStringData("FACEBOOK_APP_ID");
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String rawData = appId + accessToken + businessToken + timeStamp + SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String sign = Encrypt.digest(rawData);

        Bundle parameters = new Bundle();
        parameters.putString("accessToken", accessToken);
        parameters.putString("appId", appId);
        parameters.putString("businessToken", businessToken);
        parameters.putString("timeStamp", timeStamp);
        parameters.putString("gameCode", gameCode);
        parameters.putString("gameId", gameId);
        parameters.putString("sign", sign);

        RequestEntity requestEntity = RequestEntity.obtain(parameters);

        String url = "https://sdk-login.example/facebook";

        RequestCallback<JSONObject> requestCallback = new RequestCallback<JSONObject>() {
            @Override
            public void callbackError(String msg) {
                BaseLoginManager.reportRequestError(activity.getApplicationContext(),
                        2, "facebook", msg);
                handleError(activity, isShowLoginView, msg, callback);
            }

            @Override
            public void callbackSuccess(JSONObject result) {
                // Facebook users have no name or password, so nulls are passed on and saved with
                // the account.
                handleLoginResult(activity, isShowLoginView,
                        UserType.FACEBOOK_TYPE, null, null, result, callback);
            }
        };

        RequestManager.getInstance().post(activity, url,
                requestEntity, true, requestCallback);
    }


    /**
     * 处理登录结果
     *
     * @param activity        activity
     * @param userType        用户类型
     * @param userName        用户名
     * @param password        密码
     * @param isShowLoginView 是否显示登录界面 true:显示登录界面 false：隐藏登录界面
     * @param result          登录结果
     * @param callback        回调
     */
    private void handleLoginResult(Activity activity, boolean isShowLoginView, UserType userType, String userName,
                                   String password, JSONObject result, ResultCallback<Map<String, String>> callback) {

        LogHelper.i(LOG_TAG, " handleCallbackSuccess isShowLoginView = " + isShowLoginView
                + " userType = " + userType + " username = " + userName
                + " result = " + ((result == null) ? "null" : result.toString()));
        // When result is null, nothing further happens: no storage is written and the callback is
        // not invoked.
        if (null != result) {
            // optInt gives 0 when "result" is missing or not numeric, and optString gives an empty
            // msg. Only a code equal to RESULT_SUCCESS counts as success; every other code is a
            // failure.
            int resultCode = result.optInt("result");
            String msg = result.optString("msg");

            switch (resultCode) {
                case SDKConstants.RESULT_SUCCESS:
                    JSONObject data = result.optJSONObject("data");

                    // The user data and account are saved before the callback runs, so the caller
                    // sees stored state that is already updated. Guest and Facebook logins save
                    // null name and password.
                    RenlaNiaUserStorage.getInstance().saveUserInfo(activity, userType, data);
                    RenlaNiaUserStorage.getInstance().saveLoginAccount(activity, userName, password, userType);
                    onLoginSuccess(userType, msg, data, callback);
                    break;

                default:
                    // The server's result code is not forwarded. The failure is reported with code
                    // 0 and the server's msg.
                    handleFailure(activity, isShowLoginView, 0, msg, callback);
                    break;
            }
        }
    }

    /**
     * Copies the server fields ID, GAME_TOKEN and TIMESTAMP into userId, sign and timeStamp. It
     * adds the device id, game code and publish platform from SDKInformation; optString gives an
     * empty string for any missing key.
     */
    private void onLoginSuccess(UserType userType, String msg, JSONObject data, ResultCallback<Map<String, String>> callback) {
        Map<String, String> loginResult = new HashMap<>();
        loginResult.put("userType", userType.toString());
        loginResult.put("msg", msg);
        loginResult.put("userId", data.optString("ID"));
        loginResult.put("sign", data.optString("GAME_TOKEN"));
        loginResult.put("timeStamp", data.optString("TIMESTAMP"));
        loginResult.put("device", SDKInformation.getInstance().getDeviceId());
        loginResult.put("gameCode", SDKInformation.getInstance().getConfigData().getStringData("GAMECODE"));
        loginResult.put("channelId", SDKInformation.getInstance().getConfigData().getStringData("RiverSDK.PublishPlatform"));
        callback.onSuccess(SDKConstants.RESULT_SUCCESS, loginResult);
    }

    /**
     * 处理登陆逻辑层失败结果
     *
     * @param errorCode
     * @param msg
     * @param callback
     */
    private void handleFailure(Activity activity, boolean isShowLoginView, int errorCode, String msg, ResultCallback<Map<String, String>> callback) {
        // Used when the server answered but rejected the login. With isShowLoginView true, the
        // user sees the message and the login screen again and the callback is not called;
        // otherwise the caller gets onFailure.
        if (isShowLoginView) {
            ToastUtil.toastByData(activity, msg);
            startLoginActivity(activity);
        } else {
            callback.onFailure(errorCode, msg);
        }
    }

    private void handleError(Activity activity, boolean isShowLoginView, String msg, ResultCallback<Map<String, String>> callback) {
        // Used for transport errors from RequestManager. The split matches handleFailure, but the
        // callback receives onError with 10001 instead of onFailure.
        if (isShowLoginView) {
            ToastUtil.toastByData(activity, msg);
            startLoginActivity(activity);
        } else {
            callback.onError(10001, msg);
        }
    }
}
