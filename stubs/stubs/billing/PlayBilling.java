/*
 * Stand-in for Google Play billing (its library comes from a registry these machines don't
 * reach). Not the real library: a plain in-memory store with the calls the SDK core makes. A
 * product must be listed with addProduct first, as in the store's console. It answers unpaid:
 * only a test's own setPaid(true) makes a purchase go through.
 */
package stubs.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayBilling {
    private static final Map<String, Product> products = new HashMap<>();
    private static boolean paid;
    private static int orders;

    public static final class Product {
        public final String productId;
        public final long priceMicros;
        public final String currencyCode;

        Product(String productId, long priceMicros, String currencyCode) {
            this.productId = productId;
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }
    }

    public static final class Purchase {
        public final String productId;
        public final String originalJson;
        public final String signature;
        public final String developerPayload;

        Purchase(String productId, String originalJson, String signature, String developerPayload) {
            this.productId = productId;
            this.originalJson = originalJson;
            this.signature = signature;
            this.developerPayload = developerPayload;
        }
    }

    public static final class BillingException extends Exception {
        BillingException(String message) {
            super(message);
        }
    }

    public static synchronized void addProduct(String productId, long priceMicros, String currencyCode) {
        products.put(productId, new Product(productId, priceMicros, currencyCode));
    }

    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static synchronized Product queryProduct(String productId) throws BillingException {
        Product product = products.get(productId);
        if (product == null) {
            throw new BillingException("item unavailable: " + productId);
        }
        return product;
    }

    /**
     * The store's purchase of a listed product, carrying the developer payload back.
     */
    public static synchronized Purchase purchase(String productId, String developerPayload) throws BillingException {
        queryProduct(productId);
        if (!paid) {
            throw new BillingException("payment not completed");
        }
        try {
            String json = new JSONObject().put("orderId", "GPA." + (++orders)).put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", developerPayload).toString();
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return new Purchase(productId, json, Base64.getEncoder().encodeToString(hash), developerPayload);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new BillingException(e.toString());
        }
    }
}
