/*
 * Sends two signed account requests to the login backend and turns each JSON reply into a
 * ResultCallback outcome. Both methods read the login account from the UserInformation singleton
 * and game codes from the SDKInformation config. Each signs a concatenation with Encrypt.digest,
 * packs the fields into a Bundle that RequestEntity.obtain converts, and hands it to the
 * RequestManager singleton. An anonymous RequestCallback sorts the reply: transport errors go to
 * onError with code 10001, and the reply's result field or bind flag picks onSuccess or onFailure.
 * The account is read at call time and is part of every signature.
 */
package com.lanrato.riversdk.renlania.business;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.common.utils.StringHelper;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.renlania.constant.RenlaNiaUrls;

import org.json.JSONObject;

public class BusinessCallUtil {
    public static final  String TAG = "BusinessCallUtil";

    /**
     * 服务器信息上报
     *
     * @param serverCode
     * @param roleId
     * @param roleName
     * @param callback
     */
    public static void reportServerCodeAndRoleInfo(Activity activity, String serverCode,
                                                   String roleId, String roleName,
                                                   final ResultCallback<JSONObject> callback) {
        LogHelper.i(TAG, "reportServerCode serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName);

        String loginName = UserInformation.getInstance().getLoginAccount();
        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");

        // The sign is the digest of loginName, gameCode and timeStamp joined with no separator.
        // For example, account "alice", game code "g1" and timestamp T give digest("aliceg1" + T).
        // Unlike getUserBindStatus, no secret key enters this signature.
        String sign = Encrypt.digest(loginName + gameCode + timeStamp);

        Bundle mapParams = new Bundle();
        mapParams.putString("gameId", gameId);
        mapParams.putString("gameCode", gameCode);
        mapParams.putString("timeStamp", timeStamp);
        mapParams.putString("sign", sign);
        // serverCode travels under the key gameServerId, not under a key named after the
        // parameter.
        mapParams.putString("gameServerId", serverCode);
        mapParams.putString("loginName", loginName);
        mapParams.putString("roleId", roleId);
        mapParams.putString("roleName", roleName);
        RequestEntity params = RequestEntity.obtain(mapParams);

        String url = "https://login-sdk.example/" + RenlaNiaUrls.ADD_SERVER_PATH;
        RequestCallback<JSONObject> jsonCallback = new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "reportServerCodeAndRoleInfo callbackSuccess result:" + StringHelper.toLogString(response));
                if (response != null) {
                    int result = response.optInt("result");
                    String msg = response.optString("msg");
                    // A result equal to SDKConstants.RESULT_SUCCESS forwards the reply's data
                    // object with that code; optJSONObject gives null when data is absent. Any
                    // other result goes to onFailure with code 0 and the server's msg.
                    if (result == SDKConstants.RESULT_SUCCESS) {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo Enter Server Success!");
                        callback.onSuccess(SDKConstants.RESULT_SUCCESS, response.optJSONObject("data"));
                    } else {
                        LogHelper.i(TAG, "reportServerCodeAndRoleInfo fail msg = " + msg);
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "reportServerCodeAndRoleInfo error :" + errorMsg);
                callback.onError(10001, errorMsg);
            }
        };
        // This request is sent with get, while getUserBindStatus uses post.
        RequestManager.getInstance().get(activity, url, params, jsonCallback);
    }

    /**
     * Asks whether the logged-in account is bound. The signature is the digest of loginName +
     * gameCode + timeStamp + SECRETKEY, with no separators.
     */
    public static void getUserBindStatus(Activity activity, final ResultCallback<JSONObject> callback) {
        LogHelper.i(TAG, "getUserBindStatus");

        String timeStamp = TimeUtils.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String loginName = UserInformation.getInstance().getLoginAccount();

        String sign = Encrypt.digest(loginName + gameCode + timeStamp + secretKey);
        Bundle mapParams = new Bundle();
        mapParams.putString("gameId", gameId);
        mapParams.putString("gameCode", gameCode);
        mapParams.putString("timeStamp", timeStamp);
        mapParams.putString("sign", sign);
        mapParams.putString("loginName", loginName);

        RequestEntity params = RequestEntity.obtain(mapParams);
        RequestCallback<JSONObject> jsonCallback = new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "getUserBindStatus callbackSuccess result:" + StringHelper.toLogString(response));
                if (response != null) {
                    int result = response.optInt("result");
                    String msg = response.optString("msg");
                    JSONObject data = response.optJSONObject("data");
                    // The outcome is decided by the data object, not by the result field. No data
                    // gives onFailure(0, msg). IS_BINDING equal to 0 gives onFailure(90001, msg).
                    // Any other value gives onSuccess(90000, data).
                    if (data != null) {
                        // A missing IS_BINDING defaults to 1, so a data object without the flag is
                        // reported through onSuccess(90000, data).
                        int bindStatus = data.optInt("IS_BINDING", 1);
                        LogHelper.i(TAG, "upgradeAccount bindStatus:" + bindStatus);
                        if (bindStatus == 0) {
                            callback.onFailure(90001, msg);
                        } else {
                            callback.onSuccess(90000, data);
                        }
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "getUserBindStatus error :" + errorMsg);
                // errorMsg from the request layer is passed on unchanged with the fixed code
                // 10001, the same code reportServerCodeAndRoleInfo uses.
                callback.onError(10001, errorMsg);
            }
        };

        RequestManager.getInstance().post(activity, "https://login-sdk.example/check_bind", params, true, jsonCallback);
    }
}
