/*
 * Loads forecast data for a stored address, saves it in the WeatherCache and reports each outcome
 * to a WeatherCallback by address id. loadWeather decides whether cached data can be reused by
 * checking its age and, through isStale, its language and position. Otherwise it calls
 * fetchWeather. fetchWeather and fetchHourlyByTime request data, accept it only if it has a
 * timezone and stamp it with the fetch time. They hand it to saveWeather, which writes it on an IO
 * thread and reports back on the main thread. The two fetch methods share retryCount and the
 * language field.
 */
package com.studio.weather.geocoding;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;

import app.util.DebugLog;

import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.network.ApiRequest;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.network.WeatherUrls;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WeatherLoader {

    private final Context context;
    /**
     * Language of the requests: set by the constructors, refreshed by fetchWeather, used as it
     * stands by fetchHourlyByTime, and written into every saved entity by saveWeather.
     */
    private String language;
    private final WeatherCache database;
    private final WeatherCallback callback;
    /**
     * Shared by both fetch methods: each request adds one and a retry happens only while it is
     * below 2, so a failing load makes two attempts; success or the final failure resets it to 0.
     */
    private int retryCount = 0;

    public WeatherLoader(Context c, WeatherCallback cb) {
        this.context = c;
        this.database = DatabaseManager.getInstance().getCache();
        this.callback = cb;
        this.language = SettingsPreferences.getWeatherLanguage(c);
    }

    /**
     * With check false and a cache present, the network is used. With check true, cached data is
     * reused when its currently block exists, it was updated less than
     * AlarmManager.INTERVAL_FIFTEEN_MINUTES (900000 ms) ago, and isStale returns false. Data
     * updated 10 minutes ago gives 600000 < 900000 and no request; data updated 16 minutes ago is
     * fetched again. A null cache or an unknown address id is reported as success without any
     * request.
     */
    public void loadWeather(long addressId, double latitude, double longitude, boolean check) {
        if (database == null) {
            if (callback != null) {
                callback.onSuccess("", addressId);
            }
            return;
        }

        if (check) {
            Address address = database.getAddress(addressId);
            if (address == null) {
                if (callback != null) {
                    callback.onSuccess("", addressId);
                }
                return;
            }

            long now = System.currentTimeMillis();
            WeatherEntity weatherEntity = address.getWeatherEntity();
            if (weatherEntity != null && weatherEntity.getCurrently() != null) {
                // Stored data is reused for 15 minutes unless it is stale.
                if (now - weatherEntity.getUpdated() < AlarmManager.INTERVAL_FIFTEEN_MINUTES
                        && !isStale(address, weatherEntity)) {
                    DebugLog.error("\nUse data in DB");
                    if (callback != null) {
                        callback.onSuccess("", addressId);
                    }
                    return;
                }
            }
        }

        fetchWeather(addressId, latitude, longitude);
    }

    /**
     * Same as the first constructor, but uses the given cache instead of the DatabaseManager one.
     */
    public WeatherLoader(Context c, WeatherCallback cb, WeatherCache db) {
        this.context = c;
        this.database = db;
        this.callback = cb;
        this.language = SettingsPreferences.getWeatherLanguage(c);
    }

    /**
     * Requests the forecast for the coordinates. A response is accepted only if it parses into an
     * entity with a non-empty timezone. It then gets the current time as its update stamp, which
     * loadWeather compares against. An empty body, a parse error or a missing timezone is retried
     * just like a network error.
     */
    private void fetchWeather(final long addressId, final double latitude
            , final double longitude) {

        retryCount++;

        // Reads the language fresh and keeps it, so saveWeather labels the data with the language
        // it was fetched in.
        language = SettingsPreferences.getWeatherLanguage(context);
        String url = WeatherUrls.buildForecastUrl(latitude, longitude, language);
        ApiRequest apiRequest = new ApiRequest();
        // The tag carries the address id and isCancel is false, so requests for this and other
        // addresses are not cancelled by a new one.
        apiRequest.requestDecoded(url, "GET_WEATHER_DATA" + addressId, false, response -> {

            if (response instanceof Exception) {
                if (retryCount < 2) {
                    fetchWeather(addressId, latitude, longitude);
                } else {
                    retryCount = 0;
                    if (callback != null) {
                        callback.onFailure("", addressId);
                    }
                }
            } else {
                String weatherData = String.valueOf(response);
                boolean isSuccess = false;
                WeatherEntity weatherEntity = null;
                try {
                    if (!weatherData.isEmpty()) {
                        weatherEntity = JsonUtils.fromJson(weatherData, WeatherEntity.class);
                        if (weatherEntity != null
                                && weatherEntity.getTimezone() != null
                                && !weatherEntity.getTimezone().isEmpty()) {
                            weatherEntity.setUpdated(System.currentTimeMillis());
                            isSuccess = true;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.error(e);
                }

                if (isSuccess) {
                    retryCount = 0;

                    saveWeather(addressId, weatherEntity, false);

                } else {
                    if (retryCount < 2) {
                        fetchWeather(addressId, latitude, longitude);
                    } else {
                        retryCount = 0;
                        if (callback != null) {
                            callback.onFailure("", addressId);
                        }
                    }
                }
            }

        });
    }

    /**
     * Requests data for one point in time at the given coordinates, without re-reading the
     * language setting. An accepted entity is marked as hourly-by-time with the requested time,
     * stamped and saved through the hourly path; failures follow the same two-attempt retry as
     * fetchWeather.
     */
    public void fetchHourlyByTime(final long addressId, final double latitude
            , final double longitude, final long time) {

        retryCount++;

        String url = WeatherUrls.buildTimeMachineUrl(latitude, longitude, time, language);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.requestDecoded(url, "REQUEST_TAG_HOURLY_BY_TIME" + addressId, false, response -> {

            if (response instanceof Exception) {
                if (retryCount < 2) {
                    fetchHourlyByTime(addressId, latitude, longitude, time);
                } else {
                    retryCount = 0;
                    if (callback != null) {
                        callback.onFailure("", addressId);
                    }
                }
            } else {
                String weatherData = String.valueOf(response);
                DebugLog.error("getHourlyDataByTime: \n" + weatherData);
                boolean isSuccess = false;
                WeatherEntity weatherEntity = null;
                try {
                    if (!weatherData.isEmpty()) {
                        weatherEntity = JsonUtils.fromJson(weatherData, WeatherEntity.class);
                        if (weatherEntity != null
                                && weatherEntity.getTimezone() != null
                                && !weatherEntity.getTimezone().isEmpty()) {
                            weatherEntity.setLanguage(language);
                            weatherEntity.setUpdated(System.currentTimeMillis());
                            weatherEntity.setIsHourlyByTime(true);
                            weatherEntity.setTimeHourlyByTime(time);
                            isSuccess = true;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.error(e);
                }

                if (isSuccess) {
                    retryCount = 0;

                    saveWeather(addressId, weatherEntity, true);

                } else {
                    if (retryCount < 2) {
                        fetchHourlyByTime(addressId, latitude, longitude, time);
                    } else {
                        retryCount = 0;
                        if (callback != null) {
                            callback.onFailure("", addressId);
                        }
                    }
                }
            }

        });
    }

    /**
     * Writes an accepted entity on an Rx IO thread: through setAddressWeather for forecasts, or
     * saveHourlyWeatherByTime when checkHourly is true. It then reports onSuccess on the main
     * thread. An exception from either write reaches the error consumer, which reports onFailure.
     * The returned Disposable is not kept, which the lint suppression covers, and a null entity or
     * null cache returns without any callback.
     */
    @SuppressLint("CheckResult")
    private void saveWeather(final long addressId, final WeatherEntity weatherEntity, final boolean checkHourly) {
        if (weatherEntity == null) return;

        if (database != null) {
            // Stores the data off the main thread and reports back on the main thread
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                weatherEntity.setLanguage(language);
                if (!checkHourly) {
                    database.setAddressWeather(addressId, weatherEntity);
                } else {
                    database.saveHourlyWeatherByTime(addressId, weatherEntity);
                }

                emitter.onNext(true);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) {
                            if (callback != null) {
                                callback.onSuccess("", addressId);
                            }
                        }
                    }
                    , new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            DebugLog.error(e.getMessage());

                            if (callback != null) {
                                callback.onFailure("", addressId);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Decides that cached data must be fetched again. String.valueOf turns a null stored language
     * into the text "null", which does not match a real setting. Location.distanceTo gives the
     * metres between the address and the entity's coordinates, and 2000 or more counts as stale.
     * For example, 0.02 degrees of latitude apart is about 2.2 km and stale, while 0.01 degrees is
     * about 1.1 km and not.
     */
    private boolean isStale(Address address, WeatherEntity weatherEntity) {
        //WHEN THE LANGUAGE HAS BEEN CHANGED => MUST UPDATE NEW DATA FROM SERVER
        if (weatherEntity != null
                && !String.valueOf(weatherEntity.getLanguage()).equals(SettingsPreferences.getWeatherLanguage(context))) {
            DebugLog.error("Must refresh weather data when language has been changed.");
            return true;
        }

        if (address != null && weatherEntity != null) {
            Location locationA = new Location("");
            locationA.setLatitude(address.getLatitude());
            locationA.setLongitude(address.getLongitude());

            Location locationB = new Location("");
            locationB.setLatitude(weatherEntity.getLatitude());
            locationB.setLongitude(weatherEntity.getLongitude());

            float distance = locationA.distanceTo(locationB);
            if (distance >= 2000.0F) {
                DebugLog.error("distanceTo > 2km : " + distance);
                return true;
            }
        }

        return false;
    }
}
