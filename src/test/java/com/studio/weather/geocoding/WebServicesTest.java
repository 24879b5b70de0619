package com.studio.weather.geocoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.Address;
import com.studio.weather.network.LocationCallback;
import com.studio.weather.network.WeatherCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The web services' failure paths through the stand-in server (their successes: AlertsAndLocationTest,
 * through the location fetcher and the refresh, and the main screen's tests).
 */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest extends StandInWebTest {

    /** What the callbacks received: "ok <id>" or "failed <id>". */
    private final List<String> results = new ArrayList<>();

    /**
     * A weather failure still reports the address id. A location failure carries no id, so it
     * records just "failed".
     */
    private final WeatherCallback weatherCallback = new WeatherCallback() {
        public void onSuccess(String weather, long addressId) { results.add("ok " + addressId); }
        public void onFailure(String weather, long addressId) { results.add("failed " + addressId); }
    };
    private final LocationCallback locationCallback = new LocationCallback() {
        public void onSuccess(String address, long addressId) { results.add("ok " + addressId); }
        public void onFailure(String address) { results.add("failed"); }
    };

    /** Runs the main looper (Volley and RxAndroid deliver there) until n results came back. */
    private void awaitResults(int n) throws InterruptedException {
        // Waits until at least n results arrive, then asserts exactly n, so an extra or duplicated
        // callback fails the test.
        await(() -> results.size() >= n);
        assertEquals(n, results.size());
    }

    @Test
    public void noPlaceNearTheCoordinatesAndRejectedRequestsReachTheFailurePaths() throws Exception {
        // far from any place the geocoder knows: zero results, a failure
        new AddressResolver(locationCallback).resolveAddress(context, -60.0, -150.0);
        awaitResults(1);
        assertEquals("failed", results.get(0));

        server.setRejecting(true);
        Address paris = saved("Paris", 48.8566, 2.3522);
        new WeatherLoader(context, weatherCallback).loadWeather(paris.getId(), paris.getLatitude(), paris.getLongitude(), false);
        awaitResults(2);
        assertEquals("failed " + paris.getId(), results.get(1));
        // A failed load leaves nothing in the cache for the address.
        assertNull(cache.getWeatherByAddressId(paris.getId()));

        // This loader takes no coordinates; with the server rejecting, it must end on the failure
        // path.
        new ApiKeyAddressLoader(locationCallback).resolveAddress(context);
        awaitResults(3);
        assertEquals("failed", results.get(2));
    }
}
