/*
 * Connects a Unity game to Android services. onCreate sets the static activity reference, the log
 * upload client, the display-cutout layout and a one-time permission prompt, then registers the
 * instance with the CALVERO SDK. The public payment, purchase-recovery and voucher methods each
 * wrap one CALVERO call and map its callback to a named Unity method through PADCallUnityFunc,
 * usually with a code string or JSON text. Runtime permission requests share the static mListener,
 * which onRequestPermissionsResult reads for every request code. Static helpers reach app-private
 * files, assets and the window through the static activity, so onCreate must have run before they
 * are called.
 */
package com.zaltaza.a3k;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.valvilix.unity.EnjoyUnityPlayerproxyActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calvero.client.api.CALVERO;
import com.calvero.client.api.ErrorCode;
import com.calvero.client.api.callback.GenericCallBack;
import com.calvero.client.api.callback.GooglePlayPayListCallback;
import com.calvero.client.api.callback.GooglePlayPurchaseCallback;
import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.callback.SkuDetailCallback;
import com.calvero.client.api.entity.GooglePurchaseInfo;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.SkuDetailsInfo;
import com.qiniu.android.utils.StringUtils;
import com.zaltaza.ScreenSafeArea.ScreenSafeArea;
import com.zaltaza.plugins.PermissionUtilsCustom;
import com.zaltaza.plugins.VideoLayer;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends EnjoyUnityPlayerproxyActivity
{

    private static final String BLOC_NAME_SPREAD = "spread";
    private static final String BLOC_NAME_CLUB = "club";
    private static final int BLOC_TYPE_SPREAD = 0; //推广码
    private static final int BLOC_TYPE_CLUB = 1;

    /**
     * Holds the most recently created instance. Every static helper below reads files, assets, the
     * window and permissions through it, so calling any of them before onCreate throws a
     * NullPointerException.
     */
    private static MainActivity activity;
    private static final String TAG = "MainActivity";
    /**
     * Starts as an empty string and is returned unchanged by GetXGPushTokenNew.
     */
    private static String _pushToken = "";
    /**
     * PlayVideo sets this before it posts the video, so a second call returns at once, even when
     * the first video has not appeared yet.
     */
    private static boolean _isSpalshShowed = false;
    /**
     * A Properties file in app-private storage. SetConfigProp writes it and GetConfigProp reads
     * it. Its CheckState key stops the first permission prompt from repeating.
     */
    public static final String CONFIGDATA_NAME = "appConfig.config";// 配置文件
    /**
     * judgeSmallPackage reads this from the APK assets. Nothing here writes to it.
     */
    public static final String APPCONFIGDATA_NAME = "config.json";// 配置文件
    /**
     * Created in onCreate. getSafeAreaForUnity reads it, so that method only works after onCreate.
     */
    private ScreenSafeArea _screenSafeArea;
    private static boolean _isXGRegisterSuccess = false;

    /**
     * Both static fields are rebuilt in each onCreate from the current activity. beginUpload uses
     * the shared transferUtility, so it can only upload after onCreate has run.
     */
    static Util util;
    static TransferUtility transferUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The channel id is only logged here. PlayVideo and GetEnjoyChannelID ask for it again
        // when they need it.
        int id=getChannelType();
        Log.d("jiwushuang", String.valueOf(id));
        // Bugly starts before any other setup step, so a crash in one of the later steps is still
        // reported.
        InitBugly();


        util = new Util();
        transferUtility = util.getTransferUtility(this);

        // Must come before InitNotchScreen and CheckFristPermissions, because both reach the
        // window, config files and assets through this static field.
        activity = this;
        //华为、 小米、 OPPO全面屏FullScreen模式
        InitNotchScreen();
        // Passing true means this call prompts only when judgeSmallPackage() reports true.
        // RequestAllPermission passes false and covers the other case.
        CheckFristPermissions(true);
        _screenSafeArea = new ScreenSafeArea(this);
        _screenSafeArea.initScreen();
        // The SDK receives the activity after all local setup. onDestroy makes the matching call.
        CALVERO.getInstance().onCreate(this);

    }

    // 权限申请
    private void CheckFristPermissions(boolean isSmallPackage) {
        // Runs only when the argument matches the asset flag, so onCreate (true) and
        // RequestAllPermission (false) divide the two package kinds between them. Example: if
        // judgeSmallPackage() returns false, onCreate skips the prompt and a later
        // RequestAllPermission call shows it.
        if(isSmallPackage == judgeSmallPackage()){
            //如果已检测过
            String isFrist = GetConfigProp("CheckState");
            // GetConfigProp returns null when the key is absent and an empty string when the file
            // cannot be read, and both cases lead to a prompt. CheckState is set to "true"
            // straight after the request, before any answer arrives. A denial is therefore never
            // asked again until the app data is cleared.
            if(isFrist == null || !isFrist.equals("true")){
                CheckPermissions();
                SetConfigProp("CheckState","true");
            }
        }
    }

    /**
     * Rewrites the whole file for each call. Opening in append mode creates the file if it is
     * missing without truncating it. The existing pairs are then loaded, the file is reopened in
     * private mode, and every pair is stored together with the new one. Any failure is only
     * logged.
     */
    public static void SetConfigProp(String key, String value) {
        OutputStream fos = null;
        try {
            // 确保文件存在，且不清空已有配置
            fos = activity.openFileOutput(CONFIGDATA_NAME, Context.MODE_APPEND);
            fos.close();
            Properties props = new Properties();
            InputStream fis = activity.openFileInput(CONFIGDATA_NAME);
            props.load(fis);
            fis.close();
            // MODE_PRIVATE truncates the file, so all existing pairs must already be in props
            // before this line runs.
            fos = activity.openFileOutput(CONFIGDATA_NAME, Context.MODE_PRIVATE);
            Enumeration<?> en = props.propertyNames();
            while (en.hasMoreElements()) {
                String property = (String) en.nextElement();
                if (!property.equals(key)) {
                    props.setProperty(property, props.getProperty(property));
                }
            }
            // Set last so the new value replaces any value loaded for the same key.
            props.setProperty(key, value);
            props.store(fos, null);
            Log.i(TAG, CONFIGDATA_NAME + " ~~~~~~~~ 写入成功" + key + value);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, CONFIGDATA_NAME + " ~~~~~~~ 写入配置文件失败");
        }
    }

    /**
     * Returns null when the file exists but lacks the key. Returns an empty string when reading
     * fails, for example before the first SetConfigProp has created the file. Callers must handle
     * both.
     */
    public static String GetConfigProp(String key) {
        String value = "";
        try {
            Properties props = new Properties();
            // 读取配置文件
            InputStream inputStream = activity.openFileInput(CONFIGDATA_NAME);
            props.load(inputStream);
            // 读取key对应的值
            value = props.getProperty(key);
            Log.i(TAG, CONFIGDATA_NAME + " ~~~~~~~" + value);
            inputStream.close();
        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, "读取不到配置文件:" + CONFIGDATA_NAME);
        }
        return value;
    }

    /**
     * Reads the whole asset into one string with line breaks dropped, splits it on commas and
     * tests the seventh piece. If the asset is missing or unreadable, Result stays empty and
     * splits into a single piece, so the method returns false.
     */
    public static boolean judgeSmallPackage() {
        String Result="";
        try {
            //1.获取assets目录下的 json  文件
            StringBuilder sb = new StringBuilder();
            AssetManager am = activity.getAssets();
            // open 获得指向目标资源的输入流
            BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(APPCONFIGDATA_NAME)));
            String line2;
            while ((line2 = bf.readLine()) != null) {
                sb.append(line2);
            }
            bf.close();
            Result=sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "读取不到配置文件:" + APPCONFIGDATA_NAME);
        }

        // Fewer than seven pieces gives false. Otherwise the result is false only when the seventh
        // piece is exactly "false". Example: "a,b,c,d,e,f,false" gives false, and "a,b,c,d,e,f,g"
        // gives true.
        String[] temp = Result.split(",");
        if(temp.length>=7){
            if(temp[6]!=null ){
                return !temp[6].equals("false");
            }else{
                return false;
            }
        }else{
            return false;
        }

    }
    // 权限申请
    private void CheckPermissions() {
        // Below API 23 permissions are granted at install time, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+ Permission APIs
            String[] Permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
            List<String> mPerList = new ArrayList<>();
            // Collects only the permissions that are not yet granted.
            for (int i = 0; i < Permissions.length; i++) {
                String per = Permissions[i];
                int grantResult = checkSelfPermission(per);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    mPerList.add(per);
                }
            }
            if (!mPerList.isEmpty()) {// 有未授予的权限
                String[] newPermissions = new String[mPerList.size()];
                for (int i = 0; i < newPermissions.length; i++) {
                    newPermissions[i] = mPerList.get(i);
                }
                // Only permissions still missing are requested; when all are granted, no dialog
                // appears. The game's listener is not told of these results.
                mListener = null;
                // Request code 200 ends up in onRequestPermissionsResult, which does not look at
                // the code.
                requestPermissions(newPermissions, 200);
            }
        }
    }

    // 初始化bugly
    void InitBugly() {
        {
            // The false argument turns off Bugly's debug mode.
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
    }

    /**
     * 开始传log
     *
     * @param _strLogPath  日志文件路径
     * @param bucket       存储桶名称
     * @param passKey      未使用
     * @param autoBackFunc 传完后自动回调的UnityCS函数
     */
    public void DoUploadLog(final String _strLogPath, final String bucket, final String passKey,
                            final String autoBackFunc) {
        Log.i( "aws", "DoUpLoadLog called, filePath == " + _strLogPath );
        // passKey is not forwarded. beginUpload takes the bucket first, then the path, then the
        // Unity callback name.
        beginUpload(bucket, _strLogPath, autoBackFunc);
    }

    /**
     * A null path returns without any Unity callback. Unity hears "true&" only on the COMPLETED
     * state and "false&" from onError or when starting the upload throws. Other states send
     * nothing.
     */
    void beginUpload(String bucketName, String _strFiles, final String callBack) {
        if (_strFiles == null) {
            return;
        }
        try{
            // new File does not check that the path exists.
            File file = new File(_strFiles);
            TransferObserver observer = transferUtility.upload(
                    bucketName,
                    file
            );
            Log.e("linux","----beginUpload----"+_strFiles);
            // The listener is attached after upload() returns. Every state is logged, but only
            // COMPLETED reaches Unity.
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.e("linux","--onStateChanged---state--"+state);
                    if(TransferState.COMPLETED == state){
                        callUnityFunc(callBack,"true&");
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Progress is only logged. Unity never receives it.
                    Log.e("linux","----onProgressChanged--bytesCurrent--"+bytesCurrent+"--bytesTotal--"+bytesTotal);
                }
                @Override
                public void onError(int id, Exception ex) {
                    Log.e("linux","----onError----");
                    callUnityFunc(callBack,"false&");
                    ex.printStackTrace();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            callUnityFunc(callBack,"false&");
        }
    }

    // ====XinGe======start

    public String GetXGPushTokenNew() {
        return _pushToken;
    }

    // ====XinGe======end

    void PlayVideo() {
        // The flag is static, so only the first call in each process starts the video, even if the
        // activity is recreated.
        if (_isSpalshShowed) {
            return;
        }
        _isSpalshShowed = true;

        // The value is cast to a long number of milliseconds when it is posted. 0.2f truncates to
        // 0, so the video starts on the next pass of this thread's message loop. Channels 14 and 9
        // get 2000 ms.
        float fDelaySeconds = 0.2f;
        int type = getChannelType();
        if (type == 14 || type == 9) {
            fDelaySeconds = 2000.0f;
        }
        if (fDelaySeconds > 0) {
            // new Handler() binds to the calling thread's Looper, so PlayVideo must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShowVideo();
                }
            }, (long) fDelaySeconds);
        } else {
            ShowVideo();
        }
    }

    void ShowVideo() {
        // VideoLayer opens as a separate activity on top of this one.
        Intent intent = new Intent(MainActivity.this, VideoLayer.class);
        startActivity(intent);
    }

    //==================================================================================================================
    //=========================                  s生命周期               ===============================================
    //==================================================================================================================

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These lifecycle overrides only call super. onDestroy is the only one that does more.
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the SDK after super.onDestroy has run, mirroring the registration at
        // the end of onCreate.
        CALVERO.getInstance().onDestroy(activity);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public boolean handleMessage(Message msg) {

        // Returning false reports every message as not handled.
        return false;
    }

    //==================================================================================================================
    //=========================                    firebase 联运统计                 ===============================================
    //==================================================================================================================

    public void FirebaseLoggerEvent(String event, String params) {
        // Turns params, a flat JSON object string, into a Bundle of string values and logs the
        // event to Firebase Analytics. Example: {"level":3,"mode":"pvp"} becomes level="3" and
        // mode="pvp", because getString renders numbers as text. An empty params logs the event
        // with no parameters. A null params throws inside the outer try, so nothing is logged.
        try {
            Bundle bundle = new Bundle();

            // Parse data
            if (!params.isEmpty()) {
                try {
                    Log.i("jiwushuang", params.toString());
                    JSONObject jobj = new JSONObject(params);

                    Iterator<String> keys = jobj.keys();

                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jobj.getString(key);
                        bundle.putString(key, value);
                    }
                } catch (Exception jex) {
                    // Bad JSON is only logged. The event is still sent with the keys already put,
                    // or with none if parsing itself failed.
                    Log.w("jiwushuang", jex.toString());
                }
            }

            FirebaseAnalytics mFirebaseAnalytics;
            // The instance is fetched again on every call rather than kept in a field.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent(event, bundle);


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //===============================push=================================

    public class MsgReceiver extends BroadcastReceiver {
        /**
         * onReceive is empty, so a broadcast delivered here has no effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /******************************
     * 联运统计 start
     ****************************/

    private static String[] permissionsString = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Returns the same inherited channel type that PlayVideo tests.
     */
    public int GetEnjoyChannelID() {
        return getChannelType();
    }

    public boolean OnCheckChatPermission() {
        // Checks RECORD_AUDIO only and never starts a request, so Unity gets a current yes or no
        // without a dialog.
        boolean permissionGranted = PermissionUtilsCustom.hasSelfPermissions(this.getBaseContext(), permissionsString);
        Log.i("jiwushuang", "[RecordAudio]" + permissionGranted);
        return  permissionGranted;
    }

    /**
     * The theme and button texts are looked up by resource name at runtime. getIdentifier returns
     * 0 for a name that does not exist, and getString(0) then throws Resources.NotFoundException.
     * The positive button requests the given permissions with permissionCode. The negative button
     * opens a second explanation dialog that always concerns RECORD_AUDIO with code 200, whatever
     * permission was passed in.
     */
    public void showMessageDialog2(final Activity activity, String title, String message,final String[] permission, final int permissionCode) {
        int themeid=activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName());
        new AlertDialog.Builder(activity,themeid)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_pro_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("jiwushuang","activity===>1"+String.valueOf(activity));
                                // The result arrives in onRequestPermissionsResult and reaches
                                // whichever listener requestRuntimePermissions last stored.
                                ActivityCompat.requestPermissions(activity,permission, permissionCode);
                            }
                        })
                .setNegativeButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_nag_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        PermissionUtilsCustom.showMessageDilog(
                                activity,
                                getResources().getString(getResources().getIdentifier("string_user_permission_tips","string", activity.getPackageName())),
                                getResources().getString(getResources().getIdentifier("string_user_permission_tips_content_record_audio", "string", activity.getPackageName())),
                                permissionsString, 200);
                    }
                })
                .create().show();
    }

    /**
     * Like the first step of showMessageDialog2, but with setCancelable(false) and no negative
     * button. Back presses and outside taps do not close it, so the request button is the only way
     * out.
     */
    public void showMessageFirst(final Activity activity, String title, String message,final String[] permission, final int permissionCode) {
        int themeid=activity.getResources().getIdentifier("Theme.AppCompat.Light.Dialog.Alert", "style", activity.getPackageName());
        new AlertDialog.Builder(activity,themeid)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(activity.getResources().getString(activity.getResources().getIdentifier("string_user_permission_dilog_pro_once", "string", activity.getPackageName())), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("jiwushuang","activity===>1"+String.valueOf(activity));
                        ActivityCompat.requestPermissions(activity,permission, permissionCode);
                    }
                })
                .create().show();
    }

    public void PADCallUnityFunc(final String strUnityFuncName, final String strMsg) {
       // Every CALVERO callback below reaches Unity through this method, always addressed to
       // UNITY_OBJECT_NAME.
       UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, strUnityFuncName, strMsg);
    }

    //==================================================================================================================
    //=========================                NT                     ===============================================
    //==================================================================================================================
    //初始化NTSDK
    public void InitHMTNTSDK(String appId, String AppKey, boolean debug) {
        Log.d("CALVERO jiwushuang", "InitNewCALVERO");
        // Runs in order: init, then the upload settings, then a query for unfinished purchases.
        // Unity receives the query results through NTPaySupplementCB, NTPaySupplementCBNoAcid or
        // NTPayNoSupplementCB.
        CALVERO.getInstance().init(appId, AppKey, debug);
        Log.d("CALVERO jiwushuang", "setUploadParam");
        CALVERO.getInstance().setUploadParam("log", 5, 0);
        queryPurchaseNT();
    }
    //日志上传
    public void NTHMTuploadLog(String roleID, String error) {
        Log.d("CALVERO jiwushuang", "uploadLog");
        // IsNTHMTUploadLogSuccessCB receives the result code as decimal text.
        CALVERO.getInstance().uploadLog(activity, roleID, error, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int code, String retMsg, Object o) {
                   Log.d("CALVERO jiwushuang", "uploadLog callback code:"+code);
                   PADCallUnityFunc("IsNTHMTUploadLogSuccessCB",String.valueOf(code));
            }
        });
    }
    //调起谷歌支付Gp
    public void NTGooglePay(String productId,String gameTradeNo,String uid) {
        // Pending purchases are queried first, so Unity may receive supplement callbacks alongside
        // the result of this payment.
        queryPurchaseNT();
        Log.d("CALVERO jiwushuang", "NTGooglePay productId:"+productId + " gameTradeNo:"+gameTradeNo+ " uid:"+uid);
        PayInfo info = new PayInfo();
        info.setProductId(productId);
        info.setGameTradeNo(gameTradeNo);
        info.setUid(uid);
        CALVERO.getInstance().googlePay(activity, info, new GooglePlayPurchaseCallback() {
            @Override
            public void onPayConnectFailed(int errorCode, String errorMsg, PayInfo payInfo) {
                Log.d("CALVERO jiwushuang", "onPayConnectFailed code: "+errorCode);
                // Connect failure, purchase failure and cancel all send "errorCode_productId" to
                // NTPayFailCallBack. For example, code 1 for product gem1 gives "1_gem1". Unity
                // can tell the three cases apart only by the code.
                PADCallUnityFunc("NTPayFailCallBack",(errorCode+"_")+payInfo.getProductId());
            }

            @Override
            public void onPayPurchaseSuccess(int code, GooglePurchaseInfo payInfo, PayInfo info) {
                Log.d("CALVERO jiwushuang", "onPayPurchaseSuccess acid:" + payInfo.getObfuscatedAccountId());
                // Success sends the purchase's original JSON. The account id is only logged.
                PADCallUnityFunc("NTPaySuccessCallBack",payInfo.getOriginalJson());
            }

            @Override
            public void onPayPurchaseFailed(int errorCode, String errorMsg, PayInfo payInfo) {
                Log.d("CALVERO jiwushuang", "onPayPurchaseFailed code: "+errorCode);
                PADCallUnityFunc("NTPayFailCallBack",(errorCode+"_")+payInfo.getProductId());
            }

            @Override
            public void onPayPurchaseCancel(int errorCode, String errorMsg, PayInfo payInfo) {
                Log.d("CALVERO jiwushuang", "onPayPurchaseCancel code: "+errorCode);
                PADCallUnityFunc("NTPayFailCallBack",(errorCode+"_")+payInfo.getProductId());
            }
        });
    }
    //确认内购凭证
    public void consumePurchaseNT(String purchaseToken) {
        Log.d("CALVERO jiwushuang", "consumePurchaseNT:"+purchaseToken);
        // No callback is passed, so the outcome of the consume is never reported to Unity.
        CALVERO.getInstance().consumePurchase(activity, purchaseToken, null);
    }
    //查询内购凭证列表
    public void queryPurchaseNT() {
        Log.d("CALVERO jiwushuang", "queryPurchaseNT");
        CALVERO.getInstance().queryPurchase(activity, new GooglePlayPayListCallback() {
            @Override
            public void onPayConnectFailed(int errorCode, String errorMsg) {
                Log.d("CALVERO jiwushuang", "onPayConnectFailed code: "+errorCode);
                PADCallUnityFunc("NTPayNoSupplementCB", String.valueOf(errorCode));
            }
            @Override
            public void onPayPurchaseList(int code, List<GooglePurchaseInfo> payInfoList) {
                // Sends one Unity message per purchase. With an account id, the message is
                // originalJson + "acid" + id; for example, {...} with u42 gives "{...}acidu42".
                // Without an account id, the order id goes to NTPaySupplementCBNoAcid and the
                // purchase is consumed right away.
                if (payInfoList.size() > 0) {
                    Log.d("CALVERO jiwushuang", "onPayPurchaseList count: "+payInfoList.size());
                    for (GooglePurchaseInfo payInfo : payInfoList) {
                        if (!TextUtils.isEmpty(payInfo.getObfuscatedAccountId())) {
                            String str = payInfo.getOriginalJson()+ "acid" + payInfo.getObfuscatedAccountId();
                            PADCallUnityFunc("NTPaySupplementCB",str);
                        } else {
                            Log.d("CALVERO jiwushuang", "NTPaySupplementCBNoAcid orderid:"+payInfo.getGoogleOrderId());
                            PADCallUnityFunc("NTPaySupplementCBNoAcid",payInfo.getGoogleOrderId());
                            consumePurchaseNT(payInfo.getPurchaseToken());//no cid partner to consume
                        }
                    }
                } else {
                    Log.d("CALVERO jiwushuang", "noPayPurchaseList code: "+code);
                    // An empty list and a connect failure both go to NTPayNoSupplementCB, carrying
                    // the result code or the error code.
                    PADCallUnityFunc("NTPayNoSupplementCB",String.valueOf(code));
                }
            }
        });
    }
    //查询商品详情
    //skuID格式需要'-'隔开
    public void querySkuDetailsNT(String skuID) {
        Log.d("CALVERO jiwushuang", "querySkuDetailsNT:"+skuID);
        List<String> skuIDList = new ArrayList<>();
        // Example: "gem1-gem2" becomes [gem1, gem2]. An id that itself contains '-' cannot be
        // passed, and an empty string yields one empty id.
        String [] arrSkuID=skuID.split("-");
        for(int i=0;i<arrSkuID.length;i++){
            skuIDList.add(arrSkuID[i]);
        }
        CALVERO.getInstance().querySkuDetailsInApp(activity, skuIDList, new SkuDetailCallback() {
            @Override
            public void onSuccess(List<SkuDetailsInfo> skuDetailsInfoList) {
                if (skuDetailsInfoList.size() != 0) {
                    // Maps each productId to its price as the SDK returns it, so two SKUs give a
                    // two-key object. A repeated id keeps the last price.
                    JSONObject payInput = new JSONObject();
                    for (SkuDetailsInfo skuDetailsInfo : skuDetailsInfoList) {
                        try {
                            payInput.put(skuDetailsInfo.getProductId(),skuDetailsInfo.getPrice());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    PADCallUnityFunc("NTPayquerySkuDetailsCB",payInput.toString());
                } else {
                    Log.d("CALVERO jiwushuang", "querySkuDetailsNT size is 0");
                    // An empty list is reported as "-1" on the same Unity method that onFailed
                    // uses for its error code.
                    PADCallUnityFunc("NTPayquerySkuDetailsFailCB","-1");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                //失败返回错误码
                Log.d("CALVERO jiwushuang", "querySkuDetailsNT onFailed code:"+errorCode+" errorMsg:" + errorMsg);
                PADCallUnityFunc("NTPayquerySkuDetailsFailCB",String.valueOf(errorCode));
            }
        });
    }
    //代币支付
    public void NTHMTOfficialVoucherPay(String productID, String productName, double payAmount, String roleID, String roleName, String serverID, String serverName, String zoneID, String gameTradeNo,String gameCallbackUrl, String customInfo) {
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay");
        PayInfo info = new PayInfo();
        info.setProductId(productID);
        info.setProductName(productName);
        info.setPayAmount(payAmount);
        info.setRoleId(roleID);
        info.setRoleName(roleName);
        info.setServerId(serverID);
        info.setServerName(serverName);
        info.setZoneId(zoneID);
        info.setGameTradeNo(gameTradeNo);
        info.setCustomInfo(customInfo);
        // Only a non-empty URL is set. Otherwise PayInfo keeps its default.
        if (gameCallbackUrl != null && !"".equals(gameCallbackUrl)) {
            info.setGameCallbackUrl(gameCallbackUrl);
        }

        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: productID = "+productID);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: productName = "+productName);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: payAmount = "+payAmount);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: roleID = "+roleID);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: roleName = "+roleName);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: serverID = "+serverID);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: serverName = "+serverName);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: zoneID = "+zoneID);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: gameTradeNo = "+gameTradeNo);
        Log.d("CALVERO jiwushuang", "NTOfficialVoucherPay: customInfo = "+customInfo);
        // Two separate outcomes reach Unity. onCallOfficialPay passes a JSON for the normal
        // payment path to NTHMTPayByNormal, and onPayResult passes the voucher payment code to
        // NTHMTPayByVoucher.
        CALVERO.getInstance().pay(activity, info, new PayCallBack() {
            @Override
            public void onCallOfficialPay(String payInfoJson) {
                Log.d("CALVERO jiwushuang", "onCallOfficialPay:"+payInfoJson);
                PADCallUnityFunc("NTHMTPayByNormal",payInfoJson);
            }

            @Override
            public void onPayResult(int code) {
                Log.d("CALVERO jiwushuang", "onPayResult:"+code);
                PADCallUnityFunc("NTHMTPayByVoucher",String.valueOf(code));
            }
        });
    }
    //打开代币支付帮助界面
    public void NTHMTOpenVoucherHelpView(String arrayHelpURL){
        Log.d("CALVERO jiwushuang", "NTHMTOpenVoucherHelpView:"+arrayHelpURL);
        CALVERO.getInstance().openVoucherHelpView(activity,arrayHelpURL);
    }
    //代币支付上报角色
    //areaId,roleId,roleName,serverId,serverName,uniqueId
    public void NTHMTVoucherReportRoleInfo(String areaId,String roleId,String roleName,String serverId,String serverName,String uniqueId){
        Log.d("CALVERO jiwushuang", "NTHMTVoucherReportRoleInfo");
        // JSONObject.put with a null value removes the key, so a null argument is left out of the
        // JSON instead of causing an error. The report is sent even if a put fails.
        final JSONObject param = new JSONObject();
        try{
            param.put("areaId", areaId);
            param.put("roleId", roleId);
            param.put("roleName", roleName);
            param.put("serverId", serverId);
            param.put("serverName", serverName);
            param.put("uniqueId", uniqueId);
        }catch (Exception ex){

        }
        CALVERO.getInstance().reportRoleInfo(activity, param.toString());
    }
    //代币支付官服登录
    public void NTHMTOfficialVoucherLogin(String token,String uid){
        Log.d("CALVERO jiwushuang", "NTHMTVoucherReportRoleInfo uid:"+uid);
        // The two trailing arguments are always passed as empty strings.
        CALVERO.getInstance().login(activity, token, uid, "", "");
    }
    //获取代币支付开启状态
    public void NTHMTGetVoucherOpenState(){
        Log.d("CALVERO jiwushuang", "NTHMTGetVoucherOpenState");
        CALVERO.getInstance().getVoucherSwitchState(activity, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int code, String retMsg, Object o) {
                // Casting null is allowed, and flag is only unboxed after o has been checked for
                // null, so a null result sends "false". The log line then prints null.
                Boolean flag = (Boolean) o;
                Log.d("CALVERO jiwushuang", "NTHMTGetVoucherOpenState:代币支付开启状态" + flag);
                PADCallUnityFunc("NTHMTVoucherOpenState",o != null && flag ? "true" : "false");
            }
        });
    }
    //查询代币余额
    public void NTHMTGetVoucherBalance(String serverID,String roleID,String areaId){
        Log.d("CALVERO jiwushuang", "NTHMTGetVoucherBalance serverID:"+serverID+ " roleID: areaId:" + areaId);
        // When the code is VOUCHER_SWITCH_OFF, Unity gets no reply at all. For any other code it
        // gets o.toString().
        CALVERO.getInstance().getVoucherBalance(activity, serverID, roleID, areaId, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int code, String retMsg, Object o) {
                // 302: 代币支付未开启
                if (code == ErrorCode.VOUCHER_SWITCH_OFF) {
                    Log.d("CALVERO jiwushuang", "getVoucherBalance:代币支付未开启");
                } else {
                    PADCallUnityFunc("NTHMTVoucherBalance",o.toString());
                }
            }
        });
    }
    // 获取未补单的代币记录。usage: 登录后查询未补单记录，fetch: 每次支付完成后查询未补单记录
    public void NTHMTGetUnReadVoucherRecord(String serverId,String roleID,String areaId){
        Log.d("CALVERO jiwushuang", "NTHMTGetUnReadVoucherRecord serverID:"+serverId+ " roleID: areaId:" + areaId);
        // Passes this rather than the static activity. Unity gets "true" only when the result is
        // Boolean true, and "false" when it is null or false.
        CALVERO.getInstance().getUnReadVoucherRecord(this, serverId, roleID, areaId, new GenericCallBack() {
            @Override
            public void onGenericCallBack(int code, String retMsg, Object o) {
                Log.d("CALVERO jiwushuang", "NTHMTGetUnReadVoucherRecord:"+code);
                PADCallUnityFunc("NTHMTGetUnReadVoucherRecordCb",o != null && (Boolean) o ? "true" : "false");
            }
        });
    }


    /******************************
     * 联运统计 end
     ****************************/
    /******************************
     * U8 start
     ****************************/

    public interface PermissionListener {

        /**
         * 同意权限之后的回调方法
         */
        void granted(String permission);

        /**
         * 拒绝权限之后的回调方法
         * @param deniedPermissions 拒绝的权限集合
         */
        void denied(List<String> deniedPermissions);
    }
    /**
     * A single static listener. Each requestRuntimePermissions call replaces it and
     * CheckPermissions clears it, so only the listener of the latest request hears results.
     */
    private static PermissionListener mListener;

    /**
     * Permissions that are already granted are reported at once through granted(), one call each,
     * before any dialog appears. The rest are requested together under code 1. Example: with
     * RECORD_AUDIO granted and WRITE_EXTERNAL_STORAGE not, granted(RECORD_AUDIO) runs immediately
     * and then only the second permission is requested.
     */
    public static void requestRuntimePermissions(String[] permissions, PermissionListener listener){
        mListener = listener;
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity,permission)!=
                    PackageManager.PERMISSION_GRANTED){
                // 添加没有授权的权限
                mPermissionList.add(permission);
            }else{
                mListener.granted(permission);
            }
        }
        if (!mPermissionList.isEmpty()){
            // 申请没有授权的权限
            String [] array = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(activity,array,1);
        }
    }

    /**
     * Request codes are not checked here. CheckPermissions clears mListener, so its code 200
     * results reach no listener; other results reach mListener if an earlier
     * requestRuntimePermissions call has set it. An empty result array, as for a cancelled
     * request, produces no callback at all.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1.判断是否有权限申请未授权
        if (grantResults.length > 0){
            List<String> deniedPermissions = new ArrayList<>();
            // permissions and grantResults are parallel arrays, so index i pairs a name with its
            // result.
            for (int i=0;i<grantResults.length;i++){
                int grantResult = grantResults[i];
                if (grantResult== PackageManager.PERMISSION_GRANTED){
                    if (mListener!=null){
                        mListener.granted(permissions[i]);
                    }
                }else{
                    deniedPermissions.add(permissions[i]);
                }
            }
            // 2.若还有权限未授权，交给回调处理
            if (!deniedPermissions.isEmpty()){
                // All denials arrive in one denied() call, after every granted() call for this
                // result.
                if (mListener!=null){
                    mListener.denied(deniedPermissions);
                }
            }
        }
    }
    //检查权限
    public void checkPermissions(String[] permission){
        // Below API 23, Unity immediately receives {"state":"1"} with no permission name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestRuntimePermissions(permission, new PermissionListener() {
                    @Override
                    public void granted(String permission) {
                        // Sends one message per granted permission, for example
                        // {"state":"1","permission":"RECORD_AUDIO"}. Any other permission name
                        // gets no permission key.
                        JSONObject param = new JSONObject();
                        try {
                            param.put("state", "1");
                            if(permission.equals(Manifest.permission.RECORD_AUDIO)){
                                param.put("permission", "RECORD_AUDIO");
                            }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                param.put("permission", "WRITE_EXTERNAL_STORAGE");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callUnityFunc("RequestPermissionCallback", param.toString());
                    }
                    @Override
                    public void denied(List<String> deniedPermissions) {
                        // Sends one message covering all denials. Each matching denial shows a
                        // toast and overwrites the permission key, so when both are denied the
                        // message names the later one in the list.
                        JSONObject param = new JSONObject();
                        try {
                            param.put("state", "0");
                            for (String per : deniedPermissions) {
                                if(per.equals(Manifest.permission.RECORD_AUDIO)){
                                    Toast.makeText(MainActivity.activity, "未获取到录制音频权限", Toast.LENGTH_SHORT).show();
                                    param.put("permission", "RECORD_AUDIO");
                                }else if(per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Toast.makeText(MainActivity.activity, "未获取到存储权限", Toast.LENGTH_SHORT).show();
                                    param.put("permission", "WRITE_EXTERNAL_STORAGE");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        callUnityFunc("RequestPermissionCallback", param.toString());
                    }
                });

        } else {
            JSONObject param = new JSONObject();
            try {
                param.put("state", "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
            callUnityFunc("RequestPermissionCallback", param.toString());

        }
    }
    public void RequestAllPermission(){
        // Passing false means the one-time prompt runs here only when judgeSmallPackage() is false
        // and CheckState is not yet "true".
        CheckFristPermissions(false);
    }
    public void RequestChatPermission(){
        // The answer comes back to Unity through RequestPermissionCallback, from the listener in
        // checkPermissions.
        checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
    }

    public void RequestPhotoPermission(){
        checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    // 获得安全区域 left top right bottom
    public int[] getSafeAreaForUnity()
    {
        // The rectangle comes from ScreenSafeArea and is flattened to left, top, right, bottom.
        Rect rect = _screenSafeArea.getSafeArea();
        Log.i(TAG, "getSafeAreaForUnity == " + rect.toShortString());
        return new int[] {rect.left, rect.top, rect.right, rect.bottom};
    }

    // ================================================================
    // U8 SDK part start 需要要notch支持
    // ================================================================
    private void InitNotchScreen()
    {
        // On API 28 and above, the platform setting lets the layout extend into the cutout on the
        // short edges. Older versions fall back to vendor-specific reflection, which covers two of
        // the four vendors that hasNotchInScreen checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // setAttributes is the call that makes the window apply the changed field.
            window.setAttributes(params);
        }
        else
        {
            String manufacturer = Build.MANUFACTURER;
            // Without a manufacturer string no vendor rule can match.
            if (StringUtils.isNullOrEmpty(manufacturer))
            {
                return;
            }

            if (manufacturer.equalsIgnoreCase("HUAWEI") && hasNotchHw())
            {
                setHwFullScreenWindowLayoutInDisplayCutout();
            }
            else if (manufacturer.equalsIgnoreCase("xiaomi") && hasNotchXiaoMi())
            {
                setXiaoMiFullScreenWindowLayoutInDisplayCutout();
            }
        }
    }

    public boolean hasNotchInScreen()
    {
        // Android P [9.0] 起可通过 android.view.DisplayCutout 判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // On API 28 and above the platform answers. getRootWindowInsets only has insets once
            // the decor view is attached, so call this after the window is shown.
            return activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
        }
        String manufacturer = Build.MANUFACTURER;
        if (StringUtils.isNullOrEmpty(manufacturer))
        {
            return false;
        }
        if (manufacturer.equalsIgnoreCase("HUAWEI"))
        {
            return hasNotchHw();
        }
        else if (manufacturer.equalsIgnoreCase("xiaomi"))
        {
            return hasNotchXiaoMi();
        }
        else if (manufacturer.equalsIgnoreCase("oppo"))
        {
            return hasNotchOPPO();
        }
        else if (manufacturer.equalsIgnoreCase("vivo"))
        {
            return hasNotchVIVO();
        }

        // Below API 28, any other manufacturer counts as having no notch.
        return false;
    }

    /**
     * True on API 28 and above, the same test that decides which branch the notch methods take.
     */
    public boolean GetIsBeyondApi28()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            return true;
        }
        return false;
    }

    private static boolean hasNotchVIVO()
    {
        boolean result = false;
        try
        {
            Class FtFeatureUtil = Class.forName("android.util.FtFeature");
            Method _isFeatureSupport = FtFeatureUtil.getMethod("isFeatureSupport", int.class);
            // Reflection ignores the receiver when the method is static. A null or failed result
            // leaves the answer false.
            Boolean invoke = (Boolean) _isFeatureSupport.invoke(FtFeatureUtil, 0x00000020);
            if (invoke != null)
            {
                result = invoke;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    private static boolean hasNotchOPPO()
    {
        // Reads a vendor system-feature flag, so no reflection is needed.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchXiaoMi()
    {
        int result = 0;
        try
        {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads the system property through the hidden SystemProperties class with a default
            // of 0. Only the value 1 counts as a notch, and any reflection failure leaves 0.
            result = (Integer) method.invoke(SystemProperties, "ro.miui.notch", 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result == 1;
    }

    private static boolean hasNotchHw()
    {
        boolean ret = false;
        try
        {
            ClassLoader classLoader = activity.getClassLoader();
            // Loaded through the app's class loader. On devices without this class, the exception
            // is swallowed and the result stays false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    // 适配华为
    public static void setHwFullScreenWindowLayoutInDisplayCutout()
    {
        // Returns early when the activity has no window.
        Window window = activity.getWindow();
        if (window == null)
        {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try
        {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // Builds the vendor wrapper around the window's current LayoutParams object and adds
            // the flag through it. Any reflection failure is logged and ignored.
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        }
        catch (Exception e)
        {
            Log.e("test","other Exception");
        }
    }

    // 适配小米
    public static void setXiaoMiFullScreenWindowLayoutInDisplayCutout()
    {
        try
        {
            // Looked up by reflection so that the code still runs on devices where this Window
            // method is absent. A failure is only logged.
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            int extraFlags = 0x00000700;
            method.invoke(activity.getWindow(), extraFlags);
        }
        catch (Exception e)
        {
            Log.i("XiaoMi Notch Screen", "addExtraFlags not found.");
        }
    }
    // ================================================================
    // U8 SDK part end
    // ================================================================

    // 空实现
    private void DelayCheckLBUpdate() {
    }

    private void OnBlocShowClub() {
    }

    private void OnBlocShowSpread() {
    }

    /**
     * These mappers ignore their argument and return 0.
     */
    private int getHDCOrderState(int state) {
        return 0;
    }

    private int getHDCTaskType(int type) {
        return 0;
    }

    private int getStageResultType(int type) {
        return 0;
    }

    private int getStageType(int type) {
        return 0;
    }

    /**
     * The public methods from here to the end accept their arguments and do nothing. The one
     * exception is GetBlocCloseStatus, which returns true for every name.
     */
    public void CheckLBUpdate() {
    }

    public void CheckLBUpdateUnity() {
    }

    public boolean GetBlocCloseStatus(String name) {
        return true;
    }

    /**
     * The HDC event hooks are no-ops, so any analytics data passed to them stops here.
     */
    public void HDCCustomEvent(String arg0, String arg1, String arg2, String arg3, String arg4) {
    }

    public void HDCEnterGame() {
    }

    public void HDCFinishFight(int arg0, String arg1, String arg2, String arg3, int arg4) {
    }

    public void HDCGameServerId(int serverId) {
    }

    public void HDCGoldObtain(long arg0, int arg1, String arg2, long arg3, long arg4, long arg5, long arg6, long arg7,
                              long arg8, String arg9, int arg10, int arg11) {
    }

    public void HDCInit(boolean arg0, int arg1, String arg2, String arg3) {
    }

    public void HDCOrderComplete(String orderId, int state) {
    }

    public void HDCOrderStart(String arg0, String arg1, long arg2, String arg3, int arg4, int arg5, int arg6,
                              String arg7, String arg8, int arg9, int arg10) {
    }

    public void HDCPassStage(int arg0, String arg1, String arg2, int arg3, int arg4) {
    }

    public void HDCPassTask(int arg0, String arg1, int arg2, String arg3) {
    }

    public void HDCPlayerLogin(String arg0, String arg1) {
    }

    public void HDCPlayerLogout(String arg0, String arg1, int arg2, int arg3) {
    }

    public void HDCPlayerRegister(String arg0, String arg1, String arg2) {
    }

    public void HDCRoleLogin(String arg0, String arg1, String arg2, String arg3, int arg4, int arg5) {
    }

    public void HDCStartStage(int arg0, String arg1, String arg2, int arg3, int arg4) {
    }

    public void HDCStartTask(int arg0, String arg1, int arg2, String arg3) {
    }

    /**
     * Empty, so no setup happens and the OnBloc calls below need no particular order relative to
     * it.
     */
    public void InitBlocGameSDKNew() {
    }

    public void OnBlocEnterServer(int arg0, String arg1) {
    }

    public void OnBlocLogin(String arg0, String arg1) {
    }

    public void OnBlocSetRole(int arg0, String arg1) {
    }

    public void OnBlocShowActivity(int type) {
    }

    public void OnBlocUpdateRoleGold2(int gold) {
    }

    public void OnBlocUpdateRoleInfo(int arg0, int arg1, int arg2, int arg3, int arg4, String arg5) {
    }
}
