package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvero.client.api.callback.GenericCallBack;

/**
 * Activity-side entry points. Because this extends IVoucher, every implementer must also provide
 * all the voucher calls.
 */
public interface IGameActivity extends IVoucher {
    /**
     * 初始化方法
     *
     * @param context
     * @param appId   项目id
     * @param channelId 渠道ID
     * @param planId  渠道计划ID
     */
    void init(Activity context, String appId, String channelId, int planId);

    /**
     * 初始化方法
     *
     * @param appId   项目id
     * @param channelId 渠道ID
     * @param isGlobal  是否 global
     */
    @Deprecated
    void init(String appId, String channelId, boolean isGlobal);

    /**
     * 设置回调
     *
     * @param callBack
     */
    void setGenericCallback(GenericCallBack callBack);

    /**
     * application onCreate 周期回调
     */
    void onApplicationCreate(Context context);

    /**
     * Activity onCreate 周期回调
     */
    void onCreate(Activity context);

    /**
     * Activoty onDESTROY 周期回调
     */
    void onDestroy(Activity context);

    /**
     * Activity onNewIntent 周期回调
     * @param intent
     */
    void onNewIntent(Intent intent);

    /**
     * position上传信息方法
     *
     * @param prefix
     * @param maxCount
     * @param minCount
     */
    void setUploadParam(String prefix, int maxCount, int minCount);

    /**
     * 上传日志方法
     *
     * @param activity
     * @param identification
     * @param extra
     */
    void uploadLog(Activity activity, String identification, String extra);

    /**
     * 上传日志回调方法
     *
     * @param activity
     * @param identification
     * @param extra
     * @param genericCallBack
     */
    void uploadLog(Activity activity, String identification, String extra, GenericCallBack genericCallBack);

    /**
     * Reports its answer through callBack rather than a return value.
     */
    void isCanShowLoginCode(Context context, GenericCallBack callBack);

    void openLoginCode(Activity activity, GenericCallBack callBack, String roleInfo);

    /**
     * The boolean chooses whether the vivo game path is used when opening the activity.
     */
    void openGameActivity(Activity activity, String intent, boolean isUseVivoGame);

    /**
     * CALVERO returns false for this when no channel has been loaded.
     */
    boolean isIntentFromVivoGame();

}
