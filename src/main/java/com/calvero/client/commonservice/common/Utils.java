/*
 * Returns a device id that stays the same across calls by caching it in the nt_sp preferences file
 * on first use.
 */
package com.calvero.client.commonservice.common;

import android.content.Context;
import android.text.TextUtils;

import com.calvero.client.common.cache.ShareCacheUtils;
import com.calvero.client.common.utils.DeviceUtils;

public class Utils {

    public static String getDevice(Context context) {
        String device = ShareCacheUtils.getString(context, NtConst.DEVICE_KEY, "", NtConst.CACHE_FILE_NAME);
        // An empty or missing cached value triggers a lookup through DeviceUtils, and the id is
        // then written back under DeviceKey so later calls read the cache.
        if (TextUtils.isEmpty(device)) {
            device = DeviceUtils.getDeviceId(context);
            ShareCacheUtils.putString(context, NtConst.DEVICE_KEY,
                    DeviceUtils.getDeviceId(context), NtConst.CACHE_FILE_NAME);
        }
        return device;
    }
}
