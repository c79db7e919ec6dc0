/*
 * The contract each flavor fills in. purchase is the game's entry point and answers through
 * SDKCallback. A choice dialog picks between third-party and Google Play payment. Order creation
 * and delivery answer through PurchaseListener, and two methods build the delivery request.
 * getPurchaseViewClassPath names the view that PurchaseActivity loads, and contactCS opens
 * customer service.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverResult;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * A flavor's purchase flow, as the SDK core and the purchase screen call it.
 */
public abstract class AbsPurchaseBusiness {

    public abstract void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    public abstract void getThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo);

    public abstract void showChooseRechargeModeDialog(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback);

    /**
     * The order id comes back through the listener, not as a return value.
     * BasePurchaseBusiness.OrderIdCallback turns a ResultCallback<String> into this listener form.
     */
    public abstract void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails,
                                       Bundle ext, PurchaseListener<OrderInfo> callback);

    public abstract void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData,
                                 Bundle ext, PurchaseListener<DeliverResult> callback);

    /**
     * Delivery params are built from the purchase info and extras here, or from an existing
     * OrderInfo in getDeliverParamsByOrder.
     */
    public abstract Map<String, String> getDeliverParams(PurchaseInfo purchaseInfo, StorePurchaseData purchaseData, Bundle ext);

    public abstract String getDeliverURL(PlatformInfo.Platform platform);

    public abstract Map<String, String> getDeliverParamsByOrder(OrderInfo orderInfo, StorePurchaseData purchaseData);

    /**
     * startGooglePlayPurchase puts this class path in the IVIEW_CLASS_PATH extra, and
     * PurchaseActivity builds that class. It must therefore be a PurchaseView with an (Activity,
     * Bundle) constructor.
     */
    public abstract String getPurchaseViewClassPath();

    public abstract void contactCS(Activity activity);
}
