// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, v6 API shape):
// a plain in-process store. Products come from the catalogue file (system property
// billing.catalogue, default stubs/play-catalogue.txt, one "id type price" a line). The purchase
// flow ends as the user cancelling unless a test calls setPaysForTesting(true); paid, unconsumed
// purchases are kept per process. Every answer is posted on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no acknowledgePurchase, so purchases made here stay unacknowledged in their JSON, and it
 * never calls onBillingServiceDisconnected, unlike the library.
 */
public class BillingClient {
    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2, CLOSED = 3;

    /** Paid, unconsumed purchases: product type to (token to purchase). */
    private static final Map<String, Map<String, Purchase>> sOwned = new HashMap<>();
    private static volatile boolean sPaysForTesting = false;

    private final PurchasesUpdatedListener mListener;
    private volatile int mState = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * Test only: when true the purchase flow pays (an OK purchase) instead of ending as the user
     * cancelling. Main code never calls it.
     */
    public static void setPaysForTesting(boolean pays) {
        sPaysForTesting = pays;
    }

    /**
     * The context is ignored here, while the library uses it to bind to the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return mState == CONNECTED;
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (mState == CLOSED || mState == CONNECTING) {
            final BillingResult result = result(mState == CLOSED ? BillingResponseCode.SERVICE_DISCONNECTED
                    : BillingResponseCode.DEVELOPER_ERROR, mState == CLOSED
                    ? "Client was already closed and can't be reused." : "Client is already connecting.");
            post(() -> listener.onBillingSetupFinished(result));
            return;
        }
        mState = CONNECTING;
        // No service is bound: setup just succeeds on the next main-thread turn unless
        // endConnection ran first.
        post(() -> {
            if (mState == CONNECTING) {
                mState = CONNECTED;
            }
            listener.onBillingSetupFinished(result(mState == CONNECTED ? BillingResponseCode.OK
                    : BillingResponseCode.SERVICE_DISCONNECTED, ""));
        });
    }

    public void endConnection() {
        mState = CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        BillingResult result = notReady();
        if (result == null) {
            try {
                Map<String, String[]> catalogue = readCatalogue();
                for (QueryProductDetailsParams.Product product : params.productList) {
                    String[] entry = catalogue.get(product.productId);
                    if (entry != null && entry[1].equals(product.productType)) {
                        found.add(new ProductDetails(entry[0], entry[1], entry[2]));
                    }
                }
                result = result(BillingResponseCode.OK, "");
            } catch (IOException e) {
                result = result(BillingResponseCode.ERROR, "Catalogue unreadable: " + e);
            }
        }
        final BillingResult answer = result;
        post(() -> listener.onProductDetailsResponse(answer, found));
    }

    /**
     * Returns OK and tells the purchases listener the outcome: USER_CANCELED, or with
     * setPaysForTesting(true) a new PURCHASED purchase carrying the flow's obfuscated account id
     * (ITEM_ALREADY_OWNED while an in-app purchase of that product is unconsumed).
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = notReady();
        if (result != null) {
            // As the library does, a failed launch is also told to the purchases listener.
            deliver(result, null);
            return result;
        }
        if (!sPaysForTesting) {
            // No purchase screen is shown; the outcome goes to the listener at once, where the
            // library waits on Play's UI.
            deliver(result(BillingResponseCode.USER_CANCELED, "The user canceled the purchase."), null);
            return result(BillingResponseCode.OK, "");
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        Random random = new Random();
        String token = UUID.randomUUID().toString();
        Purchase purchase;
        try {
            synchronized (sOwned) {
                for (Purchase owned : owned(ProductType.INAPP).values()) {
                    if (new JSONObject(owned.getOriginalJson()).getString("productId").equals(details.getProductId())) {
                        deliver(result = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                        return result;
                    }
                }
            }
            // purchaseState 0 always reads back as PURCHASED, so this store never makes a pending
            // purchase, though Play can.
            JSONObject json = new JSONObject()
                    .put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                            random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)))
                    .put("packageName", activity.getPackageName())
                    .put("productId", details.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if (params.obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            }
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (sOwned) {
            owned(details.getProductType()).put(token, purchase);
        }
        deliver(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        BillingResult result = notReady();
        final List<Purchase> purchases = new ArrayList<>();
        if (result == null) {
            synchronized (sOwned) {
                purchases.addAll(owned(params.productType).values());
            }
            result = result(BillingResponseCode.OK, "");
        }
        final BillingResult answer = result;
        post(() -> listener.onQueryPurchasesResponse(answer, purchases));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult result = notReady();
        if (result == null) {
            boolean removed = false;
            synchronized (sOwned) {
                for (Map<String, Purchase> byToken : sOwned.values()) {
                    removed |= byToken.remove(params.purchaseToken) != null;
                }
            }
            result = removed ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned: unknown purchase token.");
        }
        final BillingResult answer = result;
        post(() -> listener.onConsumeResponse(answer, params.purchaseToken));
    }

    private void deliver(final BillingResult result, final List<Purchase> purchases) {
        post(() -> mListener.onPurchasesUpdated(result, purchases));
    }

    private BillingResult notReady() {
        return isReady() ? null : result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    private static Map<String, Purchase> owned(String productType) {
        Map<String, Purchase> byToken = sOwned.get(productType);
        if (byToken == null) {
            byToken = new LinkedHashMap<>();
            sOwned.put(productType, byToken);
        }
        return byToken;
    }

    /** id to {id, type, price}. */
    private static Map<String, String[]> readCatalogue() throws IOException {
        Map<String, String[]> catalogue = new HashMap<>();
        String path = System.getProperty("billing.catalogue", "stubs/play-catalogue.txt");
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] entry = line.trim().split("\\s+", 3);
                if (entry.length == 3 && !entry[0].startsWith("#")) {
                    catalogue.put(entry[0], entry);
                }
            }
        }
        return catalogue;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    /**
     * Only some of the library's codes, with no BILLING_UNAVAILABLE or NETWORK_ERROR for example;
     * those given keep the library's values.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
