/*
 * Declares the server requests a purchase needs (an SDK order id, a delivery, a third-party
 * payment status) and the parameter maps and URLs behind them, leaving each to a subclass. deliver
 * is the one shared entry point: it checks that the DAO and the purchase info are present, then
 * hands the same arguments to requestServerDeliver. The DAO is given once at construction and read
 * by subclasses through the protected field.
 */
package com.lanrato.riversdk.core.purchase.request;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import org.json.JSONObject;

import java.util.Map;

/**
 * A flavor's purchase requests to its server.
 */
public abstract class BasePurchaseRequestUtils {
    protected final PurchaseDao dao;

    public BasePurchaseRequestUtils(PurchaseDao dao) {
        this.dao = dao;
    }

    /**
     * A request needs its data provider and the purchase.
     */
    protected void checkInitParams(PurchaseInfo purchaseInfo) {
        // Either being null throws IllegalStateException before any request starts; the ext bundle
        // and the store data are not checked.
        if (dao == null || purchaseInfo == null) {
            throw new IllegalStateException("purchase request without data provider or purchase info");
        }
    }

    public void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData purchase, Bundle ext,
                        ResultCallback<StorePurchaseData> callback) {
        checkInitParams(purchaseInfo);
        // When the check throws, no callback is answered; the exception reaches deliver's caller
        // instead.
        requestServerDeliver(activity, purchaseInfo, purchase, ext, callback);
    }

    public abstract Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchase, Bundle ext);

    public abstract void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, ResultCallback<JSONObject> callback);

    public abstract Map<String, String> getSubmitParams(PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails, Bundle ext);

    public abstract void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails purchaseProductDetails,
                                       Bundle ext, ResultCallback<String> callback);

    public abstract void requestServerDeliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData purchase, Bundle ext,
                                              ResultCallback<StorePurchaseData> callback);

    public abstract String getDeliverURL(PlatformInfo.Platform platform);

    public abstract String getSubmitURL(PlatformInfo.Platform platform);
}
