/*
 * Receives the outcome of a BaseModel request. BaseModel calls postSuccess or postFailure from the
 * network thread, and both hop to the main thread before calling the subclass. The default
 * onFailure shows msg as a toast unless that was turned off.
 */
package com.calvero.client.common.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calvero.client.common.ui.ToastUtil;

import org.json.JSONObject;

/**
 * Result of a BaseModel request, always delivered on the main thread. Code 0 of the server's
 * answer gives onSuccess(data); any other code, or a negative local code (-1 network failure,
 * -2 HTTP status not 2xx, -3 unreadable body), gives onFailure(code, msg).
 */
public abstract class BaseCallback {

    /**
     * One main-looper handler shared by every callback, so results always run on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    protected Context mContext;
    private final boolean mShowFailureToast;

    public BaseCallback(Context context) {
        this(context, true);
    }

    /**
     * @param showFailureToast whether the default onFailure shows msg as a toast
     */
    public BaseCallback(Context context, boolean showFailureToast) {
        mContext = context;
        mShowFailureToast = showFailureToast;
    }

    /**
     * @param data the answer's data object (empty when the answer has none)
     */
    protected abstract void onSuccess(JSONObject data);

    public void onFailure(int code, String msg) {
        // Failures with an empty message never toast, even when toasts are on.
        if (mShowFailureToast && mContext != null && !TextUtils.isEmpty(msg)) {
            ToastUtil.showNormalToast(mContext, msg);
        }
    }

    void postSuccess(final JSONObject data) {
        // Posting runs onSuccess later on the main thread, after the request thread has moved on.
        MAIN_HANDLER.post(() -> onSuccess(data));
    }

    void postFailure(final int code, final String msg) {
        MAIN_HANDLER.post(() -> onFailure(code, msg));
    }
}
