/*
 * A single process-wide instance that the game calls, which forwards each lifecycle, voucher,
 * face-image, log-upload, login-code and store-purchase call to one AbstractChannel. The channel
 * is loaded only inside onApplicationAttachBaseContext, so that hook must run first. Until then
 * each void method does nothing, and the value-returning ones give their fallbacks. Both init
 * overloads also record the app, channel and plan ids in PlatInfo whether or not a channel exists.
 * The environment flag is held here, and this class only logs it.
 */
package com.calvero.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;

import java.text.MessageFormat;
import java.util.List;

public class CALVERO implements IApplicationLifeCycle, IGameActivity,IFaceImage,IPay {

    /**
     * Written to the log each time init loads the channel.
     */
    public static String SDK_VERSION = "2.4.3";
    /**
     * Environment codes for setEvn: 0 is production and is the default, 1 is sandbox.
     */
    public static int ENV_TYPE_PRODUCT = 0;
    public static int ENV_TYPE_SANDBOX = 1;

    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static CALVERO mInstance;

    /**
     * Null until onApplicationAttachBaseContext runs init. Each forwarding method checks it, so
     * calls made earlier become no-ops instead of throwing.
     */
    private AbstractChannel abstractChannel = null;

    // 当前渠道的环境配置
    private int mEvnType = ENV_TYPE_PRODUCT;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private CALVERO() {
    }

    public static CALVERO getInstance() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (CALVERO.class) {
                if (mInstance == null) {
                    mInstance = new CALVERO();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private and called only from onApplicationAttachBaseContext, so every later forwarding call
     * depends on that hook having run.
     */
    private void init() {
        LogUtil.i("CALVERO Version is :", SDK_VERSION);

        // Whatever ProjectManager returns becomes the target of all forwarding, replacing any
        // channel loaded before. A null result leaves the instance in its no-op state.
        abstractChannel = ProjectManager.init().loadChannelManager();
    }

    /**
     * GenericCallBack
     *
     * @param callBack GenericCallBack
     */
    @Override
    public void setGenericCallback(GenericCallBack callBack) {
        // A callback set before the channel is loaded is dropped, not kept, so it has to be set
        // after onApplicationAttachBaseContext.
        if (abstractChannel != null) {
            abstractChannel.setGenericCallback(callBack);
        }
    }

    /**
     * 区分测试 正式环境
     *
     * @param evnType evnType
     */
    public void setEvn(int evnType) {
        // Any int is stored without checking it against the two environment constants.
        mEvnType = evnType;
    }

    /**
     * Gives ENV_TYPE_PRODUCT unless setEvn has changed it.
     */
    public int getEvn() {
        return mEvnType;
    }

    /**
     * init
     *
     * @param appId
     * @param channelId
     * @param isGlobal
     */
    @Deprecated
    @Override
    public void init(String appId, String channelId, boolean isGlobal) {
        // PlatInfo is written before the channel check, so these ids are recorded even when no
        // channel is loaded.
        PlatInfo.setAppId(appId);
        PlatInfo.setChannelId(channelId);
        PlatInfo.setIsGlobal(isGlobal);
        if (abstractChannel != null) {
            abstractChannel.init(appId, channelId, isGlobal);
        }
    }

    /**
     * init
     *
     * @param context
     * @param appId
     * @param channelId
     * @param planId
     */
    @Override
    public void init(Activity context, String appId, String channelId, int planId) {
        // Same order as the other overload: the ids go to PlatInfo first, then the channel is
        // called if present.
        PlatInfo.setAppId(appId);
        PlatInfo.setChannelId(channelId);
        // The numeric plan id is stored as text, so a planId of 12 becomes the sub-channel id
        // "12".
        PlatInfo.setSubChannelId(String.valueOf(planId));
        // This overload always marks the setup as not global, overriding what the deprecated
        // overload stored.
        PlatInfo.setIsGlobal(false);

        if (abstractChannel != null) {
            abstractChannel.init(context, appId, channelId, planId);
        }
    }

    @Override
    public void onCreate(Activity context) {
        // Activity hooks pass straight through in the order the host calls them; this class keeps
        // no activity state.
        if (abstractChannel != null) {
            abstractChannel.onCreate(context);
        }
    }

    @Override
    public void onDestroy(Activity context) {
        if (abstractChannel != null) {
            abstractChannel.onDestroy(context);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (abstractChannel != null) {
            abstractChannel.onNewIntent(intent);
        }
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Logs the current environment, so setEvn must be called before this hook for the log to
        // show the chosen value.
        LogUtil.i("evn = " + getEvn());

        if (abstractChannel != null) {
            abstractChannel.onApplicationCreate(context);
        }
    }

    @Override
    public void onApplicationAttachBaseContext(Context base) {
        LogUtil.i(MessageFormat.format("call onApplicationAttachBaseContext. context={0}", base));
        // The channel is loaded before forwarding so that the new channel itself receives this
        // hook. This is the earliest point at which any call can reach a channel.
        init();

        if (abstractChannel != null) {
            abstractChannel.onApplicationAttachBaseContext(base);
        }


    }

    @Override
    public void onApplicationTerminate(Context context) {
        // Logged whether or not a channel is loaded.
        LogUtil.i(MessageFormat.format("call onApplicationTerminate. context={0}", context));

        if (abstractChannel != null) {
            abstractChannel.onApplicationTerminate(context);
        }
    }

    /**
     * vivo 必须实现的方法
     *
     * @return
     */
    @Override
    public boolean isIntentFromVivoGame() {
        // Without a channel the answer is false, the same as a real negative from a channel.
        if (abstractChannel != null) {
            return abstractChannel.isIntentFromVivoGame();
        }
        return false;
    }

    /**
     * vivo 必须实现的方法
     *
     * @param activity
     * @param intent
     */
    @Override
    public void openGameActivity(Activity activity, String intent , boolean isUseVivoGame) {
        // The intent string and the flag are passed through unchanged.
        if (abstractChannel != null) {
            abstractChannel.openGameActivity(activity, intent, isUseVivoGame);
        }
    }

    /**
     * @param activity
     * @param identification
     * @param extra
     * @deprecated
     */
    @Deprecated
    @Override
    public void uploadLog(Activity activity, String identification, String extra) {
        // Variant with no callback; the overload below reports its outcome through cb.
        if (abstractChannel != null) {
            abstractChannel.uploadLog(activity, identification, extra);
        }
    }

    /**
     * 上传日志接口
     *
     * @param activity
     * @param identification
     * @param extra
     * @param cb
     */
    @Override
    public void uploadLog(Activity activity, String identification, String extra, GenericCallBack cb) {
        // The outcome comes back only through cb, which this class never invokes when no channel
        // is loaded.
        if (abstractChannel != null) {
            abstractChannel.uploadLog(activity, identification, extra, cb);
        }
    }

    @Override
    public void setUploadParam(String prefix, int maxCount, int minCount) {
        // The upload settings go straight to the channel; with no channel they are lost, not
        // stored for later.
        if (abstractChannel != null) {
            abstractChannel.setUploadParam(prefix, maxCount, minCount);
        }
    }


    @Override
    public void getVoucherSwitchState(Context context, GenericCallBack callBack) {
        // With no channel, callBack is never invoked, so this case gives the caller no failure
        // signal.
        if (abstractChannel != null) {
            abstractChannel.getVoucherSwitchState(context, callBack);
        }
    }


    /**
     * 登录接口，用于初始化代金卷接口
     *
     * @param activity     启动activity
     * @param thirdToken    用户token
     * @param thirdUid      用户openid
     * @param thirdUserName 用户名
     * @param thirdExtInfo  游戏自定义透传串。如果用户选择代金卷，成功支付后，SDK游戏服务器会原样将此透传串通知给游戏服务器。
     */
    @Override
    public void login(Activity activity, String thirdToken, String thirdUid, String thirdUserName, String thirdExtInfo) {
        // The credentials and extra string are forwarded unchanged; if this is called before the
        // channel loads, the login is dropped.
        if (abstractChannel != null) {
            abstractChannel.login(activity, thirdToken, thirdUid, thirdUserName, thirdExtInfo);
        }
    }

    /**
     * 透传代金卷信息 打开充值界面
     *
     * @param activity     启动activity
     * @param payInfo      充值信息体
     * @param payCallBack  充值回调监听
     */
    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        // payCallBack likewise gets no result when no channel is loaded.
        if (abstractChannel != null) {
            abstractChannel.pay(activity, payInfo, payCallBack);
        }
    }


    /**
     * 获取充值面值信息
     *
     * @param activity
     * @param callBack
     */
    @Override
    public void getVoucherFaceInfo(Activity activity, GenericCallBack callBack) {
        // The result arrives only through callBack, never as a return value.
        if (abstractChannel != null) {
            abstractChannel.getVoucherFaceInfo(activity, callBack);
        }
    }

    /**
     * 获取玩家未读代金卷消息
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param zoneId
     * @param callBack
     */
    @Override
    public void getUnReadVoucherRecord(Activity activity, String serverId, String roleId, String zoneId, GenericCallBack callBack) {
        // serverId, roleId and zoneId pass through unchanged, as they do in getVoucherBalance.
        if (abstractChannel != null) {
            abstractChannel.getUnReadVoucherRecord(activity, serverId, roleId, zoneId, callBack);
        }
    }

    /**
     * 代金卷帮助窗口
     *
     * @param activity
     * @param url      窗口地址
     */
    @Override
    public void openVoucherHelpView(Activity activity, String url) {
        // The url is handed to the channel exactly as given.
        if (abstractChannel != null) {
            abstractChannel.openVoucherHelpView(activity, url);
        }
    }

    /**
     * 获取用户余额
     *
     * @param activity
     * @param serverId
     * @param roleId
     * @param zoneId
     * @param callBack
     */
    @Override
    public void getVoucherBalance(Activity activity, String serverId, String roleId, String zoneId, GenericCallBack callBack) {
        if (abstractChannel != null) {
            abstractChannel.getVoucherBalance(activity, serverId, roleId, zoneId, callBack);
        }
    }

    /**
     * 透传角色数据，收集用户行为
     *
     * @param roleData 角色数据 application/json
     */
    @Override
    public void reportRoleInfo(Context context, String roleData) {
        // roleData is forwarded as a raw string; this class does not parse or check the JSON.
        if (abstractChannel != null) {
            abstractChannel.reportRoleInfo(context, roleData);
        }
    }

    /**
     * 显示面值图片列表
     *
     * @param context
     * @param openId 用户id
     * @param callBack
     */
    @Override
    public void showFaceImageList(Context context, String openId, GenericCallBack callBack) {
        // openId and callBack are passed to the channel unchanged; without a channel nothing is
        // shown and callBack is not invoked.
        if (abstractChannel != null) {
            abstractChannel.showFaceImageList(context, openId, callBack);
        }
    }

    /**
     * 下载图片
     *
     * @param context
     */
    @Deprecated
    @Override
    public void downLoadImage(Context context) {
        // Forwarded with only the context; the face-image list above is the callback-based call.
        if (abstractChannel != null) {
            abstractChannel.downLoadImage(context);
        }
    }

    @Override
    public void querySkuDetailsInApp(Activity activity, List<String> skuList, SkuDetailCallback skuDetailCallback) {
        // The in-app and subscription queries differ only in which channel method they call;
        // skuList and the callback pass through unchanged.
        if (abstractChannel != null) {
            abstractChannel.querySkuDetailsInApp(activity, skuList, skuDetailCallback);
        }
    }

    @Override
    public void querySkuDetailsSub(Activity activity, List<String> skuList, SkuDetailCallback skuDetailCallback) {
        if (abstractChannel != null) {
            abstractChannel.querySkuDetailsSub(activity, skuList, skuDetailCallback);
        }
    }

    @Override
    public void queryPurchase(Activity activity, GooglePlayPayListCallback callback) {
        // The callback is the only route by which the purchase list comes back.
        if (abstractChannel != null) {
            abstractChannel.queryPurchase(activity, callback);
        }
    }

    @Override
    public void googlePay(Activity activity, PayInfo payInfo, GooglePlayPurchaseCallback callback) {
        // payInfo goes to the channel unchanged, and the result arrives only through callback.
        if (abstractChannel != null) {
            abstractChannel.googlePay(activity, payInfo, callback);
        }
    }

    @Override
    public void consumePurchase(Activity activity, String purchaseToken, GenericCallBack callback) {
        // The purchase token is forwarded exactly as given.
        if (abstractChannel != null) {
            abstractChannel.consumePurchase(activity, purchaseToken, callback);
        }
    }

    @Override
    public void isCanShowLoginCode(Context context, GenericCallBack callBack) {
        // The answer comes only through callBack, never as a return value.
        if(abstractChannel != null) {
            abstractChannel.isCanShowLoginCode(context, callBack);
        }
    }

    @Override
    public void openLoginCode(final Activity activity, final GenericCallBack callBack, final String roleInfo) {
        // Unlike the other methods, this one takes the callback before the extra roleInfo string;
        // all three are passed on unchanged.
        if(abstractChannel != null) {
            abstractChannel.openLoginCode(activity, callBack, roleInfo);
        }
    }

    @Override
    public String getConfigValue(String keyName){
        // Falls back to an empty string with no channel loaded, the same default AbstractChannel
        // gives.
        if (abstractChannel != null){
            return abstractChannel.getConfigValue(keyName);
        }
        return "";
    }

    public String getConfigValue(String keyName, String defValue){
        // Falls back to defValue with no channel loaded, so the caller cannot tell a missing
        // channel from a missing key.
        if (abstractChannel != null){
            return abstractChannel.getConfigValue(keyName, defValue);
        }
        // The same fallback AbstractChannel's default returns, which keeps both cases consistent.
        return defValue;
    }

}
