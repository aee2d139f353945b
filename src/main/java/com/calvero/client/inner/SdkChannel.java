/*
 * Gives every channel no-op defaults for the whole AbstractChannel interface. A concrete channel
 * overrides only what it supports, while ChannelManager can still call everything on every
 * channel. The shared features go to common services: log upload to UploadLogManager's static
 * methods, and the login-code switch and code to CommonService requests. answer turns the
 * BaseCallback results of those requests into GenericCallBack calls.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvero.client.api.AbstractChannel;
import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.okhttp.BaseCallback;
import com.calvero.client.commonservice.CommonService;
import com.calvero.client.commonservice.UploadLogManager;
import com.calvero.client.commonservice.voucher.ParseJson;

import java.util.List;

import org.json.JSONObject;

/**
 * Base of every channel loaded by SDKFactory. Log upload and the login code are shared by all
 * channels and done here; every other call does nothing unless the channel overrides it. The
 * channel gives its own name (getChannelName).
 */
public abstract class SdkChannel extends AbstractChannel {
    private static final String TAG = "[SdkChannel]";

    @Override
    public void init(Activity activity, String appId, String channelId, int planId) {
    }

    @Override
    public void init(String appId, String channelId, boolean isGlobal) {
    }

    @Override
    public void setGenericCallback(GenericCallBack cb) {
    }

    @Override
    public void onApplicationCreate(Context context) {
    }

    /**
     * Left empty because ChannelManager's hook does the SDKFactory loading before forwarding here.
     */
    @Override
    public void onApplicationAttachBaseContext(Context base) {
    }

    @Override
    public void onApplicationTerminate(Context context) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void setUploadParam(String prefix, int maxCount, int minCount) {
        // UploadLogManager keeps these parameters statically, so all channels share them, and
        // ChannelManager's forwarding sets them once per loaded channel.
        UploadLogManager.setUploadParam(prefix, maxCount, minCount);
    }

    /**
     * Without a callback the result is shown as a toast.
     */
    @Deprecated
    @Override
    public void uploadLog(Activity activity, String identification, String extra) {
        UploadLogManager.uploadLog(activity, identification, extra, null);
    }

    @Override
    public void uploadLog(Activity activity, String identification, String extra, GenericCallBack cb) {
        UploadLogManager.uploadLog(activity, identification, extra, cb);
    }

    /**
     * Answers SUCCESS with the login-code switch per area (areaId to Boolean, null when the
     * server has no such switch), or the failure code with a null value.
     */
    @Override
    public void isCanShowLoginCode(Context context, final GenericCallBack callBack) {
        // The request id "1" and the 1 given to getSwitchValueBoolean go together; keep them in
        // step if either changes.
        new CommonService().requestSwitchInfo("1", new BaseCallback(context, false) {
            @Override
            protected void onSuccess(JSONObject data) {
                // Any exception from the parse becomes FAILED with the exception text, so callBack
                // is answered exactly once either way.
                try {
                    answer(callBack, ErrorCode.SUCCESS, "", ParseJson.getSwitchValueBoolean(data, 1, "loginCode"));
                } catch (Exception e) {
                    LogUtil.e(TAG, "isCanShowLoginCode:", e.toString());
                    answer(callBack, ErrorCode.FAILED, e.toString(), null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // super.onFailure runs BaseCallback's own failure handling first. Then the caller
                // gets the same code and message with a null value.
                super.onFailure(code, msg);
                answer(callBack, code, msg, null);
            }
        });
    }

    /**
     * roleInfo is JSON. Answers SUCCESS with the new login code, or the failure code.
     */
    @Override
    public void openLoginCode(Activity activity, final GenericCallBack callBack, String roleInfo) {
        new CommonService().requestLoginCode(activity, roleInfo, new BaseCallback(activity) {
            @Override
            protected void onSuccess(JSONObject data) {
                // optString gives "" when loginCode is missing, so a SUCCESS answer can carry an
                // empty code.
                answer(callBack, ErrorCode.SUCCESS, "", data.optString("loginCode"));
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                answer(callBack, code, msg, null);
            }
        });
    }

    /**
     * Every answer goes through here, so a null callback is allowed and simply drops the result.
     */
    private static void answer(GenericCallBack cb, int code, String msg, Object obj) {
        if (cb != null) {
            cb.onGenericCallBack(code, msg, obj);
        }
    }

    @Override
    public boolean isIntentFromVivoGame() {
        // false by default, so ChannelManager's any-channel check can be true only through an
        // overriding channel.
        return false;
    }

    @Override
    public void openGameActivity(Activity activity, String intent, boolean isUseVivoGame) {
    }

    @Override
    public void showFaceImageList(Context context, String openId, GenericCallBack callBack) {
    }

    @Override
    public void downLoadImage(Context context) {
    }

    @Override
    public void login(Activity activity, String thirdToken, String thirdUid, String thirdUserName, String thirdExtInfo) {
    }

    /**
     * This body never calls payCallBack, so a channel that does not override pay leaves the caller
     * waiting.
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
    }

    @Override
    public void getVoucherFaceInfo(Activity activity, GenericCallBack callBack) {
    }

    @Override
    public void getUnReadVoucherRecord(Activity activity, String serverId, String roleId, String zoneId, GenericCallBack callBack) {
    }

    @Override
    public void openVoucherHelpView(Activity activity, String url) {
    }

    @Override
    public void getVoucherBalance(Activity activity, String serverId, String roleId, String zoneId, GenericCallBack callBack) {
    }

    @Override
    public void reportRoleInfo(Context context, String roleData) {
    }

    @Override
    public void getVoucherSwitchState(Context context, GenericCallBack callBack) {
    }

    /**
     * skuDetailCallback is never answered by this default; a channel that sells in-app items must
     * override it.
     */
    @Override
    public void querySkuDetailsInApp(Activity activity, List<String> skuList, SkuDetailCallback skuDetailCallback) {
    }

    @Override
    public void querySkuDetailsSub(Activity activity, List<String> skuList, SkuDetailCallback skuDetailCallback) {
    }

    @Override
    public void queryPurchase(Activity activity, GooglePlayPayListCallback callback) {
    }

    /**
     * Like pay, this default never answers callback.
     */
    @Override
    public void googlePay(Activity activity, PayInfo payInfo, GooglePlayPurchaseCallback callback) {
    }

    @Override
    public void consumePurchase(Activity activity, String purchaseToken, GenericCallBack callback) {
    }
}
