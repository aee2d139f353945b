/*
 * Static helpers behind the web activity and its bridge: parsing query parameters and hosts from
 * URLs, matching hosts against a fixed list of domains, building the app, device and user
 * parameter sets, and writing user cookies for listed hosts. The domain list drives three
 * decisions: whether headers and cookies are sent, whether getCpCustomParams answers, and whether
 * a title bar is shown. getWidth and getHeight read the client size JSON and fall back to fixed
 * values. Nothing here changes the class's static fields.
 */
package com.calvero.client.commonservice.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.calvero.client.api.util.LogUtil;
import com.calvero.client.api.util.PlatInfo;
import com.calvero.client.common.utils.DateTimeUtils;
import com.calvero.client.common.utils.JsonUtils;
import com.calvero.client.common.utils.UrlUtils;
import com.calvero.client.commonservice.common.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * WebView工具类
 */
public class WebUtils {
    //日志参数
    private static final String TAG = "[WebUtils]";
    /**
     * 不需要展示标题栏的白名单数组
     */
    private static String[] mNoNeedToShowHeaderDomain = new String[]{
            "gamestudio.example", "platform.example"
    };
    /**
     * Separators for query parsing; HAS_NEXT_VALUE serves both as the minimum split length and as
     * the split limit for key=value pairs.
     */
    private static String EQUAL_MARK = "=";
    private static int HAS_NEXT_VALUE = 2;
    private static String QUESTION_MARK = "?";
    private static String AND_MARK = "&";
    private static String HOST_LIME_SURVEY = "survey.gamestudio.example";
    private static String HOST_LIME_PRIVACY = "gamestudio.example/privacy";
    /**
     * A fixed date in the past, so cookies written with it expire at once; this is how
     * clearCookiesBySetExpires removes them.
     */
    private static String COOKIE_EXPIRES_TIME = "Mon, 17 Oct 1970 10:47:11 UTC;";
    private static int DEFAULT_UPLOAD_LOG_FILES_NUM = 3;

    /**
     * 解析url中的参数
     *
     * @param url 需要解析的url
     * @return key 与值的映射
     */
    public static Map<String, String> getKeyByUrl(String url) {
        // Splits on every '?' and parses each segment after the first as '&'-separated pairs; for
        // example, 'p?a=1&b=2' gives {a=1, b=2}. A URL ending in '?', or with only blanks after
        // it, yields an empty map, and a later duplicate key overwrites an earlier one.
        Map<String, String> customMap = new HashMap<>();
        if (!TextUtils.isEmpty(url) && url.contains(QUESTION_MARK)) {
            String[] urlArray;
            if ((urlArray = url.split("[?]")).length >= HAS_NEXT_VALUE) {
                if (!"".endsWith(urlArray[1].trim())) {
                    for (int i = 1, length = urlArray.length; i < length; i++) {
                        if (urlArray[i].contains(AND_MARK)) {
                            String[] keysValuesArray;
                            if ((keysValuesArray = urlArray[i].split(AND_MARK)).length > 0) {
                                for (String value : keysValuesArray) {
                                    getKeyAndValueByEquals(customMap, value);
                                }
                            }
                        } else {
                            getKeyAndValueByEquals(customMap, urlArray[i]);
                        }
                    }
                }
            }
        }
        return customMap;
    }


    /**
     * 对传入的param进行解析，并放到Map中
     *
     * @param customMap 存放key与value映射的map
     * @param param     发送的参数
     */
    private static void getKeyAndValueByEquals(Map<String, String> customMap, String param) {
        // Splits at the first '=' only, so 'k=a=b' stores k as 'a=b'; pairs without '=' or with an
        // empty value, such as 'k=', are dropped.
        if (param.contains(EQUAL_MARK)) {
            String[] keyAndValueArray = param.split(EQUAL_MARK, HAS_NEXT_VALUE);
            if (keyAndValueArray.length >= HAS_NEXT_VALUE && !keyAndValueArray[1].isEmpty()) {
                customMap.put(keyAndValueArray[0], keyAndValueArray[1]);
            }
        }
    }

    /**
     * 添加uid和ntToken数据
     *
     * @param paramsList 参数列表，为空时新建
     * @return 添加后的参数列表
     */
    public static List<String> getWebUserInfoParams(List<String> paramsList) {
        // Appends to the given list or to a new one; the uid is added as it is, while the auth
        // token passes through UrlUtils.URLEncode. injectCookie turns each entry into a cookie.
        if (null == paramsList) {
            paramsList = new ArrayList<>();
        }
        paramsList.add("uid=" + PlatInfo.getLongUid());
        paramsList.add("ntToken=" + UrlUtils.URLEncode(PlatInfo.getAuthToken()));
        return paramsList;
    }

    /**
     * 将游戏内的appId和渠道信息放入参数
     *
     * @param paramsMap url参数
     * @return 添加后的参数
     */
    public static Map<String, String> getWebAppParams(Map<String, String> paramsMap) {
        // Fills the given map or creates one; existing entries under these keys are overwritten.
        if (null == paramsMap) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("appId", PlatInfo.getAppId());
        paramsMap.put("channelId", PlatInfo.getChannelId());
        paramsMap.put("subChannelId", PlatInfo.getSubChannelId());
        return paramsMap;
    }

    /**
     * 拼接设备Id
     *
     * @param paramsMap url参数，为空时新建
     * @return 添加后的参数
     */
    public static Map<String, String> getWebDeviceParams(Map<String, String> paramsMap, Context mContext) {
        if (null == paramsMap) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put("deviceId", Utils.getDevice(mContext));
        return paramsMap;
    }

    /**
     * 是否显示标题栏。调查问卷页以及隐私页面默认显示，白名单内的其他页面不显示
     *
     * @param url 页面的url
     * @return true显示标题栏
     */
    public static boolean isShowHeader(String url) {
        // True for the survey host, for any URL containing the privacy path, or for any host
        // outside the domain list; url must be non-null because contains is called on it directly.
        String mHost = getHostFromUrl(url);

        if (HOST_LIME_SURVEY.equals(mHost) || url.contains(HOST_LIME_PRIVACY) || !isWhiteListHost(mHost)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据url得到对应的host
     *
     * @param url     上次监听页面的url
     * @return 返回host
     */
    public static String getHostFromUrl(String url) {
        // Uri.getHost returns null when the URL has no authority part, so callers can get null as
        // well as an empty string.
        String host = "";
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG + "synCookies the url is empty.");
            return host;
        } else {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
        }
        return host;
    }

    /**
     * 判断当前的host是否在白名单内(顶级域名)
     *
     * @param host 页面的host
     * @return true:在白名单内；false:不在白名单内
     */
    public static boolean isWhiteListHost(String host) {
        // Case-insensitive match on label boundaries: for a listed domain d, both 'd' and 'x.d'
        // match, but 'xd' does not.
        if (TextUtils.isEmpty(host)) {
            LogUtil.e(TAG + "isWhiteListHost: the host is empty.");
            return false;
        }

        String lowerHost = host.toLowerCase(Locale.ROOT);
        for (int i = 0, length = mNoNeedToShowHeaderDomain.length; i < length; i++) {
            String domain = mNoNeedToShowHeaderDomain[i];
            if (lowerHost.equals(domain) || lowerHost.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将自己需要携带的参数信息设置到WebView的cookie中，使在下次加载Url时模拟其放入了请求头中进行传输
     *
     * @param url     上次监听页面的url
     * @param webView 当前的webView
     */
    public static void injectCookie(Context context, String url, WebView webView) {
        // Cookies are written only for hosts on the domain list.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG + "injectCookie: the url is empty.");
            return;
        }
        String mHost = getHostFromUrl(url);
        if (isWhiteListHost(mHost)) {
            try {
                LogUtil.i(TAG + "injectCookie start.");

                //同步设置Cookie
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // Before API 21, CookieSyncManager must be created before cookie use and
                    // synced afterwards; from API 21, flush persists the cookies instead.
                    CookieSyncManager.createInstance(context);
                }
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }

                // Old uid, cpUid and ntToken cookies on each listed domain are expired first, and
                // fresh ones are then written for this host.
                clearCookiesBySetExpires(cookieManager);

                List<String> paramsList = getWebUserInfoParams(null);
                // Each entry is set for the page host with Domain equal to that host, so a page on
                // 'x.d' gets cookies scoped to 'x.d' rather than to the listed parent 'd'.
                for (String info : paramsList) {
                    // cookie 3小时后过期
                    cookieManager.setCookie(mHost, info + "; Domain=" + mHost + "; expires=" + DateTimeUtils.localTimeToUTC(System.currentTimeMillis() + 10800000L));

                    // 只记录cookie名，不记录其值
                    String cookieName = info.contains("=") ? info.substring(0, info.indexOf('=')) : info;
                    LogUtil.d(TAG, "Info is :", cookieName + "; Domain=" + mHost + "; expires=" + DateTimeUtils.localTimeToUTC(System.currentTimeMillis() + 10800000L));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Persists the new cookies so the next load of this host carries them.
                    cookieManager.flush();
                } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                    CookieSyncManager.getInstance().sync();
                }

                LogUtil.i(TAG + "injectCookie end.");
            } catch (Exception e) {
                // A failure part way through is only logged, so some cookies may already have been
                // written.
                LogUtil.e(TAG + "synCookies:" + e.toString());
            }
        } else {
            LogUtil.w(TAG + "injectCookie:" + "Url is not in the white list,do NOT inject cookie.");
        }
    }

    /**
     * 清除Cookie信息
     *
     * @param cookieManager Cookie 管理
     */
    private static void clearCookiesBySetExpires(CookieManager cookieManager) {
        // Writes an empty value with the past expiry for uid, cpUid and ntToken on every listed
        // domain, flushing after each domain.
        int length = mNoNeedToShowHeaderDomain.length;
        for (int i = 0; i < length; i++) {
            String domain = mNoNeedToShowHeaderDomain[i];
            cookieManager.setCookie(domain, "uid=" + "; Domain=" + domain + "; expires=" + COOKIE_EXPIRES_TIME);
            cookieManager.setCookie(domain, "cpUid=" + "; Domain=" + domain + "; expires=" + COOKIE_EXPIRES_TIME);
            cookieManager.setCookie(domain, "ntToken=" + "; Domain=" + domain + "; expires=" + COOKIE_EXPIRES_TIME);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                CookieSyncManager.getInstance().sync();
            }
        }


    }

    public static int getWidth(String strClient) {
        if (TextUtils.isEmpty(strClient)) {
            // Returns 900 when no client JSON is given or it fails to parse; PlatWebActivity
            // divides the result by 3 before dp conversion.
            return 900;
        }
        try {
            JSONObject objWidth = new JSONObject(strClient);
            return JsonUtils.getInt(objWidth, "width");
        } catch (Exception e) {
            e.printStackTrace();
            return 900;
        }
    }

    public static int getHeight(String strClient) {
        if (TextUtils.isEmpty(strClient)) {
            // Same rules as getWidth, with a default of 323.
            return 323;
        }
        try {
            JSONObject objHeight = new JSONObject(strClient);
            return JsonUtils.getInt(objHeight, "height");
        } catch (Exception e) {
            e.printStackTrace();
            return 323;
        }
    }

}
