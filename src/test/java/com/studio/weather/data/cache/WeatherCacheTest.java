/*
 * Tests WeatherCache against the app's real SQLite database under Robolectric, using the cache the
 * DatabaseManager singleton holds. The first test saves two forecasts for one address,
 * re-initialises the manager, and reads the forecast back field by field. It then counts raw rows
 * through a separate read-only connection, to prove the first forecast's child rows were deleted
 * rather than left behind. The second test covers city search, the ordering and filtering of
 * address lists, and the current-location and ad entries. The third checks that default settings
 * are applied only on the first run.
 */
package com.studio.weather.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.AppSettings;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsApplier;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.JsonUtils;
import com.studio.weather.util.PlaceUtils;
import com.studio.weather.util.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherCacheTest {
    /**
     * The Robolectric application, whose start has already set up DatabaseManager; rows() also
     * uses it to find the database file on disk.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private WeatherCache cache;

    /**
     * Runs before each test, taking the cache from the singleton rather than building one, so the
     * tests write to the same database the app itself uses.
     */
    @Before
    public void openDatabase() {
        // the Application opened it at its start
        cache = DatabaseManager.getInstance().getCache();
    }

    /** A forecast as the forecast service sends it (US units, times in seconds). */
    private static WeatherEntity forecast(double temperature) {
        // Only the current temperature varies, so the first test can tell which of two saved
        // forecasts survived. Each forecast holds two hourly entries 3600 s apart, two daily
        // entries and one alert.
        String json = "{\"latitude\":48.8566,\"longitude\":2.3522,\"timezone\":\"Europe/Paris\",\"offset\":1,"
                + "\"currently\":{\"time\":1700000000,\"summary\":\"Clear\",\"icon\":\"clear-day\",\"temperature\":" + temperature
                + ",\"precipProbability\":0.1,\"cloudCover\":0.25,\"uvIndex\":3},"
                + "\"hourly\":{\"summary\":\"Clear all day\",\"icon\":\"clear-day\",\"data\":["
                + "{\"time\":1700000000,\"temperature\":50,\"precipIntensity\":0.01},{\"time\":1700003600,\"temperature\":51}]},"
                + "\"daily\":{\"summary\":\"Dry week\",\"icon\":\"clear-day\",\"data\":["
                + "{\"time\":1699999200,\"temperatureMax\":55,\"precipProbability\":0.3},{\"time\":1700085600,\"temperatureMax\":57}]},"
                + "\"alerts\":[{\"title\":\"Wind\",\"time\":1700000000,\"expires\":1700050000,\"description\":\"Gusts\",\"uri\":\"http://a\"}]}";
        return JsonUtils.fromJson(json, WeatherEntity.class);
    }

    /**
     * Counts a table's rows through its own read-only connection to the "weather-db" file, so the
     * number reflects what is stored and not what any entity in memory holds; the finally block
     * closes that connection even if the query throws.
     */
    private long rows(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("weather-db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    @Test
    public void forecastSavedForAnAddressReadsBackWholeAfterReopenAndIsReplacedByTheNextOne() {
        Address paris = WeatherUtils.createAddress("Paris, France", "France", 48.8566, 2.3522);
        cache.addAddress(paris);
        cache.setAddressWeather(paris.getId(), forecast(48.5));
        // Both saves use the same address id; 60.25 reading back below shows the second save
        // replaced the first rather than being added beside it.
        cache.setAddressWeather(paris.getId(), forecast(60.25));

        // Initialising the manager again means the read below goes through a freshly obtained
        // cache, not the instance that did the writing.
        DatabaseManager.getInstance().init(context);
        WeatherEntity weather = DatabaseManager.getInstance().getCache().getWeatherByAddressId(paris.getId());
        assertEquals("Europe/Paris", weather.getTimezone());
        assertEquals(1f, weather.getOffset(), 0);
        assertEquals(60.25, weather.getCurrently().getTemperature(), 0);
        // Cloud cover reads back as the string "0.25", and the daily precipitation probability is
        // a string too, hence the parseDouble further down.
        assertEquals("0.25", weather.getCurrently().getCloudCover());
        assertEquals(3f, weather.getCurrently().getUvIndex(), 0);
        assertEquals("Clear all day", weather.getHourly().getSummary());
        assertEquals(2, weather.getHourly().getData().size());
        assertEquals(0.01, weather.getHourly().getData().get(0).getPrecipIntensity(), 0);
        // The second hourly entry keeps its own time, 3600 s after the first, so the stored list
        // keeps its order.
        assertEquals(1700003600L, weather.getHourly().getData().get(1).getTime());
        assertEquals(57, weather.getDaily().getData().get(1).getTemperatureMax(), 0);
        assertEquals(0.3, Double.parseDouble(weather.getDaily().getData().get(0).getPrecipProbability()), 0);
        assertEquals(1700050000L, weather.getAlerts().get(0).getExpires());
        assertEquals("Gusts", weather.getAlerts().get(0).getDescription());
        // the first forecast and all its parts are gone
        assertEquals(1, rows("WEATHER_ENTITY"));
        // Had the first forecast stayed, each count would double: 2 entities, 4 hours, 4 days and
        // 2 alerts.
        assertEquals(2, rows("DATA_HOUR"));
        assertEquals(2, rows("DATA_DAY"));
        assertEquals(1, rows("ALERT"));
    }

    @Test
    public void placesAreFoundAddedListedActivatedAndDeletedAsTheCacheDefines() {
        // The famous-city list is imported from an asset before any search; the searches below
        // read only what this import stored.
        PlaceUtils.importFamousCities(context, WeatherUtils.readCityAsset(context, "Famous_Cities"));
        // "PARI" in capitals finding Paris, France and "singap" finding Singapore show the search
        // ignores letter case.
        FamousCity parisCity = cache.searchFamousCities("PARI").get(0);
        assertEquals("Paris, France", parisCity.getAddress_name());
        assertEquals("Singapore", cache.searchFamousCities("singap").get(0).getAddress_name());
        // Local cities come from a separate import for each country, so "da n" finds Da Nang only
        // once Vietnam's list is loaded.
        PlaceUtils.importLocalCitiesFor(context, "Vietnam");
        assertEquals("Da Nang, Vietnam", cache.searchLocalCities("da n").get(0).getAddress_name());

        // Paris is built from the famous city's own coordinates. Adding it marks that city as
        // selected, and removing it at the end clears the mark.
        Address paris = WeatherUtils.createAddress("Paris, France", "France", parisCity.getLatitude(), parisCity.getLongitude());
        Address london = WeatherUtils.createAddress("London, United Kingdom", "United Kingdom", 51.5074, -0.1278);
        cache.addAddress(paris);
        cache.addAddress(london);
        // This adds the current-location page; the two addAdsAddress calls that follow are checked
        // below to leave a single ad entry.
        cache.activateCurrentAddress();
        cache.addAdsAddress();
        cache.addAdsAddress();
        assertTrue(cache.searchFamousCities("paris").get(0).getSelected());

        Address current = cache.getActiveCurrentAddress();
        List<Address> pages = cache.getNonAdAddresses();
        // Three pages (current location, Paris, London) with the current location first; the ad is
        // not among them.
        assertEquals(3, pages.size());
        assertEquals(current.getId(), pages.get(0).getId());
        List<Address> all = cache.getActiveAddresses();
        // Four active addresses: the three pages plus one ad entry at the end, although
        // addAdsAddress was called twice.
        assertEquals(4, all.size());
        assertTrue(all.get(3).getIsAds());
        List<Address> saved = cache.getSavedAddresses();
        // Saved addresses leave out both the current location and the ad: Paris then London, in
        // the order they were added.
        assertEquals(2, saved.size());
        assertEquals("Paris, France", saved.get(0).getFormattedAddress());

        // Deactivating hides the current location and drops the pages from 3 to 2; activating
        // again brings back the same id, not a new row.
        cache.deactivateCurrentAddress();
        assertNull(cache.getActiveCurrentAddress());
        assertEquals(2, cache.getNonAdAddresses().size());
        cache.activateCurrentAddress();
        assertEquals(current.getId(), cache.getActiveCurrentAddress().getId());

        // saved.get(0) is Paris, so afterwards its row is gone: getAddress returns null and one
        // saved address remains.
        cache.removeAddress(saved.get(0));
        assertEquals(1, cache.getSavedAddresses().size());
        assertNull(cache.getAddress(paris.getId()));
        assertFalse(cache.searchFamousCities("paris").get(0).getSelected());
    }

    @Test
    public void defaultSettingsAreAppliedOnceOnFirstRun() {
        // On a first run getAppSettings supplies a settings row. Applying it sets the migrated
        // flag and writes the defaults: daily notification on, lock screen off, wind speed "Kmh".
        AppSettings settings = cache.getAppSettings();
        SettingsApplier.applySettings(context, settings);
        assertTrue(SettingsPreferences.isAppSettingsMigrated(context));
        assertTrue(SettingsPreferences.isDailyNotificationEnabled(context));
        assertFalse(SettingsPreferences.isLockScreenEnabled(context));
        assertEquals("Kmh", SettingsPreferences.getWindSpeedUnit(context));

        // After the user picks "F", a second apply must leave that choice alone, and the settings
        // row keeps the same id rather than being recreated.
        SettingsPreferences.setTemperatureUnit(context, "F");
        SettingsApplier.applySettings(context, cache.getAppSettings());
        assertEquals("F", SettingsPreferences.getTemperatureUnit(context));
        assertEquals(settings.getId(), cache.getAppSettings().getId());
    }
}
