/*
 * Base class for a channel that CALVERO forwards its calls to. A subclass must supply both init
 * forms, the callback setter and a channel name, while config lookups fall back to defaults.
 */
package com.calvero.client.api;

import android.app.Activity;

import com.calvero.client.api.callback.GenericCallBack;

public abstract class AbstractChannel implements IApplicationLifeCycle, IGameActivity,IVoucher,IFaceImage,IPay {

    @Override
    public abstract void init(Activity activity, String appId, String channelId, int planId);

    @Override
    public abstract void init(String appId, String channelId, boolean isGlobal);

    public abstract String getChannelName();

    @Override
    public abstract void setGenericCallback(GenericCallBack cb);

    @Override
    public String getConfigValue(String keyName){
        // Returns an empty string unless a subclass overrides it.
        return "";
    }

    public String getConfigValue(String keyName, String defValue){
        // Returns defValue unchanged, so getConfigValue("k", "x") gives "x" unless a subclass
        // overrides it.
        return defValue;
    }
}
