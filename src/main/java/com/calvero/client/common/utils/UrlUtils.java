/*
 * Wraps URLEncoder for UTF-8 form encoding, where a space becomes + and non-ASCII characters
 * become percent-escaped UTF-8 bytes.
 */
package com.calvero.client.common.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    /**
     * URL-encodes text as UTF-8; null or empty gives "".
     */
    public static String URLEncode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
