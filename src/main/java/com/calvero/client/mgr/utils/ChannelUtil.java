/*
 * Resolves the active login channel name from configuration, with fixed defaults.
 */
package com.calvero.client.mgr.utils;

import android.text.TextUtils;

import com.calvero.client.api.ParamKey;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.mgr.SdkConst;

public class ChannelUtil {

    private static final String SDK_CONFIG_CHANNEL_ID_SEPARATOR = ";";
    private static final String SDK_CONFIG_CHANNEL_ID_INNER_SEPARATOR = ",";


    public static String getLoginChannelName() {
        String channelName = PropertiesUtil.getValue(ParamKey.CONFIG_KEY_CHANNEL_NAME);
        // A configured non-empty name always wins; getValue never returns null, so an absent key
        // arrives as an empty string and falls through.
        if (!TextUtils.isEmpty(channelName)) return channelName;
        if (PlatInfo.isGlobal()) {
            return SdkConst.WEBSITE_CHANNEL;
        }

        return SdkConst.CN_CHANNEL;
    }

    public static boolean isLoginChannel(String channelName) {
        // Throws NullPointerException for a null argument.
        return channelName.equals(getLoginChannelName());
    }

    public static String getChatEnv(){
        return "global";
    }
}
