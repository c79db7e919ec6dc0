package com.lanrato.riversdk.core.purchase.model;

/**
 * A purchase that the game's server delivered.
 */
public class DeliverResult {
    private final StorePurchaseData purchaseData;

    public DeliverResult(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }
}
