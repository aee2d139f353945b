/*
 * Converts between JSON objects and Java maps, and reads nested objects or arrays without
 * throwing. Every method accepts null input and returns null or an empty result for it. Parse and
 * put failures are logged through LogUtil rather than thrown, so callers must check for null
 * results.
 */
package com.calvero.client.common.utils;

import android.text.TextUtils;

import com.calvero.client.api.util.JSONUtils;
import com.calvero.client.api.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers beside the lenient readers of JSONUtils.
 */
public class JsonUtils extends JSONUtils {

    /**
     * The top-level entries of a JSON object string; values are as parsed (String, Integer, Long,
     * Double, Boolean, JSONObject, JSONArray), a JSON null becomes null. Null for an empty or
     * non-JSON string.
     */
    public static Map<String, Object> json2map(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.opt(key);
                // JSONObject.NULL is turned into Java null, so callers can test values with ==
                // null instead of comparing them with the sentinel.
                map.put(key, value == JSONObject.NULL ? null : value);
            }
            return map;
        } catch (JSONException e) {
            LogUtil.e("json2map: not a JSON object", e);
            return null;
        }
    }

    public static JSONObject getJsonObject(JSONObject json, String name) {
        // optJSONObject gives null both for a missing key and for a value that is not an object,
        // e.g. {"a":1} with name "a".
        return json == null ? null : json.optJSONObject(name);
    }

    public static JSONArray getJsonArray(JSONObject json, String name) {
        return json == null ? null : json.optJSONArray(name);
    }

    /**
     * Null for a null map; null keys are skipped.
     */
    public static JSONObject mapToJsonObject(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                // A null value passed to org.json's put removes the key instead of storing it, so
                // such entries never appear in the result.
                object.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                LogUtil.e("mapToJsonObject failed", e);
            }
        }
        return object;
    }

    /**
     * Puts the object's non-null entries as strings into map (a new map when null) and returns it.
     */
    public static Map<String, String> jsonObject2MapString(Map<String, String> map, JSONObject json) {
        if (map == null) {
            map = new HashMap<>();
        }
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // isNull is true for a missing key or a JSON null, so {"a":null,"b":2} adds only
                // b="2". optString turns numbers, booleans and nested JSON into their string form.
                if (!json.isNull(key)) {
                    map.put(key, json.optString(key));
                }
            }
        }
        return map;
    }
}
