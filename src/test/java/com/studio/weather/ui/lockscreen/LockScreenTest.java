/*
 * Exercises the weather lock screen. With the feature on and the overlay permission granted in
 * setUp, CheckLockScreenStateService reacts to screen-on or screen-off by starting
 * LockScreenService, which adds a window holding the lock-screen layout filled from Tokyo's
 * forecast. Other tests check that the feature off or a missing permission gives no overlay and
 * that screen-off gives back the audio focus. They also check that pull-to-refresh on
 * WeatherLockScreenView ends with no place or after a failed location lookup, and works again
 * afterwards.
 */
package com.studio.weather.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.Address;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.CheckLockScreenStateService;
import com.studio.weather.services.LockScreenService;
import com.studio.weather.services.QueuedWork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The weather lock screen, from the screen turning on to the overlay, with the stand-in's forecast for Tokyo. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest extends StandInWebTest {

    private Address tokyo;

    @Before
    public void setUp() {
        tokyo = saved("Tokyo", 35.6762, 139.6503);
        SettingsPreferences.setLockScreenEnabled(context, true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The watcher's receiver, granted audio focus, starts the overlay (half a second later). */
    private Intent screenOn() {
        // Each caller creates the watcher service first; idling one second covers the half-second
        // delay before the start.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(context).getNextStartedService();
    }

    /** Pulls the lock screen's weather down, as a finger does: the spinner shows and the refresh starts. */
    private static SwipeRefreshLayout pullToRefresh(View lockScreen) {
        SwipeRefreshLayout swipe = lockScreen.findViewById(R.id.swipe_refresh_lock_screen);
        swipe.setRefreshing(true);
        // setRefreshing(true) does not notify the listener, so the private mListener is fetched by
        // reflection and called as a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        return swipe;
    }

    private View overlay(Context service) {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // Searches every view added to the service's window manager for one holding the
        // lock-screen fragment; null means no overlay.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.fr_weather_lock_screen) != null) return view;
        }
        return null;
    }

    @Test
    public void screenOnShowsTheWeatherAndTheNextHours() throws Exception {
        Robolectric.buildService(CheckLockScreenStateService.class).create().startCommand(0, 1);
        Intent started = screenOn();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());

        // Built from the started intent and driven through onStartCommand, as the system would
        // after startService.
        LockScreenService service = Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1).get();
        View overlay = overlay(service);
        assertNotNull(overlay);
        // The current temperature fills in after the forecast loads, so the looper runs until it
        // is non-empty.
        QueuedWork.idleUntil(() -> !text(overlay, R.id.tv_temperature_lock_screen).isEmpty());
        assertEquals("Tokyo", text(overlay, R.id.tv_address_lock_screen));
        // today in Tokyo (stand-in: 90 - |lat| ± 8 °F) in °C, the default unit
        assertEquals("17", text(overlay, R.id.tv_temperature_max_lock_screen));
        // Maximum 62.3238 °F is 16.85 °C, shown as 17; minimum 46.3238 °F is 7.96 °C, shown padded
        // to 08.
        assertEquals("08", text(overlay, R.id.tv_temperature_min_lock_screen));
        // the hour the forecast was made for (a test's own clock may already be in the next one)
        long now = cache.getWeatherByAddressId(tokyo.getId()).getCurrently().getTime();
        // Seconds since midnight on Tokyo's UTC+9 clock, in hours: a forecast time of 00:00 UTC
        // gives 9.0.
        double hour = Math.floorMod(now + 9 * 3600, 86400) / 3600.0;
        // The served temperature moves as 54.3238 ± 8 °F and peaks at hour 15, where the sine is
        // 1; at hour 9 the sine is 0, giving 54.3238 °F, about 12.4 °C. The one-degree tolerance
        // absorbs rounding.
        double celsius = (54.3238 + 8 * Math.sin(2 * Math.PI * (hour - 9) / 24) - 32) * 5 / 9;
        assertEquals(celsius, Integer.parseInt(text(overlay, R.id.tv_temperature_lock_screen)), 1.0);

        // the next 23 hours, from the hour after this one, on Tokyo's clock
        RecyclerView hours = overlay.findViewById(R.id.rv_hourly_lock_screen);
        assertEquals(23, hours.getAdapter().getItemCount());
        // Creating and binding position 0 by hand reads the first row without relying on a layout
        // pass.
        RecyclerView.ViewHolder first = hours.getAdapter().createViewHolder(hours, 0);
        hours.getAdapter().bindViewHolder(first, 0);
        // Example: at hour 23.5 the first row is (23 + 1) % 24 = 0, shown as 00:00.
        assertEquals(String.format("%02d:00", ((int) hour + 1) % 24), text(first.itemView, R.id.tv_time_item_hour_lock_screen));
    }

    @Test
    public void noOverlayWithoutTheFeatureOrThePermission() {
        Robolectric.buildService(CheckLockScreenStateService.class).create().startCommand(0, 1);
        // With the feature off, screen-on neither asks for audio focus nor starts a service.
        SettingsPreferences.setLockScreenEnabled(context, false);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest());
        assertNull(shadowOf(context).getNextStartedService());

        // started without the permission, the service still goes foreground before it stops itself
        SettingsPreferences.setLockScreenEnabled(context, true);
        ShadowSettings.setCanDrawOverlays(false);
        // Only onCreate runs; without the permission the service must post a foreground
        // notification and stop itself without adding the overlay.
        LockScreenService service = Robolectric.buildService(LockScreenService.class).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(overlay(service));
    }

    @Test
    public void screenOffStartsTheOverlayAndGivesTheAudioFocusBack() {
        Robolectric.buildService(CheckLockScreenStateService.class).create().startCommand(0, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LockScreenService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // The listener given up on screen-off is the one used for the last focus request, so the
        // focus taken is returned.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void pullToRefreshBeforeAnyPlaceOnlyEndsTheRefresh() {
        cache.removeAddress(tokyo);
        WeatherLockScreenView view = new WeatherLockScreenView(context, () -> { });
        SwipeRefreshLayout swipe = pullToRefresh(view);
        // With no saved place the pull ends at once rather than leaving the spinner on.
        assertFalse(swipe.isRefreshing());
        view.onDestroy();
    }

    /** The current location not yet found: a pull while its lookup fails ends, and a later pull finds it and its weather. */
    @Test
    public void aFailedLookupOfTheCurrentLocationLeavesLaterRefreshesWorking() throws Exception {
        cache.activateCurrentAddress();
        SettingsPreferences.setLocationDisplayed(context, cache.getCurrentAddress().getId());
        // Stopping the server makes the current-location lookup fail on the first pull.
        server.stop();
        WeatherLockScreenView view = new WeatherLockScreenView(context, () -> { });
        SwipeRefreshLayout swipe = pullToRefresh(view);
        assertTrue(await(() -> !swipe.isRefreshing()));

        // Serving again from Tokyo's coordinates lets the second pull resolve the location, shown
        // as "Tokyo, Japan".
        serveFrom(35.6762, 139.6503);
        pullToRefresh(view);
        assertTrue(await(() -> !text(view, R.id.tv_temperature_lock_screen).isEmpty()));
        assertEquals("Tokyo, Japan", text(view, R.id.tv_address_lock_screen));
        assertFalse(swipe.isRefreshing());
        view.onDestroy();
    }
}
