/*
 * Formats timestamps as text at a fixed UTC offset given in milliseconds. formatSystemDate chooses
 * between a stored custom pattern and the device's date format, and formatDayAndDate prefixes that
 * date with an abbreviated weekday for the current moment. Each formatter catches any exception,
 * logs it and returns an empty string.
 */
package com.studio.weather.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.util.DebugLog;
import app.util.Preferences;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.text.SimpleDateFormat;

public class DateUtils {

    /**
     * Example: ts 0, offset 3600000 and pattern "HH:mm" give "01:00". An invalid pattern, or an
     * offset out of Joda's range, is caught and returns "".
     */
    public static String formatPattern(long ts, int offsetMillis, String pattern) {
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
            DateTimeZone timeZone = DateTimeZone.forOffsetMillis(offsetMillis);
            DateTime localDate = new DateTime(ts, timeZone);
            return formatter.print(localDate);
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }

    public static String formatSystemDate(Context context, long ts, int offsetMillis) {
        try {
            DateTimeZone timeZone = DateTimeZone.forOffsetMillis(offsetMillis);
            AbstractInstant localDate = new DateTime(ts, timeZone);
            String dateFormat = Preferences.getString(context, "DATE_FORMAT", "");
            // An empty stored value or the SYSTEM_DATE_FORMAT marker means follow the device. Any
            // other value is used as a Joda pattern.
            if (dateFormat.isEmpty() || dateFormat.equalsIgnoreCase("SYSTEM_DATE_FORMAT")) {
                String pattern = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
                // When the device has no date-format setting, the locale's medium date format of
                // the application context is used.
                java.text.DateFormat format = TextUtils.isEmpty(pattern) ?
                        DateFormat.getMediumDateFormat(context.getApplicationContext()) :
                        new SimpleDateFormat(pattern);
                // In the place's zone, as the custom-pattern branch and the weekday are.
                format.setTimeZone(timeZone.toTimeZone());
                return format.format(localDate.toDate()).trim();
            } else {
                // A stored pattern that Joda rejects lands in the catch, so the caller gets ""
                // rather than a fallback format.
                DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormat);
                return formatter.print(localDate);
            }
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }

    public static String formatNow(int offsetMillis, String pattern) {
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
            DateTimeZone timeZone = DateTimeZone.forOffsetMillis(offsetMillis);
            DateTime localDate = new DateTime(System.currentTimeMillis(), timeZone);
            return formatter.print(localDate);
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }

    public static String formatDayAndDate(Context context, int offsetMillis) {
        StringBuilder builder = new StringBuilder();
        // The weekday and the date each read the clock separately. If formatting the date fails,
        // date is "" and the result becomes the weekday plus a comma, e.g. "Mon,".
        String dayWeek = formatPattern(System.currentTimeMillis(), offsetMillis, "EEE");
        String date = formatSystemDate(context, System.currentTimeMillis(), offsetMillis);
        // The weekday is added only when the date text does not already begin with it, so a device
        // format that prints "Mon ..." is not shown as "Mon, Mon ...".
        if (!date.startsWith(dayWeek)) {
            builder.append(dayWeek);
            builder.append(", ");
        }
        builder.append(date);
        return builder.toString().trim();
    }

}
