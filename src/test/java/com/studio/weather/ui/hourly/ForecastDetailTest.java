package com.studio.weather.ui.hourly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseActivityTest;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.network.WeatherUrls;
import com.studio.weather.ui.daily.DailyFragment;
import com.studio.weather.ui.main.weather.WeatherLocationListener;
import com.studio.weather.util.FragmentUtils;
import com.studio.weather.util.WeatherUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** The daily and hourly detail screens over a forecast fetched from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ForecastDetailTest {

    /** Hosts the detail screens as the main screen does, noting the day whose hours are asked for. */
    public static class Host extends BaseActivityTest.Screen implements WeatherLocationListener {
        final List<String> dayHours = new ArrayList<>();

        public void onLocationChanged(long addressId, long time) { dayHours.add(addressId + " " + time); }
        public void onLocationUnavailable() { }
        public void onLocationLost() { }
        public void onLocationResolved() { }
        public void onPermissionDenied() { }
        public void onAddressSelected(long addressId) { }
        public void onAddressRemoved(long addressId) { }
    }

    private final StandInServer server = new StandInServer(0, 48.8566, 2.3522);
    private Host host;

    public ForecastDetailTest() throws Exception {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, done.getAsBoolean());
    }

    private RecyclerView show(Fragment fragment) {
        FragmentManager fm = host.getSupportFragmentManager();
        FragmentUtils.addFragment(fragment, true, "Detail", fm, android.R.id.content);
        fm.executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView().findViewById(R.id.rv_forecast);
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void dailyListOfTheAddressOpensADaysHoursWhichAreFetchedOnceThenBackCloses() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().get();
        Preferences.putString(host, WeatherUrls.BASE_URL_KEY, "http://localhost:" + server.port());
        DatabaseManager.getInstance().init(host);
        WeatherCache cache = DatabaseManager.getInstance().getCache();
        Address paris = WeatherUtils.createAddress("Paris, France", "France", 48.8566, 2.3522);
        cache.addAddress(paris);
        long id = paris.getId();
        final boolean[] loaded = {false};
        new WeatherLoader(host, new WeatherCallback() {
            public void onSuccess(String weather, long addressId) { loaded[0] = true; }
            public void onFailure(String weather, long addressId) { }
        }).loadWeather(id, paris.getLatitude(), paris.getLongitude(), false);
        await(() -> loaded[0]);

        RecyclerView days = show(DailyFragment.newInstance(id));
        assertEquals(8, rows(days));
        days.getChildAt(1).findViewById(R.id.tv_day_item).performClick();
        DataDay tomorrow = cache.getAddress(id).getWeatherEntity().getDaily().getData().get(1);
        assertEquals(List.of(id + " " + tomorrow.getTime()), host.dayHours);

        RecyclerView hours = show(HourlyFragment.newInstance(id, tomorrow.getTime()));
        await(() -> rows(hours) == 24);
        assertNotNull(cache.getHourlyWeatherByTime(id, tomorrow.getTime()));
        server.setRejecting(true);
        assertEquals(24, rows(show(HourlyFragment.newInstance(id, tomorrow.getTime()))));
        assertEquals(49, rows(show(HourlyFragment.newInstance(id))));

        host.findViewById(R.id.btn_back).performClick();
        FragmentManager fm = host.getSupportFragmentManager();
        fm.executePendingTransactions();
        assertEquals(3, fm.getBackStackEntryCount());
    }
}
