package com.cytelio.thebroapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time texts for chat rows.
 */
public class DateUtils {

    /**
     * timestamp is in seconds, as chat messages carry it. For example 0 with "h:mm a" gives the
     * epoch in the device's time zone, such as "12:00 AM" in UTC.
     */
    public static String getTimeStringFromTimestamp(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    /**
     * A duration in milliseconds as minutes and seconds: 65000 gives "1:05".
     */
    public static String convertTimeStampToDurationTime(long duration) {
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
