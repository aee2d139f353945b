/*
 * Acts as a composite channel: it implements AbstractChannel once and forwards each call, in turn,
 * to every channel SDKFactory loaded, in the order getSDKs returns them.
 * onApplicationAttachBaseContext must run first, since it is what calls SDKFactory.load. Config
 * lookups go to PropertiesUtil rather than to the channels. Only the boolean query combines
 * results. Every other method returns nothing, so answers come back through the callbacks each
 * channel receives, possibly once per channel.
 */
package com.calvero.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvero.client.api.AbstractChannel;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.mgr.SDKFactory;
import com.calvero.client.mgr.utils.PropertiesUtil;

import java.util.List;
import java.util.function.Consumer;

/**
 * Loaded by ProjectManager by name. Loads the channels through SDKFactory in the attachBaseContext
 * hook and hands every call on to each loaded channel; settings come from
 * assets/calvero_config.properties.
 */
public class ChannelManager extends AbstractChannel {
    private static final String TAG = "[ChannelManager]";

    /**
     * volatile so that the double-checked getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ChannelManager mInstance;

    private ChannelManager() {
    }

    /**
     * The unsynchronized first test keeps later calls lock-free. The second test inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static ChannelManager getInstance() {
        if (mInstance == null) {
            synchronized (ChannelManager.class) {
                if (mInstance == null) {
                    mInstance = new ChannelManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Runs call on each loaded channel in list order; with no channels nothing runs. An exception
     * from one channel leaves the loop, so the channels after it miss that call.
     */
    private static void each(Consumer<SdkChannel> call) {
        for (SdkChannel channel : SDKFactory.getSDKs()) {
            call.accept(channel);
        }
    }

    @Override
    public void onApplicationAttachBaseContext(Context base) {
        // Loading must come before the forwarding below, because each sees channels only once load
        // has filled getSDKs.
        SDKFactory.load(base);
        if (SDKFactory.getSDKs().isEmpty()) {
            LogUtil.w(TAG, "no channel loaded.");
        }
        // Two passes: every channel name is logged before any channel's hook runs.
        each(c -> LogUtil.i("load channel: " + c.getChannelName()));
        each(c -> c.onApplicationAttachBaseContext(base));
    }

    @Override
    public String getConfigValue(String keyName) {
        // Read from the properties file rather than from any channel, so the value is the same
        // whichever channels loaded.
        return PropertiesUtil.getValue(keyName);
    }

    @Override
    public String getConfigValue(String keyName, String defValue) {
        return PropertiesUtil.getValue(keyName, defValue);
    }

    @Override
    public String getChannelName() {
        return "ChannelManager";
    }

    @Override
    public void init(Activity activity, String appId, String channelId, int planId) {
        each(c -> c.init(activity, appId, channelId, planId));
    }

    @Override
    public void init(String appId, String channelId, boolean isGlobal) {
        each(c -> c.init(appId, channelId, isGlobal));
    }

    @Override
    public void setGenericCallback(GenericCallBack cb) {
        each(c -> c.setGenericCallback(cb));
    }

    @Override
    public void onApplicationCreate(Context context) {
        each(c -> c.onApplicationCreate(context));
    }

    @Override
    public void onApplicationTerminate(Context context) {
        each(c -> c.onApplicationTerminate(context));
    }

    @Override
    public void onCreate(Activity activity) {
        each(c -> c.onCreate(activity));
    }

    @Override
    public void onDestroy(Activity activity) {
        each(c -> c.onDestroy(activity));
    }

    @Override
    public void onNewIntent(Intent intent) {
        each(c -> c.onNewIntent(intent));
    }

    @Override
    public void setUploadParam(String prefix, int maxCount, int minCount) {
        each(c -> c.setUploadParam(prefix, maxCount, minCount));
    }

    /**
     * SdkChannel's default for this variant passes no callback, so each loaded channel's upload
     * reports its result as a toast.
     */
    @Deprecated
    @Override
    public void uploadLog(Activity activity, String identification, String extra) {
        each(c -> c.uploadLog(activity, identification, extra));
    }

    @Override
    public void uploadLog(Activity activity, String identification, String extra, GenericCallBack cb) {
        // SdkChannel's default starts one upload per loaded channel, and each of them answers cb.
        each(c -> c.uploadLog(activity, identification, extra, cb));
    }

    @Override
    public void isCanShowLoginCode(Context context, GenericCallBack cb) {
        // SdkChannel answers this itself for every channel. With n channels that do not override
        // it, the server is asked n times and callBack is answered n times.
        each(c -> c.isCanShowLoginCode(context, cb));
    }

    @Override
    public void openLoginCode(Activity activity, GenericCallBack cb, String roleInfo) {
        // Each channel that does not override this requests its own login code, so two such
        // channels give callBack two codes.
        each(c -> c.openLoginCode(activity, cb, roleInfo));
    }

    @Override
    public void openGameActivity(Activity activity, String intent, boolean isUseVivoGame) {
        each(c -> c.openGameActivity(activity, intent, isUseVivoGame));
    }

    /**
     * True when any loaded channel says so.
     */
    @Override
    public boolean isIntentFromVivoGame() {
        // Stops at the first channel that answers true; with no channels loaded the answer is
        // false.
        for (SdkChannel channel : SDKFactory.getSDKs()) {
            if (channel.isIntentFromVivoGame()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showFaceImageList(Context context, String openId, GenericCallBack callBack) {
        each(c -> c.showFaceImageList(context, openId, callBack));
    }

    @Deprecated
    @Override
    public void downLoadImage(Context context) {
        each(c -> c.downLoadImage(context));
    }

    @Override
    public void login(Activity activity, String thirdToken, String thirdUid, String thirdUserName, String thirdExtInfo) {
        each(c -> c.login(activity, thirdToken, thirdUid, thirdUserName, thirdExtInfo));
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        // Every loaded channel gets the same payInfo and payCallBack. SdkChannel's default ignores
        // pay, so only channels that override it act on the payment.
        each(c -> c.pay(activity, payInfo, payCallBack));
    }

    @Override
    public void getVoucherFaceInfo(Activity activity, GenericCallBack callBack) {
        each(c -> c.getVoucherFaceInfo(activity, callBack));
    }

    @Override
    public void getUnReadVoucherRecord(Activity activity, String serverId, String roleId, String zoneId, GenericCallBack callBack) {
        each(c -> c.getUnReadVoucherRecord(activity, serverId, roleId, zoneId, callBack));
    }

    @Override
    public void openVoucherHelpView(Activity activity, String url) {
        each(c -> c.openVoucherHelpView(activity, url));
    }

    @Override
    public void getVoucherBalance(Activity activity, String serverId, String roleId, String zoneId, GenericCallBack callBack) {
        each(c -> c.getVoucherBalance(activity, serverId, roleId, zoneId, callBack));
    }

    @Override
    public void reportRoleInfo(Context context, String roleData) {
        each(c -> c.reportRoleInfo(context, roleData));
    }

    @Override
    public void getVoucherSwitchState(Context context, GenericCallBack callBack) {
        each(c -> c.getVoucherSwitchState(context, callBack));
    }

    /**
     * The same skuList reference goes to every channel, so a channel that changes the list affects
     * the channels after it.
     */
    @Override
    public void querySkuDetailsInApp(Activity activity, List<String> skuList, SkuDetailCallback callback) {
        each(c -> c.querySkuDetailsInApp(activity, skuList, callback));
    }

    @Override
    public void querySkuDetailsSub(Activity activity, List<String> skuList, SkuDetailCallback callback) {
        each(c -> c.querySkuDetailsSub(activity, skuList, callback));
    }

    @Override
    public void queryPurchase(Activity activity, GooglePlayPayListCallback callback) {
        each(c -> c.queryPurchase(activity, callback));
    }

    @Override
    public void googlePay(Activity activity, PayInfo payInfo, GooglePlayPurchaseCallback callback) {
        // Same fan-out as pay: a channel that does not override googlePay leaves callback
        // unanswered.
        each(c -> c.googlePay(activity, payInfo, callback));
    }

    @Override
    public void consumePurchase(Activity activity, String purchaseToken, GenericCallBack callback) {
        each(c -> c.consumePurchase(activity, purchaseToken, callback));
    }
}
