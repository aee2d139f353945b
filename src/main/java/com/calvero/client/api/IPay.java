package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;

import java.util.List;

/**
 * Google Play billing calls. None of them return a value, and every result arrives through the
 * given callback. consumePurchase takes the purchase token of an order recovered through
 * queryPurchase.
 */
public interface IPay {
    /**
     * googlePlay 调整商品接口
     * @param activity
     * @param skuList
     * @param skuDetailCallback
     */
    void querySkuDetailsInApp(Activity activity , List<String> skuList,final SkuDetailCallback skuDetailCallback);

    /**
     * googlePlay 调整可订阅商品接口
     * @param activity
     * @param skuList
     * @param skuDetailCallback
     */
    void querySkuDetailsSub(Activity activity, List<String> skuList,final SkuDetailCallback skuDetailCallback);

    /**
     * 恢复丢失订单
     * @param activity
     * @param callback
     */
    void queryPurchase(Activity activity, final GooglePlayPayListCallback callback);

    /**
     * googlePlay支付
     * @param activity
     * @param payInfo
     * @param callback
     */
    void googlePay(final Activity activity, final PayInfo payInfo, final GooglePlayPurchaseCallback callback);

    /**
     * googlePlay丢失订单恢复
     * @param activity
     */
    void consumePurchase(Activity activity, String purchaseToken,final GenericCallBack callback);
}
