/*
 * Serves as the "website" SdkChannel by handing each call to a shared manager. Login, the
 * channel's own pay, and every voucher method go to VoucherManager. Store queries and Google Play
 * purchases go to BillingImpl or PayService. onCreate initializes billing and preloads goods
 * vouchers, and onDestroy releases billing, so the store methods are meant to be called between
 * the two.
 */
package com.calvero.client.website.inner;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.commonservice.voucher.VoucherManager;
import com.calvero.client.inner.SdkChannel;
import com.calvero.client.website.iap.BillingImpl;
import com.calvero.client.website.iap.PayService;

import java.util.List;

public class ChannelImpl extends SdkChannel {
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Billing is set up here, before any query, purchase or consume call in this class uses
        // BillingImpl.
        BillingImpl.getInstance(activity).initialize(activity);
        VoucherManager.getInstance().getAllGoodsVoucher(activity);
    }

    @Override
    public void login(Activity act, String thirdToken, String thirdUid, String thirdUserName, String thirdExtInfo) {
        VoucherManager.getInstance().login(act, thirdToken, thirdUid, thirdUserName, thirdExtInfo);
    }

    @Override
    public void pay(Activity act, PayInfo payInfo, PayCallBack payCallback) {
        // This pay route goes to VoucherManager. Google Play purchases go through googlePay below.
        VoucherManager.getInstance().pay(act, payInfo, payCallback);
    }

    @Override
    public void getUnReadVoucherRecord(Activity act, String serverId, String roleId, String zoneId, GenericCallBack callback) {
        VoucherManager.getInstance().getUnReadVoucherRecord(act, serverId, roleId, zoneId, callback);
    }

    @Override
    public void openVoucherHelpView(Activity act, String url) {
        VoucherManager.getInstance().openVoucherHelpView(act, url);
    }

    @Override
    public void getVoucherSwitchState(Context context, GenericCallBack callback) {
        VoucherManager.getInstance().getVoucherSwitchState(context, callback);
    }

    @Override
    public void getVoucherBalance(Activity act, String serverId, String roleId, String zoneId, GenericCallBack callback) {
        VoucherManager.getInstance().getVoucherBalance(act, serverId, roleId, zoneId, callback);
    }

    @Override
    public void getVoucherFaceInfo(Activity act, GenericCallBack callback) {
        VoucherManager.getInstance().getVoucherFaceInfo(act, callback);
    }

    @Override
    public void reportRoleInfo(Context context, String roleInfo) {
        VoucherManager.getInstance().reportRoleInfo(context, roleInfo);
    }

    @Override
    public void queryPurchase(Activity activity, GooglePlayPayListCallback callback) {
        BillingImpl.getInstance(activity).queryPurchase(activity, callback);
    }

    @Override
    public void querySkuDetailsInApp(Activity activity, List<String> list, SkuDetailCallback skuDetailCallback) {
        // "inapp" selects the in-app branch only because it is not "subs", the one value
        // getSkuDetailAsync tests.
        PayService.getInstance(activity).getSkuDetailAsync(activity, list, "inapp", skuDetailCallback);
    }

   @Override
    public void querySkuDetailsSub(Activity activity, List<String> list, SkuDetailCallback skuDetailCallback) {
       PayService.getInstance(activity).getSkuDetailAsync(activity, list, "subs", skuDetailCallback);
    }

    @Override
    public void googlePay(Activity activity, PayInfo info, GooglePlayPurchaseCallback callback) {
        // Registers the listener before initPay so purchase results reach PayService. Repeated
        // calls register the same instance again.
        PayService.getInstance(activity).initListener(activity);
        PayService.getInstance(activity).initPay(activity, info, callback);
    }

    @Override
    public void consumePurchase(Activity activity, String token, GenericCallBack callback) {
        BillingImpl.getInstance(activity).consumePurchase(token);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases billing. A later store call needs billing initialized again, as onCreate does.
        BillingImpl.getInstance(activity).release();
    }

    @Override
    public String getChannelName() {
        // Constant name by which this channel identifies itself.
        return "website";
    }

}
