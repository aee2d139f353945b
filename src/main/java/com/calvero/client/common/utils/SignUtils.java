/*
 * Builds the sign value for requests. getSign filters and sorts the params into one canonical
 * query string, and md5 hashes it. Because a TreeMap orders the entries by key, the result does
 * not depend on the caller's map iteration order.
 */
package com.calvero.client.common.utils;

import com.calvero.client.api.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Request sign, checked by the server.
 */
public class SignUtils {

    /**
     * The params except "sign", without null or empty values, sorted by key, joined as
     * k=v&amp;k=v (v = String.valueOf); MD5 of the UTF-8 bytes in lower-case hex.
     */
    public static String getSign(Map<String, Object> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                // Leaving out "sign" lets a map that already carries a sign be signed again
                // without feeding the old value in.
                if (entry.getKey() == null || "sign".equals(entry.getKey())
                        || value == null || value == JSONObject.NULL) {
                    continue;
                }
                String text = String.valueOf(value);
                // Empty strings are skipped too, so {b="", a=1, c=x} gives the string a=1&c=x.
                if (!text.isEmpty()) {
                    sorted.put(entry.getKey(), text);
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two lower-case hex digits, high nibble first. Masking with 0xF
                // drops the sign extension, so the byte -1 gives "ff".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("MD5 not available", e);
            return "";
        }
    }
}
