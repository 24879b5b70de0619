package com.studio.weather.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.util.DebugLog;
import app.util.Preferences;
import j.b.a.u.a_2;

import java.text.SimpleDateFormat;

public class DateUtils {

    /**
     * Returns an empty string rather than throwing on a bad pattern or zone.
     */
    public static String formatPattern(long ts, int zoneId, String pattern) {
        try {
            j.b.a.u.b_2 formatter = a_2.b(pattern);
            j.b.a.f_2 timeZone = j.b.a.f_2.a(zoneId);
            j.b.a.b_2 localDate = new j.b.a.b_2(ts, timeZone);
            return formatter.a(localDate);
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }

    /**
     * Uses the app's DATE_FORMAT preference when set; when empty or "SYSTEM_DATE_FORMAT" it falls
     * back to the device setting, and then to the locale's medium format.
     */
    public static String formatSystemDate(Context context, long ts, int zoneId) {
        try {
            j.b.a.f_2 timeZone = j.b.a.f_2.a(zoneId);
            j.b.a.r.c_2 localDate = new j.b.a.b_2(ts, timeZone);
            String dateFormat = Preferences.getString2(context, "DATE_FORMAT", "");
            if (dateFormat.isEmpty() || dateFormat.equalsIgnoreCase("SYSTEM_DATE_FORMAT")) {
                String pattern = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
                // The java.text formatters need a java.util.Date, hence the conversion of
                // localDate; trim removes stray padding.
                return (TextUtils.isEmpty(pattern) ?
                        DateFormat.getMediumDateFormat(context.getApplicationContext()) :
                        new SimpleDateFormat(pattern)
                ).format(localDate.k()).trim();
            } else {
                j.b.a.u.b_2 formatter = a_2.b(dateFormat);
                return formatter.a(localDate);
            }
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }

    public static String formatNow(int zoneId, String pattern) {
        try {
            j.b.a.u.b_2 formatter = a_2.b(pattern);
            j.b.a.f_2 timeZone = j.b.a.f_2.a(zoneId);
            j.b.a.b_2 localDate = new j.b.a.b_2(System.currentTimeMillis(), timeZone);
            return formatter.a(localDate);
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }

    /**
     * Adds the short weekday unless the date already starts with it, e.g. "Mon" + "12 Mar 2024"
     * gives "Mon, 12 Mar 2024".
     */
    public static String formatDayAndDate(Context context, int zoneId) {
        StringBuilder builder = new StringBuilder();
        String dayWeek = formatPattern(System.currentTimeMillis(), zoneId, "EEE");
        String date = formatSystemDate(context, System.currentTimeMillis(), zoneId);
        // When formatting fails both strings are empty, the check matches, and the result is "".
        if (!date.startsWith(dayWeek)) {
            builder.append(dayWeek);
            builder.append(", ");
        }
        builder.append(date);
        return builder.toString().trim();
    }

}
