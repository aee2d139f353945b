/*
 * Keeps one static Properties table shared by the process, filled from the bundled config asset
 * and from JSON strings, and read back through getValue. loadFromAssetsConfig must run before
 * lookups, as SDKFactory.load does. Both sources only add or overwrite keys, so whichever runs
 * later wins for a shared key.
 */
package com.calvero.client.mgr.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.utils.IOUtils;
import com.calvero.client.mgr.SdkConst;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesUtil {

    private static final String TAG = "[PropertiesUtil]";
    private static Properties mConfigProperties = new Properties();

    public static boolean copyFromAssets(Context context, String srcFileName, File dstFile) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(context.getAssets().open(srcFileName));
            os = new BufferedOutputStream(new FileOutputStream(dstFile));
            // Copies in 8 KB chunks until read reports end of stream; on any IOException both
            // streams are closed and false is returned.
            byte[] data = new byte[8192];
            int byteCount;
            while ((byteCount = is.read(data, 0, data.length)) > 0) {
                os.write(data, 0, byteCount);
            }
            os.close();
            is.close();
        } catch (IOException e) {
            LogUtil.e("can not find " + srcFileName + " from assets");
            IOUtils.closeOutputStream(os);
            IOUtils.closeInputStream(is);
            return false;
        }

        return true;
    }

    public static void loadFromAssetsConfig(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(SdkConst.PLAT_SDK_CONFIG);
            // The reader uses the platform default charset; Properties.load(Reader) exists only
            // from API level 9, hence the version check.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mConfigProperties.load(reader);
            }
        } catch (IOException e1) {
            LogUtil.e("failed to load config properties from " + SdkConst.PLAT_SDK_CONFIG, e1);
        } finally {
            IOUtils.close(is);
        }
    }

    /**
     * 获取属性值
     */
    public static synchronized String getValue(String key) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "key is empty");
            // Never returns null: an empty key, a missing key or an empty value all give an empty
            // string.
            return "";
        }
        String value = mConfigProperties.getProperty(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    public static synchronized String getValue(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "key is empty");
            // An empty key returns an empty string, not defValue; defValue is returned only for a
            // missing or empty value.
            return "";
        }
        String value = mConfigProperties.getProperty(key);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        return value;
    }

    /**
     * 设置Properties属性值
     *
     * @param content json字符串数据
     */
    public static synchronized void setConfigProperties(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            // Null or empty content is ignored. Otherwise each top-level key is stored with its
            // value's string form, and a JSONException is only logged, keeping any keys already
            // stored.
            JSONObject jsonObject = new JSONObject(content);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                mConfigProperties.put(key, value);
            }
        } catch (JSONException e) {
            LogUtil.e("setConfigPropertyValue", e);
        }
    }
}
