/*
 * Unity activity base that reads the channel number from manifest meta-data and forwards strings
 * to methods of the fixed Unity object QuickSdkManager.
 */
package com.valvilix.unity;

import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zaltaza.plugins.Utils;

/**
 * Base of the game's activity over Unity's UnityPlayerActivity: the channel id and the way back to
 * the game's Unity object.
 */
public class EnjoyUnityPlayerproxyActivity extends UnityPlayerActivity implements Handler.Callback {

    /** The game's Unity object that receives every callback. */
    public static final String UNITY_OBJECT_NAME = "QuickSdkManager";

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message unhandled here, so a Handler using this callback
        // falls through to its own handleMessage.
        return false;
    }

    /**
     * 渠道 ID: the application's meta-data SDKConstants.channelIdKeyInMeta, SDKConstants.channelId
     * when absent.
     */
    public int getChannelType() {
        // Utils catches any failure while reading or parsing the meta-data and returns the
        // default, so this call does not throw on bad settings.
        return Utils.getMetaDataInteger(getPackageManager(), getPackageName(),
                SDKConstants.channelIdKeyInMeta, SDKConstants.channelId);
    }

    /**
     * Sends msg to the method func of the game's Unity object.
     */
    public void callUnityFunc(String func, String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT_NAME, func, msg);
    }
}
