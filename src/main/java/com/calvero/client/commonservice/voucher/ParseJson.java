/*
 * Static helpers that turn voucher-service JSON responses into maps, response objects and flags.
 * Several parsers also act on shared state: the exchange-rate parser stores its result on the
 * VoucherManager singleton and in the voucher preferences file, the switch parser writes the
 * consume switch to preferences, and the login parser pushes a token and user ids into PlatInfo.
 * The four getSwitchValue methods share one layout: an array stored under the decimal config type,
 * whose elements carry an areaId and a value, and from it they build per-area maps. The parse
 * methods catch every exception and fall back to a partial map, false, null or no effect, while
 * the getSwitchValue methods let failures escape.
 */
package com.calvero.client.commonservice.voucher;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.api.entity.VoucherAcInfo;
import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.common.cache.ShareCacheUtils;
import com.calvero.client.common.config.KeyConfig;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.ObjectSaveUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代金券
 * 解析json
 */
public class ParseJson {
    private static final String TAG = "[ParseJson]";

    /**
     * Builds a map from goodsId to voucher amount out of the goodsVoucherList array in the raw
     * string. For example, {"goodsVoucherList":[{"goodsId":"g1","voucher":30}]} gives {g1=30}. It
     * never returns null: a missing array gives an empty map, and on malformed input the exception
     * is printed and the entries already added are returned.
     */
    public static Map<String, Long> parseVoucherAllPrice(String data) {
        Map<String, Long> map=new HashMap<>();
        try {
            JSONObject dataJson=new JSONObject(data);
            if (dataJson.has("goodsVoucherList")){
                JSONArray array=dataJson.getJSONArray("goodsVoucherList");
                int len=array.length();
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    String goodId = JsonUtils.getString(object, "goodsId");
                    // Entries without a goodsId are skipped. A repeated goodsId keeps the voucher
                    // value of the later entry.
                    if (!TextUtils.isEmpty(goodId)) {
                        map.put(goodId,JsonUtils.getLong(object,"voucher"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * True only when unReadFlag equals 1. Any other value, or an exception while reading it,
     * yields false.
     */
    public static boolean parseUnReadRecord(JSONObject object){
        try {
            if (JsonUtils.getInt(object, "unReadFlag") == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the three trade fields. The code field is never set here, so the result keeps the
     * ErrorCode.FAILED default until a caller calls setCode. Returns null only if reading the
     * fields throws.
     */
    public static CreateOrderResponse parseOfficialOrder(JSONObject data) {
        try {
            CreateOrderResponse createOrderResponse = new CreateOrderResponse();
            createOrderResponse.setTradeNo(JsonUtils.getString(data, "tradeNo"));
            createOrderResponse.setChannelTradeNo(JsonUtils.getString(data, "channelTradeNo"));
            createOrderResponse.setExtInfo(JsonUtils.getString(data,"extInfo"));
            return createOrderResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the nested voucherExchangeRateInfo object. When it is present, the method publishes it
     * to the mVoucherExchangeRateInfo field of VoucherManager and persists it under the
     * exchange-rate key in the voucher preferences file. Returns null on every path, so callers
     * get the rate from those two places rather than from the return value.
     */
    public static VoucherExchangeRateInfo parseVoucherExchangeRateInfo(Context context, JSONObject data) {
        try {
            VoucherExchangeRateInfo info = new VoucherExchangeRateInfo();
            JSONObject object = JsonUtils.getJsonObject(data, "voucherExchangeRateInfo");
            if (object != null) {
                info.setExchangeRealMoney(JsonUtils.getString(object, "exchangeRealMoney"));
                info.setExchangeCurrency(JsonUtils.getString(object, "exchangeCurrency"));
                info.setExchangeVoucher(JsonUtils.getLong(object, "exchangeVoucher"));
                // The field is assigned before saving, so a failing save still leaves the
                // in-memory rate updated and only logs the error.
                VoucherManager.getInstance().mVoucherExchangeRateInfo = info;
                ObjectSaveUtils.saveObject(context, info, VoucherConst.PRE_KEY_VOUCHER_EXCHANGE_RATE, VoucherConst.PRE_FILE_NAME);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parseVoucherExchangeRateInfo:", e.toString());
        }
        return null;
    }

    public static VoucherAcInfo parseVoucherFaceInfo(JSONObject data) {
        try {
            // A missing voucherFaceInfo gives null, the same result as a parse failure, so callers
            // cannot tell the two cases apart.
            if (!data.has("voucherFaceInfo"))
            {
                return null;
            }
            VoucherAcInfo info = new VoucherAcInfo();
            JSONObject object = data.getJSONObject("voucherFaceInfo");
            info.setStartTime(JsonUtils.getLong(object, "startTime"));
            info.setEndTime(JsonUtils.getLong(object, "endTime"));
            info.setActivityDesc(JsonUtils.getString(object, "activityDesc"));
            info.setActivityName(JsonUtils.getString(object, "activityName"));
            info.setWhitelistFlag(JsonUtils.getBoolean(object,"whitelistFlag"));
            return info;
        } catch (Exception e) {
            LogUtil.e(TAG, "parseVoucherFaceInfo:", e.toString());
        }
        return null;
    }


    /**
     * 设置开关
     *
     */
    public static boolean parserSwitchInfo(Context context, JSONObject data) {
        try {
            boolean isOpen = false;
            // The cached switch is written only when consumeVoucherSwitch is present. A value of 1
            // stores and returns true, and any other number stores and returns false. Without the
            // key, the earlier cached value is left untouched and false is returned.
            if (data.has("consumeVoucherSwitch")) {
                int statusSwitch = JsonUtils.getInt(data, "consumeVoucherSwitch");
                ShareCacheUtils.putBoolean(context, VoucherConst.PRE_KEY_VOUCHER_SWITCH, statusSwitch == 1, VoucherConst.PRE_FILE_NAME);
                if (statusSwitch == 1){
                    isOpen=true;
                }
            }
            return isOpen;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析登录信息
     *
     * @param data
     */
    public static void parseChannelLogin(JSONObject data) {

        // Fields are read in order. If any read before setPlatInfo throws, PlatInfo keeps its
        // previous token and ids, and the error log includes the whole response JSON.
        try {
            TransformResponse response = new TransformResponse();
            response.setAppId(JsonUtils.getInt(data, "appId"));
            response.setCreateTime(JsonUtils.getLong(data, "createTime"));
            response.setDeviceId(JsonUtils.getString(data, "deviceId"));
            response.setExpireTime(JsonUtils.getLong(data, "expireTime"));
            String id = JsonUtils.getString(data, "id");
            response.setId(id);
            response.setNewUser(JsonUtils.getBoolean(data, "newUser"));
            long mCpUid = JsonUtils.getLong(data, "cpUid");
            response.setCpUid(mCpUid);
            response.setShowName(JsonUtils.getString(data, "showName"));
            long mUid = JsonUtils.getLong(data, "uid");
            response.setUid(mUid);
            response.setRefreshCode(JsonUtils.getString(data, "refreshCode"));
            response.setUpdate(JsonUtils.getBoolean(data, "whetherUpgrade"));
            // The response id is handed to PlatInfo as the auth token.
            setPlatInfo(id, mCpUid, mUid);

        } catch (Exception e) {
            LogUtil.e(TAG, "transformUid parse auth JSONException, data = " + data.toString() + ",JSONException " + e.toString());
        }

    }

    /**
     * Stores the ids as decimal strings, so a cpUid of 1024 becomes "1024".
     */
    private static void setPlatInfo(String authToken, long cpUid, long loginUid) {
        PlatInfo.setAuthToken(authToken);
        PlatInfo.setCpUid(String.valueOf(cpUid));
        PlatInfo.setLongUid(String.valueOf(loginUid));
    }

    // 比数字转换型地区隔离开关
    public static Map<String, Boolean> getSwitchValueBoolean(JSONObject dataObj, int configType, String key) throws JSONException {
        // Expects dataObj to hold an array under the config type written as a string, so type 5
        // reads key "5", and each element has the shape {areaId, value:{key: switch}}. Switch
        // strings equal to KeyConfig.SWITCH_YES or SWITCH_NO, ignoring case, map the area to true
        // or false. Other strings and empty ids are skipped. Returns null when the array is absent
        // and an empty map when nothing matches. A later duplicate areaId overwrites an earlier
        // one.
        Map<String, Boolean> retMap = null;
        JSONArray jsonArray = JsonUtils.getJsonArray(dataObj, String.valueOf(configType));
        if (jsonArray != null) {
            int len = jsonArray.length();
            retMap = new HashMap<>();
            for (int i = 0; i < len; i++) {
                // getJSONObject throws JSONException if an element is not an object, which ends
                // the whole parse.
                JSONObject obj = jsonArray.getJSONObject(i);
                String areaId = JsonUtils.getString(obj, "areaId");
                JSONObject jsonValue = JsonUtils.getJsonObject(obj, "value");
                if (jsonValue != null) {
                    String statusSwitch = JsonUtils.getString(jsonValue, key);
                    if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(statusSwitch)) {
                        if (KeyConfig.SWITCH_NO.equalsIgnoreCase(statusSwitch)) {
                            retMap.put(areaId, false);
                        } else if (KeyConfig.SWITCH_YES.equalsIgnoreCase(statusSwitch)) {
                            retMap.put(areaId, true);
                        }
                    }
                }
            }
        }
        return retMap;
    }

    /**
     * Uses the same layout as getSwitchValueBoolean, but keeps any non-empty switch string as it
     * is instead of matching yes or no. Returns null when the array for the config type is absent.
     */
    public static Map<String, String> getSwitchValueString(JSONObject dataObj, int configType, String key) throws JSONException {
        Map<String, String> retMap = null;
        JSONArray jsonArray = JsonUtils.getJsonArray(dataObj, String.valueOf(configType));
        if (jsonArray != null) {
            int len = jsonArray.length();
            retMap = new HashMap<>();
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String areaId = JsonUtils.getString(obj, "areaId");
                JSONObject jsonValue = JsonUtils.getJsonObject(obj, "value");
                if (jsonValue != null) {
                    String statusSwitch = JsonUtils.getString(jsonValue, key);
                    if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(statusSwitch)) {
                        retMap.put(areaId, statusSwitch);
                    }
                }
            }
        }
        return retMap;
    }




    // 数字类型
    public static Map<String, Long> getSwitchValueLong(JSONObject dataObj, int configType) throws JSONException {
        // Here the value is read straight from each element as a string and parsed as a long, so
        // "value":"300" gives 300L. A non-numeric value throws NumberFormatException, which is
        // unchecked and escapes the method. Returns null when the array is absent.
        Map<String, Long> retMap = null;
        JSONArray jsonArray = JsonUtils.getJsonArray(dataObj, String.valueOf(configType));
        if (jsonArray != null) {
            int len = jsonArray.length();
            retMap = new HashMap<>();
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String areaId = JsonUtils.getString(obj, "areaId");
                String jsonValue = JsonUtils.getString(obj, "value");
                if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(jsonValue)) {
                    retMap.put(areaId, Long.parseLong(jsonValue));
                }
            }
        }
        return retMap;
    }

    // 逗号分隔的列表类型
    public static Map<String, List<String>> getSwitchValueList(JSONObject dataObj, int configType) throws JSONException {
        // Splits each element's value string on commas, so "a,b,c" gives [a, b, c]. The pieces are
        // not trimmed, split drops trailing empty pieces, and the list from Arrays.asList is
        // fixed-size, so callers cannot add or remove items. Returns null when the array is
        // absent.
        Map<String, List<String>> retMap = null;

        JSONArray jsonArray = JsonUtils.getJsonArray(dataObj, String.valueOf(configType));
        if (jsonArray != null) {
            int len = jsonArray.length();
            retMap = new HashMap<>();
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String areaId = JsonUtils.getString(obj, "areaId");
                String jsonValue = JsonUtils.getString(obj, "value");
                if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(jsonValue)) {
                    retMap.put(areaId, Arrays.asList(jsonValue.split(",")));
                }
            }
        }
        return retMap;
    }
}
