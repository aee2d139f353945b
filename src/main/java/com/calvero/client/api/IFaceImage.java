package com.calvero.client.api;

import android.content.Context;

import com.calvero.client.api.callback.GenericCallBack;

/**
 * Face-value image calls. Results come back through the supplied GenericCallBack, not a return
 * value.
 */
public interface IFaceImage {

    /**
     * 显示面值图片列表
     * @param context
     * @param openId 用户id
     * @param callBack
     */
    void showFaceImageList(Context context, String openId, GenericCallBack callBack);

    /**
     * 下载面值图
     * @param context
     */
    void downLoadImage(Context context);
}
