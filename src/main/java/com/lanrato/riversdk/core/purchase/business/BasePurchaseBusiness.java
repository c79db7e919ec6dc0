/*
 * Holds the parts every flavor shares. Failures are logged through PurchaseErrorReporter and then
 * answered with a one-entry "msg" map. The choice between direct Google Play and third-party
 * payment reads PurchaseDao's cached flag. startGooglePlayPurchase first stores this business as
 * the static current one and then starts PurchaseActivity with the view class path and purchase
 * info. Two adapters turn ResultCallback answers into PurchaseListener calls.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.app.Activity;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.activity.PurchaseActivity;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverResult;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.request.BasePurchaseRequestUtils;

import java.util.Collections;

/**
 * What every flavor's purchase flow shares: the failure answers, the cached third-party answer
 * and the start of the Google Play purchase screen.
 */
public abstract class BasePurchaseBusiness extends AbsPurchaseBusiness {
    private static final String TAG = "BasePurchaseBusiness";
    /**
     * Set only in startGooglePlayPurchase. It is null until the first purchase screen starts and
     * afterwards keeps the last business that started one.
     */
    private static BasePurchaseBusiness current;

    /**
     * Each business has its own PurchaseDao, so the cached third-party flag belongs to the
     * instance, while the saved role data is shared through preferences.
     */
    protected PurchaseDao dataProvider = new PurchaseDao();
    protected BasePurchaseRequestUtils purchaseRequest;

    /**
     * The business whose purchase screen was started last.
     */
    public static BasePurchaseBusiness getCurrent() {
        return current;
    }

    protected void callbackFailure(int code, String msg, SDKCallback callback) {
        // Example: code -1 with "cancel" calls onResult(-1, {msg=cancel}). singletonMap is
        // immutable, so the callback cannot add to it.
        callback.onResult(code, Collections.singletonMap("msg", msg));
    }

    protected void purchaseFailure(PurchaseInfo purchaseInfo, int code, String msg, SDKCallback callback) {
        // The failure is logged before the game is told, so the log holds it even if the callback
        // throws.
        PurchaseErrorReporter.report(purchaseInfo, code, msg);
        callbackFailure(code, msg, callback);
    }

    protected void trackPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.i(TAG, "trackPurchase " + purchaseInfo);
    }

    /**
     * Google Play straight away, unless the last answer said that third-party payment is open.
     */
    protected boolean isDirectPurchase(PurchaseInfo purchaseInfo) {
        // The flag is false until setThirdPaymentEnabled(true) is called on this business's dao,
        // so a new business always buys directly.
        return !dataProvider.isThirdPaymentEnabled();
    }

    protected void startGooglePlayPurchase(Activity activity, PurchaseInfo purchaseInfo) {
        // Set before startActivity, so getCurrent already returns this business when the screen is
        // created.
        current = this;
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("IVIEW_CLASS_PATH", getPurchaseViewClassPath());
        // PurchaseInfo is Serializable, which lets it travel in the intent. PurchaseActivity then
        // passes these extras to the view as its Bundle.
        intent.putExtra("PURCHASE_INFO", purchaseInfo);
        activity.startActivity(intent);
    }

    protected PurchaseInfo toPurchaseInfo(OrderInfo orderInfo) {
        return orderInfo.getPurchaseInfo();
    }

    /**
     * Hands the server's order id on as an OrderInfo.
     */
    protected static class OrderIdCallback implements ResultCallback<String> {
        private final PurchaseInfo purchaseInfo;
        private final PurchaseListener<OrderInfo> listener;

        public OrderIdCallback(PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, PurchaseListener<OrderInfo> listener) {
            this.purchaseInfo = purchaseInfo;
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, String orderId) {
            // The order id is wrapped with the purchase info captured when this callback was made.
            listener.onSuccess(new OrderInfo(orderId, purchaseInfo));
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            listener.onFailure(statusCode, errorMsg);
        }

        @Override
        public void onError(int statusCode, String errorMsg) {
            // Errors and failures both arrive as onFailure, so the listener cannot tell them
            // apart; only the status code differs.
            listener.onFailure(statusCode, errorMsg);
        }
    }

    /**
     * Hands the delivered purchase on as a DeliverResult.
     */
    protected static class DeliverCallback implements ResultCallback<StorePurchaseData> {
        private final PurchaseListener<DeliverResult> listener;

        public DeliverCallback(PurchaseListener<DeliverResult> listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, StorePurchaseData data) {
            // DeliverResult has no fields, so the listener learns only that delivery succeeded.
            listener.onSuccess(new DeliverResult());
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            listener.onFailure(statusCode, errorMsg);
        }

        @Override
        public void onError(int statusCode, String errorMsg) {
            listener.onFailure(statusCode, errorMsg);
        }
    }
}
