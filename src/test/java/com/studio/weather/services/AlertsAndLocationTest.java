/*
 * Drives the app's background work as the platform would. Jobs run through runJob, work queued for
 * services is executed with QueuedWork.run, and the current location is obtained through
 * LocationFetcher and the older LocationService. Context, cache, saved(), runJob, idle and await
 * are inherited from the base class, which also runs the web server that answers forecasts,
 * geocoding and the IP lookup. After the queued work has run to its end, each test reads the
 * cache, the shadow NotificationManager or the broadcasts that were sent. A list records what the
 * fetcher's callback reported, in order of arrival.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.evernote.android.job.Job;
import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.data.models.weather.Alert;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.jobs.RainSnowReminderJob;
import com.studio.weather.jobs.SevereAlertsJob;
import com.studio.weather.location.LocationCallback;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.GpsReceiverUtils;
import com.studio.weather.util.JsonUtils;
import com.studio.weather.util.PlaceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The rain/snow reminder and severe-alert jobs (run as the platform would, created by the app's
 * JobCreator), the current location on a host with no location device (the GPS provider off) and
 * the refresh of every saved place, through the stand-in server, whose IP lookup answers Tokyo.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsAndLocationTest extends StandInWebTest {
    /** What the location fetcher reported: "id <address id>" or "error". */
    private final List<String> results = new ArrayList<>();
    /**
     * Each answer appends one entry, so results.get(0) is the first answer and the list's size
     * counts the answers.
     */
    private final LocationCallback callback = new LocationCallback() {
        public void onAddressId(long addressId) { results.add("id " + addressId); }
        public void onError(Exception exception) { results.add("error"); }
    };

    @Before
    public void setUp() {
        // Drops work queued before the test, so QueuedWork.run counts only what each test causes.
        // Switching the GPS provider off keeps the fetcher from getting a fix from it.
        QueuedWork.clear();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    /**
     * Every notification the shadow NotificationManager currently holds; cancelled ones are not
     * included.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Waits for the fetcher's answer, which must be the current location, named so. */
    private Address awaitCurrentLocation(String name) throws InterruptedException {
        // Runs queued work until the fetcher answers. That answer must be the id of the active
        // current address, and the address must carry the expected name.
        QueuedWork.idleUntil(() -> !results.isEmpty());
        Address current = cache.getActiveCurrentAddress();
        assertEquals("id " + current.getId(), results.get(0));
        assertEquals(name, current.getFormattedAddress());
        return current;
    }

    /**
     * A fix in Hanoi, given directly to the fetcher in one test and delivered to the older service
     * in another.
     */
    private static Location hanoi() {
        Location location = new Location("");
        location.setLatitude(21.03);
        location.setLongitude(105.85);
        return location;
    }

    @Test
    public void theReminderNotifiesForThePlaceWhereItWillRainOnly() throws Exception {
        // by the stand-in's rule Paris (48°) is wet and London (51°) dry; the chance the wet place
        // gets in its next hour is 80 % inside a rain block and 10 % between them
        Address paris = saved("Paris", 48.8566, 2.3522), london = saved("London", 51.5074, -0.1278);
        // Both places are chosen for the reminder, as comma-separated address ids.
        SettingsPreferences.setRainSnowAlarmLocations(context, paris.getId() + "," + london.getId());
        // With a threshold of 10, Paris's next-hour chance (80 or 10, depending on where the clock
        // falls) always reaches it, so Paris notifies either way; London, being dry, does not.
        SettingsPreferences.setRainSnowChanceOfPrecipitation(context, "10");
        SettingsPreferences.setRainSnowAlarmEnabled(context, true);
        RainSnowReminderJob.scheduleRainSnowReminder();
        // The job itself only enqueues work: it returns SUCCESS and leaves exactly one
        // RainSnowReminderService item, which run() then executes.
        assertEquals(Job.Result.SUCCESS, runJob(RainSnowReminderJob.TAG));
        assertEquals(1, QueuedWork.run(RainSnowReminderService.class));

        // London's forecast was loaded as well, so its missing notification comes from the rain
        // rule and not from a failed load.
        assertNotNull(cache.getWeatherByAddressId(london.getId()));
        assertEquals(1, notifications().size());
        Notification reminder = notifications().get(0);
        assertEquals("Rain alert for Paris", reminder.extras.getString(Notification.EXTRA_TITLE));
        // Hourly entry 1 is the next hour. A probability of 0.8 makes the text end " is 80%.", and
        // 0.1 makes it end " is 10%.".
        DataHour next = cache.getWeatherByAddressId(paris.getId()).getHourly().getData().get(1);
        String text = reminder.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.endsWith(" is " + Math.round(next.getPrecipProbability() * 100) + "%."));
    }

    @Test
    public void eachAlertInEffectIsPostedOnceAndItsTapCarriesTheAlert() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522);
        // Alert times are in seconds, hence the division of the millisecond clock by 1000.
        long now = System.currentTimeMillis() / 1000;
        // a fresh forecast in the cache (no reload): two alerts in effect and one that has expired
        WeatherEntity forecast = JsonUtils.fromJson("{\"latitude\":48.8566,\"longitude\":2.3522,\"timezone\":\"Etc/GMT\","
                + "\"language\":\"" + SettingsPreferences.getWeatherLanguage(context) + "\",\"currently\":{\"time\":" + now + "},"
                + "\"hourly\":{\"data\":[{},{}]},\"daily\":{\"data\":[{}]},\"alerts\":["
                + "{\"title\":\"Flood Watch\",\"time\":" + (now - 60) + ",\"expires\":" + (now + 3600) + ",\"description\":\"Heavy rain\"},"
                + "{\"title\":\"Wind Advisory\",\"time\":" + (now - 60) + ",\"expires\":" + (now + 3600) + ",\"description\":\"Gusts\"},"
                + "{\"title\":\"Frost\",\"time\":" + (now - 7200) + ",\"expires\":" + (now - 3600) + ",\"description\":\"Over\"}]}", WeatherEntity.class);
        // Saved straight into the cache. Frost expired an hour ago (expires now - 3600), while the
        // other two last another hour.
        cache.setAddressWeather(paris.getId(), forecast);
        SettingsPreferences.setSevereAlertsEnabled(context, true);
        SevereAlertsJob.scheduleSevereAlerts();
        assertEquals(Job.Result.SUCCESS, runJob(SevereAlertsJob.TAG));
        assertEquals(1, QueuedWork.run(SevereAlertsService.class));
        // A second run over the same forecast must post nothing new, so the count stays at two:
        // one for each alert in effect and none for Frost.
        SevereAlertsService.enqueueWork(context, new Intent());
        assertEquals(1, QueuedWork.run(SevereAlertsService.class));

        assertEquals(2, notifications().size());
        for (Notification notification : notifications()) {
            // Each tap opens MainActivity and carries its Alert under "ALERT"; that alert's title
            // and description must be the notification's title and text.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals("com.studio.weather.ui.main.MainActivity", tap.getComponent().getClassName());
            Alert alert = tap.getParcelableExtra("ALERT");
            assertEquals(alert.getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(alert.getDescription(), notification.extras.getString(Notification.EXTRA_TEXT));
        }
    }

    @Test
    public void firstStartWithPermissionNamesTheCurrentLocationByIpThenTheRefreshLoadsEveryForecast() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522);
        // With both permissions granted but GPS off, the current location comes from the IP
        // lookup, named Tokyo with country code JP.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new LocationFetcher(context, callback).fetchLocation(context);
        Address current = awaitCurrentLocation("Tokyo, Japan");
        assertEquals("JP", current.getCountry_code());

        // registered twice (each settings check does it), the GPS receiver still queues one refresh
        GpsReceiverUtils.registerGpsReceiver(context);
        GpsReceiverUtils.registerGpsReceiver(context);
        // One provider-change broadcast, delivered by idle(), must queue exactly one
        // UpdateFrequencyService item even though the receiver was registered twice.
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        assertEquals(1, QueuedWork.run(UpdateFrequencyService.class));
        // The refresh loads a forecast for both the current location and Paris. Each forecast's
        // latitude equalling its place's shows it was asked for that place.
        List<Address> places = cache.getNonAdAddresses();
        assertEquals(2, places.size());
        for (Address place : places) {
            WeatherEntity weather = place.getWeatherEntity();
            assertNotNull(place.getFormattedAddress(), weather);
            assertEquals(place.getLatitude(), weather.getLatitude(), 1e-9);
        }
        assertEquals("Tokyo, Japan", cache.getAddress(current.getId()).getFormattedAddress());
        assertNotNull(cache.getAddress(paris.getId()));
    }

    @Test
    public void aLocationHandedToTheFetcherRenamesTheCurrentLocation() throws Exception {
        // An existing current location named Tokyo, which the fetcher must rename.
        cache.updateCurrentLocation("Tokyo, Japan", "Japan", 35.6762, 139.6503, false);
        LocationFetcher fetcher = new LocationFetcher(context, callback);
        fetcher.setLocation(hanoi());
        // With the fix given through setLocation, resolveAddress starts naming it: one
        // FetchAddressIntentService item runs.
        fetcher.resolveAddress();
        // the platform geocoder finds nothing here, so the stand-in's geocoding names the place
        assertEquals(1, QueuedWork.run(FetchAddressIntentService.class));
        // The renamed current address now holds Hanoi's latitude, 21.03, instead of Tokyo's.
        assertEquals(21.03, awaitCurrentLocation("Hanoi, Vietnam").getLatitude(), 1e-9);
    }

    @Test
    public void withPermissionDeniedTheSavedPlacesAreKept() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522);
        // No permission is granted here, so the fetcher still answers with the existing current
        // address, which keeps the name London; Paris stays as it was.
        cache.updateCurrentLocation("London, United Kingdom", "", 51.5074, -0.1278, true);
        new LocationFetcher(context, callback).fetchLocation(context);
        // the IP lookup (Tokyo) fills only a current location without a position
        awaitCurrentLocation("London, United Kingdom");
        assertEquals(2, cache.getNonAdAddresses().size());
        assertEquals("Paris", cache.getAddress(paris.getId()).getFormattedAddress());
    }

    @Test
    public void theOlderLocationServiceNamesTheLocationItIsHandedAndStoresItAsTheCurrentOne() throws Exception {
        cache.updateCurrentLocation("Tokyo, Japan", "Japan", 35.6762, 139.6503, false);
        // Started with the DETECT_CURRENT_LOCATION action before a location is handed over, as the
        // app starts it.
        LocationService service = Robolectric.buildService(LocationService.class,
                new Intent("com.innovative.weather.live.pro.DETECT_CURRENT_LOCATION")).create().startCommand(0, 1).get();
        // where the fused provider would deliver it
        service.onLocationChanged(hanoi());
        assertEquals(1, QueuedWork.run(FetchAddressIntentService.class));
        // Naming happens asynchronously, so the test waits for the new name before checking that
        // the latitude moved to Hanoi's.
        QueuedWork.idleUntil(() -> "Hanoi, Vietnam".equals(cache.getCurrentAddress().getFormattedAddress()));
        assertEquals(21.03, cache.getCurrentAddress().getLatitude(), 1e-9);
    }

    @Test
    public void aGeocoderAddressWhoseWholeTextIsInItsFirstLineNamesThePlace() {
        // as the platform geocoder gives it today: one line, the full address
        android.location.Address found = new android.location.Address(Locale.US);
        found.setAddressLine(0, "Hoan Kiem, Hanoi, Vietnam");
        GeoPlace place = PlaceUtils.buildPlace(context, hanoi(), Collections.singletonList(found));
        assertEquals("Hoan Kiem, Hanoi, Vietnam", place.full_address_name);
    }

    @Test
    public void theOlderLocationServiceClosesTheProgressWhenPermissionIsDeniedAndNoLocationIsKnown() {
        // Built without a start intent, so the detecting flag below is set by hand.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // as a DETECT_CURRENT_LOCATION start marks it before connecting; then where Play services
        // would report the connection: without the permission no location comes
        service.detectingLocation = true;
        service.onConnected(null);
        // Closing the progress is signalled by a broadcast whose "action" extra is CLOSE_PROGRESS;
        // any such broadcast among those sent passes the check.
        assertTrue(shadowOf(context).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.innovative.weather.live.pro.CLOSE_PROGRESS".equals(sent.getStringExtra("action"))));
    }
}
