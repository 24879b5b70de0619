/*
 * Hosts a WeatherDetailsView in a plain AppCompatActivity set to Celsius, loads a saved address
 * into it, and checks what the page shows against the forecast the server's fetch put in the
 * cache. showPage stores the address and starts the page, fetched polls the cache for a stored
 * forecast, and tearDown destroys the page after every test. The tests cover the shown values, a
 * refresh by pull and by timer, a rejected fetch, and a DailySubview given a forecast that has
 * only hours.
 */
package com.studio.weather.ui.main.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.main.weather.subviews.DailySubview;
import com.studio.weather.util.WeatherUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** A weather page hosted in a plain activity, fed by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDetailsViewTest extends StandInWebTest {

    private AppCompatActivity activity;
    /**
     * Set by showPage and destroyed in tearDown, so every test must call showPage before it ends.
     */
    private WeatherDetailsView page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Celsius display means each expected value is a cached Fahrenheit value converted with
        // celsius().
        SettingsPreferences.setTemperatureUnit(activity, "C");
    }

    @After
    public void tearDown() {
        page.onDestroy();
    }

    private long showPage(String name, double latitude, double longitude) {
        Address address = saved(name, latitude, longitude);
        page = new WeatherDetailsView(activity, null);
        activity.setContentView(page);
        page.loadAddress(0, address.getId());
        return address.getId();
    }

    /** A forecast newer than expireWeatherEntities' is stored (a refetch replaces it off the main thread). */
    private boolean fetched(long id) {
        WeatherEntity forecast = cache.getWeatherByAddressId(id);
        // A null forecast means no fetch has stored anything yet for that address.
        return forecast != null && forecast.getUpdated() > 0;
    }

    /**
     * Mirrors how the page labels a temperature: 41°F is 5.0°C, which rounds to 5 and is then
     * formatted by padTwoDigits.
     */
    private static String celsius(double fahrenheit) {
        return WeatherUtils.padTwoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(fahrenheit)));
    }

    @Test
    public void thePageShowsItsPlacesForecastAndFetchesAgainOnPull() throws Exception {
        long id = showPage("Paris, France", 48.8566, 2.3522);
        // A non-empty temperature shows the fetched forecast has been bound to the page.
        assertTrue(await(() -> !text(page, R.id.tv_temperature_address).isEmpty()));

        WeatherEntity forecast = cache.getWeatherByAddressId(id);
        Currently now = forecast.getCurrently();
        DataDay today = forecast.getDaily().getData().get(0), tomorrow = forecast.getDaily().getData().get(1);
        assertEquals("Paris, France", text(page, R.id.tv_title_address));
        assertEquals(celsius(now.getTemperature()) + "°", text(page, R.id.tv_temperature_address));
        assertEquals(celsius(today.getTemperatureMax()) + "°", text(page, R.id.tv_max_temperature_address));
        assertFalse(text(page, R.id.tv_summary_address).isEmpty());

        RecyclerView hours = page.findViewById(R.id.rv_hour_weather_address);
        // Each list has one row fewer than its data: n hourly entries give n−1 rows, and likewise
        // for days.
        assertEquals(forecast.getHourly().getData().size() - 1, hours.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.chart_hourly).getVisibility());
        RecyclerView days = page.findViewById(R.id.rv_daily_weather_live), bars = page.findViewById(R.id.rv_chart_daily);
        assertEquals(forecast.getDaily().getData().size() - 1, days.getAdapter().getItemCount());
        assertEquals(days.getAdapter().getItemCount(), bars.getAdapter().getItemCount());
        // The bar is created and bound by hand instead of relying on layout. Bar 0 shows
        // tomorrow's maximum (data index 1), with the "ᵒ" sign and no padding.
        RecyclerView.ViewHolder bar = bars.getAdapter().createViewHolder(bars, 0);
        bars.getAdapter().bindViewHolder(bar, 0);
        assertEquals(Math.round(WeatherUtils.fahrenheitToCelsius(tomorrow.getTemperatureMax())) + "ᵒ", text(bar.itemView, R.id.tv_temp_max));

        // Humidity is a fraction that is rounded, so 0.65 shows as 65%, while the rain probability
        // is cut by the int cast.
        assertEquals(Math.round(now.getHumidity() * 100) + "%", text(page, R.id.tv_humidity_details));
        assertTrue(text(page, R.id.tv_rain_probability_details).endsWith(" " + (int) (now.getPrecipProbability() * 100) + "%"));
        assertTrue(text(page, R.id.tv_ozone_details).startsWith(String.valueOf(now.getOzone())));
        assertFalse(text(page, R.id.tv_uv_index_details).isEmpty());
        double firstPeriod = WeatherUtils.groupPrecipIntensity(forecast.getHourly().getData()).get(0);
        assertTrue(text(page, R.id.tv_number_precipitation_first).startsWith(WeatherUtils.formatMillimetres(firstPeriod)));
        String wind = page.findViewById(R.id.wind_view).getContentDescription().toString();
        // Wind is converted from miles to km and truncated, and pressure is rounded and shown in
        // mBar.
        assertTrue(wind, wind.contains(": " + (int) WeatherUtils.milesToKm(now.getWindSpeed()) + " "));
        assertTrue(wind, wind.contains(": " + Math.round(now.getPressure()) + " mBar"));
        assertEquals(WeatherUtils.formatTime(today.getSunriseTime(), forecast.getTimezone(), true), text(page, R.id.tv_sunrise_address));
        assertEquals(WeatherUtils.getMoonPhaseName(today.getMoonPhase(), activity), text(page, R.id.tv_waxing_address));

        // data grown old: a pull fetches the forecast again, and so does the 15-minute timer
        cache.expireWeatherEntities();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_weather);
        // Reads the private mListener field to call the refresh listener directly;
        // setRefreshing(true) only mimics the spinner a pull shows and does not call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Waits for both the spinner to stop and a fresh forecast, since either can come first.
        assertTrue(await(() -> !swipe.isRefreshing() && fetched(id)));
        cache.expireWeatherEntities();
        // Moves main-looper time forward 15 minutes so the page's timer fires and fetches again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(await(() -> fetched(id)));
    }

    @Test
    public void aPageWhoseFetchFailsShowsNoForecast() throws Exception {
        // With the server rejecting requests, the fetch fails.
        server.setRejecting(true);
        showPage("Hanoi, Vietnam", 21.0285, 105.8542);
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh_weather);
        // The spinner is set by hand so the test can wait for the page to clear it once the failed
        // fetch ends.
        swipe.setRefreshing(true);
        assertTrue(await(() -> !swipe.isRefreshing()));
        assertEquals("Hanoi, Vietnam", text(page, R.id.tv_title_address));
        // The title still shows, but the weather scroll is hidden and the temperature stays empty.
        assertEquals(View.GONE, page.findViewById(R.id.scroll_weather).getVisibility());
        assertEquals("", text(page, R.id.tv_temperature_address));
    }

    @Test
    public void aForecastWithNoDailyBlockShowsNoDays() throws Exception {
        long id = showPage("Paris, France", 48.8566, 2.3522);
        assertTrue(await(() -> fetched(id)));
        // the hours of one day, kept as the hourly screen keeps them: a forecast with no daily block
        long tomorrow = cache.getWeatherByAddressId(id).getDaily().getData().get(1).getTime();
        new WeatherLoader(activity, null).fetchHourlyByTime(id, 48.8566, 2.3522, tomorrow);
        assertTrue(await(() -> cache.getHourlyWeatherByTime(id, tomorrow) != null));
        Address hours = cache.getAddress(id);
        hours.setWeatherEntity(cache.getHourlyWeatherByTime(id, tomorrow));

        DailySubview daily = new DailySubview(activity, hours, null);
        // A list built from the hours-only address has no rows.
        assertEquals(0, ((RecyclerView) daily.findViewById(R.id.rv_daily_weather_live)).getAdapter().getItemCount());
        // a list showing a full forecast keeps its days
        daily = new DailySubview(activity, cache.getAddress(id), null);
        // Hands the hours-only address to a list built from the full forecast; its row count must
        // stay at the full forecast's days minus one.
        daily.setWeatherEntity(hours);
        int days = cache.getWeatherByAddressId(id).getDaily().getData().size() - 1;
        assertEquals(days, ((RecyclerView) daily.findViewById(R.id.rv_daily_weather_live)).getAdapter().getItemCount());
    }
}
