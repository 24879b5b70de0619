/*
 * Turns widget lifecycle broadcasts and the widget's own button taps into redraws, address
 * switches, data refresh requests and app launches, and supplies shared RemoteViews builders that
 * subclasses use when drawing. Each lifecycle callback runs updateWidgetService, which starts or
 * stops WidgetService depending on whether any widget exists. setupViews and bindClickIntents wire
 * the buttons to broadcasts aimed at the concrete subclass, and onReceive dispatches on the widget
 * ID and WIDGET_ACTION extra those broadcasts carry. onAppWidgetOptionsChanged records heights per
 * row count, and the height checks later read them back. onUpdate loads the cache and time format
 * before the subclass's updateAppWidget runs for each ID.
 */
package com.studio.weather.appwidgets.providers;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.WidgetAddressSelector;
import com.studio.weather.appwidgets.items.WidgetDailyService;
import com.studio.weather.appwidgets.items.WidgetHourlyService;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.services.WidgetDataService;
import com.studio.weather.services.WidgetService;
import com.studio.weather.ui.custom.RoundedDrawable;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ZoneDateUtils;
import com.studio.weather.notification.LocaleHelper;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.Preferences;

import java.util.Calendar;
import java.util.TimeZone;

public abstract class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * Created lazily from the database cache in onUpdate or onReceive, then reused for later next
     * and previous taps handled by this instance.
     */
    protected WidgetAddressSelector widgetController;
    /**
     * Read by the time rows of createTransparentViews and createEmptyViews. Only the exact value
     * "12h" gives the 12-hour clock, and any other value gives the 24-hour one. loadTimeFormat
     * overwrites it at the start of each onUpdate.
     */
    protected String timeFormat = "12h";

    /**
     * Count of non-ad addresses in the cache, set in onUpdate before any widget is drawn so
     * subclasses can read it. It stays 0 if onUpdate never got past the cache check.
     */
    protected int addressCount = 0;

    /**
     * Called once per ID from onUpdate, after the locale, cache, controller and time format are in
     * place.
     */
    public abstract void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

    /**
     * Must return 1 to 4 for heights to be recorded. Any other value skips every branch, so no
     * height is stored and every height check returns false.
     */
    public abstract int getRowCount();

    /**
     * Layout used by showRefreshing for its partial update, so it has to hold both refresh icons.
     */
    public abstract int getLayoutId(Context context);


    //--------- onEnabled ----------------------------------------------------------

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Placing the first widget starts the service through this check.
        updateWidgetService(context);
    }


    //--------- onDisabled ----------------------------------------------------------

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Once the last widget is gone, hasWidgets is false and a running service is stopped.
        updateWidgetService(context);
    }


    //--------- onDeleted ----------------------------------------------------------

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Deleting one of several widgets leaves the service running, because hasWidgets stays
        // true.
        updateWidgetService(context);
    }

    /**
     * Brings WidgetService in line with whether any widget exists. It starts the service when
     * widgets exist and it is not running, stops it when none exist and it is running, and
     * otherwise makes no call. A null context returns at once.
     */
    public static void updateWidgetService(Context context) {
        if (context == null)
            return;

        if (WidgetRefresher.hasWidgets(context) && !AppUtils.isServiceRunning(context, WidgetService.class)) {
            WidgetService.start(context);
        }

        if (!WidgetRefresher.hasWidgets(context) && AppUtils.isServiceRunning(context, WidgetService.class)) {
            WidgetService.stop(context);
        }
    }






    //--------- onAppWidgetOptionsChanged ----------------------------------------------------------

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // The locale is applied first so that strings drawn by the redraw below use the app's
        // language.
        LocaleHelper.applyLocale(context);
        // The value stored and compared below is the widget's maximum height in dp. The option
        // is boxed, and the cast unboxes it.
        int maxHeight = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        // Each row count has its own key and threshold, and these four thresholds (100, 224, 345,
        // 468 dp) are the same ones fitsRowsHeight uses. For example, a two-row widget resized to
        // 230 dp stores 230 under the two-row key and, since 230 >= 224, turns large resolution
        // on.
        if (getRowCount() == 1) {
            Preferences.putInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);
            if (maxHeight >= 100) { // trigger large resolution from height >= 100dp
                // The flag is set without a widget ID, so the widget resized most recently decides
                // it for every widget.
                WidgetHelper.setLargeResolution(context, true);
            } else {
                WidgetHelper.setLargeResolution(context, false);
            }
        } else if (getRowCount() == 2) {
            Preferences.putInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);
            if (maxHeight >= 224) { // trigger large resolution from height >= 224dp
                WidgetHelper.setLargeResolution(context, true);
            } else {
                WidgetHelper.setLargeResolution(context, false);
            }
        } else if (getRowCount() == 3) {
            Preferences.putInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);
            if (maxHeight >= 345) { // trigger large resolution from height >= 345dp
                WidgetHelper.setLargeResolution(context, true);
            } else {
                WidgetHelper.setLargeResolution(context, false);
            }
        } else if (getRowCount() == 4) {
            Preferences.putInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);
            if (maxHeight >= 468) { // trigger large resolution from height >= 468dp
                WidgetHelper.setLargeResolution(context, true);
            } else {
                WidgetHelper.setLargeResolution(context, false);
            }
        }
        // Every widget is redrawn, not only this one, because the large-resolution flag is shared.
        WidgetRefresher.updateAllWidgets(context);
        DebugLog.debug("\n---------------" + "\nRow: " + getRowCount() + "\nmaxHeight: " + maxHeight + "\n---------------");
    }









    //--------- onUpdate ----------------------------------------------------------

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Locale and database come first. The controller is then built from the cache, which may
        // still be null, so the null check follows. If the cache is null, the method ends without
        // drawing, without the service check and without calling super.
        LocaleHelper.applyLocale(context);
        DatabaseManager.getInstance().initIfNeeded(context);
        if (widgetController == null) {
            widgetController = new WidgetAddressSelector(DatabaseManager.getInstance().getCache());
        }

        if (DatabaseManager.getInstance().getCache() == null)
            return;

        addressCount = DatabaseManager.getInstance().getCache().getNonAdAddresses().size();
        // Loaded before the loop because the view builders read timeFormat while each widget is
        // drawn.
        loadTimeFormat(context);
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        updateWidgetService(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }









    //--------- onReceive ----------------------------------------------------------

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onDeleted and the other
        // callbacks before the custom action below is read.
        super.onReceive(context, intent);
        updateWidgetService(context);
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();

            // Stays empty when the extra is missing, and then nothing below runs. A broadcast
            // without this extra therefore gets only the service check above.
            String action = "";
            if (extras.containsKey("com.innovative.weather.live.pro.WIDGET_ACTION")) {
                action = String.valueOf(extras.getString("com.innovative.weather.live.pro.WIDGET_ACTION", ""));
            }

            // -1 marks a broadcast with no widget ID. If the key is present but holds another
            // type, getInt returns its default of 0.
            int appWidgetId = -1;
            if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }

            if (!action.isEmpty()) {
                // Actions need the cache, so if it cannot be loaded the tap is dropped.
                DatabaseManager.getInstance().initIfNeeded(context);
                if (DatabaseManager.getInstance().getCache() == null)
                    return;
                DebugLog.error("[" + appWidgetId + "]: " + action);
                if (widgetController == null) {
                    widgetController = new WidgetAddressSelector(DatabaseManager.getInstance().getCache());
                }

                // Each action constant is compared in turn, and since they are all distinct
                // strings, only one branch can match.
                if (action.equals("com.innovative.weather.live.pro.WIDGET_NEXT")) {
                    widgetController.selectNext(context, appWidgetId);
                }

                if (action.equals("com.innovative.weather.live.pro.WIDGET_PREVIOUS")) {
                    widgetController.selectPrevious(context, appWidgetId);
                }

                if (action.equals("com.innovative.weather.live.pro.WIDGET_REFRESH")) {
                    // The address this widget currently shows, as saved per widget by
                    // WidgetHelper.
                    long addressId = WidgetHelper.getAddressId(context, appWidgetId);
                    // A failure recorded for the address is cleared, so the tap loads it again. A
                    // place that no longer exists is not refreshed.
                    if (WidgetHelper.hasRefreshFailed(context, addressId))
                        WidgetHelper.clearRefreshFailure(context, addressId);
                    if (DatabaseManager.getInstance().getCache().getAddress(addressId) != null) {
                        // Without a network, nothing changes on screen and no request is sent.
                        if (AppUtils.isNetworkAvailable(context)) {
                            // The spinner appears before the work is queued, and the
                            // widget-to-address mapping is saved here as well as inside
                            // showRefreshing before the request goes out.
                            showRefreshing(context, appWidgetId, addressId);
                            WidgetHelper.saveWidgetMapping(context, appWidgetId, addressId);
                            requestDataRefresh(context, addressId, appWidgetId);
                        }
                    }
                }

                if (action.equals("com.innovative.weather.live.pro.WIDGET_HOURLY_NEXT")) {
                    // The IDs are stored as strings. The hourly tap marks this widget in
                    // hourlyNextPageIds, and a daily tap marks it in dailyNextPageIds before
                    // the redraw.
                    WidgetHelper.hourlyNextPageIds.add(String.valueOf(appWidgetId));
                    WidgetRefresher.refreshWidget(context, appWidgetId);
                }

                if (action.equals("com.innovative.weather.live.pro.WIDGET_DAILY_NEXT")) {
                    WidgetHelper.dailyNextPageIds.add(String.valueOf(appWidgetId));
                    WidgetRefresher.refreshWidget(context, appWidgetId);
                }

                // A date tap opens the calendar only when that setting is on. Otherwise it opens
                // the app on this widget's address.
                if (action.equals("WIDGET_OPEN_CALENDAR")) {
                    if (WidgetSettings.isOpenCalendarEnabled(context))
                        WeatherUtils.openCalendar(context);
                    else {
                        openMainActivity(context, appWidgetId);
                    }
                }

                // The time tap follows the same rule, with the alarm clock in place of the
                // calendar.
                if (action.equals("WIDGET_OPEN_ALARM")) {
                    if (WidgetSettings.isOpenAlarmEnabled(context))
                        WeatherUtils.openAlarmClock(context);
                    else {
                        openMainActivity(context, appWidgetId);
                    }
                }

                if (action.equals("WIDGET_POWER_SAVE_MODE_WARNING")) {
                    // Reached from the warning icon, whose intent is built with the fixed ID 11
                    // instead of the widget's own ID.
                    ToastUtils.showLong(context.getString(R.string.msg_power_save_mode_is_active));
                }

            }
        }
    }






    /**
     * Opens the main screen on this widget's address, with the widget ID as the action and the
     * address ID as an extra. CLEAR_TASK together with NEW_TASK replaces any existing app task. A
     * failure to start is printed and otherwise ignored.
     */
    private void openMainActivity(Context context, int appWidgetId) {
        try {
            long currentAddressId = WidgetHelper.getAddressId(context, appWidgetId);
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction(String.valueOf(appWidgetId));
            intent.putExtra("address_id", currentAddressId);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback views for when no location is found: the message, today's date in the device zone,
     * the current time and the same buttons as a full widget. At a quarter past three in the
     * afternoon, "12h" prints 03:15 PM and any other format prints 15:15.
     */
    protected RemoteViews createTransparentViews(Context context, int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_widget_transparent_empty);

        remoteViews.setTextViewText(R.id.lbl_location_not_found, context.getString(R.string.lbl_location_not_found));
        remoteViews.setTextViewText(R.id.tv_widget_date, ZoneDateUtils.formatDayAndDateInZone(context, TimeZone.getDefault().getID()));
        if (timeFormat.equals("12h")) {
            remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm a"));
        } else {
            remoteViews.setTextViewText(R.id.tv_widget_hour, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
        }
        // setupViews runs bindClickIntents again, setting the same intents on the same views.
        bindClickIntents(context, remoteViews, appWidgetId);
        // The stored widget address, which may be null, only feeds the "address_name" extra.
        setupViews(context, remoteViews, appWidgetId, WidgetSettings.getWidgetAddress(context));
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(String.valueOf(appWidgetId));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A tap anywhere on the widget opens the app with this widget's ID. The action string
        // keeps each widget's PendingIntent separate.
        remoteViews.setOnClickPendingIntent(R.id.rl_widget, PendingIntent.getActivity(context, PendingIntent.FLAG_UPDATE_CURRENT, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return remoteViews;
    }

    /**
     * Date and time taps send WIDGET_OPEN_CALENDAR and WIDGET_OPEN_ALARM back to onReceive, which
     * decides what to open.
     */
    private void bindClickIntents(Context context, RemoteViews rv, int appWidgetId) {
        PendingIntent calendar = createPendingIntent(context, appWidgetId, "WIDGET_OPEN_CALENDAR");
        PendingIntent alarm = createPendingIntent(context, appWidgetId, "WIDGET_OPEN_ALARM");
        rv.setOnClickPendingIntent(R.id.tv_widget_date, calendar);
        rv.setOnClickPendingIntent(R.id.tv_widget_hour, alarm);
    }

    /**
     * Wires every button of a full widget. All broadcast PendingIntents share request code 0, so
     * the action suffix added by createPendingIntent is what stops widgets and buttons from
     * overwriting one another's extras.
     */
    protected void setupViews(Context context, RemoteViews rv, int appWidgetId, Address address) {
        PendingIntent next = createPendingIntent(context, appWidgetId, "com.innovative.weather.live.pro.WIDGET_NEXT");
        PendingIntent previous = createPendingIntent(context, appWidgetId, "com.innovative.weather.live.pro.WIDGET_PREVIOUS");
        PendingIntent refresh = createPendingIntent(context, appWidgetId, "com.innovative.weather.live.pro.WIDGET_REFRESH");
        PendingIntent refreshAnimation = createPendingIntent(context, appWidgetId, "Fake Refresh");
        PendingIntent warning = createPendingIntent(context, 11, "WIDGET_POWER_SAVE_MODE_WARNING");
        rv.setOnClickPendingIntent(R.id.iv_next_widget, next);
        rv.setOnClickPendingIntent(R.id.iv_previous_widget, previous);
        rv.setOnClickPendingIntent(R.id.iv_refresh_widget, refresh);
        rv.setOnClickPendingIntent(R.id.iv_refresh_widget_animation, refreshAnimation);
        rv.setOnClickPendingIntent(R.id.iv_widget_warning, warning);
        // Rows of the two lists cannot carry their own click intents, so each row's fill-in intent
        // merges into these templates.
        rv.setPendingIntentTemplate(R.id.widget_daily_list, createPendingIntent(context, appWidgetId, "com.innovative.weather.live.pro.WIDGET_DAILY_NEXT"));
        rv.setPendingIntentTemplate(R.id.widget_hourly_list, createPendingIntent(context, appWidgetId, "com.innovative.weather.live.pro.WIDGET_HOURLY_NEXT"));
        bindClickIntents(context, rv, appWidgetId);
        // A background tap opens the app, with the widget ID as the action and an empty name when
        // the address is null.
        Intent backgroundIntent = new Intent(context, MainActivity.class);
        backgroundIntent.setAction(String.valueOf(appWidgetId));
        backgroundIntent.putExtra("address_name", address == null ? "" : address.getFormattedAddress());
        backgroundIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        rv.setOnClickPendingIntent(R.id.iv_background_widget, PendingIntent.getActivity(context, 0, backgroundIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // No action is set, so every widget shares one settings PendingIntent, and the extra tells
        // MainActivity to open widget settings.
        Intent settingsIntent = new Intent(context, MainActivity.class);
        settingsIntent.putExtra("OPEN_WIDGET_SETTINGS", "OPEN_WIDGET_SETTINGS");
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        rv.setOnClickPendingIntent(R.id.iv_widget_setting, PendingIntent.getActivity(context, PendingIntent.FLAG_UPDATE_CURRENT, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The settings button shows or hides according to the user's widget setting.
        if (WidgetSettings.isSettingsButtonShown(context))
            rv.setViewVisibility(R.id.iv_widget_setting, View.VISIBLE);
        else rv.setViewVisibility(R.id.iv_widget_setting, View.GONE);

        // The warning icon appears only while power saving is on, and tapping it shows the toast
        // in onReceive.
        if (WeatherUtils.isPowerSaveModeOn(context)) {
            rv.setViewVisibility(R.id.iv_widget_warning, View.VISIBLE);
        } else rv.setViewVisibility(R.id.iv_widget_warning, View.GONE);
    }

    /**
     * True when the height stored for this row count reaches 125, 270, 415 or 560 dp for one to
     * four rows. Because the default is 1, a widget whose size was never reported always fails,
     * and any other row count returns false.
     */
    protected boolean isTallEnough(Context context) {
        if (getRowCount() == 1) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 125) {
                return true;
            }
        } else if (getRowCount() == 2) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 270) {
                return true;
            }
        } else if (getRowCount() == 3) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 415) {
                return true;
            }
        } else if (getRowCount() == 4) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 560) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses lower bars than isTallEnough: 89, 198, 308 and 417 dp. For one and two rows only, a
     * device whose Build.MODEL starts with the fixed prefix passes whatever height is stored.
     */
    protected boolean isTallEnoughForDevice(Context context) {
        String deviceModel = android.os.Build.MODEL;

        if (getRowCount() == 1) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 89 || deviceModel.startsWith("SM-G950F")) {
                return true;
            }
        } else if (getRowCount() == 2) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 198 || deviceModel.startsWith("SM-G950F")) {
                return true;
            }
        } else if (getRowCount() == 3) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 308) {
                return true;
            }
        } else if (getRowCount() == 4) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 417) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the thresholds from onAppWidgetOptionsChanged, so for the same stored height it gives
     * the answer that handler gave when it set the flag for this row count. For example, 345 dp
     * stored for three rows gives true.
     */
    protected boolean fitsRowsHeight(Context context) {
        if (getRowCount() == 1) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 100) {
                return true;
            }
        } else if (getRowCount() == 2) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 224) {
                return true;
            }
        } else if (getRowCount() == 3) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 345) {
                return true;
            }
        } else if (getRowCount() == 4) {
            if (Preferences.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 468) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void bindRemoteAdapters(Context context, RemoteViews remoteViews, int appWidgetId) {
        // Hourly and daily lists each get their own RemoteViewsService, and each is told the
        // widget ID.
        Intent intentHourly = new Intent(context, WidgetHourlyService.class);
        intentHourly.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The intent is turned into its own URI and set as data. Extras don't count when the
        // system compares intents, so this keeps one widget's list adapter separate from
        // another's.
        intentHourly.setData(Uri.parse(intentHourly.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.widget_hourly_list, intentHourly);
        // If the adapter yields no rows, the list gives way to the empty view.
        remoteViews.setEmptyView(R.id.widget_hourly_list, R.id.tv_widget_list_empty);

        Intent intentDaily = new Intent(context, WidgetDailyService.class);
        intentDaily.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentDaily.setData(Uri.parse(intentDaily.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.widget_daily_list, intentDaily);
        remoteViews.setEmptyView(R.id.widget_daily_list, R.id.tv_widget_list_empty);
    }

    /**
     * Placeholder shown when there is no weather data: the weekday on one line and the date on the
     * next, then the time according to timeFormat. Unlike the other launch intents here, its tap
     * opens the app with the widget ID without clearing the task.
     */
    protected RemoteViews createEmptyViews(Context context, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_widget_empty);
        remoteViews.setTextViewText(R.id.tv_day_widget_empty, AppUtils.formatDate(System.currentTimeMillis(), "EEEE,\nMMMM dd yyyy"));
        if (timeFormat.equals("12h")) {
            remoteViews.setTextViewText(R.id.tv_time_widget_empty, AppUtils.formatDate(System.currentTimeMillis(), "hh:mm a"));
        } else {
            remoteViews.setTextViewText(R.id.tv_time_widget_empty, AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(String.valueOf(appWidgetId));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(R.id.rl_widget_empty, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return remoteViews;
    }

    /**
     * Builds the broadcast that returns a tap to onReceive. The action is the name plus the widget
     * ID, so WIDGET_NEXT for widget 42 ends in "WIDGET_NEXT42" and differs per widget and per
     * button. onReceive reads the plain name from the extra instead.
     */
    protected PendingIntent createPendingIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("com.innovative.weather.live.pro.WIDGET_ACTION", action);
        intent.setAction(action + String.valueOf(appWidgetId));
        // The receiver is this provider's own concrete class, so clicks come back through
        // onReceive of the same widget type. Mutable, as the list rows fill in the templates.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Queues a refresh of one address in WidgetDataService, naming the widget that asked for it.
     * Any failure to queue is printed and otherwise ignored.
     */
    protected void requestDataRefresh(Context context, long addressId, int appWidgetId) {
        try {
            Intent intent = new Intent(context, WidgetDataService.class);
            intent.putExtra("com.innovative.weather.live.pro.WIDGET_REFRESH", "com.innovative.weather.live.pro.WIDGET_REFRESH");
            intent.putExtra("address_id", addressId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            WidgetDataService.enqueueWork(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the refresh icon for the animated one on this widget only. getLayoutId must return
     * a layout that contains both icons.
     */
    protected void showRefreshing(Context context, int appWidgetId, long addressId) {
        // The widget-to-address link is saved before drawing.
        WidgetHelper.saveWidgetMapping(context, appWidgetId, addressId);
        RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId(context));
        rv.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
        rv.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
        // A partial update merges only these two visibility changes into the views already shown,
        // leaving the rest of the widget as it is.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, rv);
    }

    /**
     * Draws a dark rounded backdrop with the given opacity into the background image. alpha runs
     * from 0 to 1 and is scaled to 0–255, so 0.6 becomes round(153.0) = 153.
     */
    protected void applyBackgroundAlpha(Context context, RemoteViews remoteViews, int appWidgetId, float alpha) {
        try {
            // Both ends use the same colour, so the gradient is flat.
            Drawable drawable = createGradientBackground(context,R.color.dark, R.color.dark);
            drawable.setAlpha(Math.round(alpha * 255));

            Bitmap bitmap = RoundedDrawable.toBitmap(drawable);
            Canvas canvas = new Canvas(bitmap);

            RoundedDrawable roundedDrawable = new RoundedDrawable(bitmap);
            // Corners are rounded with radius 50 and drawn over the bitmap, which then becomes the
            // widget's background image.
            roundedDrawable.setCornerRadius(50);

            roundedDrawable.draw(canvas);
            remoteViews.setImageViewBitmap(R.id.iv_background_widget, bitmap);
        } catch (Resources.NotFoundException e) {
            DebugLog.error(e);
        }
    }

    /**
     * Left-to-right gradient between the two resolved colours.
     */
    private GradientDrawable createGradientBackground(Context context, int colorId1, int colorId2) {
        int[] colors = {ContextCompat.getColor(context, colorId1), ContextCompat.getColor(context, colorId2)};
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }


    /**
     * An error keeps the previous timeFormat, which starts as "12h".
     */
    private void loadTimeFormat(Context context) {
        try {
            timeFormat = SettingsPreferences.getTimeFormat(context);
            SettingsPreferences.getDateFormat(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the offset from UTC in milliseconds used to show local time for the address. The
     * reported offset in hours is scaled by 3,600,000, so 5.5 becomes 19,800,000.
     */
    protected int getOffsetMillis(Address address, WeatherEntity weather) {
        try {
            int reportedOffset = (int) (weather.getOffset() * 60 * 60 * 1000);

            // The current address uses the device's zone, and every other address uses the zone
            // named by the weather data.
            if (address.getIsCurrentAddress()) {

                // the zone's own offset replaces the reported one only while daylight saving time is in effect
                int zoneOffset = TimeZone.getDefault().getRawOffset();
                if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())) {
                    zoneOffset = zoneOffset + TimeZone.getDefault().getDSTSavings();

                    if (reportedOffset != zoneOffset) {
                        return zoneOffset;
                    }
                }
            } else {
                // An unrecognised zone ID gives GMT, which has offset 0 and no daylight time, so
                // the reported offset is returned.
                TimeZone weatherTimezone = TimeZone.getTimeZone(weather.getTimezone());

                int zoneOffset = weatherTimezone.getRawOffset();
                // For example, a raw offset of 3,600,000 plus savings of 3,600,000 gives
                // 7,200,000. With a reported 3,600,000 the two differ, so 7,200,000 is returned.
                if (weatherTimezone.inDaylightTime(Calendar.getInstance().getTime())) {
                    zoneOffset = zoneOffset + weatherTimezone.getDSTSavings();

                    if (reportedOffset != zoneOffset) {
                        return zoneOffset;
                    }
                }
            }
            return reportedOffset;
        } catch (Exception e) {
            DebugLog.error(e);
            return 0;
        }
    }

}
