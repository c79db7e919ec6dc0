/*
 * Pairs the server's order id with the PurchaseInfo it was issued for, and both are fixed once
 * built. OrderIdCallback creates it, and toPurchaseInfo reads the purchase back out.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * The SDK's order id for a purchase.
 */
public class OrderInfo {
    private final String orderId;
    private final PurchaseInfo purchaseInfo;

    public OrderInfo(String orderId, PurchaseInfo purchaseInfo) {
        this.orderId = orderId;
        this.purchaseInfo = purchaseInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }
}
