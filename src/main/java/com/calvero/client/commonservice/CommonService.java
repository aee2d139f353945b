/*
 * Builds and sends two signed SDK requests through the inherited BaseModel helpers: a GET for
 * switch information and a JSON POST for a third-party payment login code. Each method fills a map
 * with shared app and device fields from ParamsUtils and adds its own fields. It signs the full
 * map last, then appends a UrlConst path to the SDK root API.
 */
package com.calvero.client.commonservice;

import android.app.Activity;
import android.content.Context;

import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.common.okhttp.BaseCallback;
import com.calvero.client.common.okhttp.BaseModel;
import com.calvero.client.common.ui.ToastUtil;
import com.calvero.client.common.utils.DeviceUtils;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.LanguageUtil;
import com.calvero.client.common.utils.SignUtils;
import com.calvero.client.common.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用Service
 * 1. 获取开关信息
 * 2. 获取登陆码
 */
public class CommonService extends BaseModel {
    private static final String TAG = "[CommonService]";

    private static String KEY_AREA_ID = "areaId";
    private static String KEY_ZONE_ID = "zoneId";

    private long mLastClickTime = 0;
    private long mTimeInterval = 3 * 1000;


    /**
     * Get switch information.
     *
     * @param switchId Switch id.
     * @param callback Callback.
     */
    public void requestSwitchInfo(String switchId, BaseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        ParamsUtils.addPublicAppParams(params);
        // addParam drops null or empty values, so clientPlat and phoneModel are left out when the
        // device helpers return nothing. switchId is put directly, even when null.
        ParamsUtils.addParam(params, "clientPlat", DeviceUtils.getClientPlat());
        ParamsUtils.addParam(params, "phoneModel", DeviceUtils.getPhoneModelAndOsVersion());
        params.put("switchId", switchId);
        // Signing must follow every other field, since the sign covers only what is in the map at
        // that moment; the GET sign is stored unencoded.
        ParamsUtils.addSignParamsForGet(params);
        String url = PlatInfo.getSdkRootApi() + UrlConst.HOST_CONFIG_URL;
        requestGet(url, params, callback);
    }

    /**
     * Request code for 3rd payment.
     *
     * @param context         Context.
     * @param roleInfo        Json of role info.
     * @param callBack        Callback.
     */
    public void requestLoginCode(Context context, String roleInfo, BaseCallback callBack) {

        // A null map from the role JSON stops the request with a toast; the cast means context
        // must be an Activity here.
        Map<String, Object> params = JsonUtils.json2map(roleInfo);
        if (params == null) {
            ToastUtil.showToast((Activity) context, "The role info is empty!");
            return;
        }

        params.put("uid", PlatInfo.getLongUid());
        params.put("accessToken", PlatInfo.getAuthToken());
        ParamsUtils.addPublicDeviceParams(params);
        ParamsUtils.addPublicAppParams(params);
        ParamsUtils.addParam(params, "language", LanguageUtil.getLanguage(context));

        String sign = SignUtils.getSign(params);
        // Unlike the GET path, the POST sign is URL-encoded before it is stored.
        params.put("sign", UrlUtils.URLEncode(sign));

        String url = PlatInfo.getSdkRootApi() + UrlConst.HOST_LOGIN_CODE_URL;
        requestPostJson(url, params, callBack);
    }


}
