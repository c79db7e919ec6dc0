/*
 * Carries one store purchase unchanged from the store's answer into the server delivery:
 * PurchaseView fills it from the billing purchase and passes it to the business's deliver call.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * A purchase as the store answered it.
 */
public class StorePurchaseData {
    private final String productId;
    /**
     * The purchase's raw JSON as the store returned it, kept together with its signature.
     */
    private final String originPurchaseData;
    private final String signature;
    private final String developerPayload;

    public StorePurchaseData(String productId, String originPurchaseData, String signature, String developerPayload) {
        this.productId = productId;
        this.originPurchaseData = originPurchaseData;
        this.signature = signature;
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
