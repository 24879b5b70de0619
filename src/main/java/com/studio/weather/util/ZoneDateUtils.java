package com.studio.weather.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import app.util.DebugLog;
import com.studio.weather.preferences.SettingsPreferences;
import j.b.a.u.a_2;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ZoneDateUtils {

    /**
     * Same as DateUtils.formatPattern: "" on any failure.
     */
    public static String formatPattern(long ts,int zoneId,String pattern) {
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

    @SuppressLint("SimpleDateFormat")
    public static String formatSystemDateInZone(Context context, long ts, String zoneId) {
        try {
            // TimeZone.getTimeZone returns GMT for an unknown ID instead of throwing, so a bad ID
            // formats in GMT.
            j.b.a.f_2 timeZone = j.b.a.f_2.a(TimeZone.getTimeZone(zoneId));
            j.b.a.r.c_2 localDate = new j.b.a.b_2(ts, timeZone);
            String dateFormat = SettingsPreferences.getDateFormat(context);
            if(dateFormat.isEmpty() || dateFormat.equalsIgnoreCase("SYSTEM_DATE_FORMAT")) {
                String pattern = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
                // Device pattern first, then the locale's medium date format; java.text needs the
                // converted Date.
                return (TextUtils.isEmpty(pattern) ?
                        DateFormat.getMediumDateFormat(context) :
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



    /**
     * An unknown zone ID falls back to GMT through TimeZone.getTimeZone; bad patterns return "".
     */
    public static String formatPatternInZone(long ts, String zoneId, String pattern) {
        try {
            j.b.a.u.b_2 formatter = a_2.b(pattern);
            j.b.a.f_2 timeZone = j.b.a.f_2.a(TimeZone.getTimeZone(zoneId));
            j.b.a.b_2 localDate = new j.b.a.b_2(ts, timeZone);
            return formatter.a(localDate);
        } catch (Exception e) {
            DebugLog.error(e);
            return "";
        }
    }



    /**
     * Adds the weekday only when the formatted date does not already begin with it; a failed
     * format leaves "".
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
