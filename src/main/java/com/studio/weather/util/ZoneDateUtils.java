/*
 * Formats timestamps like DateUtils, but most methods take a time-zone ID, so the zone's own
 * rules, including daylight saving, decide the local time. The custom date pattern comes from
 * SettingsPreferences.getDateFormat, not from preferences read directly. formatDayAndDateInZone
 * combines a weekday with formatSystemDateInZone for the current moment. Each formatter logs any
 * exception and returns "".
 */
package com.studio.weather.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.util.DebugLog;
import com.studio.weather.preferences.SettingsPreferences;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ZoneDateUtils {

    public static String formatPattern(long ts,int offsetMillis,String pattern) {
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

    @SuppressLint("SimpleDateFormat")
    public static String formatSystemDateInZone(Context context, long ts, String zoneId) {
        try {
            // TimeZone.getTimeZone returns GMT for an unrecognized ID, so a bad ID formats in UTC
            // instead of failing.
            DateTimeZone timeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(zoneId));
            AbstractInstant localDate = new DateTime(ts, timeZone);
            // An empty value or SYSTEM_DATE_FORMAT means follow the device. A null value throws
            // inside the try and gives "".
            String dateFormat = SettingsPreferences.getDateFormat(context);
            if(dateFormat.isEmpty() || dateFormat.equalsIgnoreCase("SYSTEM_DATE_FORMAT")) {
                String pattern = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
                // The medium format here is built from the passed context itself, not from its
                // application context.
                java.text.DateFormat format = TextUtils.isEmpty(pattern) ?
                        DateFormat.getMediumDateFormat(context) :
                        new SimpleDateFormat(pattern);
                // In the place's zone, as the custom-pattern branch and the weekday are.
                format.setTimeZone(timeZone.toTimeZone());
                return format.format(localDate.toDate()).trim();
            } else {
                DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormat);
                return formatter.print(localDate);
            }
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }



    /**
     * Example: ts 0, zone "Asia/Tokyo" and pattern "HH:mm" give "09:00". An invalid pattern is
     * logged and returns "".
     */
    public static String formatPatternInZone(long ts, String zoneId, String pattern) {
        try {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern);
            DateTimeZone timeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(zoneId));
            DateTime localDate = new DateTime(ts, timeZone);
            return formatter.print(localDate);
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }



    /**
     * Prefixes the weekday only when the date text does not already start with it. If the date
     * part fails and is "", the result is just the weekday and a comma.
     */
    public static String formatDayAndDateInZone(Context context,String zoneId) {
        StringBuilder builder = new StringBuilder();
        String dayWeek = formatPatternInZone(System.currentTimeMillis(), zoneId, "EEE");
        String date = formatSystemDateInZone(context,System.currentTimeMillis(), zoneId);
        if (!date.startsWith(dayWeek)) {
            builder.append(dayWeek);
            builder.append(", ");
        }
        builder.append(date);
        return builder.toString().trim();
    }


}
