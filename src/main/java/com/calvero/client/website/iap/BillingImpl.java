/*
 * Wraps one BillingClient for the process and queues work until it is connected. Each public
 * operation gives connect a ready action and a failure action. connect either runs ready at once
 * or parks both in mWaiting and starts a single startConnection; connected drains that queue when
 * setup ends. Purchase outcomes do not come back per call but through mPurchasesUpdatedListener to
 * the one IPurchaseListener, so setPurchaseListener must be called before startGooglePay. release
 * ends the client and fails the queue, and client() then builds a new one lazily.
 */
package com.calvero.client.website.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.api.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Google Play billing, one per process. Every call connects first when the client is not ready
 * (calls made while connecting wait for that connection), so none needs initialize() to have
 * finished. The billing library answers on the main thread, and so do the callbacks here. After
 * release() the next call builds a new client.
 */
public class BillingImpl {
    private static final String TAG = "[BillingImpl]";

    /**
     * volatile so that the double-checked getInstance publishes a fully built instance.
     */
    private static volatile BillingImpl mInstance;

    /**
     * The application context, so holding it in this process-wide singleton does not keep an
     * activity alive.
     */
    private final Context mContext;
    /**
     * Null until first use and after release. It is created in client() and cleared in release,
     * both under this object's lock.
     */
    private BillingClient mBillingClient;
    /**
     * True from startConnection until connected or release. While it is set, further connect calls
     * only join mWaiting.
     */
    private boolean mConnecting;
    /**
     * Pairs of ready and failed actions waiting for the connection under way. The list is guarded
     * by this, and it is always drained by copying it under the lock and answering outside it.
     */
    private final List<IBillConnectListener> mWaiting = new ArrayList<>();
    /**
     * volatile so a listener set on one thread is seen by billing callbacks on another. A later
     * set replaces the earlier listener.
     */
    private volatile IPurchaseListener mPurchaseListener;

    /**
     * OK gives each purchased purchase to the listener (a pending one is only logged: it is not
     * paid yet, and queryPurchase finds it once it is); ITEM_ALREADY_OWNED gives onPurchaseOwn;
     * any other code gives onPurchaseFailed with that billing code.
     */
    private final PurchasesUpdatedListener mPurchasesUpdatedListener = (result, purchases) -> {
        int code = result.getResponseCode();
        LogUtil.i(TAG, "onPurchasesUpdated:" + code, result.getDebugMessage());
        // Read once into a local, so a concurrent setPurchaseListener cannot change the target
        // partway through the loop.
        IPurchaseListener listener = mPurchaseListener;
        if (listener == null) {
            LogUtil.w(TAG, "onPurchasesUpdated: no purchase listener.");
        } else if (code == BillingClient.BillingResponseCode.OK) {
            // purchases may be null even with OK; an empty list is used instead, so the loop then
            // does nothing.
            for (Purchase purchase : purchases != null ? purchases : Collections.<Purchase>emptyList()) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    listener.onPurchaseSuccess(toPurchaseInfo(purchase));
                } else {
                    LogUtil.w(TAG, "onPurchasesUpdated: purchase pending:", purchase.getOrderId());
                }
            }
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Owned purchases are passed on as raw Purchase objects, unlike the success path,
            // which converts each one.
            listener.onPurchaseOwn(purchases != null ? purchases : new ArrayList<>());
        } else {
            listener.onPurchaseFailed(code, result.getDebugMessage());
        }
    };

    private BillingImpl(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static BillingImpl getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BillingImpl.class) {
                if (mInstance == null) {
                    mInstance = new BillingImpl(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds the client and connects.
     */
    public void initialize(Activity activity) {
        // Only logs the outcome. Calls made meanwhile queue behind this connection, so calling
        // initialize early just starts the connection sooner.
        connect(() -> LogUtil.i(TAG, "billing connected."),
                (code, message) -> LogUtil.e(TAG, "billing connect failed:" + code, message));
    }

    /**
     * Ends the connection and drops the client. Calls still waiting for the connection fail.
     */
    public void release() {
        List<IBillConnectListener> waiting;
        // Done under the lock, so a setup result arriving now sees mBillingClient as null and
        // returns in connected without answering the queue a second time.
        synchronized (this) {
            if (mBillingClient != null) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
            mConnecting = false;
            waiting = new ArrayList<>(mWaiting);
            mWaiting.clear();
        }
        LogUtil.i(TAG, "billing released.");
        // The failures are sent outside the lock, so callers' code never runs while this object is
        // locked.
        for (IBillConnectListener listener : waiting) {
            listener.onConnectFailed(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "billing released");
        }
    }

    public void setPurchaseListener(IPurchaseListener listener) {
        mPurchaseListener = listener;
    }

    /**
     * Connects if needed. A failed connection is also told to purchaseCallback as
     * PAY_CONNECT_FAILED.
     */
    public void startGooglePay(Activity activity, final PayInfo payInfo, final IBillConnectListener connectListener,
                               final GooglePlayPurchaseCallback purchaseCallback) {
        // On failure, connectListener is told first and then purchaseCallback with
        // PAY_CONNECT_FAILED, so both hear of it. On success only connectListener runs.
        connect(connectListener::onConnectSuccess, (code, message) -> {
            connectListener.onConnectFailed(code, message);
            if (purchaseCallback != null) {
                purchaseCallback.onPayConnectFailed(ErrorCode.PAY_CONNECT_FAILED, message, payInfo);
            }
        });
    }

    public void getSkuDetailAsyncAndPurchaseInApp(Activity activity, List<String> ids, ISkuDetailCallback callback) {
        queryProductDetails(ids, BillingClient.ProductType.INAPP, callback);
    }

    public void getSkuDetailAsyncAndPurchaseSubs(Activity activity, List<String> ids, ISkuDetailCallback callback) {
        queryProductDetails(ids, BillingClient.ProductType.SUBS, callback);
    }

    /**
     * Unknown ids are left out of the list; a failed query gives its billing code.
     */
    private void queryProductDetails(final List<String> ids, final String type, final ISkuDetailCallback callback) {
        // A null or empty id list is answered at once with an empty list, without connecting.
        if (ids == null || ids.isEmpty()) {
            callback.onSkuDetailList(new ArrayList<>());
            return;
        }
        connect(() -> {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String id : ids) {
                // Every id gets the same type, so one query asks only for in-app products or only
                // for subscriptions.
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
            }
            client().queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                    (result, list) -> {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The list holds only the products Google Play knows: ids [a, b] with
                            // only a defined give a one-item list.
                            callback.onSkuDetailList(list);
                        } else {
                            callback.onSkuFailed(result.getResponseCode(), result.getDebugMessage());
                        }
                    });
        }, callback::onSkuFailed);
    }

    /**
     * Launches the purchase flow; uid becomes the obfuscated account id. The outcome reaches the
     * purchase listener.
     */
    public void startGooglePay(final Activity activity, final String uid, String platTradeNo, final ProductDetails productDetails) {
        LogUtil.i(TAG, "launch billing flow:", productDetails.getProductId(), platTradeNo);
        connect(() -> {
            BillingFlowParams.ProductDetailsParams.Builder item = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails);
            List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
            if (offers != null && !offers.isEmpty()) {
                // A subscription uses its first offer's token. In-app products have no
                // subscription offers and skip this.
                item.setOfferToken(offers.get(0).getOfferToken());
            }
            BillingFlowParams.Builder params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(item.build()));
            // An empty uid leaves the account id unset instead of sending an empty one.
            if (!TextUtils.isEmpty(uid)) {
                params.setObfuscatedAccountId(uid);
            }
            // A failed launch is also told to the purchases listener by the library.
            BillingResult result = client().launchBillingFlow(activity, params.build());
            LogUtil.i(TAG, "launchBillingFlow:" + result.getResponseCode(), result.getDebugMessage());
        }, (code, message) -> {
            IPurchaseListener listener = mPurchaseListener;
            if (listener != null) {
                listener.onPurchaseFailed(code, message);
            }
        });
    }

    /**
     * Gives the unconsumed, purchased in-app purchases: PAY_PURCHASE_LIST_SUCCESS with the list,
     * PAY_NO_PURCHASE with an empty one, or onPayConnectFailed with the billing code.
     */
    public void queryPurchase(Activity activity, final GooglePlayPayListCallback callback) {
        connect(() -> client().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> {
                    // A failed query also goes to onPayConnectFailed, so the callback can tell a
                    // query error from a connection error only by the code.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        callback.onPayConnectFailed(result.getResponseCode(), result.getDebugMessage());
                        return;
                    }
                    List<GooglePurchaseInfo> list = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        // Pending purchases are left out, so a purchase still awaiting payment
                        // appears only once its state is PURCHASED.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            list.add(toPurchaseInfo(purchase));
                        }
                    }
                    LogUtil.i(TAG, "queryPurchase: " + list.size() + " purchase(s).");
                    // For example, two purchased and one pending give PAY_PURCHASE_LIST_SUCCESS
                    // with two items. A single pending one gives PAY_NO_PURCHASE with an empty
                    // list.
                    callback.onPayPurchaseList(list.isEmpty() ? ErrorCode.PAY_NO_PURCHASE
                            : ErrorCode.PAY_PURCHASE_LIST_SUCCESS, list);
                }), callback::onPayConnectFailed);
    }

    /**
     * Consumes the purchase; the result is only logged.
     */
    public void consumePurchase(final String purchaseToken) {
        if (TextUtils.isEmpty(purchaseToken)) {
            LogUtil.e(TAG, "consumePurchase: the purchase token is empty.");
            return;
        }
        connect(() -> client().consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (result, token) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.i(TAG, "consumePurchase: consumed", token);
                    } else {
                        LogUtil.e(TAG, "consumePurchase failed:" + result.getResponseCode(), result.getDebugMessage(), token);
                    }
                }),
                (code, message) -> LogUtil.e(TAG, "consumePurchase: connect failed:" + code, message));
    }

    /**
     * Id and formatted price of each product; a subscription's price is that of its first
     * offer's last (recurring) phase.
     */
    public List<SkuDetailsInfo> getSkuDetailsFromGoogle(List<ProductDetails> detailsList) {
        List<SkuDetailsInfo> infos = new ArrayList<>();
        if (detailsList == null) {
            return infos;
        }
        for (ProductDetails details : detailsList) {
            String price = "";
            // Subscriptions carry no one-time price and in-app products carry no subscription
            // offers, hence the branch on product type.
            if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
                List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
                if (offers != null && !offers.isEmpty()) {
                    List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
                    // The last phase is taken: phases [p1, p2, p3] give p3's formatted price. A
                    // subscription with no offers or no phases keeps "".
                    price = phases.isEmpty() ? "" : phases.get(phases.size() - 1).getFormattedPrice();
                }
            } else if (details.getOneTimePurchaseOfferDetails() != null) {
                price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
            SkuDetailsInfo info = new SkuDetailsInfo();
            info.setProductId(details.getProductId());
            info.setPrice(price);
            infos.add(info);
        }
        return infos;
    }

    private static GooglePurchaseInfo toPurchaseInfo(Purchase purchase) {
        GooglePurchaseInfo info = new GooglePurchaseInfo();
        info.setOriginalJson(purchase.getOriginalJson());
        info.setPurchaseToken(purchase.getPurchaseToken());
        info.setGoogleOrderId(purchase.getOrderId());
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        info.setObfuscatedAccountId(ids != null ? ids.getObfuscatedAccountId() : "");
        return info;
    }

    /**
     * Built lazily under the lock, so concurrent first calls share one client.
     * enablePendingPurchases lets pending purchases reach the listener, where they are only
     * logged.
     */
    private synchronized BillingClient client() {
        if (mBillingClient == null) {
            mBillingClient = BillingClient.newBuilder(mContext).setListener(mPurchasesUpdatedListener)
                    .enablePendingPurchases().build();
        }
        return mBillingClient;
    }

    /**
     * Runs ready at once when the client is ready; otherwise starts the connection (or joins the
     * one under way) and runs ready or failed when it ends.
     */
    private void connect(final Runnable ready, final BiConsumer<Integer, String> failed) {
        final BillingClient client;
        final boolean isReady;
        synchronized (this) {
            // Reading the client and registering the waiter in one locked block means a connection
            // finishing on another thread cannot drain mWaiting between the readiness check and
            // the add.
            client = client();
            isReady = client.isReady();
            if (!isReady) {
                mWaiting.add(new IBillConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        ready.run();
                    }

                    @Override
                    public void onConnectFailed(int code, String message) {
                        failed.accept(code, message);
                    }
                });
                // A connection is already under way: this call's actions wait for its result, and
                // no second startConnection is made.
                if (mConnecting) {
                    return;
                }
                mConnecting = true;
            }
        }
        if (isReady) {
            // ready runs outside the lock, so its billing calls and their callbacks do not hold
            // this object locked.
            ready.run();
            return;
        }
        LogUtil.i(TAG, "connecting to Google Play.");
        // The client captured under the lock is the one being connected. connected compares it
        // with mBillingClient to ignore results from a client that release has dropped.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                connected(client, result.getResponseCode(), result.getDebugMessage());
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.w(TAG, "billing service disconnected.");
                // A disconnect is handled like a failed setup. After a successful setup, mWaiting
                // is usually empty and nothing is answered; the next call's connect then sees
                // isReady false and reconnects.
                connected(client, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "billing service disconnected");
            }
        });
    }

    private void connected(BillingClient client, int code, String message) {
        List<IBillConnectListener> waiting;
        synchronized (this) {
            // A client dropped by release() meanwhile: its waiting calls have been answered.
            if (client != mBillingClient) {
                return;
            }
            // mConnecting is cleared before the queue is answered. An action that calls connect
            // again therefore starts or joins a new connection instead of being parked with no
            // connection to wake it.
            mConnecting = false;
            waiting = new ArrayList<>(mWaiting);
            mWaiting.clear();
        }
        LogUtil.i(TAG, "billing setup finished:" + code, message);
        for (IBillConnectListener listener : waiting) {
            // Every waiter gets the same outcome: all ready actions run on OK, and otherwise all
            // failed actions get the billing code and message.
            if (code == BillingClient.BillingResponseCode.OK) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectFailed(code, message);
            }
        }
    }
}
