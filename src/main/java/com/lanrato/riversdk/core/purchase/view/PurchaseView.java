/*
 * Each step starts only from the success of the one before, inside nested listeners, so the order
 * id from getSDKOrderId stays in scope for the store purchase and every later answer. Every
 * failure, from the product query through delivery, stops the chain and goes to finishPurchase
 * with the code and message it met. Failures before an order exists report a null order id. The
 * purchase info is read from the PURCHASE_INFO extra, and the business is looked up once from
 * BasePurchaseBusiness.getCurrent().
 */
package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseBusiness;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverResult;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.HashMap;
import java.util.Map;

import stubs.billing.PlayBilling;

/**
 * The Google Play purchase screen: the product's price from the store, the SDK's order id, the
 * store's purchase, the server's delivery; the result answers the PURCHASE callback and closes the
 * screen.
 */
public class PurchaseView extends FrameLayout {
    private static final String TAG = "PurchaseView";
    private final Bundle extra;

    public PurchaseView(Activity activity, Bundle extra) {
        super(activity);
        this.extra = extra;
    }

    public void onCreate(Activity context) {
        // Only logs the purchase info; the purchase itself starts from purchase(), not here.
        LogHelper.i(TAG, "onCreate " + extra.getSerializable("PURCHASE_INFO"));
    }

    protected void showAnim(ImageView imageView) {
        // Pivots about the image's own centre (0.5 of its width and height) and turns 0 to 360
        // degrees each second, repeating until the animation is cleared.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotate);
    }

    protected void purchase(final Activity activity) {
        final PurchaseInfo purchaseInfo = (PurchaseInfo) extra.getSerializable("PURCHASE_INFO");
        final BasePurchaseBusiness business = BasePurchaseBusiness.getCurrent();
        final PlayBilling.Product product;
        try {
            product = PlayBilling.queryProduct(purchaseInfo.getProductId());
        } catch (PlayBilling.BillingException e) {
            // A failed product query ends the purchase before any order exists, so it answers -1
            // with a null order id.
            finishPurchase(activity, -1, e.getMessage(), null);
            return;
        }
        // The price travels as the micros string unchanged: a priceMicros of 990000 becomes
        // "990000", with no division into currency units.
        PurchaseProductDetails details = new PurchaseProductDetails(String.valueOf(product.priceMicros), product.currencyCode);
        business.getSDKOrderId(activity, purchaseInfo, details, null, new PurchaseListener<OrderInfo>() {
            @Override
            public void onSuccess(final OrderInfo order) {
                PlayBilling.Purchase purchase;
                try {
                    // The store purchase is given the SDK order id; a billing failure here still
                    // reports that id.
                    purchase = PlayBilling.purchase(product.productId, order.getOrderId());
                } catch (PlayBilling.BillingException e) {
                    finishPurchase(activity, -1, e.getMessage(), order.getOrderId());
                    return;
                }
                StorePurchaseData data = new StorePurchaseData(purchase.productId, purchase.originalJson, purchase.signature, purchase.developerPayload);
                business.deliver(activity, purchaseInfo, data, null, new PurchaseListener<DeliverResult>() {
                    @Override
                    public void onSuccess(DeliverResult result) {
                        // A delivery success answers RESULT_SUCCESS with a fixed message; the
                        // DeliverResult is not read.
                        finishPurchase(activity, SDKConstants.RESULT_SUCCESS, "purchase success", order.getOrderId());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        finishPurchase(activity, code, msg, order.getOrderId());
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                finishPurchase(activity, code, msg, null);
            }
        });
    }

    /**
     * Takes the PURCHASE callback and removes it before answering, so each registration is
     * answered at most once; the activity finishes even when none was registered. Either msg or
     * orderId in the result map may be null.
     */
    private void finishPurchase(Activity activity, int code, String msg, String orderId) {
        LogHelper.i(TAG, "purchase finished code=" + code + " msg=" + msg + " orderId=" + orderId);
        Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        result.put("orderId", orderId);
        SDKCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
        SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
        if (callback != null) {
            callback.onResult(code, result);
        }
        activity.finish();
    }
}
