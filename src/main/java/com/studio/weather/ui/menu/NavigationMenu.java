/*
 * Builds the drawer as a view that inflates its own layout, routes taps on seven views to one
 * click handler, and loads the three switches from saved settings. onCreate runs from the
 * constructor, so the switch fields are set before any other method can use them. onClick picks
 * its work by view id. Home is handed to the listener. My locations, settings and language start
 * their screen or picker and then ask the listener to close the drawer. Each switch saves its new
 * state and leaves the drawer open. onResume copies the saved values back into the switches.
 */
package com.studio.weather.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.core.events.EventHolder;
import com.studio.weather.core.events.SettingEvent;
import com.studio.weather.location.LanguagePicker;
import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.ui.mylocation.MyLocationActivity;
import com.studio.weather.ui.settings.SettingsActivity;
import com.studio.weather.util.helpers.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen's drawer: home, my locations, settings, language, and the switches for the dark
 * background, the weather news and the ongoing notification. The permission screens it opens report
 * back to the hosting activity (results 1088 and 1009), which may turn a switch's setting off again;
 * the switches are re-read on every resume.
 */
@SuppressLint("ViewConstructor")
public class NavigationMenu extends BaseLayout implements View.OnClickListener {
    /**
     * May stay null: every use in onClick is checked, so taps before setNavigationMenuListener
     * only do their own work.
     */
    private NavigationMenuListener listener;
    private SwitchCompat swDarkBackground;
    private SwitchCompat swWeatherNews;
    private SwitchCompat swOngoingNotification;

    public NavigationMenu(Context context) {
        super(context);
        onCreate();
    }

    public void setNavigationMenuListener(NavigationMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Only the row is hidden; the switch stays bound and onResume still sets its state.
     */
    public void hideWeatherNewsSwitch() {
        findViewById(R.id.ll_weather_news).setVisibility(GONE);
    }

    @Override
    public void onCreate() {
        // Inflating with attachToRoot false and then calling addView makes the layout's root the
        // single child of this view.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_menu, this, false));
        swDarkBackground = findViewById(R.id.sw_dark_background);
        swWeatherNews = findViewById(R.id.sw_weather_news);
        swOngoingNotification = findViewById(R.id.sw_ongoing_notification);
        // The switches use click listeners rather than checked-change listeners, so the setChecked
        // calls in onResume neither write settings back nor post events.
        int[] items = {R.id.tv_home, R.id.tv_my_locations, R.id.tv_settings, R.id.tv_language,
                R.id.sw_dark_background, R.id.sw_weather_news, R.id.sw_ongoing_notification};
        for (int id : items) {
            findViewById(id).setOnClickListener(this);
        }
        // Fills the switches once at creation with the same code that refreshes them later.
        onResume();
    }

    @Override
    public void onResume() {
        Context context = getContext();
        // Same key and default (false) that SearchLocationActivity reads to pick its dark
        // background.
        swDarkBackground.setChecked(Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false));
        swWeatherNews.setChecked(WeatherNewsPrefs.isWeatherNewsEnabled(context));
        swOngoingNotification.setChecked(SettingsPreferences.isOngoingNotificationEnabled(context));
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        PermissionHelper permissions = PermissionHelper.getInstance();
        switch (v.getId()) {
            case R.id.tv_home:
                if (listener != null) listener.goHome();
                // Returns, so the closeMenu call at the end is skipped for home.
                return;
            case R.id.tv_my_locations:
                context.startActivity(new Intent(context, MyLocationActivity.class));
                // Breaks rather than returns, so the drawer closes after the screen is started.
                break;
            case R.id.tv_settings:
                context.startActivity(new Intent(context, SettingsActivity.class));
                break;
            case R.id.tv_language:
                new LanguagePicker().pickLanguage(context);
                break;
            case R.id.sw_dark_background:
                // A CompoundButton toggles itself before its click listener runs, so isChecked is
                // already the new state.
                Preferences.putBoolean(context, ".DARK_BACKGROUND_ENABLE", swDarkBackground.isChecked());
                // Tells event-bus subscribers the background changed; the return keeps the drawer
                // open.
                EventBus.getDefault().post(new EventHolder(SettingEvent.DARK_BACKGROUND_ENABLE));
                return;
            case R.id.sw_weather_news:
                // The choice is stored before the permission check, so it is saved as on even when
                // the overlay screen has to be opened.
                WeatherNewsPrefs.setWeatherNewsEnabled(context, swWeatherNews.isChecked());
                // The news shows over other apps: without that permission its screen is opened
                if (swWeatherNews.isChecked() && !permissions.canDrawOverlays(context)) {
                    permissions.openOverlaySettings(context);
                }
                return;
            case R.id.sw_ongoing_notification:
                // Off cancels the notification. On starts it only if notifications are allowed;
                // otherwise the app's settings open and the setting stays stored as on.
                boolean enabled = swOngoingNotification.isChecked();
                SettingsPreferences.setOngoingNotificationEnabled(context, enabled);
                if (!enabled) {
                    OngoingNotification.cancelNotification(context);
                } else if (permissions.areNotificationsEnabled(context)) {
                    OngoingNotification.start(context);
                } else {
                    permissions.openAppSettings(context);
                }
                return;
        }
        if (listener != null) listener.closeMenu();
    }
}
