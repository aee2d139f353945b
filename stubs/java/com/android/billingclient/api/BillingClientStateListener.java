// Stand-in for the Google Play Billing Library (com.android.billingclient:billing, v6 API shape):
// hears the end of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
