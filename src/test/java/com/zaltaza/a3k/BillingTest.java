/*
 * Drives the game's billing entry points and checks the messages sent to Unity. buy switches
 * BillingClient.setPaysForTesting on for one NTGooglePay so the store completes the order, and
 * returns the NTPaySuccessCallBack text, which is a purchase JSON. Tests consume every purchase
 * they make, since an unconsumed one would show up as a supplement in later queries.
 * UnityPlayer.sent is cleared before a call whose answer is read, so earlier messages are not
 * mistaken for it.
 */
package com.zaltaza.a3k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.website.iap.BillingImpl;
import com.calvero.client.website.iap.PayService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Google Play billing as the game calls it on MainActivity: pay, supplements, consume, product details. */
public class BillingTest extends GameTestBase {

    @Test
    public void googlePayUnpaidIsACancelAndPaidGivesThePurchase() throws Exception {
        // With paying off the order does not complete, and the game hears 2100 followed by the
        // product id.
        game.NTGooglePay("gem01", "trade-1", "10001");
        assertEquals("2100_gem01", unity("NTPayFailCallBack"));
        assertNull(heard("NTPaySuccessCallBack"));

        JSONObject purchase = new JSONObject(buy("gem02", "10001"));
        // Consumed at once so later tests do not find gem02 still owned.
        consume(purchase);
        assertEquals("gem02", purchase.getString("productId"));
        assertEquals("10001", purchase.getString("obfuscatedAccountId"));
        assertNull(heard("NTPayFailCallBack"));
    }

    @Test
    public void queryPurchaseNTReportsUnconsumedPurchasesWithTheAccountId() throws Exception {
        game.queryPurchaseNT();
        assertEquals("4002", unity("NTPayNoSupplementCB"));
        String purchase = buy("gem01", "10002");
        try {
            // Cleared so the read below gets this query's answer rather than the earlier 4002.
            UnityPlayer.sent.clear();
            game.queryPurchaseNT();
            // The supplement text is the purchase JSON with "acid" and the account id appended,
            // for example ...}acid10002.
            assertEquals(purchase + "acid10002", unity("NTPaySupplementCB"));
        } finally {
            // Placed in finally so the purchase is consumed even when the assertion fails.
            consume(new JSONObject(purchase));
        }
    }

    @Test
    public void consumePurchaseNTTakesThePurchaseOffTheStore() throws Exception {
        consume(new JSONObject(buy("gem01", "10001")));
        UnityPlayer.sent.clear();
        game.queryPurchaseNT();
        assertEquals("4002", unity("NTPayNoSupplementCB"));
        assertNull(heard("NTPaySupplementCB"));
    }

    @Test
    public void purchaseWithoutAccountIdIsConsumedOnTheDevice() throws Exception {
        JSONObject purchase = new JSONObject(buy("gem03", ""));
        assertFalse(purchase.has("obfuscatedAccountId"));
        UnityPlayer.sent.clear();
        game.queryPurchaseNT();
        assertEquals(purchase.getString("orderId"), unity("NTPaySupplementCBNoAcid"));
        assertNull(heard("NTPaySupplementCB"));
        UnityPlayer.sent.clear();
        game.queryPurchaseNT();
        assertEquals("4002", unity("NTPayNoSupplementCB"));
    }

    @Test
    public void querySkuDetailsNTGivesThePricesOfKnownProducts() {
        // Ids are joined by '-'; the unknown "nothing" is dropped and known ids map to their
        // prices. When no id is known, the fail message carries -1.
        game.querySkuDetailsNT("gem01-gem02-nothing");
        assertEquals("{\"gem01\":\"$0.99\",\"gem02\":\"$4.99\"}", unity("NTPayquerySkuDetailsCB"));
        game.querySkuDetailsNT("nothing-unknown");
        assertEquals("-1", unity("NTPayquerySkuDetailsFailCB"));
    }

    @Test
    public void querySkuDetailsSubFindsSubscriptionsOnly() {
        List<String> got = new ArrayList<>();
        // Queries subscriptions only, so the in-app gem01 is absent; the callback is asynchronous,
        // which is why waitFor runs before the check.
        CALVERO.getInstance().querySkuDetailsSub(game, Arrays.asList("vip_month", "gem01"), new SkuDetailCallback() {
            @Override
            public void onSuccess(List<SkuDetailsInfo> list) {
                for (SkuDetailsInfo info : list) {
                    got.add(info.getProductId() + " " + info.getPrice());
                }
                got.add("done");
            }

            @Override
            public void onFailed(int code, String msg) {
                got.add("failed " + code);
            }
        });
        waitFor(() -> got.size() > 0);
        assertEquals(Arrays.asList("vip_month $2.99", "done"), got);
    }

    @Test
    public void payServiceMapsBillingCodesForTheGame() throws Exception {
        JSONObject purchase = new JSONObject(buy("gem02", "10001"));
        // gem02 is bought but not yet consumed, so buying it again while paying is on fails with
        // 4003.
        BillingClient.setPaysForTesting(true);
        try {
            game.NTGooglePay("gem02", "trade-2", "10001");
            assertEquals("4003_gem02", unity("NTPayFailCallBack"));
        } finally {
            BillingClient.setPaysForTesting(false);
            consume(purchase);
        }
        PayService pay = PayService.getInstance(app);
        // Calling onPurchaseFailed directly shows the mapping: billing code 4 becomes 4006 and
        // code 6 becomes 4003, each suffixed with the last order's product.
        assertEquals("4006_gem02", failure(() -> pay.onPurchaseFailed(4, "")));
        assertEquals("4003_gem02", failure(() -> pay.onPurchaseFailed(6, "")));
    }

    @Test
    public void startBuyMapsProductDetailsFailures() {
        // gem09 is not in the catalogue, which gives 4002.
        game.NTGooglePay("gem09", "trade-9", "10001");
        assertEquals("4002_gem09", unity("NTPayFailCallBack"));

        String catalogue = System.getProperty("billing.catalogue");
        // Pointing the catalogue at a missing file makes the details query fail, which gives 4003.
        System.setProperty("billing.catalogue", "target/no-catalogue.txt");
        try {
            UnityPlayer.sent.clear();
            game.NTGooglePay("gem01", "trade-1", "10001");
            assertEquals("4003_gem01", unity("NTPayFailCallBack"));
        } finally {
            if (catalogue == null) {
                // System.setProperty rejects a null value, so a property that was unset is cleared
                // instead.
                System.clearProperty("billing.catalogue");
            } else {
                System.setProperty("billing.catalogue", catalogue);
            }
        }
        // codes the stand-in never answers, given to the mapping of the order just failed
        PayService pay = PayService.getInstance(app);
        // Reflection takes the private order and callback left from the failed gem01 order, then
        // calls notifyError with codes -2 and 2, which map to 4005 and 4003.
        PayInfo info = ReflectionHelpers.getField(pay, "mPayInfo");
        GooglePlayPurchaseCallback callback = ReflectionHelpers.getField(pay, "mPurchaseCallback");
        for (int code : new int[]{-2, 2}) {
            String heard = failure(() -> ReflectionHelpers.callInstanceMethod(pay, "notifyError",
                    ClassParameter.from(Context.class, app), ClassParameter.from(int.class, code),
                    ClassParameter.from(PayInfo.class, info), ClassParameter.from(GooglePlayPurchaseCallback.class, callback)));
            assertEquals(code == -2 ? "4005_gem01" : "4003_gem01", heard);
        }
    }

    @Test
    public void billingFailsWhenTheStoreCannotBeReached() {
        BillingClient client = ReflectionHelpers.getField(BillingImpl.getInstance(app), "mBillingClient");
        // Ending the connection of BillingImpl's client makes store calls fail: after the pay call
        // the game hears 4001 as the fail and -1 as the no-supplement answer, and the details
        // query fails with -1.
        client.endConnection();
        game.NTGooglePay("gem01", "trade-1", "10001");
        assertEquals("4001_gem01", unity("NTPayFailCallBack"));
        assertEquals("-1", unity("NTPayNoSupplementCB"));
        game.querySkuDetailsNT("gem01");
        assertEquals("-1", unity("NTPayquerySkuDetailsFailCB"));
    }

    /** Buys through the game with the store paying; gives what the game heard on success. */
    private String buy(String productId, String uid) {
        // Turned off in finally so a failing call cannot leave the store paying for the next test.
        BillingClient.setPaysForTesting(true);
        try {
            UnityPlayer.sent.clear();
            game.NTGooglePay(productId, "trade-" + productId, uid);
            return unity("NTPaySuccessCallBack");
        } finally {
            BillingClient.setPaysForTesting(false);
        }
    }

    private void consume(JSONObject purchase) throws Exception {
        game.consumePurchaseNT(purchase.getString("purchaseToken"));
        settle();
    }

    /** What the game hears as a payment failure from that call. */
    private static String failure(Runnable call) {
        // Cleared first so only a failure sent by this call is returned, or null when none was
        // sent.
        UnityPlayer.sent.clear();
        call.run();
        return heard("NTPayFailCallBack");
    }
}
