package com.studio.weather.services;

import android.content.Context;

import app.util.Preferences;

import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.network.WeatherUrls;

import stubs.server.StandInServer;

/** Test helper: the stand-in server on a free port with the app pointed at it, and Tokyo saved as the one place. */
public class StandInTokyo {

    public static StandInServer start(Context context) throws Exception {
        StandInServer server = new StandInServer(0, 35.6762, 139.6503);
        Preferences.putString(context, WeatherUrls.BASE_URL_KEY, "http://localhost:" + server.port());
        DatabaseManager.getInstance().init(context);
        Address tokyo = new Address();
        tokyo.setFormattedAddress("Tokyo");
        tokyo.setLatitude(35.6762);
        tokyo.setLongitude(139.6503);
        DatabaseManager.getInstance().getCache().addAddress(tokyo);
        return server;
    }
}
