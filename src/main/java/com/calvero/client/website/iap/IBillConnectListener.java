/*
 * Callback pair reporting whether the billing connection came up or failed, with a code.
 */
package com.calvero.client.website.iap;

/**
 * Hears whether the connection to Google Play is up. The failure code is a billing response code.
 */
public interface IBillConnectListener {

    void onConnectSuccess();

    void onConnectFailed(int code, String message);
}
