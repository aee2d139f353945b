/*
 * Hosts a web page in a sized frame: the launching Intent supplies the URL, a JSON string of
 * custom params and an optional JSON of client width and height. onCreate reads these, builds the
 * views, configures the WebView, installs the page and chrome clients, then loads the URL. The
 * custom params go out as request headers only for listed hosts. PlatWebClient keeps mPageUrl on
 * the page now loading, and getCpCustomParams reads it when the page asks through the
 * PlatWebPlugin bridge. Lifecycle methods turn JavaScript off while stopped and tear the WebView
 * down on destroy, and onActivityResult hands picked files back to the page.
 */
package com.calvero.client.commonservice.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.RUtil;
import com.calvero.client.common.ui.ToastUtil;
import com.calvero.client.common.utils.DeviceUtils;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.LanguageUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatWebActivity extends Activity {


    /**
     * Same object as this; it is set in onCreate before any helper runs, since getView,
     * webSettings and both clients reach the activity through it.
     */
    private PlatWebActivity mInstance;
    /**
     * 存放Url和App的customParams的key
     */
    private String URL_KEY = "hrefUrl";
    private String CUSTOM_PARAMS_KEY = "customParams";
    private String ORIENTATION_KEY = "orientation";
    /**
     * Package-visible and static, so other code in this package can name the same Intent extra
     * when launching this activity.
     */
    static String CLIENT_CUSTOM_PARAMS_KEY = "clientCustomParams";
    private String ORIENTATION_LAND = "1";
    private int SCREEN_ROTATION = 1;
    protected WebView mWebView;
    private String mTitleText = "";
    private String mWebUrl = "";
    /**
     * Volatile because onPageStarted writes it on the UI thread while getCpCustomParams reads it
     * from the JavaScript bridge, which the WebView calls on a separate thread.
     */
    private volatile String mPageUrl = "";
    private String mCustomParams = "";
    private String mClientParams = "";
    private String JAVA_JS_INTERFACE_NAME = "ntAndroidWeb";
    protected FrameLayout mWebFrameLayout;

    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    //日志TAG
    private static final String TAG = "[PlatWebActivity]";
    /**
     * 文件上传使用
     */
    public ValueCallback<Uri> mUploadMessage; // 5.0以下
    /**
     * Pending file-chooser callbacks; onActivityResult delivers a result to the one that matches
     * the request code, then nulls it so each is answered at most once.
     */
    public ValueCallback<Uri[]> uploadMessage;// 5.0及以上
    /**
     * Request codes handed to PlatWebChromeClient; onActivityResult tells the single-file and
     * multi-file paths apart by them, so the two must stay distinct.
     */
    private static int FILE_CHOOSER_RESULT_CODE = 1;
    private static int REQUEST_SELECT_FILE = 100;
    /**
     * 加载web页的进度条
     */
    public ProgressBar mLoadingProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishOnTouchOutside(true);
        // Assigned before super.onCreate and the init steps because every one of them uses
        // mInstance for context and view lookup.
        mInstance = PlatWebActivity.this;
        super.onCreate(savedInstanceState);
        // Order matters: initData fills mClientParams, which initViews uses for sizing, and
        // initViews assigns mWebView, which webSettings and the client setup below dereference.
        initData();
        initViews();
        initListener();
        webSettings();


        mWebView.setWebViewClient(new PlatWebClient(mInstance));
        mWebView.setWebChromeClient(new PlatWebChromeClient(mInstance, FILE_CHOOSER_RESULT_CODE, REQUEST_SELECT_FILE));
        // Also stores the title field in mTitleText; it never returns null, so a missing or
        // malformed extra gives an empty object here.
        JSONObject customParams = parseCustomParams(mCustomParams);

        if (!TextUtils.isEmpty(mWebUrl)) {
            String host = WebUtils.getHostFromUrl(mWebUrl);
            Map<String, String> headersMap = null;
            // Custom params become HTTP headers only when the launch host is a listed domain or a
            // subdomain of one; otherwise headersMap stays null.
            if (WebUtils.isWhiteListHost(host)) {
                LogUtil.i(TAG + "onCreate: url is in the white list.");
                headersMap = JsonUtils.jsonObject2MapString(headersMap, customParams);
            }
            mWebView.loadUrl(mWebUrl, headersMap);
        } else {
            LogUtil.e(TAG + "The web url is empty!");
        }
    }

    /**
     * 设置activity屏幕旋转的类型
     */
    private void setActivityOrientation() {
        // Reads the query of the launch URL. With orientation=1 it requests user portrait;
        // otherwise it follows the sensor when auto-rotate is on (setting value 1) and requests
        // user landscape when it is off.
        Map<String, String> paramsMap = WebUtils.getKeyByUrl(mWebUrl);
        if (paramsMap.containsKey(ORIENTATION_KEY) && ORIENTATION_LAND.equals(paramsMap.get(ORIENTATION_KEY))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else {
            int type = getScreenSetting();
            // 开启了自动旋转屏幕时跟随传感器
            if (type == SCREEN_ROTATION) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
        }
    }

    /**
     * 获取用户的旋转屏幕的设置
     *
     * @return 自动旋转屏幕的设置参数：1则为支持，0则为不支持
     */
    private int getScreenSetting() {
        // Falls back to 0, read as auto-rotate off, when the system setting cannot be found.
        int type = 0;
        try {
            type = Settings.System.getInt(mInstance.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return type;
    }

    private void webSettings() {

        WebSettings webSettings = mWebView.getSettings();
        // 设置支持 JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置支持 localStorage 协议
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, http resources are blocked on an https page; older releases keep the
            // WebView default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowFileAccess(true);
        //添加UA
        String userAgent = webSettings.getUserAgentString();
        // For example, a stock agent string becomes
        // '<stock>/clientPlat=android/sdkVersion=<sdk>/lang=<lang>/', which lets pages detect this
        // host and its language.
        webSettings.setUserAgentString(userAgent + "/clientPlat=android" + "/sdkVersion=" + CALVERO.SDK_VERSION + "/lang=" + LanguageUtil.getLanguage(mInstance) + "/");

        //设置js需要调用的方法和名字
        mWebView.addJavascriptInterface(new PlatWebPlugin(mInstance), JAVA_JS_INTERFACE_NAME);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示拖动条
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示拖动条
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void finishActivity() {
        // The guard keeps finish from being called again on an activity that is already finishing.
        if (mInstance != null && !mInstance.isFinishing()) {
            mInstance.finish();
        }
    }

    protected void initViews() {
        setContentView(RUtil.getLayoutId(this, "nt_web"));
        // 修复bug：webview获取焦点后导致输入框位置不变化
        AndroidBug5497Workaround.assistActivity(this);
        mWebFrameLayout = (FrameLayout) getView("nt_web_fl");

        //如果有自定义宽高进行屏幕上映射
        if (TextUtils.isEmpty(mClientParams)) {
            // With no client params, the frame is fixed at 610 by 312 dp.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceUtils.dip2px(mInstance, 610.0f), DeviceUtils.dip2px(mInstance, 312.0f));
            mWebFrameLayout.setLayoutParams(params);
        } else {
            //从ClientCustomPara获取参数
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceUtils.dip2px(mInstance, WebUtils.getWidth(mClientParams) / 3), DeviceUtils.dip2px(mInstance, WebUtils.getHeight(mClientParams) / 3) + 180);
            // Client width and height are divided by 3 before dp conversion, and 180 px is added
            // after it. For width 1200 and height 600, the frame is 400 dp wide and 200 dp plus
            // 180 px tall. Integer division drops remainders, and on a parse failure getWidth and
            // getHeight return 900 and 323, giving 300 by 107 dp.
            mWebFrameLayout.setLayoutParams(params);
        }
        mWebView = (WebView) getView("nt_web_webview");
        //设置webView的背景颜色
        mWebView.setBackgroundColor(ContextCompat.getColor(mInstance, RUtil.getColorId(mInstance, "nt_color_transparent")));
        mLoadingProgressBar = (ProgressBar) getView("nt_web_progress");
    }

    private void initListener() {

    }

    private View getView(String resName) {
        // Looks up the numeric view id from its resource name through RUtil, then finds that view
        // in this activity's layout.
        return mInstance.findViewById(RUtil.getViewId(mInstance, resName));
    }


    private void initData() {
        Intent data = getIntent();
        // A missing extra leaves its field null; later checks use TextUtils.isEmpty, which treats
        // null as empty.
        mWebUrl = data.getStringExtra(URL_KEY);
        // mPageUrl starts as the launch URL, so getCpCustomParams can answer before the first
        // onPageStarted.
        mPageUrl = mWebUrl;
        mCustomParams = data.getStringExtra(CUSTOM_PARAMS_KEY);
        mClientParams = data.getStringExtra(CLIENT_CUSTOM_PARAMS_KEY);
    }

    /**
     * 解析自定义参数，并获取标题信息
     *
     * @param customParams 自定义参数信息
     */
    public JSONObject parseCustomParams(String customParams) {
        JSONObject paramsObject;
        // A null, empty or malformed string yields an empty JSONObject, and mTitleText changes
        // only when parsing succeeds.
        if (!TextUtils.isEmpty(customParams)) {
            try {
                paramsObject = new JSONObject(customParams);
                mTitleText = JsonUtils.getString(paramsObject, "title");
            } catch (JSONException e) {
                paramsObject = new JSONObject();
                LogUtil.e(TAG + "parseCustomParams:" + "parse custom params error:" + customParams + e.getLocalizedMessage());
            }
        } else {
            paramsObject = new JSONObject();
        }
        return paramsObject;
    }

    /**
     * 返回CP侧的自定义Json字符串，只给打开时的页面或白名单内的页面
     *
     * @return 自定义Json字符串，其他页面为空串
     */
    public String getCpCustomParams() {
        // Returns the raw custom params only if the page now shown is on a listed domain or on the
        // same host as the launch URL. For example, when launched on host A and navigated to
        // unlisted host B, the page on B gets an empty string.
        String host = WebUtils.getHostFromUrl(mPageUrl);
        return WebUtils.isWhiteListHost(host) || TextUtils.equals(host, WebUtils.getHostFromUrl(mWebUrl)) ? mCustomParams : "";
    }

    /**
     * 查看webview是否可以返回
     *
     * @return 是否可以返回
     */
    public boolean canGoBack() {
        // This and the two wrappers below let other classes drive navigation; they call into
        // mWebView, so they must run on the UI thread.
        return mWebView.canGoBack();
    }

    /**
     * WebView返回
     */
    public void webViewGoBack() {
        mWebView.goBack();
    }

    /**
     * 刷新WebView
     */
    public void webViewReload() {
        mWebView.reload();
    }

    /**
     * 内部辅助类
     */
    class PlatWebClient extends BaseWebClient {

        public PlatWebClient(Context context) {
            super(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress bar once loading ends; the bridge's hideLoading can hide it
            // sooner.
            super.onPageFinished(view, url);
            LogUtil.d(TAG, "onPageFinished:open web url:", url);
            mLoadingProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Tracks every newly started page, so the host check in getCpCustomParams uses the
            // page actually shown rather than the launch URL.
            mPageUrl = url;
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            LogUtil.d(TAG, "open web url:", url);
        }
    }

    /**
     * Web视图辅助类
     */
    class PlatWebChromeClient extends SdkWebChromeClient {

        public PlatWebChromeClient(Activity activity, int fileChooserResultCode, int requestSelectFile) {
            super(activity, fileChooserResultCode, requestSelectFile);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            mWebView.setVisibility(View.GONE);
            // Only one custom view is allowed at a time: a second request is told to close at
            // once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Swaps the page out of the frame for the full-screen view and keeps the callback, so
            // onHideCustomView can notify the WebView later.
            mWebFrameLayout.removeView(mWebView);
            mWebFrameLayout.addView(view);
            mCustomView = view;

            mCustomViewCallback = callback;

            mWebFrameLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to undo when no custom view is showing.
            if (mCustomView == null) {
                return;
            }
            // Reverses onShowCustomView: the custom view leaves the frame, the page is added back
            // and shown, and the stored callback tells the WebView the view is gone.
            mCustomView.setVisibility(View.GONE);
            mWebFrameLayout.removeView(mCustomView);
            mCustomView = null;
            mWebView.setVisibility(View.VISIBLE);
            mWebFrameLayout.addView(mWebView);
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
            }
        }
    }


    @Override
    protected void onResume() {
        if (mWebView != null) {
            // JavaScript is switched off in onStop and back on here, so page scripts run only
            // while the activity is visible.
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        DeviceUtils.hideVirtualButton(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (null != mWebView) {
            mWebView.getSettings().setJavaScriptEnabled(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (null != mWebView) {
            // Detaches the WebView, stops scripts and clears history and child views before
            // destroy; a destroy failure is only logged, so super.onDestroy still runs.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearAnimation();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Exception e) {
                LogUtil.e(TAG + "onDestroy:" + "webview destroy error:" + e.toString());

            }
        }
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File results are handled only on API 21 and later; on older releases they are ignored
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                // parseResult turns the result into a Uri array, or null on cancel, for the
                // multi-file callback.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                if (null == mUploadMessage) {
                    return;
                }
                // The single-file callback gets null when the user cancelled or no data came back.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                // Any other request code that reaches this activity shows the upload-failure
                // toast.
                ToastUtil.showNormalToast(mInstance, RUtil.getString(mInstance, "string_file_upload_falie_toast"));
            }
        }
    }
    @Override
    public void finish() {
        super.finish();
    }
}
