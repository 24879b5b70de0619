/*
 * Builds a RadarView in a bare host activity and points it at Paris. It then follows the URLs its
 * WebView loads as the user picks layers and refreshes, with units taken from SettingsPreferences.
 * Remote config is fetched and the temperature unit set to F before the view exists. clickRow
 * finds a layer row by its title.
 */
package com.studio.weather.ui.main.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseActivityTest;
import com.studio.weather.config.RemoteConfig;
import com.studio.weather.data.models.Address;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarViewTest {

    @Test
    public void radarShowsTheAddressInTheSettingsUnitsAndAPickedLayerReloadsWithIt() {
        BaseActivityTest.Screen host = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        RemoteConfig.getInstance().fetchConfig(host);
        SettingsPreferences.setTemperatureUnit(host, "F");
        RadarView radar = new RadarView(host);
        host.setContentView(radar);
        Address paris = WeatherUtils.createAddress("Paris, France", "France", 48.85, 2.35);
        paris.setId(7L);
        radar.setAddress(paris);

        WebView web = radar.findViewById(R.id.web_view_radar);
        String page = "http://radar.weatherapp.example/en/radar-mobile?lat=48.85&lng=2.35";
        // The first load uses the wind overlay in km/h; the F temperature setting does not appear
        // because wind is the starting layer.
        assertEquals(page + "&overlay=wind&metricWind=kmh&application_id=YOUR_RADAR_APP_ID",
                shadowOf(web).getLastLoadedUrl());

        radar.findViewById(R.id.btn_radar_layers).performClick();
        // Idling lets the layer list lay out its rows, since clickRow only searches attached
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView layers = radar.findViewById(R.id.rv_radar_layers);
        clickRow(layers, "Temperature");
        // Picking a layer does not reload the page; it runs JavaScript that sets the overlay's
        // metric, here °F from the temperature setting.
        assertEquals("javascript:W.overlays.temp.setMetric('°F')", shadowOf(web).getLastLoadedUrl());
        assertEquals("Temperature", ((TextView) radar.findViewById(R.id.tv_current_layer)).getText().toString());

        radar.findViewById(R.id.btn_refresh_radar).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the binding's click debouncer re-enables clicks
        // Refresh reloads the page with the layer now picked, so overlay=temp and metric=F replace
        // the wind query.
        assertEquals(page + "&overlay=temp&metric=F&application_id=YOUR_RADAR_APP_ID", shadowOf(web).getLastLoadedUrl());

        // wind in m/s and pressure in mmHg: each legend names the unit its layer is asked in
        SettingsPreferences.setWindSpeedUnit(host, "Ms");
        SettingsPreferences.setPressureUnit(host, "mmHg");
        // Each entry holds the row title, the overlay name in the script, and the unit the
        // setMetric call must name.
        for (String[] layer : new String[][]{{"Wind", "wind", "m/s"}, {"Pressure", "pressure", "mmHg"}}) {
            radar.findViewById(R.id.btn_radar_layers).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            clickRow(layers, layer[0]);
            assertEquals("javascript:W.overlays." + layer[1] + ".setMetric('" + layer[2] + "')", shadowOf(web).getLastLoadedUrl());
        }
    }

    /**
     * Only rows currently attached to the list are searched, so the list must be laid out first.
     * Throws AssertionError with the child count when no title matches.
     */
    private static void clickRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_radar_layer_title)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title + " among " + list.getChildCount());
    }
}
