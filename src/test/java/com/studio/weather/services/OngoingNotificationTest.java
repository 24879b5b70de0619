/*
 * Exercises the ongoing notification by reading what it draws. Its RemoteViews are inflated into
 * real views, and the text, small icon and weather image are compared with the forecast the cache
 * holds for a saved place, Paris. The service is started the ways the app starts it, and is
 * restarted after a newer forecast is saved. The tests then check that it survives a failed load
 * through its quarter-hour refresh. They also check that it carries on when the place a location
 * lookup names has been deleted. Each check waits on the main looper for the redraw that follows a
 * load.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.jobs.OngoingNotificationJob;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.receivers.AlarmOngoingNotification;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The ongoing notification: the current place's weather, redrawn when its forecast changes, removed when off. */
@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationTest extends StandInWebTest {

    private Address paris;

    @Before
    public void setUp() {
        // Runs before each test: Paris is saved fresh and the notification setting is turned on.
        paris = saved("Paris", 48.8566, 2.3522);
        SettingsPreferences.setOngoingNotificationEnabled(context, true);
    }

    private Notification shown() {
        // The notification posted under OngoingNotification's fixed id, or null once it has been
        // cancelled.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(OngoingNotification.ongoingNotificationId);
    }

    private View content() {
        // Inflates the latest posted RemoteViews into a throwaway FrameLayout, so its text and
        // images can be read as ordinary views.
        return shown().contentView.apply(context, new FrameLayout(context));
    }

    private String text(int id) {
        return ((TextView) content().findViewById(id)).getText().toString();
    }

    /** The next service started, which must be this notification's. */
    private Intent startedService() {
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(OngoingNotificationService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Waits for the redraw the service makes 1.5 s after a load: weather shown, the refresh button back. */
    private void awaitLoaded() throws InterruptedException {
        // "--" is the temperature shown before weather arrives. Requiring the refresh button to be
        // visible as well picks out the redraw after a load, not an earlier one.
        assertTrue(await(() -> !"--".equals(text(R.id.tv_notification_temperature))
                && content().findViewById(R.id.iv_refresh_notification).getVisibility() == View.VISIBLE));
    }

    private void assertShows(WeatherEntity weather) {
        Currently now = weather.getCurrently();
        // The forecast is in Fahrenheit. For example, 50 °F rounds to 10 °C, so the text must be
        // "10" and the small icon the drawable "t10".
        long celsius = Math.round(WeatherUtils.fahrenheitToCelsius(now.getTemperature()));
        assertEquals("Paris", text(R.id.tv_notification_address_name));
        assertEquals(String.valueOf(celsius), text(R.id.tv_notification_temperature));
        assertEquals(BackgroundResources.translateSummary(now.getSummary(), context, true), text(R.id.tv_notification_weather_summary));
        assertEquals(context.getResources().getIdentifier("t" + celsius, "drawable", context.getPackageName()), shown().getSmallIcon().getResId());
        // The hour is read in the forecast's own timezone; the expected icon resource depends on
        // both the icon name and this hour.
        int hour = Integer.parseInt(WeatherUtils.formatDateWithPattern(now.getTime(), weather.getTimezone(), "HH"));
        ImageView icon = content().findViewById(R.id.iv_large_weather);
        assertEquals(BackgroundResources.getIconColor(now.getIcon(), hour), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startingShowsThePlacesWeatherAForecastChangeRedrawsItAndOffRemovesIt() throws Exception {
        OngoingNotification.start(context);
        // Starting it, its refresh job and the alarm receiver must each start the service; every
        // startedService() call takes one started intent off the list.
        startedService();
        // its refresh job starts the service too, and so does the older version's alarm receiver
        runJob(OngoingNotificationJob.TAG);
        startedService();
        context.sendBroadcast(new Intent(context, AlarmOngoingNotification.class));
        idle();
        // The service is run on the last intent that was started, and the tests then wait for it
        // to draw.
        ServiceController<OngoingNotificationService> service = Robolectric.buildService(OngoingNotificationService.class, startedService()).create().startCommand(0, 1);
        awaitLoaded();
        assertShows(cache.getWeatherByAddressId(paris.getId()));

        // the page saved a newer forecast for the place and restarts the service, as WeatherDetailsView does
        WeatherEntity newer = cache.getWeatherByAddressId(paris.getId());
        newer.getHourly().getData();
        newer.getDaily().getData();
        // Adding 18 °F raises the Celsius reading by 10 (18 × 5/9), for example from 10 to 20.
        // Switching the icon between snow and rain makes both the number and the image change.
        newer.getCurrently().setTemperature(newer.getCurrently().getTemperature() + 18);
        newer.getCurrently().setIcon("snow".equals(newer.getCurrently().getIcon()) ? "rain" : "snow");
        cache.setAddressWeather(paris.getId(), newer);
        // A second start command, with a new start id, on the same running service.
        service.startCommand(0, 2);
        awaitLoaded();
        assertEquals(newer.getCurrently().getTemperature(), cache.getWeatherByAddressId(paris.getId()).getCurrently().getTemperature(), 1e-9);
        assertShows(newer);

        SettingsPreferences.setOngoingNotificationEnabled(context, false);
        // With the setting off, cancelling removes the posted notification and every scheduled
        // request for the refresh job.
        OngoingNotification.cancelNotification(context);
        assertNull(shown());
        assertTrue(JobManager.instance().getAllJobRequestsForTag(OngoingNotificationJob.TAG).isEmpty());
    }

    @Test
    public void aFailedFirstLoadIsRetriedByTheQuarterHourRefresh() throws Exception {
        // The server rejects requests, so the first load fails and the placeholder "--" shows at
        // once.
        server.setRejecting(true);
        Robolectric.buildService(OngoingNotificationService.class).create().startCommand(0, 1);
        assertEquals("--", text(R.id.tv_notification_temperature));
        Notification beforeFailure = shown();
        // A different Notification object means the service redrew after the failure, and the
        // placeholder is still shown.
        assertTrue(await(() -> shown() != beforeFailure));
        assertEquals("--", text(R.id.tv_notification_temperature));
        server.setRejecting(false);
        // Advancing the main looper by 15 minutes fires the periodic refresh, which the server now
        // accepts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        awaitLoaded();
        assertShows(cache.getWeatherByAddressId(paris.getId()));
    }

    @Test
    public void theJobForTheCurrentLocationEndsWhenThePlaceItIsToldOfIsGone() throws Exception {
        cache.updateCurrentLocation("Tokyo, Japan", "Japan", 35.6762, 139.6503, false);
        Address current = cache.getCurrentAddress();
        SettingsPreferences.setLocationDisplayed(context, current.getId());
        // A different class with the same simple name, in the services.notifications.ongoing
        // package. Its onHandleWork is called by reflection on a worker thread because it waits
        // there for a location.
        com.studio.weather.services.notifications.ongoing.OngoingNotificationService job = Robolectric
                .buildService(com.studio.weather.services.notifications.ongoing.OngoingNotificationService.class).create().get();
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(job, "onHandleWork",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent())));
        // A daemon thread cannot keep the test JVM alive if the job never returns.
        worker.setDaemon(true);
        worker.start();
        // the job shows the place loading and waits for its location
        for (int i = 0; i < 500 && shown() == null; i++) Thread.sleep(10);
        // The place is deleted before the job hears of it, so onAddressId names an id the cache no
        // longer has; the worker must still end within the five-second join.
        cache.removeAddress(current);
        job.onAddressId(current.getId());
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void theQuarterHourRefreshGoesOnWhenThePlaceALocationLookupNamesIsGone() throws Exception {
        cache.updateCurrentLocation("Tokyo, Japan", "Japan", 35.6762, 139.6503, false);
        Address current = cache.getCurrentAddress();
        SettingsPreferences.setLocationDisplayed(context, current.getId());
        OngoingNotificationService service = Robolectric.buildService(OngoingNotificationService.class).create().startCommand(0, 1).get();
        // Deleted first, so the lookup's answer names a missing place; the 15-minute refresh must
        // still go on to draw a loaded temperature.
        cache.removeAddress(current);
        service.onAddressId(current.getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        awaitLoaded();
    }
}
