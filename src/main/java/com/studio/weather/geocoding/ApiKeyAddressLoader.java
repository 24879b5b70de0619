/*
 * Finds the device's current location through an IP lookup that needs an API key, then stores it
 * as the current location. resolveAddress reads the key from SettingsPreferences. When the key is
 * empty, fetchApiKey requests a new one, stores it and calls resolveAddress again. The lookup
 * response is parsed into an Address and written to the WeatherCache with its country code, and
 * the active current address id goes to the LocationCallback. Both methods share retryCount and
 * the loading flag. Each request raises the counter, and a failing chain of requests stops once it
 * reaches two.
 */
package com.studio.weather.geocoding;

import android.content.Context;

import app.util.DebugLog;

import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.network.ApiRequest;
import com.studio.weather.network.LocationCallback;
import com.studio.weather.network.WeatherUrls;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.JsonUtils;

public class ApiKeyAddressLoader {

    private final LocationCallback callback;
    /**
     * Set by the first fetchApiKey call and never cleared, so a failed lookup triggers a key
     * refresh only once per loader; after that it retries the lookup itself.
     */
    private boolean keyRequested = false;
    private WeatherCache database;
    /**
     * True while a request is in flight and cleared as soon as its response arrives; volatile so
     * other threads see the current value.
     */
    public volatile boolean loading = false;
    /**
     * Shared by fetchApiKey and resolveAddress: each request adds one, a retry happens only while
     * it is below 2, and success or the final failure sets it back to 0. Example: resolveAddress
     * raises it to 1 and fails to parse, then the key fetch raises it to 2 and gets a network
     * error, so onFailure is reported without a third try.
     */
    private int retryCount = 0;

    public ApiKeyAddressLoader(LocationCallback locationCallback) {
        // The cache can be null here; resolveAddress initializes DatabaseManager and fetches the
        // cache again in that case.
        this.database = DatabaseManager.getInstance().getCache();
        this.callback = locationCallback;
    }

    /**
     * Requests a new API key and stores it in SettingsPreferences. A network error, an empty key,
     * or a key equal to the stored one counts as failure and is retried while retryCount is below
     * 2. On success the counter is reset and resolveAddress runs again with the new key.
     */
    private void fetchApiKey(final Context context) {

        keyRequested = true;

        loading = true;
        retryCount++;
        String url = WeatherUrls.buildIpUrl();
        ApiRequest apiRequest = new ApiRequest();
        // The tag is the same one resolveAddress uses, and isCancel is true, so this call cancels
        // any pending lookup under that tag.
        apiRequest.requestDecoded(url, "GET_ADDRESS_FROM_NETWORK", true, response -> {
            loading = false;

            if (response instanceof Exception) {
                if (retryCount < 2) {
                    fetchApiKey(context);
                } else {
                    retryCount = 0;
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            } else {
                String apiKey = String.valueOf(response);
                boolean isSuccess = false;
                try {
                    DebugLog.error("apiKey received");
                    if (!apiKey.isEmpty() && !apiKey.equals(SettingsPreferences.getApiKey(context))) {
                        SettingsPreferences.setApiKey(context, apiKey);
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    DebugLog.error(e);
                }

                if (isSuccess) {
                    retryCount = 0;
                    resolveAddress(context);
                } else {
                    if (retryCount < 2) {
                        fetchApiKey(context);
                    } else {
                        retryCount = 0;
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                }
            }

        });
    }

    /**
     * Looks up the current location with the stored API key. A null context fails at once, and a
     * missing cache triggers DatabaseManager initialization. An empty key defers to fetchApiKey,
     * which calls back here once it has stored a key.
     */
    public void resolveAddress(final Context context) {
        DebugLog.error("");

        if (context == null) {
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        } else {
            if (database == null) {
                DatabaseManager.getInstance().initIfNeeded(context);
                database = DatabaseManager.getInstance().getCache();
            }
        }

        final String apiKey = SettingsPreferences.getApiKey(context);
        if (apiKey.isEmpty()) {
            fetchApiKey(context);
            return;
        }

        loading = true;
        retryCount++;

        String url = WeatherUrls.buildIpFindUrl(apiKey);
        ApiRequest apiRequest = new ApiRequest();
        // The raw variant hands the body over undecoded, and isCancel is false, so an earlier
        // request under this tag is not dropped.
        apiRequest.requestRaw(url, "GET_ADDRESS_FROM_NETWORK", false, response -> {
            loading = false;

            if (response instanceof Exception) {
                if (retryCount < 2) {
                    resolveAddress(context);
                } else {
                    retryCount = 0;
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            } else {
                String rawData = String.valueOf(response);
                DebugLog.debug(rawData);
                Address address = null;
                boolean isSuccess = false;
                if (!rawData.isEmpty()) {
                    try {
                        // If fromJson throws, or returns null so that the next line throws, the
                        // exception is caught and isSuccess stays false.
                        address = JsonUtils.fromJson(rawData, Address.class);
                        address.setFormattedAddress(buildDisplayName(address));
                        isSuccess = true;
                    } catch (Exception e) {
                        DebugLog.error(e);
                    }
                }

                if (isSuccess) {
                    retryCount = 0;

                    if (database != null) {
                        // Written with the flag false, unlike the reverse-geocoding path; the
                        // country code is then stored for the same coordinates.
                        database.updateCurrentLocation(address.getFormattedAddress()
                                , address.getCountry(), address.getLatitude(), address.getLongitude(), false);
                        database.setCurrentCountryCode(address.getLatitude(), address.getLongitude(), address.getCountry_code());
                    }

                    if (callback != null) {
                        if (database != null) {
                            Address currentAddress = database.getActiveCurrentAddress();
                            if (currentAddress != null) {
                                // Only the id is reported; the address text is empty on this path.
                                callback.onSuccess("", currentAddress.getId());
                            } else {
                                callback.onFailure("");
                            }
                        }
                    }
                } else {
                    // A stored key that no longer works is refreshed once before retrying
                    if (!keyRequested) {
                        fetchApiKey(context);
                    } else {
                        if (retryCount < 2) {
                            resolveAddress(context);
                        } else {
                            retryCount = 0;
                            if (callback != null) {
                                callback.onFailure("");
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Joins city and country, e.g. "Hanoi" and "Vietnam" give "Hanoi, Vietnam"; Java string
     * concatenation turns a null part into the text "null", and trim only strips outer whitespace.
     */
    private String buildDisplayName(Address address) {
        return (address.getCity() + ", " + address.getCountry()).trim();
    }

}
