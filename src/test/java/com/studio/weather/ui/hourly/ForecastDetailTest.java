/*
 * Opens the daily and hourly detail screens from a saved place's page on the main screen and
 * checks their rows, titles and chart text. shown() settles pending fragment transactions before
 * each lookup, so every helper reads the fragment now in the container. The test walks from the
 * daily list to one day's hourly screen and back to the pager. It then opens the same day again
 * with the server refusing, so the hours must come from the cache, and finally the page's own
 * hourly list in Fahrenheit.
 */
package com.studio.weather.ui.hourly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

/** The daily and hourly detail screens, opened from a weather page of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ForecastDetailTest extends StandInWebTest {

    /**
     * Main screen under test, set at the start of the test before any helper runs.
     */
    private MainActivity activity;

    /** The detail screen in the main screen's fragment container. */
    private Fragment shown() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Committed transactions may still be pending; executing them and idling lets
        // findFragmentById see the screen a click just opened.
        fm.executePendingTransactions();
        idle();
        return fm.findFragmentById(R.id.fr_fragment_container);
    }

    private int backStack() {
        shown();
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    private int rows() {
        RecyclerView list = shown().requireView().findViewById(R.id.rv_forecast);
        // A list not yet given an adapter counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The hourly screen shows the hours as the page does (after the first), each hour's temperature in its chart. */
    private void showsTheHours(WeatherEntity weather, String unit) {
        View hourly = shown().requireView();
        List<DataHour> hours = weather.getHourly().getData();
        // The first hourly entry is left out, so the list holds one item fewer than the data.
        assertEquals(hours.size() - 1, ((RecyclerView) hourly.findViewById(R.id.rv_hour_weather_address)).getAdapter().getItemCount());
        Canvas canvas = new Canvas();
        hourly.findViewById(R.id.chart_hourly).draw(canvas);
        ShadowCanvas chart = shadowOf(canvas);
        List<String> drawn = new ArrayList<>();
        // Every text drawn on the chart's canvas is collected so each hour's label can be looked
        // up.
        for (int i = 0; i < chart.getTextHistoryCount(); i++) drawn.add(chart.getDrawnTextEvent(i).text);
        for (DataHour hour : hours.subList(1, hours.size())) {
            double degrees = unit.equals("F") ? hour.getTemperature() : WeatherUtils.fahrenheitToCelsius(hour.getTemperature());
            // Each label is the rounded temperature, the modifier-o mark and the unit; 59 °F with
            // unit C gives 15, then the mark, then C.
            assertTrue(drawn.contains(Math.round(degrees) + "\u1d52" + unit));
        }
    }

    private String title() {
        return ((TextView) shown().requireView().findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the page's daily header, then day 1 of the list it opens. */
    private void openTomorrow(View page) {
        page.findViewById(R.id.rl_daily_forecast).performClick();
        assertEquals(8, rows());
        assertEquals("Paris, France", title());
        RecyclerView days = shown().requireView().findViewById(R.id.rv_forecast);
        // Child 1 of the laid-out list is the row for day index 1, the day the test reads as
        // tomorrow.
        days.getChildAt(1).findViewById(R.id.tv_day_item).performClick();
        idle(); // the binding's click debouncer takes the next tap
    }

    @Test
    public void aPagesDailyHeaderOpensItsDaysADayItsHoursFetchedOnceAndBackReturnsToThePager() throws Exception {
        long id = saved("Paris, France", 48.8566, 2.3522).getId();
        activity = mainScreen().get();
        View page = activity.getWeatherDetailsViews().get(id);

        openTomorrow(page);
        WeatherEntity forecast = cache.getAddress(id).getWeatherEntity();
        DataDay tomorrow = forecast.getDaily().getData().get(1);
        assertTrue(shown() instanceof HourlyFragment);
        // The day's time is in seconds, so it is multiplied by 1000 and formatted as a weekday
        // name in the forecast's own time zone.
        assertEquals("Paris, France - " + AppUtils.formatDateTime(tomorrow.getTime() * 1000L, forecast.getTimezone(), "EEEE"), title());
        assertTrue(await(() -> shown().requireView().findViewById(R.id.chart_hourly) != null));
        WeatherEntity hours = cache.getHourlyWeatherByTime(id, tomorrow.getTime());
        assertEquals(24, hours.getHourly().getData().size());
        showsTheHours(hours, "C");

        // back leaves the details for the pager; the day's hours come again from the cache
        activity.onBackPressed();
        assertEquals(0, backStack());
        // With the server refusing, reopening the same day can only succeed from the hours cached
        // on the first visit.
        server.setRejecting(true);
        openTomorrow(page);
        showsTheHours(hours, "C");

        // the page's hourly list opens the forecast's hours, in the chosen unit; its back button returns to the pager
        activity.onBackPressed();
        // The unit is switched before the hourly list opens, so its labels must be in Fahrenheit,
        // taken straight from the forecast.
        SettingsPreferences.setTemperatureUnit(activity, "F");
        page.findViewById(R.id.rl_hourly_forecast).performClick();
        showsTheHours(forecast, "F");
        shown().requireView().findViewById(R.id.btn_back).performClick();
        assertEquals(0, backStack());
        // Back from the details unlocks the start drawer and shows the pager again.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_pager_addresses).getVisibility());
    }
}
