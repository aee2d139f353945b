/*
 * Decides, for each purchase request, whether it is paid from the player's voucher balance or
 * passed back to the caller as an official order, and forwards the other voucher queries to
 * VoucherModel. One shared instance holds the login details, the last accepted pay request with
 * its callback, and the parsed price map, so the later pay steps depend on what pay stored first.
 * A pay call is throttled and validated, then checked against the cached price list (fetched first
 * if absent) and the cached voucher switch. If the switch is on, global builds also ask the server
 * about the role's level. A balance that covers the price opens VoucherPayActivity; other cases
 * fall back to createOfficialOrder, and failures reach the caller through notifyPayResult.
 */
package com.calvero.client.commonservice.voucher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.IApplicationLifeCycle;
import com.calvero.client.api.IVoucher;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.api.util.RUtil;
import com.calvero.client.common.cache.ShareCacheUtils;
import com.calvero.client.common.ui.LoadingUtils;
import com.calvero.client.common.ui.ToastUtil;
import com.calvero.client.common.utils.ApkUtils;
import com.calvero.client.commonservice.common.NtConst;
import com.calvero.client.commonservice.web.PlatWebActivity;

import java.util.Map;
import java.util.Random;

public class VoucherManager implements IApplicationLifeCycle, IVoucher {
    private static final String TAG = "[VoucherManager]";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile VoucherManager mInstance = null;

    private long mLastClickTime = 0;
    /**
     * Pay calls within this many milliseconds of the previous one are dropped. For example, last
     * call at 10000 and a new one at 11500 gives 1500 < 2000, so it is ignored without any
     * callback.
     */
    private long mTimeInterval = 2000;
    /**
     * Product id to voucher price, rebuilt from the cached JSON by pay. It is null until pay gets
     * that far, in which case isVoucherEnough falls back to an official order.
     */
    public Map<String, Long> mGoodsMap;
    public String mThirdToken;
    public String mThirdUid;
    public String mThirdUserName;
    public String mThirdExtInfo;
    public long mVoucherBalance;
    /**
     * Overwritten by every pay call that passes validation, so notifyPayResult always reports to
     * the latest caller.
     */
    public PayInfo mPayInfo;
    public PayCallBack mPayCallback;

    public VoucherExchangeRateInfo mVoucherExchangeRateInfo;

    private VoucherManager() {
    }

    public static VoucherManager getInstance() {
        if (mInstance == null) {
            synchronized (VoucherManager.class) {
                if (mInstance == null) {
                    mInstance = new VoucherManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Prefetches the exchange rate and the full price list so that pay usually finds the price
     * cache already filled.
     */
    public void onCreate(Activity activity) {
        getExchangeCode(activity);
        getAllGoodsVoucher(activity);
    }

    @Override
    public void getVoucherSwitchState(Context context, final GenericCallBack genericCallBack) {
        new VoucherModel().requestSwitchInfo(context, genericCallBack);

    }

    @Override
    public void login(Activity activity, String thirdToken, String thirdUid, String thirdUserName, final String thirdExtInfo) {
        LogUtil.i(TAG, "start plat login ", thirdUserName);
        // Credentials are kept in fields before the request is sent. The login callback does
        // nothing, so this method does not act on the login result.
        mThirdToken = thirdToken;
        mThirdUid = thirdUid;
        mThirdUserName = thirdUserName;
        mThirdExtInfo = thirdExtInfo;

        new VoucherModel().requestChannelLogin(activity, thirdToken, thirdUid, thirdUserName, thirdExtInfo, new LoginCallback() {
            @Override
            public void onSuccess() {
            }
        });

    }

    @Override
    public void pay(final Activity activity, PayInfo payInfo, PayCallBack callBack) {
        if (System.currentTimeMillis() - mLastClickTime < mTimeInterval) {
            LogUtil.w(TAG, "pay: you click too fast.");
            return;
        }

        // The timestamp is updated before validation, so even a rejected call blocks the next 2
        // seconds.
        mLastClickTime = System.currentTimeMillis();
        LogUtil.i(TAG, "Start plat pay.");
        // These early returns happen before the callback is stored, so the caller receives no
        // result at all.
        if(payInfo == null){
            LogUtil.e(TAG, "Pay info is empty!");
            return;
        }
        String serverId = payInfo.getServerId();
        String roleId = payInfo.getRoleId();
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(payInfo.getProductId())) {
            LogUtil.e(TAG, "The serverId or roleId、goodsId is Empty!");
            return;
        }

        this.mPayInfo = payInfo;
        this.mPayCallback = callBack;

        // An empty value means the price list has never been cached.
        String priceCacheValue = ShareCacheUtils.getString(activity, VoucherConst.PRE_PRICE_KEY, "", VoucherConst.PRE_FILE_NAME);
        if (TextUtils.isEmpty(priceCacheValue)) {
            LogUtil.e(TAG, "goods list is null!");
            ToastUtil.showNormalToast(activity, RUtil.getString(activity, "string_pay_voucher_load_good_list_tip"));
            LoadingUtils.showLoading(activity);
            // A successful load does not resume this payment, so the caller must call pay again. A
            // failed load reports to the callback stored just above.
            new VoucherModel().requestVoucherAllPrice(activity, new GetGoodListCallback() {
                @Override
                public void getGoodsList() {
                    LoadingUtils.dismiss(activity);
                    ToastUtil.showNormalToast(activity, RUtil.getString(activity, "string_pay_voucher_load_good_list_tip_success"));
                }

                @Override
                public void getGoodsListFailure(int code) {
                    LoadingUtils.dismiss(activity);
                    notifyPayResult(ErrorCode.GOODS_NOT_IN_VOUCHER);
                }
            });
            return;
        }
        // The cache can hold a failure marker instead of JSON, and it is treated the same as the
        // product not being voucher-payable.
        if (VoucherConst.PRE_PRICE_VALUE_FAILURE.equals(priceCacheValue)) {
            LogUtil.e(TAG, "The goods id get onFailure!");
            notifyPayResult(ErrorCode.GOODS_NOT_IN_VOUCHER);
            return;
        }

        mGoodsMap = ParseJson.parseVoucherAllPrice(priceCacheValue);
        if (!mGoodsMap.containsKey(payInfo.getProductId())) {
            LogUtil.e(TAG, "The goods id can NOT be voucher pay!");
            notifyPayResult(ErrorCode.GOODS_NOT_IN_VOUCHER);
            return;
        }

        // Defaults to false when never stored, which sends the purchase to an official order.
        boolean isVoucherSwitch = ShareCacheUtils.getBoolean(activity, VoucherConst.PRE_KEY_VOUCHER_SWITCH, false, VoucherConst.PRE_FILE_NAME);
        LogUtil.i(TAG, "Is Voucher switch:" + isVoucherSwitch);
        if (isVoucherSwitch) {
            // 开关打开，是国际版，等级<=15,使用官方支付渠道
            checkRoleLevel(activity, payInfo);
        } else {
            LogUtil.i(TAG, "callback cp ,start official pay.");
            createOfficialOrder(activity, payInfo);
        }

    }

    /**
     * 判断等级，如果是国际版并且小于等于15级，直接走官方支付
     */
    private void checkRoleLevel(final Context context, final PayInfo payInfo) {
        if (PlatInfo.isGlobal()) {
            //国际版
            new VoucherModel().requestUserRoleLevelInfo(context, payInfo.getZoneId(), payInfo.getServerId(), payInfo.getRoleId(), new GenericCallBack() {
                @Override
                public void onGenericCallBack(int code, String msg, Object obj) {
                    // A null result counts the same as false, so any failed level lookup also ends
                    // in an official order.
                    if (null != obj && ((boolean) obj)) {
                        //大于15级,走渔券支付
                        startPay(context, payInfo);
                    } else {
                        //小于等于15级
                        LogUtil.w(TAG, "u under vip 15,callback cp ,start official pay.");
                        createOfficialOrder(context, payInfo);
                    }

                }
            });
        } else {
            //不是国际版，走渔券支付
            startPay(context, payInfo);
        }
    }

    /**
     * 直接调用官方支付
     *
     * @param context
     */
    public void createOfficialOrder(final Context context, PayInfo payInfo) {
        try {
            // The context must be an Activity for the loading dialog. The whole request is wrapped
            // so that an exception here is only printed.
            LoadingUtils.showLoading((Activity) context);
            new VoucherModel().requestOfficialOrder(context, payInfo, (orderInfo, response) -> {
                // Success needs a non-empty trade number. It is handed over through
                // onCallOfficialPay, not onPayResult, and VoucherPayActivity is closed when it
                // started the order.
                if (null != response && !TextUtils.isEmpty(response.getTradeNo())) {
                    LoadingUtils.dismiss((Activity) context);
                    if (null != mPayCallback) {
                        mPayCallback.onCallOfficialPay(response.getTradeNo());
                    }
                    if (context instanceof VoucherPayActivity) {
                        ((VoucherPayActivity) context).finish();
                    }

                } else {
                    LoadingUtils.dismiss((Activity) context);
                    // The toast ends with the response code, or with ErrorCode.FAILED when no
                    // response arrived.
                    ToastUtil.showNormalToast((Activity) context, getVoucherPayFailToast(context, null != response ? response.getCode() : ErrorCode.FAILED));
                    VoucherManager.getInstance().notifyPayResult(ErrorCode.FAILED);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the localized prefix for the build type with the numeric code appended, e.g. code
     * 1001 gives the prefix followed by "1001".
     */
    public String getVoucherPayFailToast(Context context, int code) {
        if (PlatInfo.isGlobal()) {
            return RUtil.getString(context, "string_google_pay_failed_toast_global") + code;
        } else {
            return RUtil.getString(context, "string_google_pay_failed_toast") + code;
        }

    }

    private void startPay(Context context, PayInfo payInfo) {
        LoadingUtils.showLoading((Activity) context);
        // The loading dialog is dismissed before branching. A FAILED code becomes
        // VOUCHER_GET_FAILED, and any other code goes on to the price comparison.
        new VoucherModel().requestVoucherBalance(context, payInfo.getServerId(), payInfo.getRoleId(), payInfo.getZoneId(), (code, balance) -> {
            LoadingUtils.dismiss((Activity) context);
            if (code == ErrorCode.FAILED) {
                notifyPayResult(ErrorCode.VOUCHER_GET_FAILED);
            } else {
                isVoucherEnough(context, balance, payInfo);
            }
        });
    }

    private void isVoucherEnough(Context context, long balance, PayInfo payInfo) {
        if (mGoodsMap == null) {
            LogUtil.w(TAG, "Price is null!");
            createOfficialOrder(context, payInfo);
            return;
        }
        // Unboxes the price stored for the product. pay already checked that the key exists in the
        // map it built.
        long price = mGoodsMap.get(payInfo.getProductId());
        // With a price of 600, a balance of 500 leads to an official order and 600 opens
        // VoucherPayActivity. A zero balance always goes official, even for a price of 0.
        if (balance == 0 || balance < price) {
            LogUtil.w(TAG, "Voucher is not enough!");
            createOfficialOrder(context, payInfo);
        } else {
            ApkUtils.intentActivity(context, VoucherPayActivity.class);
        }
    }

    @Override
    public void getVoucherFaceInfo(Activity activity, GenericCallBack callBack) {
        LogUtil.i(TAG, "Start getVoucherFaceInfo...");
        new VoucherModel().requestVoucherFaceInfo(activity, callBack);

    }

    @Override
    public void getUnReadVoucherRecord(Activity activity, String serverId, String roleId, String zoneId, final GenericCallBack callBack) {
        LogUtil.i(TAG, "Start getUnReadVoucherRecord...");
        LogUtil.d(TAG, "serverId = ", serverId, "roleId = ", roleId);
        // Returns without calling the callback, so the caller gets no answer for empty ids.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId)) {
            LogUtil.e(TAG, "The serverId or roleId is Empty!");
            return;
        }
        new VoucherModel().requestUnReadRecord(activity, serverId, roleId, zoneId, callBack);
    }

    @Override
    public void openVoucherHelpView(Activity activity, String hepUrl) {
        Intent intent = new Intent(activity, PlatWebActivity.class);
        intent.putExtra(NtConst.CUSTOM_PARAMS_KEY, hepUrl);
        // A random query parameter makes every help URL differ, e.g. "?random=-12345". hepUrl
        // travels as a separate extra, not as the loaded URL.
        int random = new Random().nextInt();
        intent.putExtra(NtConst.URL_KEY, VoucherConst.getVoucherHelpUrl() + "?random=" + random);
        activity.startActivity(intent);
    }

    @Override
    public void getVoucherBalance(Activity activity, String serverId, String roleId, String zoneId, final GenericCallBack genericCallBack) {
        // This check and the login check below return without calling the callback.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(roleId)) {
            LogUtil.e(TAG, "getVoucherBalance: serverId or roleId is empty!");
            return;
        }
        // 判断是否登陆
        if (TextUtils.isEmpty(PlatInfo.getAuthToken()) || TextUtils.isEmpty(PlatInfo.getLongUid())) {
            LogUtil.e(TAG, "getVoucherBalance:nt user info is empty!plz login first!");
            return;
        }
        boolean isVoucherSwitch = ShareCacheUtils.getBoolean(activity, VoucherConst.PRE_KEY_VOUCHER_SWITCH, false, VoucherConst.PRE_FILE_NAME);
        LogUtil.i(TAG, "Is Voucher switch:" + isVoucherSwitch);
        if (!isVoucherSwitch) {
            if (null != genericCallBack) {
                // With the switch off the balance is not requested. The callback gets
                // VOUCHER_SWITCH_OFF, roleId as the message and -1 as the balance.
                genericCallBack.onGenericCallBack(ErrorCode.VOUCHER_SWITCH_OFF, roleId, -1);
            }
            return;
        }
        new VoucherModel().requestVoucherBalance(activity, serverId, roleId, zoneId, new VoucherBalanceCallback() {
            @Override
            public void onVoucherBalance(int code, long balance) {
                if (null != genericCallBack) {
                    // Passes the request code through unchanged, with roleId as the message and
                    // the balance boxed as the object.
                    genericCallBack.onGenericCallBack(code, roleId, balance);
                }
            }
        });

    }

    @Override
    public void reportRoleInfo(Context context, String roleInfo) {
        new VoucherModel().uploadRoleInfo(context, roleInfo);
    }

    @Override
    public String getConfigValue(String key) {
        // Returns an empty string for every key.
        return "";
    }

    public void getExchangeCode(Context context) {
        new VoucherModel().requestExchangeRate(context);
    }

    public void getAllGoodsVoucher(Context context) {
        // No callback is given, so the result only reaches the price cache that pay reads.
        new VoucherModel().requestVoucherAllPrice(context, null);
    }


    /**
     * The application lifecycle hooks do nothing in this class.
     */
    @Override
    public void onApplicationAttachBaseContext(Context context) {

    }

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    public void notifyPayResult(int resultCode) {
        // Does nothing until a pay call has stored a callback.
        if (null != mPayCallback) {
            mPayCallback.onPayResult(resultCode);
        }
    }

}
