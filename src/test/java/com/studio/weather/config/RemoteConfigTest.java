package com.studio.weather.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    /** After a fetch the values are the app's defaults: the radar page and the api ids stay usable. */
    @Test
    public void afterAFetchTheDefaultsApply() {
        RemoteConfig config = RemoteConfig.getInstance();
        config.fetchConfig(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://radar.weatherapp.example/en/radar-mobile", config.getRadarDomain());
        assertEquals("YOUR_RADAR_APP_ID", config.getRadarAppId());
        assertEquals(4, config.getApiAppIds().length);
        assertEquals(0, config.getRadarMargin().top);
        assertFalse(config.isRadarHidden());
    }
}
