/*
 * Static helpers that fill a request parameter map with shared fields and a sign. Each add method
 * accepts a null map, creates a new HashMap in that case and returns it. Otherwise it changes the
 * given map and returns that same map, so callers that pass a map can ignore the result. Signing
 * helpers belong after all other fields are added.
 */
package com.calvero.client.commonservice;

import android.text.TextUtils;

import com.calvero.client.api.CALVERO;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.common.utils.ApkUtils;
import com.calvero.client.common.utils.DeviceUtils;
import com.calvero.client.common.utils.SignUtils;
import com.calvero.client.common.utils.UrlUtils;
import com.calvero.client.commonservice.common.Utils;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {


    /**
     * Null and empty values are skipped, so the key stays absent, or keeps any earlier value,
     * instead of being set to blank.
     */
    public static void addParam(Map<String, Object> params, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    public static Map<String, Object> addPublicDeviceParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The device id is read through the application context, so no Activity is needed.
        ParamsUtils.addParam(params, "deviceId",
                Utils.getDevice(ApkUtils.getApplication().getApplicationContext()));
        ParamsUtils.addParam(params, "clientPlat", DeviceUtils.getClientPlat());
        ParamsUtils.addParam(params, "phoneModel",
                DeviceUtils.getPhoneModelAndOsVersion());
        return params;
    }

    public static Map<String, Object> addPublicAppParams(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        ParamsUtils.addParam(params, "appId", PlatInfo.getAppId());
        ParamsUtils.addParam(params, "channelId", PlatInfo.getChannelId());
        ParamsUtils.addParam(params, "releaseVersion", CALVERO.SDK_VERSION);
        // In global mode the channel id is reused as the sub-channel id.
        ParamsUtils.addParam(params, "subChannelId",
                PlatInfo.isGlobal() ? PlatInfo.getChannelId() : PlatInfo.getSubChannelId());

        ParamsUtils.addParam(params, "planId", PlatInfo.getPlanId());

        return params;
    }


    public static Map<String, Object> addThirdUserInfo(Map<String, Object> params, String thirdToken, String thirdUid, String name) {
        if (params == null) {
            params = new HashMap<>();
        }
        ParamsUtils.addParam(params, "thirdToken", thirdToken);
        ParamsUtils.addParam(params, "thirdName", name);
        ParamsUtils.addParam(params, "thirdUid", thirdUid);
        return params;
    }

    public static Map<String, Object> addPlatUserParams(Map<String, Object> params, String token, String uid) {
        if (params == null) {
            params = new HashMap<>();
        }
        ParamsUtils.addParam(params, "accessToken", token);
        ParamsUtils.addParam(params, "uid", uid);

        return params;
    }

    public static Map<String, Object> addOrderPlatUserParams(Map<String, Object> params, String token, long uid) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The numeric uid is sent as its decimal string, e.g. 1024 becomes "1024".
        addPlatUserParams(params, token, String.valueOf(uid));

        return params;
    }

    /**
     * 为Get请求添加Sign参数
     */
    public static Map<String, Object> addSignParamsForGet(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // The sign is computed from the map as it stands, before the sign key is added; this GET
        // variant stores it raw, while addSignParamsForPost stores it URL-encoded.
        String sign = SignUtils.getSign(params);
        params.put("sign", sign);
        return params;
    }

    /**
     * 为post请求添加Sign参数
     */
    public static Map<String, Object> addSignParamsForPost(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String sign = SignUtils.getSign(params);
        params.put("sign", UrlUtils.URLEncode(sign));
        return params;
    }
}
