/*
 * Keeps app, channel and user identifiers in static fields and picks the API root URL for the
 * current region and environment. The app id, channel id, plan id and region are looked up in the
 * CALVERO configuration first, with the static fields passed along or used as fallbacks. The
 * sub-channel id, token and user ids come only from the fields their setters write. All state is
 * static and shared by every caller.
 */
package com.calvero.client.api.util;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.ParamKey;

public class PlatInfo {
    private static final String TAG = "[PlatInfo]";

    private static String mAppId = "";
    private static String mChannelId = "";
    private static String mSubChannelId = "";
    private static boolean mIsGlobal=false;


    private static String authToken = "";
    private static String mCpUid = "";
    private static String mLongUid = "";
    private static final String DEFAULT_API_URL = "https://safeapi.domestic.example/";
    private static final String GLOBAL_DEFAULT_API_URL = "https://safeapi.overseas.example/";

    public static String getAppId() {
        // mAppId is handed to getConfigValue as its second argument, so a value from setAppId
        // reaches callers only through that call.
        return CALVERO.getInstance().getConfigValue(ParamKey.CONFIG_KEY_APP_ID, mAppId);
    }

    public static String getChannelId() {
        return CALVERO.getInstance().getConfigValue(ParamKey.CONFIG_KEY_CHANNEL_ID, mChannelId);
    }

    public static String getPlanId() {
        // The plan id has no static field or setter; only the configuration supplies it, with ""
        // passed as the second argument.
        return CALVERO.getInstance().getConfigValue(ParamKey.CONFIG_KEY_PLAN_ID, "");
    }

    public static boolean isGlobal() {
        // An empty "environment" value falls back to mIsGlobal. Any other non-empty value, such as
        // "cn", gives false even after setIsGlobal(true).
        String values = CALVERO.getInstance().getConfigValue("environment");
        if(TextUtils.isEmpty(values)){
            return mIsGlobal;
        }
        return values.equals("global");
    }


    /**
     * This has no effect on isGlobal() while the "environment" config value is non-empty.
     */
    public static void setIsGlobal(boolean isGlobal) {
        mIsGlobal = isGlobal;
    }

    public static void setAppId(String appId) {
        mAppId = appId;
    }

    public static void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    /**
     * Unlike the app and channel ids, the sub-channel id is never read from configuration.
     */
    public static void setSubChannelId(String subChannelId){mSubChannelId = subChannelId;}
    public static String getSubChannelId(){ return mSubChannelId;}

    public static String getAuthToken() {
        return authToken;
    }

    public static void setAuthToken(String token) {
        PlatInfo.authToken = token;
    }

    public static String getCpUid() {
        return mCpUid;
    }

    public static void setCpUid(String mUid) {
        PlatInfo.mCpUid = mUid;
    }

    public static String getLongUid() {
        return mLongUid;
    }

    public static void setLongUid(String longUid) {
        mLongUid = longUid;
    }

    /**
     * The "SdkRootApi" config value, when set (non-empty), is the root as given. Otherwise region
     * comes from isGlobal(), then the environment picks the host. ENV_TYPE_SANDBOX gives the qa
     * host, 2 gives the dev host, and any other value gives the default host. Every host ends
     * with "/".
     */
    public static String getSdkRootApi() {
        String root = CALVERO.getInstance().getConfigValue("SdkRootApi");
        if (!TextUtils.isEmpty(root)) {
            return root;
        }
        int evn = CALVERO.getInstance().getEvn();

        String url;
        if (isGlobal()) {
            if (evn == CALVERO.ENV_TYPE_SANDBOX) {
                url = "https://safeapi-qa.overseas.example/";
            } else if (evn == 2) {
                url = "https://safeapi-dev.overseas.example/";
            } else {
                url = GLOBAL_DEFAULT_API_URL;
            }
        } else {
            if (evn == CALVERO.ENV_TYPE_SANDBOX) {
                url = "https://safeapi-qa.domestic.example/";
            } else if (evn == 2) {
                url = "https://safeapi-dev.domestic.example/";
            } else {
                url = DEFAULT_API_URL;
            }
        }

        return url;
    }
}
