/*
 * Formats a time as an expiry date string in UTC.
 */
package com.calvero.client.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * A cookie expiry date for the given time, e.g. "Mon, 17 Oct 1970 10:47:11 UTC;".
     */
    public static String localTimeToUTC(long timeMillis) {
        // Locale.US keeps the day and month names in English on any device; a new formatter each
        // call avoids sharing SimpleDateFormat across threads.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'UTC';", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeMillis));
    }
}
