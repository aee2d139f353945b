/*
 * Drives a Google Play purchase and product-detail lookups through a single shared instance.
 * initPay stores the payment and callback, asks BillingImpl to connect, and on success calls
 * startBuy. startBuy looks up details for the one product id on the UI thread and starts the
 * purchase flow for the matching entry. Purchase results come back through the IPurchaseListener
 * methods once initListener has handed this object to BillingImpl. Those methods read the
 * mPurchaseCallback and mPayInfo left by the latest initPay, so only one purchase's callback is
 * held at a time. getSkuDetailAsync is a separate display query whose results pass through
 * MySkuDetailCallback.
 */
package com.calvero.client.website.iap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.calvero.client.api.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PayService implements IPurchaseListener {
    private static final String TAG = "[PayService]";

    /**
     * Holds the caller's callback for the current purchase. Only initPay sets it, and a second
     * initPay replaces it before the first purchase reports.
     */
    private GooglePlayPurchaseCallback mPurchaseCallback;

    /**
     * Marked volatile so the unlocked first check in getInstance never sees a partly constructed
     * object under double-checked locking.
     */
    private static volatile PayService mInstance;

    private boolean isFromLaunch = false;
    private PayInfo mPayInfo;
    private Context mActivity;

    private PayService(Context context) {

    }

    /**
     * Creates the instance on first use with the application context, so no Activity is pinned by
     * the singleton. Contexts passed on later calls are not used.
     */
    public static PayService getInstance(Context context) {
        if (mInstance == null) {
            synchronized (PayService.class) {
                if (mInstance == null) {
                    mInstance = new PayService(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Updates the payment and context but not the callback, so the listener methods keep using
     * whatever callback an earlier initPay stored.
     */
    public void initPayInfo(PayInfo payInfo, Context activity) {
        this.mPayInfo = payInfo;
        this.mActivity = activity;
        this.isFromLaunch = false;
    }

    /**
     * Registers this instance as BillingImpl's purchase listener. Until this runs, the onPurchase
     * methods below are not wired to that BillingImpl instance.
     */
    public void initListener(Context activity){
        BillingImpl.getInstance(activity).setPurchaseListener(this);
    }


    /**
     * State is stored before connecting so that results arriving later are matched with this
     * payment. startBuy runs only after onConnectSuccess. A failed connection is only logged in
     * this class.
     */
    public void initPay(final Activity activity, final PayInfo payInfo, final GooglePlayPurchaseCallback playPayCallback) {
        this.mActivity = activity;
        this.mPayInfo = payInfo;
        this.mPurchaseCallback = playPayCallback;
        BillingImpl.getInstance(activity)
                .startGooglePay(activity, payInfo, new IBillConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        startBuy(activity, payInfo, playPayCallback);
                    }

                    @Override
                    public void onConnectFailed(int code, String message) {
                        LogUtil.e(TAG,"onConnectFailed:"+code, " message:"+message);
                    }
                }, playPayCallback);
    }


    /**
     * An empty or null product id returns without calling the callback. Otherwise the lookup and
     * the purchase are posted to the UI thread.
     */
    public void startBuy(Activity activity, final PayInfo payInfo,
                         final GooglePlayPurchaseCallback playPayCallback) {
        final String productId = payInfo.getProductId();
        if (TextUtils.isEmpty(productId)) {
            LogUtil.e(TAG, "start buy pay info is empty.");
            return;
        }
        LogUtil.i(TAG,"start buy pay.");
        try {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Holds exactly one element, so list.get(0) below is always
                                // productId.
                                final List<String> list = new ArrayList<>();
                                list.add(productId);
                                // 根据填入的sku list 获取详细的商品信息
                                BillingImpl.getInstance(activity).getSkuDetailAsyncAndPurchaseInApp(activity,list,new ISkuDetailCallback() {

                                    @Override
                                    public void onSkuDetailList(List<ProductDetails> skuDetailsList) {
                                        // An empty result means the store query knew no product
                                        // with that id, and it is reported as PAY_NO_PURCHASE.
                                        if (skuDetailsList.size() == 0) {
                                            if (playPayCallback != null) {
                                                playPayCallback.onPayPurchaseFailed(ErrorCode.PAY_NO_PURCHASE, "", payInfo);
                                            }
                                        } else {
                                            // Every returned entry is compared with the single
                                            // requested id. Each match starts a purchase, and each
                                            // mismatch reports 4002.
                                            for (ProductDetails skuDetails : skuDetailsList) {
                                                // For example, if the query for "A" returned [A, B],
                                                // A would start the purchase and B would call
                                                // onPayPurchaseFailed. The caller could then see a
                                                // failure and later a success for the same payment.
                                                if (skuDetails.getProductId().equals(list.get(0))) {

                                                    LogUtil.i(TAG,"start buy id",payInfo.getPlatTradeNo());

                                                    // 启动购买
                                                    BillingImpl.getInstance(activity).
                                                            startGooglePay(activity, payInfo.getUid(), payInfo.getPlatTradeNo(),
                                                                    skuDetails);
                                                } else {
                                                    LogUtil.e(TAG, "startBuy: sku can not be bought.");
                                                    if (playPayCallback != null) {
                                                        playPayCallback.onPayPurchaseFailed(ErrorCode.PAY_NO_PURCHASE, "", payInfo);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSkuFailed(int code, String message) {
                                        // The store's response code is turned into an ErrorCode by
                                        // notifyError.
                                        notifyError(activity, code, payInfo, playPayCallback);
                                    }
                                });

                            } catch (Exception e) {
                                // Catches errors thrown while the Runnable runs on the UI thread,
                                // reported as PAY_FAILED.
                                LogUtil.e(TAG, "startBuy:", e.toString());
                                if (playPayCallback != null) {
                                    playPayCallback.onPayPurchaseFailed(ErrorCode.PAY_FAILED, "", payInfo);
                                }
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Only failures in posting the Runnable reach here, because its body runs later inside
            // its own try.
            LogUtil.e(TAG, "startBuy 1:", e.toString());
            if (playPayCallback != null) {
                playPayCallback.onPayPurchaseFailed(ErrorCode.PAY_FAILED, "", payInfo);
            }
            e.printStackTrace();
        }
    }

    /**
     * Maps a billing response code to a caller error. -2 gives PAY_FEATURE_NOT_SUPPORTED, while 2
     * and every other code give PAY_FAILED. For example, code 3 takes the default branch. The
     * context parameter is not read.
     */
    private void notifyError(Context context,int response, PayInfo payInfo,
                             GooglePlayPurchaseCallback playPayCallback) {
        LogUtil.e(TAG,"notifyError:"+response);
        try {
            switch (response) {
                case 2:
                    if (null == playPayCallback) {
                        break;
                    }
                    playPayCallback.onPayPurchaseFailed(ErrorCode.PAY_FAILED, "", payInfo);
                    break;
                case -2:
                    if (playPayCallback != null) {
                        playPayCallback.onPayPurchaseFailed(ErrorCode.PAY_FEATURE_NOT_SUPPORTED, "", payInfo);

                    }
                    break;

                default:
                    if (playPayCallback != null) {
                        playPayCallback.onPayPurchaseFailed(ErrorCode.PAY_FAILED, "", payInfo);
                    }
                    break;
            }
        } catch (Exception e) {
            playPayCallback.onPayPurchaseFailed(ErrorCode.PAY_FAILED, "", payInfo);
        }

    }

    /**
     * Reports success with the mPayInfo stored by the latest initPay or initPayInfo, not with data
     * taken from the purchase.
     */
    @Override
    public void onPurchaseSuccess(GooglePurchaseInfo googlePurchaseInfo) {
        LogUtil.i(TAG, "onPurchaseSuccess...");
        if (mPurchaseCallback != null) {
            mPurchaseCallback.onPayPurchaseSuccess(ErrorCode.SUCCESS, googlePurchaseInfo, mPayInfo);
        }
    }

    @Override
    public void onPurchaseFailed(int responseCode, String message) {


        LogUtil.e(TAG,
                "onPurchaseFailed: purchase error:" + responseCode,
                "the reason is: " + message);
        // Only a user cancel goes to onPayPurchaseCancel. Code 4 maps to PAY_ITEM_UNAVAILABLE, and
        // anything else maps to PAY_FAILED, both delivered through onPayConnectFailed.
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            LogUtil.w(TAG, "onPurchasesUpdated: user cancel the purchase!");
            if (mPurchaseCallback != null) {
                mPurchaseCallback.onPayPurchaseCancel(ErrorCode.CANCEL, message, mPayInfo);
            }
        } else if (responseCode == 4) {
            if (mPurchaseCallback != null) {
                mPurchaseCallback.onPayConnectFailed(ErrorCode.PAY_ITEM_UNAVAILABLE, message, mPayInfo);
            }
        } else {
            if (mPurchaseCallback != null) {
                mPurchaseCallback.onPayConnectFailed(ErrorCode.PAY_FAILED, message, mPayInfo);
            }
        }

    }

    /**
     * The purchase list is not inspected. Any call reports PAY_FAILED with an empty message.
     */
    @Override
    public void onPurchaseOwn(List<Purchase> list) {
        LogUtil.w(TAG, "onPurchaseOwn...");
        if (mPurchaseCallback != null) {
            mPurchaseCallback.onPayPurchaseFailed(ErrorCode.PAY_FAILED, "", mPayInfo);
        }
    }


    /**
     * Only the exact, case-sensitive string "subs" selects a subscription query. Any other value,
     * null included, queries in-app products.
     */
    public void getSkuDetailAsync(Activity activity, final List<String> itemIdList, String activeType, final SkuDetailCallback callback){
        if("subs".equals(activeType)){ // 是应用内订阅类型
            BillingImpl.getInstance(activity)
                    .getSkuDetailAsyncAndPurchaseSubs(activity,itemIdList,new MySkuDetailCallback(activity,callback));
        }else{ // 其他按应用内购买类型处理
            BillingImpl.getInstance(activity)
                    .getSkuDetailAsyncAndPurchaseInApp(activity,itemIdList,new MySkuDetailCallback(activity,callback));
        }
    }
    /**
     * Static nested class, so it keeps no reference to PayService. It converts store results with
     * BillingImpl before forwarding them. A null caller callback drops the results.
     */
    private static class MySkuDetailCallback implements ISkuDetailCallback{

        private Context mContext;
        private SkuDetailCallback mSkuDetailCallback;

        public MySkuDetailCallback(Context mContext, SkuDetailCallback skuDetailCallback) {
            this.mContext = mContext;
            this.mSkuDetailCallback = skuDetailCallback;
        }

        @Override
        public void onSkuDetailList(List<ProductDetails> skuDetailsList) {
            // 将从google获取的sku detail转换为UI通用展示的bean
            List<SkuDetailsInfo> skuDetailsInfos = BillingImpl.getInstance(mContext).getSkuDetailsFromGoogle(skuDetailsList);
            // The list is converted even when there is no callback to receive it.
            if(mSkuDetailCallback !=null){
                mSkuDetailCallback.onSuccess(skuDetailsInfos);
            }
        }

        @Override
        public void onSkuFailed(int code, String message) {
            // The failure code and message are passed on unchanged, without the ErrorCode mapping
            // used for purchases.
            if(mSkuDetailCallback !=null){
                mSkuDetailCallback.onFailed(code,message);
            }
        }
    }
}
