/*
 * Bridges page JavaScript to the host app: PlatWebActivity registers it under the name
 * ntAndroidWeb, and each @JavascriptInterface method logs, then acts on the activity or returns a
 * JSON string. It holds the activity through a WeakReference and fetches it on each call; most
 * methods skip their work or return an empty string once the activity is gone or finishing. The
 * WebView calls these methods off the UI thread, which is why hideLoading posts its view change to
 * the UI thread.
 */
package com.calvero.client.commonservice.web;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.ui.ToastUtil;
import com.calvero.client.common.utils.ApkUtils;
import com.calvero.client.common.utils.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebView与JS交互类
 */
public class PlatWebPlugin implements IPlatJS {

    private static final String TAG = "[PlatWebPlugin]";
    protected WeakReference<Activity> mActivityRef;

    public PlatWebPlugin(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    @Override
    @JavascriptInterface
    public void webClose() {
        LogUtil.i(TAG + "webClose...");

        Activity activity = mActivityRef.get();
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    @JavascriptInterface
    public String getPlatAppInfo() {
        LogUtil.i(TAG + "getPlatAppInfo...");

        // Returns appId, channelId and subChannelId as a JSON object string, or an empty string
        // when the conversion yields null.
        Map<String, String> paramsMap = WebUtils.getWebAppParams(null);
        JSONObject platAppInfoObject = JsonUtils.mapToJsonObject(paramsMap);

        return null != platAppInfoObject ? platAppInfoObject.toString() : "";
    }

    @Override
    @JavascriptInterface
    public String getDeviceInfo() {
        LogUtil.i(TAG + "getDeviceInfo...");

        JSONObject deviceInfo = null;
        Activity activity = mActivityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // Only the deviceId key is included.
            Map<String, String> paramsMap = WebUtils.getWebDeviceParams(null, activity);
            deviceInfo = JsonUtils.mapToJsonObject(paramsMap);
        }

        return null != deviceInfo ? deviceInfo.toString() : "";
    }

    @Override
    @JavascriptInterface
    public String getCpCustomParams() {
        LogUtil.i(TAG + "getCpCustomParams...");

        String cpParams = "";
        Activity activity = mActivityRef.get();
        if (null != activity && !activity.isFinishing()) {
            // The cast assumes the plugin was created by PlatWebActivity; the host filtering lives
            // in that activity's getCpCustomParams.
            PlatWebActivity platWebActivity = (PlatWebActivity) activity;
            cpParams = platWebActivity.getCpCustomParams();
        }

        return cpParams;
    }

    @JavascriptInterface
    @Override
    public void showToastForJS(String message) {
        LogUtil.i(TAG, "showToastForJS...");

        ToastUtil.showNormalToast(mActivityRef.get(), message);
    }

    @JavascriptInterface
    @Override
    public void intentVivoGame() {
        LogUtil.i(TAG, "intentVivoGame...");

        String pkgName = mActivityRef.get().getPackageName();
        // The host package name goes into both pkgName and the t_from tag; after the URL is handed
        // to ApkUtils.intentByUrl, the activity is finished.
        String intentUrl = "vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + pkgName + "&t_from=Privilege_" + pkgName;
        ApkUtils.intentByUrl(mActivityRef.get(), intentUrl);

        mActivityRef.get().finish();
    }

    @JavascriptInterface
    @Override
    public void hideLoading() {
        LogUtil.i(TAG, "hideLoading...");


        final Activity activity = mActivityRef.get();
        // Posted to the UI thread because views may only be changed there; the bar is hidden only
        // when it is not already GONE.
        activity.runOnUiThread(() -> {
            PlatWebActivity webActivity = ((PlatWebActivity) activity);
            if (webActivity.mLoadingProgressBar != null && webActivity.mLoadingProgressBar.getVisibility() != View.GONE) {
                webActivity.mLoadingProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
