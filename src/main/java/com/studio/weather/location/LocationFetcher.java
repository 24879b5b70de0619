/*
 * Finds the device's position and turns it into a stored current address, whose id goes to a
 * LocationCallback. fetchLocation takes one high-accuracy fix and saves it to preferences. Without
 * permission or GPS it reuses the last saved fix, or hands off to ApiKeyAddressLoader when none is
 * saved. resolveAddress then uses a place cached by PlaceUtils, else FetchAddressIntentService
 * through AddressResultReceiver, else AddressResolver, whose results arrive in onSuccess and
 * onFailure. The isRequesting flag blocks overlapping requests, and a 15 second Handler timeout
 * gives up on a fix that never arrives.
 */
package com.studio.weather.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.util.DebugLog;
import app.util.Preferences;

import com.google.android.gms.location.LocationRequest;
import com.patloew.rxlocation.RxLocation;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.core.remote.AddressCallback;
import com.studio.weather.geocoding.AddressResolver;
import com.studio.weather.geocoding.ApiKeyAddressLoader;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.services.FetchAddressIntentService;
import com.studio.weather.util.PlaceUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.helpers.PermissionHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFetcher implements AddressCallback {
    private final Context context;
    private LocationCallback callback;
    private Handler handler;
    private android.location.Location currentLocation;
    private AddressResultReceiver addressReceiver;
    /**
     * Set by fetchLocation before the fix is requested and kept true until the address is stored
     * or fails, so a second fetchLocation in that span returns at once.
     */
    private volatile boolean isRequesting = false;
    private Disposable locationDisposable;
    /**
     * May be null when DatabaseManager has no cache; onAddressResolved then reports an error.
     */
    private final WeatherCache database;

    /**
     * The Handler is bound to the constructing thread's Looper, and the timeout runs there.
     */
    public LocationFetcher(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
        this.database = DatabaseManager.getInstance().getCache();
        this.handler = new Handler();
    }

    public LocationFetcher(Context context, LocationCallback callback, WeatherCache database) {
        this.context = context;
        this.callback = callback;
        this.database = database;
        this.handler = new Handler();
    }

    /**
     * addressReceiver must exist before this runs; resolveAddress creates it first.
     */
    private void startAddressService() {
        Intent intent = new Intent();
        intent.putExtra("com.innovative.weather.live.pro.RECEIVER", addressReceiver);
        intent.putExtra("com.innovative.weather.live.pro.LOCATION_DATA_EXTRA", currentLocation);

        FetchAddressIntentService.enqueue(context, intent);
    }

    /**
     * Result code 0 with a non-empty address and a cache stores that address. Other outcomes retry
     * through AddressResolver when a fix is known. A failed result with no fix is reported as an
     * error.
     */
    private class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String formattedAddress = resultData.getString("com.innovative.weather.live.pro.RESULT_DATA_KEY");
            DebugLog.debug("formattedAddress: " + formattedAddress);
            if (resultCode == 0) {
                if (formattedAddress != null && !formattedAddress.isEmpty() && database != null) {
                    onAddressResolved(formattedAddress);
                } else if (currentLocation != null) {
                    fetchAddressFromLatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                }
            } else {
                if (currentLocation != null) {
                    fetchAddressFromLatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                } else if (callback != null) {
                    callback.onError(new NullPointerException(""));
                }
            }
        }
    }

    // Stops a location request that has not delivered in time
    private Runnable timeoutRunnable = () -> {
        DebugLog.debug("End timeout");
        DebugLog.debug("Disposable: " + locationDisposable.isDisposed());

        // Acts only while a fix is still pending; when the fix arrived first, its handler has
        // already removed this runnable.
        if (isRequesting && locationDisposable != null) {
            locationDisposable.dispose();
            isRequesting = false;
            if (callback != null) {
                callback.onError(new NullPointerException(""));
            }
        }
    };

    /**
     * Removing any pending run first keeps a single timeout. For example, a call at 0 s and
     * another at 5 s leave one run due at 20 s.
     */
    private void startTimeout() {
        if (handler == null) {
            handler = new Handler();
        }
        DebugLog.debug("Start timeout");
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 15000);
    }

    public android.location.Location getLocation() {
        return currentLocation;
    }

    public void setLocation(Location location) {
        currentLocation = location;
    }

    public void fetchLocation(Context context) {
        // Returns at once while a fix or its address lookup is still pending.
        if (isRequesting) {
            return;
        }
        DebugLog.debug("");
        if (!PermissionHelper.getInstance().hasLocationPermission(context) || !WeatherUtils.isGpsEnabled(context)) {
            // Without permission or GPS, fall back to the last saved position
            currentLocation = loadLastLocation(context);
            if (currentLocation != null) {
                resolveAddress();
            } else {
                new ApiKeyAddressLoader(this).resolveAddress(context);
            }
            return;
        }
        // The timeout and the flag are set before subscribing, so the runnable finds isRequesting
        // true if no fix arrives within 15 seconds.
        startTimeout();
        isRequesting = true;
        RxLocation rxLocation = new RxLocation(context);
        rxLocation.setDefaultTimeout(15, TimeUnit.SECONDS);
        final LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates are requested every 5 seconds, but the subscription is disposed after the first
        // emission, so only one fix is used.
        request.setInterval(5000);

        // A leftover subscription from an earlier request is dropped before a new one starts.
        if (locationDisposable != null) {
            locationDisposable.dispose();
            locationDisposable = null;
        }
        locationDisposable = rxLocation.location().updates(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {

                    if (location != null) {
                        currentLocation = location;
                        saveLastLocation(context, currentLocation);
                        resolveAddress();
                    } else {
                        isRequesting = false;
                        if (callback != null) {
                            callback.onError(new NullPointerException(""));
                        }
                    }

                    // The timeout is cancelled here, while isRequesting stays true until address
                    // resolution finishes.
                    locationDisposable.dispose();
                    handler.removeCallbacks(timeoutRunnable);
                }, error -> {
                    locationDisposable.dispose();
                    isRequesting = false;
                    if (callback != null) {
                        callback.onError(new IllegalStateException(error.getMessage()));
                    }
                });
    }

    /**
     * Writes the address and fix as the current location, then reads back the active current
     * address to report its id. Widgets are refreshed even when no address comes back.
     */
    private void onAddressResolved(String formattedAddress) {
        try {
            if (database != null) {
                // Assumes currentLocation is set; an exception here ends the request and is
                // reported as an error.
                database.updateCurrentLocation(formattedAddress, "", currentLocation.getLatitude(), currentLocation.getLongitude(), true);
                Address address = database.getActiveCurrentAddress();
                if (address != null) {
                    if (callback != null) {
                        callback.onAddressId(address.getId());
                    }
                } else if (callback != null) {
                    callback.onError(new NullPointerException(""));
                }
                WidgetRefresher.updateAllWidgets(context);
            } else {
                if (callback != null) {
                    callback.onError(new NullPointerException(""));
                }
            }
            isRequesting = false;
            handler.removeCallbacks(timeoutRunnable);
        } catch (Exception e) {
            DebugLog.error(e);
            isRequesting = false;
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private void fetchAddressFromLatLng(double latitude, double longitude) {
        DebugLog.error("getAddressFromLatLng");
        new AddressResolver(this).resolveAddress(context, latitude, longitude);
    }

    /**
     * Rebuilds a Location from the JSON that saveLastLocation stored. Only latitude and longitude
     * are restored. Returns null when nothing is stored or the JSON cannot be parsed.
     */
    private Location loadLastLocation(Context context) {
        String jsonGpsLocation = Preferences.getString(context, "last_gps_location", "");
        if (!jsonGpsLocation.isEmpty()) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(jsonGpsLocation);
                double latitude = jObject.getDouble("latitude");
                double longitude = jObject.getDouble("longitude");

                Location location = new Location("");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                return location;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Replaces any earlier fix under "last_gps_location" with a JSON object of latitude and
     * longitude.
     */
    private void saveLastLocation(Context context, Location mLastLocation) {
        JSONObject jsonLocation = new JSONObject();
        try {
            jsonLocation.put("latitude", mLastLocation.getLatitude());
            jsonLocation.put("longitude", mLastLocation.getLongitude());
            Preferences.putString(context, "last_gps_location", jsonLocation.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coordinates are formatted to four decimals in US format to form the PlaceUtils lookup key.
     * For example, 21.028511 becomes "21.0285", 0.5 becomes ".5000" and -3.25 becomes "-3.2500".
     */
    public void resolveAddress() {
        if (currentLocation == null) {
            return;
        }
        NumberFormat nf = DecimalFormat.getNumberInstance(Locale.US);
        DecimalFormat decimalFormat = (DecimalFormat) nf;
        decimalFormat.applyPattern("#.0000");
        GeoPlace place = PlaceUtils.loadPlace(context, decimalFormat.format(currentLocation.getLatitude()), decimalFormat.format(currentLocation.getLongitude()));
        if (place != null) {
            // A cached place uses its short name when GPS is off and its full name otherwise.
            if (!WeatherUtils.isGpsEnabled(context)) {
                onAddressResolved(place.short_address_name);
            } else {
                onAddressResolved(place.full_address_name);
            }
            return;
        }
        // The receiver is created once and reused; its Handler binds to the calling thread's
        // Looper.
        if (addressReceiver == null) {
            addressReceiver = new AddressResultReceiver(new Handler());
        }
        startAddressService();
    }

    /**
     * Ends the request with the id the resolver reports, without writing to the cache or
     * refreshing widgets here.
     */
    @Override
    public void onSuccess(String cityAddress, long addressId) {
        isRequesting = false;
        if (callback != null) {
            callback.onAddressId(addressId);
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        isRequesting = false;
        if (callback != null) {
            // A null message becomes an empty one, so the IllegalStateException always carries a
            // string.
            if (errorMessage == null) {
                errorMessage = "";
            }
            callback.onError(new IllegalStateException(errorMessage));
        }
    }
}
