/*
 * Connects the web view's file chooser and progress events to PlatWebActivity. onShowFileChooser
 * stores the page's callback in the activity's uploadMessage and starts the system picker.
 * onProgressChanged moves the activity's progress bar. With any other activity, both do nothing
 * beyond the defaults.
 */
package com.calvero.client.commonservice.web;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calvero.client.api.util.LogUtil;

/**
 * Web page file picking and load progress for PlatWebActivity. The picked files come back through
 * the activity's onActivityResult (requestSelectFile), which answers its uploadMessage.
 * fileChooserResultCode served the pre-5.0 chooser, which this build does not have.
 */
public class SdkWebChromeClient extends WebChromeClient {
    private static final String TAG = "[SdkWebChromeClient]";

    private final Activity mActivity;
    private final int mRequestSelectFile;

    public SdkWebChromeClient(Activity activity, int fileChooserResultCode, int requestSelectFile) {
        mActivity = activity;
        mRequestSelectFile = requestSelectFile;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (!(mActivity instanceof PlatWebActivity)) {
            // Returning false means filePathCallback will not be called from here, and WebView
            // applies its default handling.
            return false;
        }
        PlatWebActivity activity = (PlatWebActivity) mActivity;
        // An unanswered earlier request is answered empty, so the page can ask again.
        if (activity.uploadMessage != null) {
            activity.uploadMessage.onReceiveValue(null);
        }
        activity.uploadMessage = filePathCallback;
        try {
            // createIntent builds the picker intent from the page's file input parameters.
            activity.startActivityForResult(fileChooserParams.createIntent(), mRequestSelectFile);
        } catch (Exception e) {
            LogUtil.e(TAG, "onShowFileChooser:", e.toString());
            // Clearing the callback after a failed launch keeps onActivityResult from answering a
            // request the picker never received.
            activity.uploadMessage = null;
            return false;
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mActivity instanceof PlatWebActivity && ((PlatWebActivity) mActivity).mLoadingProgressBar != null) {
            ((PlatWebActivity) mActivity).mLoadingProgressBar.setProgress(newProgress);
        }
    }
}
