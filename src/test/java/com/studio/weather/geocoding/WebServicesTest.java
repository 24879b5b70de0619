package com.studio.weather.geocoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.network.LocationCallback;
import com.studio.weather.network.WeatherCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The web-service jobs through the stand-in server, started on a free port (IP position: Tokyo). */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest extends StandInWebTest {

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

    /** Runs the main looper (Volley and RxAndroid deliver there) until n results came back. */
    private void awaitResults(int n) throws InterruptedException {
        await(() -> results.size() >= n);
        assertEquals(n, results.size());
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
