/*
 * Reads typed values from an org.json object, returning "", 0, 0L or false when the key is absent
 * or holds JSON null.
 */
package com.calvero.client.api.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static String getString(JSONObject json, String name) {
        String msg = "";
        try {
            // has() and isNull() cover the absent and null cases; a value of the wrong type still
            // throws, and that exception is logged and the default is returned.
            if (json.has(name) && !json.isNull(name)) {
                msg = json.getString(name);
            }
        } catch (JSONException e) {
            LogUtil.e("parse json failed", e);
        }
        return msg;
    }

    public static int getInt(JSONObject json, String name) {
        int msg = 0;
        try {
            if (json.has(name) && !json.isNull(name)) {
                // org.json coerces numeric strings, so {"n":"12"} gives 12, while {"n":"x"} throws
                // and the method returns 0.
                msg = json.getInt(name);
            }
        } catch (JSONException e) {
            LogUtil.e("parse json failed", e);
        }
        return msg;
    }

    public static long getLong(JSONObject json, String name) {
        long msg = 0;
        try {
            if (json.has(name) && !json.isNull(name)) {
                msg = json.getLong(name);
            }
        } catch (JSONException e) {
            LogUtil.e("parse json failed", e);
        }
        return msg;
    }

    public static boolean getBoolean(JSONObject json, String name) {
        boolean msg = false;
        try {
            if (json.has(name) && !json.isNull(name)) {
                msg = json.getBoolean(name);
            }
        } catch (JSONException e) {
            LogUtil.e("parse json failed", e);
        }
        return msg;
    }


}
