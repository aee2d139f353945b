// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, v6 API shape):
// the product type whose purchases to list.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String productType) {
            params.productType = productType;
            return this;
        }

        /**
         * Never checks; the library's build throws when no product type was set.
         */
        public QueryPurchasesParams build() {
            return params;
        }
    }
}
