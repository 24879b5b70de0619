package com.studio.weather.geocoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.util.Preferences;

import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.network.LocationCallback;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.network.WeatherUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

/** The web-service jobs through the stand-in server, started on a free port (IP position: Tokyo). */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

    private StandInServer server;
    private Context context;
    private WeatherCache cache;
    /** What the callbacks received: "ok <id>" or "failed <id>". */
    private final List<String> results = new ArrayList<>();

    private final WeatherCallback weatherCallback = new WeatherCallback() {
        public void onSuccess(String weather, long addressId) { results.add("ok " + addressId); }
        public void onFailure(String weather, long addressId) { results.add("failed " + addressId); }
    };
    private final LocationCallback locationCallback = new LocationCallback() {
        public void onSuccess2(String address, long addressId) { results.add("ok " + addressId); }
        public void onFailure(String address) { results.add("failed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, 35.6762, 139.6503);
        context = RuntimeEnvironment.getApplication();
        Preferences.putString(context, WeatherUrls.BASE_URL_KEY, "http://localhost:" + server.port());
        DatabaseManager.getInstance().init(context);
        cache = DatabaseManager.getInstance().getCache();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper (Volley and RxAndroid deliver there) until n results came back. */
    private void awaitResults(int n) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, results.size());
    }

    private Address saved(String name, double latitude, double longitude) {
        Address address = new Address();
        address.setFormattedAddress(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        cache.addAddress(address);
        return address;
    }

    @Test
    public void forecastsOfTwoPlacesAreFetchedAndSaved() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522), hanoi = saved("Hanoi", 21.0285, 105.8542);
        WeatherLoader loader = new WeatherLoader(context, weatherCallback);
        loader.loadWeather(paris.getId(), paris.getLatitude(), paris.getLongitude(), true);
        loader.loadWeather(hanoi.getId(), hanoi.getLatitude(), hanoi.getLongitude(), true);
        awaitResults(2);
        assertTrue(results.contains("ok " + paris.getId()) && results.contains("ok " + hanoi.getId()));

        WeatherEntity inParis = cache.getWeatherByAddressId(paris.getId()), inHanoi = cache.getWeatherByAddressId(hanoi.getId());
        assertEquals(48.8566, inParis.getLatitude(), 1e-9);
        assertNotEquals(inParis.getCurrently().getTemperature(), inHanoi.getCurrently().getTemperature(), 0.1);
        assertTrue(inHanoi.getHourly().getData().size() >= 16 && inHanoi.getDaily().getData().size() >= 8);
    }

    @Test
    public void coordinatesAndTheIpLookupNameTheCurrentLocation() throws Exception {
        new AddressResolver(locationCallback).resolveAddress(context, 21.03, 105.85);
        awaitResults(1);
        Address current = cache.getActiveCurrentAddress();
        assertEquals("ok " + current.getId(), results.get(0));
        assertTrue(current.getFormattedAddress(), current.getFormattedAddress().contains("Vietnam"));

        // far from any place the geocoder knows: zero results, a failure
        new AddressResolver(locationCallback).resolveAddress(context, -60.0, -150.0);
        awaitResults(2);
        assertEquals("failed", results.get(1));
    }

    @Test
    public void theIpLookupFetchesItsKeyAndStoresThePlace() throws Exception {
        new ApiKeyAddressLoader(locationCallback).resolveAddress(context);
        awaitResults(1);
        Address current = cache.getActiveCurrentAddress();
        assertEquals("ok " + current.getId(), results.get(0));
        assertEquals("Tokyo, Japan", current.getFormattedAddress());
        assertEquals(35.6762, current.getLatitude(), 1e-9);
    }

    @Test
    public void rejectedRequestsReachTheFailurePaths() throws Exception {
        server.setRejecting(true);
        Address paris = saved("Paris", 48.8566, 2.3522);
        new WeatherLoader(context, weatherCallback).loadWeather(paris.getId(), paris.getLatitude(), paris.getLongitude(), false);
        awaitResults(1);
        assertEquals("failed " + paris.getId(), results.get(0));
        assertNull(cache.getWeatherByAddressId(paris.getId()));

        new ApiKeyAddressLoader(locationCallback).resolveAddress(context);
        awaitResults(2);
        assertEquals("failed", results.get(1));
    }
}
