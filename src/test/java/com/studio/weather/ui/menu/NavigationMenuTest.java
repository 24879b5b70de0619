/*
 * Puts a NavigationMenu in the Host activity, which records the menu's goHome and closeMenu calls
 * in order, then taps its entries and switches. open builds the host, attaches the menu with the
 * host as its listener and shows it, and started pops the class name of the next activity started.
 * The checks cover the screens and services started, the preferences written, the request codes of
 * the permission screens, and a switch that follows the stored setting after pause and resume.
 */
package com.studio.weather.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Checkable;

import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseActivityTest;
import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.CheckLockScreenStateService;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.mylocation.MyLocationActivity;
import com.studio.weather.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationMenuTest {

    /** Hosts the drawer as the main screen does, noting what the drawer asks of it. */
    public static class Host extends BaseActivityTest.Screen implements NavigationMenuListener {
        /**
         * Holds the listener calls in the order they arrive, so a test can compare the whole
         * sequence.
         */
        final List<String> calls = new ArrayList<>();
        NavigationMenu menu;

        public void goHome() { calls.add("home"); }
        public void closeMenu() { calls.add("close"); }
    }

    private static ActivityController<Host> open() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        host.menu = new NavigationMenu(host);
        // The listener is set before any click so that every call is recorded.
        host.menu.setNavigationMenuListener(host);
        host.setContentView(host.menu);
        return controller;
    }

    private static String started(Host host) {
        // Pops the recorded intent, so each call checks the next start not yet read; it throws if
        // nothing was started.
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesGoHomeOrOpenTheirScreenAndCloseTheDrawer() {
        Host host = open().get();
        host.menu.findViewById(R.id.tv_home).performClick();
        host.menu.findViewById(R.id.tv_my_locations).performClick();
        assertEquals(MyLocationActivity.class.getName(), started(host));
        host.menu.findViewById(R.id.tv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), started(host));
        // Home calls only goHome, while each entry that opens a screen calls closeMenu, giving
        // home, close, close.
        assertEquals(List.of("home", "close", "close"), host.calls);
    }

    @Test
    public void switchesSetTheirFeatureAskForAMissingPermissionAndFollowTheSettingOnResume() {
        ActivityController<Host> controller = open();
        Host host = controller.get();
        ShadowActivity screen = shadowOf(host);
        View dark = host.menu.findViewById(R.id.sw_dark_background);
        dark.performClick();
        // The dark background switch writes its flag under the .DARK_BACKGROUND_ENABLE key.
        assertTrue(Preferences.getBoolean(host, ".DARK_BACKGROUND_ENABLE", false));

        View news = host.menu.findViewById(R.id.sw_weather_news);
        // Turning news on stores it and starts CheckLockScreenStateService.
        news.performClick();
        assertEquals(true, WeatherNewsPrefs.isWeatherNewsEnabled(host));
        assertEquals(CheckLockScreenStateService.class.getName(), screen.getNextStartedService().getComponent().getClassName());
        // Turning it off stores false and starts an activity for result with request code 1088.
        news.performClick();
        assertEquals(false, WeatherNewsPrefs.isWeatherNewsEnabled(host));
        assertEquals(1088, screen.getNextStartedActivityForResult().requestCode);

        // With notifications blocked, the ongoing switch still stores true and opens the app's
        // details settings for result with code 1009.
        shadowOf(host.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        host.menu.findViewById(R.id.sw_ongoing_notification).performClick();
        assertTrue(SettingsPreferences.isOngoingNotificationEnabled(host));
        ShadowActivity.IntentForResult settings = screen.getNextStartedActivityForResult();
        assertEquals(1009, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // the screen's result handler turns it off when notifications stay blocked
        SettingsPreferences.setOngoingNotificationEnabled(host, false);
        // Pausing and resuming makes the menu read the stored setting again, so the switch shows
        // off.
        controller.pause().resume();
        Checkable ongoing = host.menu.findViewById(R.id.sw_ongoing_notification);
        assertEquals(false, ongoing.isChecked());
        // With notifications allowed, the tap starts OngoingNotificationService directly.
        shadowOf(host.getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        ((View) ongoing).performClick();
        assertEquals(OngoingNotificationService.class.getName(), screen.getNextStartedService().getComponent().getClassName());

        // Hides the whole ll_weather_news row, not just the switch.
        host.menu.hideWeatherNewsSwitch();
        assertEquals(View.GONE, host.menu.findViewById(R.id.ll_weather_news).getVisibility());
    }
}
