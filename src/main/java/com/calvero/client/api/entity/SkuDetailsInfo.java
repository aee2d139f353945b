/*
 * Plain holder for one store product: its id and its price text.
 */
package com.calvero.client.api.entity;

/**
 * One Google Play product as shown to the game: its id and the store's formatted price.
 */
public class SkuDetailsInfo {
    private String productId;
    /**
     * The price as the store formats it, currency symbol included, so it is text for display, not
     * a number to compute with.
     */
    private String price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
