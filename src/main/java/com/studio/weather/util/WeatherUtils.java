/*
 * Gathers static helpers for a weather app: formatting epoch times in a location's time zone,
 * converting wind, rain and pressure units, choosing label strings and drawable resources for day
 * periods, precipitation, wind direction and moon phase, opening calendar, clock and Wi-Fi
 * settings screens, and showing dialogs. Most helpers stand alone and keep no state. The
 * showProgress and dismissProgress pair share one static dialog field, so at most one progress
 * dialog is tracked at a time. The settings option arrays come in label and value pairs whose
 * entries line up by index. compressAndEncode and decodeAndDecompress form a matched pair: gzip,
 * Base64, random padding and URL encoding, undone in reverse order.
 */
package com.studio.weather.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.util.DebugLog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.innovative.weather.live.pro.R;
import com.studio.weather.BaseApplication;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.search.models.AddressComponent;
import com.studio.weather.ui.search.models.Components;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class WeatherUtils {

    public static int defaultBackground = R.drawable.bg_partly_cloudy_day;
    public static String lastDisplayLanguage = "";
    /**
     * Progress dialog opened by showProgress and closed by dismissProgress; null when none is
     * tracked. Because the field is static, a dialog shown for one screen stays referenced until
     * dismissProgress runs.
     */
    private static MaterialDialog dialog;

    /**
     * Returns the package of the first activity that resolves the intent, skipping the platform's
     * own "android" package, or an empty string when nothing else matches. It uses the application
     * instance, so it needs no context from the caller.
     */
    private static String findLauncherPackage(Intent intent) {
        String packageName = "";
        final List<ResolveInfo> resolveInfos = BaseApplication
                .getInstance()
                .getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            // The comparison ignores case, and the loop stops at the first other package, so the
            // resolver's order decides which app wins when several match.
            if (!resolveInfo.activityInfo.packageName.equalsIgnoreCase("android")) {
                packageName = resolveInfo.activityInfo.packageName;
                break;
            }
        }
        return packageName;
    }

    /**
     * Formats an epoch time given in seconds as hours and minutes. With is24h false the pattern is
     * 12-hour with no AM/PM marker; formatAmPm supplies the marker on its own. A null timeZone
     * keeps the device default zone, and Java's TimeZone.getTimeZone maps an unknown ID to GMT.
     * For example, 1700000000 seconds in "UTC" gives "22:13", or "10:13" in 12-hour form.
     */
    public static String formatTime(long time, String timeZone, boolean is24h) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        if (!is24h) dateFormat = new SimpleDateFormat("hh:mm");
        if (timeZone != null) dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        // The time is multiplied by 1000 because SimpleDateFormat takes milliseconds.
        return dateFormat.format(time * 1000L);
    }

    /**
     * Uses the same seconds input and zone handling as formatTime, but always on a 12-hour clock
     * with the locale's AM/PM marker appended, such as "10:13 PM" for the example given for
     * formatTime.
     */
    public static String formatTimeAmPm(long time, String timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        if (timeZone != null) dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return dateFormat.format(time * 1000L);
    }

    /**
     * Returns only the AM/PM marker for a time in seconds, in the default locale's wording, so it
     * can be shown beside the 12-hour output of formatTime.
     */
    public static String formatAmPm(long time, String timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("a");
        if (timeZone != null) dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        return dateFormat.format(time * 1000L);
    }

    /**
     * True for both null and empty lists, so callers need no separate null check.
     */
    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Takes a rainfall amount in inches and returns millimetres as text, dividing by 0.03937
     * inches per millimetre. The pattern keeps at least one and at most three decimals: 1 in gives
     * "25.4", 0.5 in gives "12.7" and 0 gives "0.0".
     */
    public static String formatMillimetres(double inches) {
        // Locale.US fixes '.' as the decimal separator whatever the device language is. The cast
        // relies on getNumberInstance returning a DecimalFormat for this locale.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        format.applyPattern("#0.0##");
        return format.format(inches / 0.03937);
    }

    /**
     * Example: 50 °F gives (50 − 32) / 1.8 = 10 °C.
     */
    public static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32) / 1.8;
    }

    /**
     * Treats the current wind speed as miles per hour and converts it to the unit chosen in
     * settings. The mph value is rounded, while the km/h and m/s values are truncated by the int
     * cast: 10.6 mph shows as 11 mph, as 17 km/h (from 17.06) or as 4 m/s (from 4.74). The keys
     * compared here are the values from getSpeedUnits; any other value, "Mph" included, keeps mph.
     */
    public static String formatWindSpeed(Context context, WeatherEntity weather) {
        int windSpeedValue = (int)Math.round(weather.getCurrently().getWindSpeed());
        String unit = " " + context.getString(R.string.lbl_mph);
        if (SettingsPreferences.getWindSpeedUnit(context).equals("Kmh")) {
            unit = " " + context.getString(R.string.lbl_kmh);
            windSpeedValue = (int)WeatherUtils.milesToKm(weather.getCurrently().getWindSpeed());
        }else if (SettingsPreferences.getWindSpeedUnit(context).equals("Ms")) {
            unit = " " + context.getString(R.string.lbl_ms);
            windSpeedValue = (int)WeatherUtils.mphToMetresPerSecond(weather.getCurrently().getWindSpeed());
        }

        return windSpeedValue + unit;
    }

    /**
     * Maps a bearing in degrees to one of 16 compass labels, each covering 22.5°. Adding 11.25
     * centres each sector on its heading: 100° gives 111.25 / 22.5 = 4.94, index 4, east, and 350°
     * gives 16.05, index 16 % 16 = 0, north. The cast truncates toward zero, so small negative
     * bearings still give north, but at −33.75° or below the index is negative and the array
     * access throws.
     */
    public static String getWindDirection(double windDegree, Context context) {
        // Returns an empty string instead of failing when no context is available to load the
        // labels.
        if (context == null) return "";
        // Order matters: entries run clockwise from north in 22.5° steps, matching the index
        // computed below.
        final String[] arr = new String[]{
                context.getString(R.string.direction_north),
                context.getString(R.string.direction_north_north_east),
                context.getString(R.string.direction_north_east), context.getString(R.string.direction_east_north_east),
                context.getString(R.string.direction_east), context.getString(R.string.direction_east_south_east),
                context.getString(R.string.direction_south_east), context.getString(R.string.direction_south_south_east),
                context.getString(R.string.direction_south), context.getString(R.string.direction_south_south_west),
                context.getString(R.string.direction_south_west), context.getString(R.string.direction_west_south_west),
                context.getString(R.string.direction_west), context.getString(R.string.direction_west_north_west),
                context.getString(R.string.direction_north_west), context.getString(R.string.direction_north_north_west)
        };
        return arr[(int) ((windDegree + 11.25) / 22.5) % 16];
    }

    public static int toPercent(long current, long max, long min) {
        final long diff = current - min;
        // Maps current linearly onto 0..100 between min and max. For example, min 950, max 1050
        // and current 1000 give 50 / (100 / 100) = 50. Any value at or above max is clamped to
        // 100. Values below min are not clamped and come out negative.
        return current >= max ? 100 : (int) Math.round(diff / ((double) (max - min) / 100));
    }

    /**
     * Buckets the hour of a time into a period code: 0 for 00–02, 1 for 03–05, 2 for 06–12, 3 for
     * 13–17, 4 for 18–21 and 5 for 22–23. Unlike the formatting helpers above, the time goes
     * straight to SimpleDateFormat, so it must be in milliseconds. For example, 14:30 in the given
     * zone yields 3.
     */
    public static int getDayPeriod(long time, String timezone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
        if (timezone != null) dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        // "HH" yields two digits from 00 to 23, which parseInt turns into the hour number.
        int hours = Integer.parseInt(dateFormat.format(time));
        // Hours 0, 1 and 2 fail this test and fall through to period 0. The inner checks then
        // cover the remaining hours in ascending order.
        if (hours > 2 && hours <= 23) {
            if (hours > 2 && hours <= 5) {
                return 1;
            } else if (hours > 5 && hours <= 12) {
                return 2;
            } else if (hours > 12 && hours <= 17) {
                return 3;
            } else if (hours > 17 && hours <= 21) {
                return 4;
            } else {
                return 5;
            }
        }
        return 0;
    }

    /**
     * Returns four labels for the coming parts of the day. The list starts with the period that
     * getDayPeriod reports and moves forward through the cycle overnight, early morning, morning,
     * afternoon, evening, night and back to overnight. For example, period 3 (13:00–17:59) gives
     * afternoon, evening, night, overnight.
     */
    public static String[] getDayPeriodLabels(long time, String timezone, Context context) {
        int i = getDayPeriod(time, timezone);
        String[] strings = null;
        switch (i) {
            case 0:
                // Period 0 (00:00–02:59) leaves strings null, so the check after the switch
                // supplies the list that starts with overnight.
                break;
            case 1:
                strings = new String[]{
                        context.getString(R.string.txt_early_morning),
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening)
                };
                break;
            case 2:
                strings = new String[]{
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night)
                };
                break;
            case 3:
                strings = new String[]{
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night)
                };
                break;
            case 4:
                strings = new String[]{
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night),
                        context.getString(R.string.txt_early_morning)
                };
                break;
            case 5:
                strings = new String[]{
                        context.getString(R.string.txt_night),
                        context.getString(R.string.txt_over_night),
                        context.getString(R.string.txt_early_morning),
                        context.getString(R.string.txt_morning)
                };
                break;
            default:
                strings = new String[]{
                        context.getString(R.string.txt_morning),
                        context.getString(R.string.txt_afternoon),
                        context.getString(R.string.txt_evening),
                        context.getString(R.string.txt_night)
                };
        }
        if (strings == null) {
            strings = new String[]{
                    context.getString(R.string.txt_over_night),
                    context.getString(R.string.txt_early_morning),
                    context.getString(R.string.txt_morning),
                    context.getString(R.string.txt_afternoon)
            };
        }
        return strings;
    }

    /**
     * Chooses the label for a precipitation type string. A null context gives an empty string.
     * With a context, a null, empty or unknown type gives the rain label, "snow" selects the
     * lbl_rain_snow string and "sleet" selects the sleet label. Matching is case-sensitive,
     * because a switch on a String uses equals.
     */
    public static String getPrecipTypeLabel(Context context, String precipType) {
        String label = context == null ? "" : context.getString(R.string.txt_rain);
        if (context != null && precipType != null && !precipType.isEmpty()) {
            switch (precipType) {
                case "snow":
                    label = context.getString(R.string.lbl_rain_snow);
                    break;
                case "sleet":
                    label = context.getString(R.string.lbl_sleet);
                    break;
                default:
                    label = context.getString(R.string.txt_rain);
            }
        }
        return label;
    }

    /**
     * Picks one of eleven water-level drawables by stepping through the thresholds 1, 2, 5, 10,
     * 15, 20, 25, 30, 40 and 50. Every bound is inclusive except 50: 12 gives water_40, 40 gives
     * water_80, 49.9 gives water_90 and 50 gives water_100.
     */
    public static int getWaterDrawable(double precip) {
        int drawable = 0;
        // Only this first branch checks the lower bound, so a negative value skips it and lands on
        // water_10. NaN fails every comparison and ends at water_100.
        if (0 <= precip && precip <= 1) {
            drawable = R.drawable.water_0;
        } else if (precip <= 2) {
            drawable = R.drawable.water_10;
        } else if (precip <= 5) {
            drawable = R.drawable.water_20;
        } else if (precip <= 10) {
            drawable = R.drawable.water_30;
        } else if (precip <= 15) {
            drawable = R.drawable.water_40;
        } else if (precip <= 20) {
            drawable = R.drawable.water_50;
        } else if (precip <= 25) {
            drawable = R.drawable.water_60;
        } else if (precip <= 30) {
            drawable = R.drawable.water_70;
        } else if (precip <= 40) {
            drawable = R.drawable.water_80;
        } else if (precip < 50) {
            drawable = R.drawable.water_90;
        } else {
            drawable = R.drawable.water_100;
        }
        return drawable;
    }

    private static boolean isPowerSaveMode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Throws if the service is unavailable. isPowerSaveModeOn catches this and reports
            // false. Before API 21 the result is always false.
            return Objects.requireNonNull(powerManager).isPowerSaveMode();
        }
        return false;
    }

    /**
     * Wraps isPowerSaveMode so that any exception, including a missing power service, is logged
     * and reported as false.
     */
    public static boolean isPowerSaveModeOn(Context context) {
        boolean isInPowerSaveMode = false;
        try {
            isInPowerSaveMode = isPowerSaveMode(context);
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return isInPowerSaveMode;
    }

    /**
     * Asks the package manager for the package's info and treats NameNotFoundException as not
     * installed. A null context also gives false. Other runtime exceptions are not caught here.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the main entry of whichever app declares the calendar category.
     */
    public static void openCalendar(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.APP_CALENDAR");
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an
            // Activity. Failures such as no calendar app are only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception localException) {
            DebugLog.error(localException);
        }
    }

    /**
     * Tries to open a clock app and returns whether an activity was started. It first probes a
     * fixed table of known clock package and activity pairs. If none of them exists, it falls back
     * to findAlarmPackage and launches that package through AppUtils. Any other exception is
     * logged, and the result is false.
     */
    public static boolean openAlarmClock(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Each row holds a display name used only in log lines, a package name and an activity
            // class.
            String alarmClocks[][] = {
                    {"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
                    {"Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                    {"Mobiistar Alarm Clock", "com.android.deskclock", "com.android.deskclock.DeskClock"},
                    {"Huawei Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmsMainActivity"},
                    {"Vivo Alarm Clock", "com.android.BBKClock", "com.android.BBKClock.Timer"},
                    {"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                    {"OPPO Clock","com.coloros.alarmclock","com.coloros.alarmclock.AlarmClock"},
                    {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"},
                    {"Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
                    {"Sony Ericsson Xperia Z", "com.sonyericsson.organizer", "com.sonyericsson.organizer.Organizer_WorldClock"},
                    {"ASUS Tablets", "com.asus.deskclock", "com.asus.deskclock.DeskClock"},
                    {"LG Alarm Clock", "com.lge.clock", "com.lge.clock.AlarmClockActivity"},
                    {"LG Alarm Clock", "com.lge.clock", "com.lge.clock.DefaultAlarmClockActivity"}
            };

            boolean isAvailable = false;

            // The loop does not stop at a match, so when several rows exist on one device, the
            // last one found sets the intent's component.
            for (int i = 0; i < alarmClocks.length; ++i) {
                String phoneName = alarmClocks[i][0];
                String appPackage = alarmClocks[i][1];
                String appActivity = alarmClocks[i][2];
                try {
                    ComponentName alarmComponent = new ComponentName(appPackage, appActivity);
                    // getActivityInfo throws NameNotFoundException when the component is absent,
                    // so each row is tested without starting anything.
                    packageManager.getActivityInfo(alarmComponent, PackageManager.GET_META_DATA);
                    intent.setComponent(alarmComponent);
                    DebugLog.debug("Found " + phoneName + " --> " + appPackage + "/" + appActivity);
                    isAvailable = true;
                } catch (PackageManager.NameNotFoundException e) {
                    DebugLog.debug(phoneName + " does not exists");
                }
            }

            // isAvailable means at least one row matched, so the intent already names a component.
            if (isAvailable) {
                context.startActivity(intent);
                return true;
            } else {
                String clockPackage = findAlarmPackage();
                if (!TextUtils.isEmpty(clockPackage)) {
                    AppUtils.launchApp(clockPackage);
                    return true;
                }
            }
        } catch (Exception localException) {
            DebugLog.error(localException);
        }
        return false;
    }

    /**
     * Finds a package that can show alarms: first through the system SHOW_ALARMS action, then
     * through apps that declare the desk dock category. Returns an empty string when neither
     * lookup finds a package other than the platform's own.
     */
    public static String findAlarmPackage() {
        // first, try to find the app using an intent with the SHOW_ALARMS action
        String packageName = WeatherUtils.findLauncherPackage(new Intent(AlarmClock.ACTION_SHOW_ALARMS));

        // if it was not found, try using DESK DOCK intent
        if (TextUtils.isEmpty(packageName)) {
            final Intent selectorIntent = new Intent(Intent.ACTION_MAIN);
            selectorIntent.addCategory(Intent.CATEGORY_DESK_DOCK);

            packageName = findLauncherPackage(selectorIntent);
        }

        return packageName;
    }

    /**
     * Shows a short toast at the centre of the screen, moved 230 pixels vertically by the y
     * offset. Empty messages are ignored. message must not be null, since isEmpty is called on it.
     */
    public static void showToast(Context context, String message) {
        if (!message.isEmpty()) {
            final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 230);
            toast.show();
        }
    }

    /**
     * True only when there is an active network and it reports itself connected. A null context
     * gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        if (context == null) return false;
        ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect.getActiveNetworkInfo() != null && connect.getActiveNetworkInfo().isConnected()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Reports whether the GPS provider is switched on in location settings. It does not check
     * permissions or whether a position fix is available. The context must not be null.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Display labels for the slide setting: position 0 matches "slideUpward" and position 1
     * matches "slideRight" from getSlideAnimations.
     */
    public static String[] getSlideLabels(Context context) {
        return new String[]{context.getString(R.string.lbl_slide_upward), context.getString(R.string.lbl_slide_right)};
    }

    public static String[] getSlideAnimations() {
        return new String[]{"slideUpward", "slideRight"};
    }

    public static String[] getTimeFormats() {
        return new String[]{"12h", "24h"};
    }

    /**
     * The labels line up with getTemperatureUnits: index 0 is for "C" and index 1 is for "F".
     */
    public static String[] getTemperatureUnitLabels(Context context) {
        return new String[]{context.getString(R.string.lbl_temp_c), context.getString(R.string.lbl_temp_f)};
    }

    public static String[] getTemperatureUnits() {
        return new String[]{"C", "F"};
    }

    /**
     * The context is not used. The rain labels are the same literals as the stored values in
     * getRainUnits.
     */
    public static String[] getRainUnitLabels(Context context) {
        return new String[]{"mm", "in"};
    }

    public static String[] getRainUnits() {
        return new String[]{"mm", "in"};
    }

    /**
     * Returns the same literals as getPressureUnits, so labels and stored values coincide. The
     * context is not used.
     */
    public static String[] getPressureUnitLabels(Context context) {
        return new String[]{"mBar", "hPa", "mmHg", "inHg"};
    }

    public static String[] getPressureUnits() {
        return new String[]{"mBar", "hPa", "mmHg", "inHg"};
    }

    /**
     * The order Kmh, Mph, Ms matches getSpeedUnits, whose values formatWindSpeed compares against.
     */
    public static String[] getWindSpeedUnitLabels(Context context) {
        return new String[]{context.getString(R.string.lbl_kmh), context.getString(R.string.lbl_mph), context.getString(R.string.lbl_ms)};
    }

    public static String[] getSpeedUnits() {
        return new String[]{"Kmh", "Mph", "Ms"};
    }

    public static String[] getProbabilityOptions() {
        return new String[]{"> 40%", "> 50%", "> 60%", "> 70%", "> 80%", "> 90%", "100%"};
    }

    /**
     * Divides by 0.62137 miles per kilometre: 10 mph gives about 16.09 km/h.
     */
    public static double milesToKm(double miles) {
        return miles / 0.62137;
    }

    /**
     * One mile is 1609.344 metres and one hour is 3600 seconds, so 10 mph gives 4.4704 m/s.
     */
    public static double mphToMetresPerSecond(double mph) {
        return mph / 3600 * 1609.344;
    }

    /**
     * Standard pressure of 1013.25 hPa gives about 760.0 mmHg.
     */
    public static double hPaToMmHg(double hPa) {
        return 0.750061683 * hPa;
    }

    /**
     * Standard pressure of 1013.25 hPa gives about 29.92 inHg.
     */
    public static double hPaToInHg(double hPa) {
        return 0.029529983071445 * hPa;
    }

    /**
     * Formats a time in seconds with any SimpleDateFormat pattern, in the given zone or in the
     * device zone when timezone is null. Names such as weekdays come from the default locale.
     */
    public static String formatDateWithPattern(long time, String timezone, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        if (timezone != null) dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
        return dateFormat.format(time * 1000L);
    }

    /**
     * Loads a drawable resource with Glide into the view, using the same resource as placeholder
     * and error image, with animation turned off. Does nothing for a null context. Exceptions
     * thrown by Glide are logged.
     */
    public static void loadImage(final Context context, final int id, final ImageView imageView) {
        if (context == null) return;
        try {
            Glide.with(context)
                    .load(id)
                    .apply(new RequestOptions().dontAnimate().error(id).placeholder(id))
                    .into(imageView);
        } catch (Exception localException) {
            DebugLog.error(localException);
        }
    }

    /**
     * Strips accents down to plain ASCII, so "Hà Nội" becomes "Ha Noi". Returns the original text
     * if normalisation fails or the result is empty. The result is empty, for example, for text
     * written wholly in a non-Latin script, whose characters the ASCII filter removes.
     */
    public static String removeDiacritics(String source) {
        String target;
        try {
            // NFD splits each accented letter into a base letter plus combining marks. The letters
            // đ and Đ have no decomposition, so they are replaced here, before the non-ASCII
            // filter would delete them.
            target = Normalizer.normalize(source, Normalizer.Form.NFD)
                    .replaceAll("đ", "d")
                    .replaceAll("Đ", "D")
                    .replaceAll("[\\p{InCombiningDiacriticalMarks}]", "")
                    .replaceAll("[^\\p{ASCII}]", "")
                    .replaceAll("\\p{M}", "");
        } catch (Exception e) {
            DebugLog.error(e);
            return source;
        }
        if (TextUtils.isEmpty(target)) return source;
        return target;
    }

    /**
     * Returns the text after the last comma, trimmed: "Paris, Île-de-France, France" gives
     * "France". Without a comma, or for null, the result is empty rather than the whole address.
     */
    public static String getLastAddressPart(String address) {
        if (address == null || !address.contains(",")) return "";
        return address.substring(address.lastIndexOf(",") + 1).trim();
    }

    /**
     * Title-cases text. The first letter, and each letter after a space, apostrophe, hyphen or
     * slash, is upper-cased, and every other letter is lower-cased: "NEW YORK" becomes "New York"
     * and "o'neil-smith" becomes "O'Neil-Smith". source must not be null.
     */
    public static String capitalizeWords(String source) {
        final StringBuilder builder = new StringBuilder();
        boolean capitalizeNext = true;
        for (char c : source.toCharArray()) {
            final char character = capitalizeNext ? Character.toUpperCase(c) : Character.toLowerCase(c);
            builder.append(character);
            // a new word starts after a space, apostrophe, hyphen or slash
            capitalizeNext = " '-/".indexOf(character) >= 0;
        }
        return builder.toString();
    }

    /**
     * Compresses the UTF-8 bytes of the text. Returns null on any failure.
     */
    private static byte[] gzip(String input) {
        byte[] gzipped;
        try {
            // The initial buffer size only sets the starting capacity; the stream grows as needed.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length());
            final GZIPOutputStream gos = new GZIPOutputStream(baos);

            gos.write(input.getBytes("UTF-8"));
            // The gzip stream must be closed before the buffer is read. Closing writes the
            // remaining compressed data and the gzip trailer; without it the bytes would be
            // incomplete.
            gos.close();

            gzipped = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            return null;
        }
        return gzipped;
    }

    /**
     * Turns bytes back into text. Input that starts with the gzip header is inflated and read as
     * UTF-8. Other input is read as text in the platform default charset. Null, empty or failing
     * input gives an empty string, because a failure leaves the initial value in place.
     */
    private static String gunzip(byte[] compressed) {
        String decompressed = "";
        if (compressed == null || compressed.length == 0) {
            return decompressed;
        }
        try {
            // isGzipped reads two bytes, so a one-byte array throws here, and the catch returns
            // the empty string.
            if (isGzipped(compressed)) {
                final StringBuffer outStr = new StringBuffer();
                final GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed));
                final BufferedReader bf = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
                final char[] buffer = new char[4096];
                int count;
                // Read in blocks, not lines, so the text keeps its line breaks.
                while ((count = bf.read(buffer)) != -1) {
                    outStr.append(buffer, 0, count);
                }
                decompressed = outStr.toString();
            } else {
                decompressed = new String(compressed);
            }
        } catch (Exception e) {

        }
        return decompressed;
    }

    /**
     * Compares the first two bytes with the gzip magic number, which is stored low byte first: the
     * low byte of GZIP_MAGIC, then its high byte. The caller must pass at least two bytes.
     */
    private static boolean isGzipped(final byte[] compressed) {
        return (compressed[0] == (byte) (GZIPInputStream.GZIP_MAGIC)) && (compressed[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
    }

    // Gzips and Base64-encodes the content, then pads it with 5 random characters
    // at the start, after the 10th character and at the end
    public static String compressAndEncode(String content) {
        // Take the short Base64 text "ABCDEFGHIJKLMN" as an example of the layout. After the
        // middle insert it is "ABCDEFGHIJ" + 5 random characters + "KLMN". Then 5 random
        // characters go on each end, giving 29 characters. Gzip output is at least 20 bytes when
        // it succeeds, so the Base64 text always has more than 10 characters and the substring
        // cannot fail.
        byte[] bytes = gzip(content);
        String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        base64 = base64.substring(0, 10) + randomString(5) + base64.substring(10);
        base64 = randomString(5) + base64 + randomString(5);
        // Base64.DEFAULT breaks lines every 76 characters, so the 10-character offset falls inside
        // the first line. The newlines are removed only after the padding is added.
        base64 = base64.replace("\n", "");
        // URL encoding turns the Base64 characters '+', '/' and '=' into percent escapes, so the
        // result can travel in a URL query. The alphanumeric padding passes through unchanged.
        return urlEncode(base64);
    }

    // Reverses compressAndEncode by stripping the random padding before decoding
    public static String decodeAndDecompress(String content) {
        // Undoes the padding in the reverse order of compressAndEncode: drop the last 5 and the
        // first 5 characters, then cut the 5 inserted after position 10. With the 29-character
        // example given for compressAndEncode, this leaves "ABCDEFGHIJKLMN" again. Null or empty
        // input returns null, and so does any failure, such as input under 25 characters or bad
        // Base64.
        if (content != null && !content.isEmpty()) {
            try {
                content = content.substring(0, content.length() - 5);
                content = content.substring(5);
                String base64 = content.substring(0, 10) + content.substring(15);
                return urlDecode(gunzip(Base64.decode(base64, Base64.DEFAULT)));
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Builds a string of size characters drawn uniformly from the 62 digits and ASCII letters.
     * None of these characters is changed by URL encoding.
     */
    private static String randomString(int size) {
        SecureRandom secureRandom = new SecureRandom();
        String tokenCharacters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuffer token = new StringBuffer();
        for (int i = 0; i < size; i++)
            token.append(tokenCharacters.charAt(secureRandom.nextInt(tokenCharacters.length())));
        return token.toString();
    }

    /**
     * URL-encodes the text as UTF-8. Null passes through, and if encoding throws, the original
     * text is returned.
     */
    public static String urlEncode(String content) {
        if (content != null) try {
            content = URLEncoder.encode(content, "utf-8");
        } catch (Exception ex) {}
        return content;
    }

    /**
     * Reverses urlEncode: '+' becomes a space and %XX escapes are decoded. Malformed escapes make
     * URLDecoder throw, and the input then comes back unchanged.
     */
    public static String urlDecode(String content) {
        if (content != null) try {
            content = URLDecoder.decode(content, "utf-8");
        } catch (Exception ex) {}
        return content;
    }

    /**
     * Looks up a code among the CountryCodes entries, splitting each entry at underscores. Returns
     * the first segment of the first entry whose second segment equals code, ignoring case, and
     * whose first segment also appears in key_language_support. Returns an empty string when no
     * entry qualifies.
     */
    public static String findCountryCode(Context context, String code) {
        String[] items = context.getResources().getStringArray(R.array.CountryCodes);
        List<String> langList = Arrays.asList(context.getResources().getStringArray(R.array.key_language_support));
        for (String item : items) {
            final String[] arrCountry = item.split("_");
            if (arrCountry.length > 1 && arrCountry[1].equalsIgnoreCase(code) && langList.contains(arrCountry[0])) {
                return arrCountry[0];
            }
        }
        return "";
    }

    /**
     * Returns the long_name of the last entry in the component list, or an empty string when the
     * list is null or empty. comp itself must not be null.
     */
    public static String getLastAddressName(AddressComponent comp) {
        String addr = "";
        if (comp.address_components == null || comp.address_components.isEmpty()) return addr;
        final int index = comp.address_components.size() - 1;
        addr = comp.address_components.get(index).long_name;
        return addr;
    }

    /**
     * Reads the asset cities/<code>.txt as UTF-8 and returns its lines joined with no separator,
     * then trimmed. A missing file or a read error is logged and yields an empty string. The
     * finally block closes the reader whether or not reading failed.
     */
    public static String readCityAsset(Context context, String code) {
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        String cities = "";
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(String.format("cities/%s.txt", code)), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks and none are added back, so consecutive lines run
                // together.
                buffer.append(line);
            }
            cities = buffer.toString().trim();
        } catch (IOException e) {
            DebugLog.error(e);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (IOException ignored) {}
            }
        }
        return cities;
    }

    /**
     * Shows an indeterminate progress dialog with the message, or with the please-wait text when
     * the message is null or empty. Any dialog still tracked is dismissed first, so repeated calls
     * replace the dialog instead of stacking. Failures to build or show it are swallowed, and the
     * field is then left null.
     */
    public static void showProgress(final Context context, String message) {
        dismissProgress();
        try {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            if (message == null || message.isEmpty()) message = context.getString(R.string.lbl_please_wait);
            builder.content(message);
            builder.progress(true, 0);
            dialog = builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the tracked dialog if it is visible, and clears the field in either case.
     * Exceptions thrown while dismissing are ignored.
     */
    public static void dismissProgress() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds, but does not show, a dialog with only an OK button that closes when touched outside.
     * The caller adds the content and shows it. Returns null if building fails.
     */
    public static MaterialDialog buildOkDialog(Context context) {
        try {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.canceledOnTouchOutside(true);
            builder.positiveText(context.getString(R.string.lbl_ok));
            return builder.build();
        } catch (Exception e) {
            DebugLog.error(e);
            return null;
        }
    }

    /**
     * Sizes a view as a percentage of the screen: on a 1080×1920 display, pHeight 25 sets the
     * height to 480 pixels. Pass -1 to leave a dimension unchanged. The view must already have
     * layout params, and integer division truncates the result.
     */
    public static void setViewSize(Context context, View pView, int pWidth, int pHeight) {
        final DisplayMetrics display = new DisplayMetrics();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(display);
        final int height = display.heightPixels;
        final int width = display.widthPixels;
        if (pHeight != -1) pView.getLayoutParams().height = (height * pHeight) / 100;
        if (pWidth != -1) pView.getLayoutParams().width = (width * pWidth) / 100;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Matches by fully qualified class name against each entry that getRunningServices reports.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static MaterialDialog showWifiDialog(final Context context, MaterialDialog dialog) {
        // A new dialog is built only when none is showing. Java passes references by value, so
        // the dialog is returned for the caller to keep and pass in on its next call.
        if (dialog == null || !dialog.isShowing()) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.content(context.getString(R.string.lbl_alert_not_connect));
            builder.negativeText(context.getString(R.string.lbl_cancel));
            builder.positiveText(context.getString(R.string.lbl_turn_on));
            // The positive button opens Wi-Fi settings. From an Activity it uses
            // startActivityForResult with request code 800, so that activity's onActivityResult is
            // called on return. From any other context it starts the settings screen directly.
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    final Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(i, 800);
                    } else {
                        context.startActivity(i);
                    }

                }
            });
            dialog = builder.build();
            try {
                dialog.show();
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
        return dialog;
    }

    /**
     * Names the moon phase for a lunation fraction from 0 to 1. The exact values 0, 0.25, 0.5,
     * 0.75 and 1 give new moon, first quarter, full moon, third quarter and dark moon. Values
     * between them give the crescent or gibbous phase, so 0.3 gives waxing gibbous. Values outside
     * 0 to 1, or a null context, give an empty string.
     */
    public static String getMoonPhaseName(double v, Context context) {
        String s = "";
        if (context == null) {
            return s;
        }

        if (v == 0) {
            s = context.getString(R.string.txt_new_moon);
        } else if (0 < v && v < 0.25) {
            s = context.getString(R.string.txt_waxing_crescent);
        } else if (v == 0.25) {
            s = context.getString(R.string.txt_first_quarter);
        } else if (0.25 < v && v < 0.5) {
            s = context.getString(R.string.txt_waxing_gibbous);
        } else if (v == 0.5) {
            s = context.getString(R.string.txt_full_moon);
        } else if (0.5 < v && v < 0.75) {
            s = context.getString(R.string.txt_waning_gibbous);
        } else if (v == 0.75) {
            s = context.getString(R.string.txt_third_quarter);
        } else if (0.75 < v && v < 1) {
            s = context.getString(R.string.txt_waning_crescent);
        } else if (v == 1) {
            s = context.getString(R.string.txt_dark_moon);
        }
        return s;
    }

    /**
     * Uses the same ranges as getMoonPhaseName to pick among moon_1 to moon_8, with 0 and 1
     * sharing moon_8. Values outside 0 to 1 give 0 instead of a drawable.
     */
    public static int getMoonDrawable(double v) {
        int drawable = R.drawable.moon_8;
        if (v == 0) {
            drawable = R.drawable.moon_8;
        } else if (0 < v && v < 0.25) {
            drawable = R.drawable.moon_1;
        } else if (v == 0.25) {
            drawable = R.drawable.moon_2;
        } else if (0.25 < v && v < 0.5) {
            drawable = R.drawable.moon_3;
        } else if (v == 0.5) {
            drawable = R.drawable.moon_4;
        } else if (0.5 < v && v < 0.75) {
            drawable = R.drawable.moon_5;
        } else if (v == 0.75) {
            drawable = R.drawable.moon_6;
        } else if (0.75 < v && v < 1) {
            drawable = R.drawable.moon_7;
        } else if (v == 1) {
            drawable = R.drawable.moon_8;
        } else {
            drawable = 0;
        }

        return drawable;
    }

    /**
     * Loads a drawable resource with Glide, using the same resource as placeholder and error
     * image. By default the image is scaled with fitCenter. With skip true, the options are
     * replaced: fitCenter is dropped and animation is turned off. A null context or view does
     * nothing. Exceptions are logged as errors, and OutOfMemoryError is logged at debug level.
     */
    public static void loadImageWithOptions(Context context, int id, ImageView target, boolean skip) {
        if (context == null || target == null) return;
        try {
            RequestOptions opt = new RequestOptions().placeholder(id).fitCenter().error(id);
            if (skip) {
                opt = new RequestOptions().placeholder(id).dontAnimate().error(id);
            }
            Glide.with(context)
                    .load(id)
                    .apply(opt)
                    .into(target);
        } catch (Exception localException) {
            DebugLog.error(localException);
        } catch (OutOfMemoryError outOfMemoryError) {
            DebugLog.debug(outOfMemoryError);
        }
    }

    /**
     * Builds an Address from the given fields and stamps its creation time in milliseconds since
     * the epoch.
     */
    public static Address createAddress(String address, String country, double lat, double lon) {
        final Address addr = new Address();
        addr.setFormattedAddress(address);
        addr.setLatitude(lat);
        addr.setLongitude(lon);
        addr.setCountry(country);
        addr.setCreated(System.currentTimeMillis());
        return addr;
    }

    /**
     * Left-pads values 0 to 9 with a zero, so 7 gives "07", while 12 gives "12" and -3 stays "-3".
     */
    public static String padTwoDigits(int value) {
        String result = String.valueOf(value);
        if (value < 10 && value >= 0) result = "0" + value;
        return result;
    }

    /**
     * Long overload that follows the same rule as the int version.
     */
    public static String padTwoDigits(long value) {
        String result = String.valueOf(value);
        if (value < 10 && value >= 0) result = "0" + value;
        return result;
    }

    /**
     * Returns four averages, or an empty list when the input is empty. list must not be null.
     */
    public static List<Double> groupPrecipIntensity(List<DataHour> list) {
        final List<Double> arr = new ArrayList<>();
        if (!list.isEmpty()) {
            // Averages four consecutive hourly intensities into one value, for the first 16 hours,
            // once. The list needs at least 16 entries, or get() throws IndexOutOfBoundsException.
            final double group1 = (list.get(0).getPrecipIntensity() + list.get(1).getPrecipIntensity() + list.get(2).getPrecipIntensity() + list.get(3).getPrecipIntensity()) / 4;
            final double group2 = (list.get(4).getPrecipIntensity() + list.get(5).getPrecipIntensity() + list.get(6).getPrecipIntensity() + list.get(7).getPrecipIntensity()) / 4;
            final double group3 = (list.get(8).getPrecipIntensity() + list.get(9).getPrecipIntensity() + list.get(10).getPrecipIntensity() + list.get(11).getPrecipIntensity()) / 4;
            final double group4 = (list.get(12).getPrecipIntensity() + list.get(13).getPrecipIntensity() + list.get(14).getPrecipIntensity() + list.get(15).getPrecipIntensity()) / 4;

            // The values follow the order of the hours. For example, if hours 0 to 3 have
            // intensities 0, 0.4, 0.4 and 0.8, the first value is 1.6 / 4 = 0.4.
            arr.add(group1);
            arr.add(group2);
            arr.add(group3);
            arr.add(group4);
        }
        return arr;
    }
}
