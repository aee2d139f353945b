/*
 * Plain holder for one Google Play purchase; getters return what the setters stored, and null
 * until a value is set.
 */
package com.calvero.client.api.entity;

/**
 * A Google Play purchase as handed to the game. The purchase token is what consumePurchase takes.
 */
public class GooglePurchaseInfo {
    /**
     * The purchase as the raw JSON text it was read from.
     */
    private String originalJson;
    /**
     * Passed to consumePurchase to consume this purchase.
     */
    private String purchaseToken;
    /**
     * Google's order id for this purchase.
     */
    private String googleOrderId;
    /**
     * The account id given to the purchase, which the pay flow sets from PayInfo's uid.
     */
    private String obfuscatedAccountId;

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }
}
