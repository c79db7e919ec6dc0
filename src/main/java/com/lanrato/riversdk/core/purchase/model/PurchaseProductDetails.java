/*
 * Holds a product's price in micros and its currency code, both as strings, as PurchaseView builds
 * it from the store's product query.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * A store product's price.
 */
public class PurchaseProductDetails {
    private final String priceMicros;
    private final String currencyCode;

    public PurchaseProductDetails(String priceMicros, String currencyCode) {
        this.priceMicros = priceMicros;
        this.currencyCode = currencyCode;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
