package com.lanrato.riversdk.core.purchase.listener;

/**
 * One step of the Google Play purchase.
 */
public interface PurchaseListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
