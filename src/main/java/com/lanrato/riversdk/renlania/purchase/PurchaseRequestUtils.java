/*
 * Supplies the request parameters, signatures and endpoints that the shared purchase flow in
 * BasePurchaseRequestUtils calls for this variant. It covers three requests: submitting an order
 * to get an SDK order id, querying third-party payment status, and reporting a store purchase for
 * delivery. Each builder reads game codes and SECRETKEY from the SDKInformation config, signs a
 * fixed concatenation with Encrypt.digest, and returns a RequestEntity built from a Bundle. The
 * network methods post these entities through the RequestManager singleton. A result equal to
 * SDKConstants.RESULT_SUCCESS goes to onSuccess, any other result to onFailure(0, msg), and
 * transport errors to onError(10001). The submit and deliver URLs are fixed and do not change with
 * platform.
 */
package com.lanrato.riversdk.renlania.purchase;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.common.utils.StringHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.request.BasePurchaseRequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sdk.support.annotation.meta.marker.ClassMarker;

@ClassMarker
public class PurchaseRequestUtils extends BasePurchaseRequestUtils {
    private static final String TAG = "RenlaNiaPurchaseReqUtils";

    /**
     * 构造函数，需要传入 Dao 实现
     *
     * @param dao
     */
    public PurchaseRequestUtils(PurchaseDao dao) {
        // The DAO is handed to the base class; no method in this class uses it directly.
        super(dao);
    }

    @Override
    public Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchase, Bundle ext) {
        LogHelper.d("RenlaNiaPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo + " purchase=" + purchase + " ext=" + ext);
        // The delivery parameters are exactly the entity buildDeliverRequest returns;
        // RequestEntity is usable directly as a Map<String, String>.
        return buildDeliverRequest(purchaseInfo, purchase, ext);
    }

    public RequestEntity buildDeliverRequest(PurchaseInfo purchaseInfo, StorePurchaseData purchase, Bundle ext) {
        LogHelper.d("RenlaNiaPurchaseRequestUtils", "getDeliverParams purchaseInfo=" + purchaseInfo + " purchase=" + purchase + " ext=" + ext);
        String timeStamp = TimeUtils.getTimeStamp();
        String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String productId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String originalJson = purchase.getOriginPurchaseData();
        String signature = purchase.getSignature();
        String developerPayloads = purchase.getDeveloperPayload();

        // sign = digest(SECRETKEY + original purchase JSON + store signature + developer payload +
        // timeStamp), joined without separators. The developer payload is sent under the key
        // orderId.
        String sign = Encrypt.digest(secretKey + originalJson + signature + developerPayloads + timeStamp);
        Bundle mapParams = new Bundle();
        mapParams.putString("gameId", productId);
        mapParams.putString("productId", purchase.getProductId());
        mapParams.putString("timeStamp", timeStamp);
        mapParams.putString("sign", sign);
        mapParams.putString("purchaseData", originalJson);
        mapParams.putString("dataSignature", signature);
        mapParams.putString("orderId", developerPayloads);
        mapParams.putString("gameCode", gameCode);
        // ext entries are copied after the fixed keys, so an ext key with the same name replaces
        // the fixed value. ext values never enter sign. A null or empty ext adds nothing.
        if (ext != null && ext.size() > 0) {
            mapParams.putAll(ext);
        }
        return RequestEntity.obtain(mapParams);
    }

    @Override
    public void getThirdPaymentStatus(Activity activity, final PurchaseInfo purchaseInfo, final ResultCallback<JSONObject> callback) {
        LogHelper.d("RenlaNiaPurchaseRequestUtils", "getThirdPaymentStatus activity=" + activity + " purchaseInfo=" + purchaseInfo + " callback=" + callback);
        // The base class's checkInitParams runs before any purchaseInfo field is read.
        checkInitParams(purchaseInfo);
        String timeStamp = TimeUtils.getTimeStamp();
        String gamecode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String gameid = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String devicePlate = SDKInformation.getInstance().getDevicePlate();

        String roleLevel = purchaseInfo.getRoleLevel();
        String serverId = purchaseInfo.getServerId();
        String roleId = purchaseInfo.getRoleId();
        String roleName = purchaseInfo.getRoleName();
        String loginAccount = purchaseInfo.getLoginAccount();
        String productId = purchaseInfo.getProductId();
        String userId = purchaseInfo.getUserId();

        Bundle mapParams = new Bundle();
        mapParams.putString("gameId", gameid);
        mapParams.putString("gameCode", gamecode);
        mapParams.putString("timeStamp", timeStamp);
        mapParams.putString("roleLevel", roleLevel);
        mapParams.putString("roleId", roleId);
        mapParams.putString("roleName", roleName);
        mapParams.putString("serverId", serverId);
        // "productId" carries the item id from purchaseInfo, while "gameId" carries the config
        // PRODUCTID.
        mapParams.putString("productId", purchaseInfo.getProductId());
        mapParams.putString("loginAccount", loginAccount);
        mapParams.putString("userId", userId);
        String platformKey = SDKInformation.getInstance().getPlatformKey();
        // sign = digest(SECRETKEY + config PRODUCTID + serverId + roleLevel + devicePlate +
        // platform key + item productId + timeStamp). devicePlate and the platform key enter the
        // signature but are not sent as parameters.
        String sign = Encrypt.digest(secretKey + gameid + serverId + roleLevel + devicePlate + platformKey + productId + timeStamp);
        mapParams.putString("sign", sign);
        RequestEntity requestEntity = RequestEntity.obtain(mapParams);
        RequestCallback<JSONObject> callbackWrapper = new RequestCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + errorMsg);
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + StringHelper.toLogString(response));
                if (response != null) {
                    int result = response.optInt("result");
                    String msg = response.optString("msg");
                    JSONObject data = response.optJSONObject("data");
                    // On success the reply's data object is forwarded, and it may be null when
                    // absent.
                    if (result == SDKConstants.RESULT_SUCCESS) {
                        callback.onSuccess(SDKConstants.RESULT_SUCCESS, data);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        };
        String url = "https://payments.example/ismobileopen2";
        RequestManager.getInstance().post(activity, url, requestEntity, false, callbackWrapper);
    }

    @Override
    public Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails, Bundle ext) {
        LogHelper.d("RenlaNiaPurchaseRequestUtils", "getSubmitParams purchaseInfo=" + purchaseInfo + " productDetails=" + purchaseProductDetails + " ext=" + ext);
        checkInitParams(purchaseInfo);
        String currencyCode = purchaseProductDetails.getCurrencyCode();
        // The value from getPriceMicros is signed and sent unchanged as localMoney, and
        // currencyCode goes out as localCurrency.
        String amount = purchaseProductDetails.getPriceMicros();
        String timeStamp = TimeUtils.getTimeStamp();
        String userId = purchaseInfo.getUserId();
        String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String productId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");


        String serverid = purchaseInfo.getServerId();
        String itemId = purchaseInfo.getProductId();
        String cpOrderId = purchaseInfo.getCpOrderId();

        // The sign order is SECRETKEY, config PRODUCTID (sent as gameId), serverId, loginAccount,
        // item productId, cpOrderId, amount, currencyCode, timeStamp. For example, server "7",
        // account "alice", item "gem1", order "c9", amount "990000" and currency "USD" put
        // "7alicegem1c9990000USD" between PRODUCTID and T. roleId, roleName, roleLevel and remark
        // are sent but not signed.
        String sign = Encrypt.digest(secretKey + productId + serverid + loginAccount + itemId + cpOrderId + amount + currencyCode + timeStamp);

        Bundle mapParams = new Bundle();
        mapParams.putString("productId", purchaseInfo.getProductId());
        mapParams.putString("serverId", purchaseInfo.getServerId());
        mapParams.putString("roleId", purchaseInfo.getRoleId());
        mapParams.putString("roleName", purchaseInfo.getRoleName());
        mapParams.putString("roleLevel", purchaseInfo.getRoleLevel());
        mapParams.putString("cpOrderId", purchaseInfo.getCpOrderId());
        mapParams.putString("remark", purchaseInfo.getRemark());
        mapParams.putString("loginAccount", loginAccount);
        mapParams.putString("userId", userId);
        mapParams.putString("localMoney", amount);
        mapParams.putString("localCurrency", currencyCode);
        mapParams.putString("sign", sign);
        mapParams.putString("timeStamp", timeStamp);
        mapParams.putString("gameId", productId);
        mapParams.putString("gameCode", gameCode);
        // As in buildDeliverRequest, a non-empty ext overrides same-named keys but stays outside
        // the signature.
        if (ext != null && ext.size() > 0) {
            mapParams.putAll(ext);
        }
        return RequestEntity.obtain(mapParams);
    }

    @Override
    public void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails, Bundle ext, final ResultCallback<String> callback) {
        LogHelper.d("RenlaNiaPurchaseRequestUtils", "getSDKOrderId activity=" + activity + " purchaseInfo=" + purchaseInfo + " purchaseProductDetails=" + purchaseProductDetails + " ext=" + ext + " callback=" + callback);
        Map<String, String> params = getSubmitParams(purchaseInfo, purchaseProductDetails, ext);
        // The submit URL is requested for GOOGLEPLAY whatever platform purchaseInfo names;
        // getSubmitURL returns the same endpoint either way.
        String url = getSubmitURL(PlatformInfo.Platform.GOOGLEPLAY);
        RequestManager.getInstance().post(activity, url, params, false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                callback.onError(10001, errorMsg);
            }

            @Override
            public void callbackSuccess(JSONObject response) {
                if (response != null) {
                    int result = response.optInt("result");
                    String msg = response.optString("msg");
                    if (result == SDKConstants.RESULT_SUCCESS) {
                        JSONObject data = response.optJSONObject("data");
                        // On success the SDK order id is read from data.orderId. optString yields
                        // an empty string when the key is absent.
                        String orderId = data.optString("orderId");
                        callback.onSuccess(SDKConstants.RESULT_SUCCESS, orderId);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        });
    }

    @Override
    public void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData purchase, Bundle ext, final ResultCallback<StorePurchaseData> callback) {
        LogHelper.d("RenlaNiaPurchaseRequestUtils", "requestServerDeliver activity=" + activity + " purchaseInfo=" + purchaseInfo + " purchaseData=" + purchase + " ext=" + ext + " callback=" + callback);
        // buildDeliverRequest's entity is a HashMap<String, String>, so retry "0" can be added
        // after signing. It is not part of sign.
        HashMap<String, String> params = buildDeliverRequest(purchaseInfo, purchase, ext);
        params.put("retry", "0");

        // getDeliverURL returns the same endpoint for every platform.
        String url = getDeliverURL(purchaseInfo.getPlatform());
        RequestManager.getInstance().post(activity, url, params, false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackError(String errorMsg) {
                if (callback != null) {
                    callback.onError(10001, errorMsg);
                }
            }

            @Override
            public void callbackSuccess(JSONObject response) {
                if (response != null) {
                    int result = response.optInt("result");
                    String msg = response.optString("msg");
                    if (result == SDKConstants.RESULT_SUCCESS) {
                        // The caller receives the same StorePurchaseData it passed in, not data
                        // taken from the reply.
                        callback.onSuccess(SDKConstants.RESULT_SUCCESS, purchase);
                    } else {
                        callback.onFailure(0, msg);
                    }
                }
            }
        });
    }

    @Override
    public String getDeliverURL(PlatformInfo.Platform platform) {
        LogHelper.d("RenlaNiaPurchaseRequestUtils", "getDeliverURL platform=" + platform);
        // platform is only logged; every platform maps to this one delivery endpoint.
        return "https://payments.example/google_play/callback";
    }

    @Override
    public String getSubmitURL(PlatformInfo.Platform platform) {
        LogHelper.d("RenlaNiaPurchaseRequestUtils", "getSubmitURL platform=" + platform);
        return "https://payments.example/google_play/submit";
    }

}
