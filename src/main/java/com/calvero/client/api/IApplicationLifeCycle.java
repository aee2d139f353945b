package com.calvero.client.api;

import android.content.Context;

/**
 * Hooks forwarded from the host Application, plus config lookup. CALVERO loads its channel inside
 * the attachBaseContext hook.
 */
public interface IApplicationLifeCycle {
    /**
     * application onCreate 周期回调
     * @param context
     */
    void onApplicationCreate(Context context);

    /**
     * application attachBaseContext 周期回调
     * @param base
     */
    void onApplicationAttachBaseContext(Context base);

    /**
     * application terminate 周期回调
     * @param context
     */
    void onApplicationTerminate(Context context);

    /**
     * 获取ClientConfig的配置值
     * @param keyName 配置名称
     * @return 配置值
     */
    String getConfigValue(String keyName);
}
