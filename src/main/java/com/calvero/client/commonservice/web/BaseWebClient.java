/*
 * Routes WebView navigation: links whose scheme is neither http nor https are handed to the system
 * as ACTION_VIEW intents and kept out of the WebView. http and https loads get cookies injected
 * through WebUtils before the default handling, and again when a page starts. SSL errors cancel
 * the load. Both shouldOverrideUrlLoading overloads share handleUri, so the newer request-based
 * and older string-based callbacks behave alike.
 */
package com.calvero.client.commonservice.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvero.client.api.util.LogUtil;

public class BaseWebClient extends WebViewClient {

    private static final String TAG = "AbstractWebClient# ";

    private Context mContext;
    private String HOST_HTTP = "http";
    private String HOST_HTTPS = "https";
    private String HOST_SMS = "sms";


    /**
     * The context is used both to start intents for external links and for cookie injection.
     */
    public BaseWebClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        // Returning true tells the WebView the app handled the link, so the WebView does not load
        // it.
        if (handleUri(uri)) {
            return true;
        }
        String url = request.getUrl().toString();
        // Cookies are injected before the WebView loads the http or https URL, so the request
        // carries them.
        WebUtils.injectCookie(mContext, url, view);
        return super.shouldOverrideUrlLoading(view, request);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (handleUri(uri)) {
            return true;
        }
        WebUtils.injectCookie(mContext, url, view);
        return super.shouldOverrideUrlLoading(view, url);
    }

    private boolean handleUri(Uri uri) {
        LogUtil.d(TAG + "handleUri:" + uri.toString());
        String scheme = uri.getScheme();
        // 非 http 且非 https
        if (!HOST_HTTP.equalsIgnoreCase(scheme) && !HOST_HTTPS.equalsIgnoreCase(scheme)) {
            // Any exception from starting the intent, such as no app able to handle the scheme, is
            // caught and logged, and the link still counts as handled.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(TAG + "handleUri: host https intent exception " + e.toString());
            }
            return true;
        } else if (scheme.equalsIgnoreCase(HOST_SMS)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(TAG + "handleUri: host sms intent exception " + e.toString());
            }
            return true;
        }
        // Returning false lets the WebView load http and https URLs itself.
        return false;
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // 此处涉及UI交互,子类需要自行实现
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // After the default handling, the handler is cancelled, so a page with a certificate error
        // is not loaded.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Injecting again on page start covers loads that never pass through
        // shouldOverrideUrlLoading, such as a URL given directly to loadUrl.
        WebUtils.injectCookie(mContext, url, view);
    }
}
