package com.lanrato.riversdk.core.purchase.callback;

/**
 * The user's choice in the payment dialog.
 */
public interface ThirdPaymentCallback {
    void onThridPayment();

    void onGooglePlayPayment();

    void onCancel();
}
