/*
 * Stores an object as text in SharedPreferences through ShareCacheUtils. saveObject serializes it
 * with ObjectOutputStream and Base64-encodes the bytes; readObject reverses both steps with the
 * same NO_WRAP flag. The key and fileName must match between the two calls. The object, and
 * everything it references, must be Serializable, or saveObject logs the failure and stores
 * nothing.
 */
package com.calvero.client.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.common.cache.ShareCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a Serializable in a SharedPreferences file as Base64 of its Java serialization.
 */
public class ObjectSaveUtils {

    private static final String TAG = "[ObjectSaveUtils]";

    public static void saveObject(Context context, Object object, String key, String fileName) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Flushing before toByteArray pushes the stream's buffered block data into bos;
            // without it the bytes could be incomplete.
            oos.flush();
            ShareCacheUtils.putString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP), fileName);
        } catch (Exception e) {
            LogUtil.e(TAG, "saveObject failed:", e.toString());
        } finally {
            IOUtils.close(oos);
        }
    }

    /**
     * The saved object, or null when absent or unreadable.
     */
    public static Object readObject(Context context, String key, String fileName) {
        // The empty default makes a missing key take the early null return.
        String text = ShareCacheUtils.getString(context, key, "", fileName);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return ois.readObject();
        } catch (Exception e) {
            LogUtil.e(TAG, "readObject failed:", e.toString());
            return null;
        } finally {
            IOUtils.close(ois);
        }
    }
}
