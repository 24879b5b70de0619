/*
 * Turns a latitude/longitude pair into a readable address through a reverse-geocoding request,
 * then stores it. resolveAddress builds the request URL. Its response handler parses the first
 * result into a full address (buildFullAddress) and a region-and-country name (buildRegionName),
 * and picks one depending on whether GPS is enabled. It then saves a GeoPlace with the coordinates
 * rounded to four decimals and writes the address to the shared WeatherCache as the current
 * location. The outcome goes to the LocationCallback: the id of the cache's active current address
 * on success, or an empty message on every failure path.
 */
package com.studio.weather.geocoding;

import android.content.Context;

import app.util.DebugLog;

import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.AddressLocation;
import com.studio.weather.data.models.CurrentLocation;
import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.network.ApiRequest;
import com.studio.weather.network.LocationCallback;
import com.studio.weather.network.WeatherUrls;
import com.studio.weather.ui.search.models.Components;
import com.studio.weather.util.JsonUtils;
import com.studio.weather.util.PlaceUtils;
import com.studio.weather.util.WeatherUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AddressResolver {

    /**
     * Taken from the DatabaseManager singleton when the resolver is built; it can be null, so each
     * use below checks it first.
     */
    private final WeatherCache database = DatabaseManager.getInstance().getCache();
    /**
     * May be null; every report below checks it before calling.
     */
    private final LocationCallback callback;

    public AddressResolver(LocationCallback locationCallback) {
        this.callback = locationCallback;
    }

    /**
     * Builds a region-and-country label from the result's components, in the order they appear:
     * the long name of the administrative_area_level_1 component, then ", " and the country's long
     * name. For example, components Ontario (level 1) and Canada (country) give "Ontario, Canada".
     * Any exception, such as a null component list or a component with null types, falls back to
     * the result's formatted_address.
     */
    private String buildRegionName(AddressLocation addressLocation) {
        try {

            StringBuilder regionName = new StringBuilder();

            ArrayList<Components> addressComponents = addressLocation.address_components;
            for (int i = 0; i < addressComponents.size(); i++) {
                if (addressComponents.get(i).types.contains("administrative_area_level_1")) {
                    regionName.append(addressComponents.get(i).long_name);
                }

                if (addressComponents.get(i).types.contains("country")) {
                    regionName.append(", ");
                    regionName.append(addressComponents.get(i).long_name);
                }
            }

            return regionName.toString().trim();
        } catch (Exception e) {
            DebugLog.error(e);
            return addressLocation.formatted_address;
        }
    }

    public void resolveAddress(final Context c, final double latitude, final double longitude) {

        String url = WeatherUrls.buildGeocodeByLatLngUrl(latitude, longitude);
        ApiRequest apiRequest = new ApiRequest();
        // isCancel is true, so a new lookup cancels any pending request under the same tag and
        // only the latest one answers; the response is either an Exception or the decoded body as
        // a string.
        apiRequest.requestDecoded(url, "GET_ADDRESS_FROM_LAT_LNG", true, response -> {

            if (response instanceof Exception) {
                if (callback != null) {
                    callback.onFailure("");
                }
            } else {
                String getAddressFromLatLngResponse = String.valueOf(response);
                boolean isSuccess = false;
                String address = "";
                // An empty body skips parsing and ends in the failure report.
                if (!getAddressFromLatLngResponse.isEmpty()) {
                    try {
                        CurrentLocation currentLocation = JsonUtils.fromJson(getAddressFromLatLngResponse, CurrentLocation.class);
                        // Only the first result is used; an empty or null result list leaves
                        // isSuccess false.
                        if (currentLocation.results != null && !currentLocation.results.isEmpty()) {
                            address = buildFullAddress(currentLocation.results.get(0));
                            String shortAddress = buildRegionName(currentLocation.results.get(0));

                            // Without GPS only the short address is shown
                            if (!WeatherUtils.isGpsEnabled(c)) {
                                address = shortAddress;
                            }

                            // isSuccess is set before the coordinates are formatted and the place
                            // is saved, so an exception there is only logged and the address is
                            // still written to the cache and reported.
                            isSuccess = true;

                            // The US locale fixes '.' as the decimal separator, and the pattern
                            // gives exactly four decimals with no forced leading zero: 21.028511
                            // becomes "21.0285" and 0.5 becomes ".5000".
                            NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
                            DecimalFormat decimalFormat = (DecimalFormat) format;
                            decimalFormat.applyPattern("#.0000");

                            GeoPlace geoPlace = new GeoPlace();
                            geoPlace.latitude = decimalFormat.format(latitude);
                            geoPlace.longitude = decimalFormat.format(longitude);
                            geoPlace.full_address_name = address;
                            geoPlace.short_address_name = shortAddress;
                            PlaceUtils.savePlace(c, geoPlace);

                        }
                    } catch (Exception e) {
                        DebugLog.error(e);
                    }
                }

                if (isSuccess) {
                    // The cache is written before the callback, and the reported id comes from
                    // getActiveCurrentAddress read after this update.
                    saveAddress(address, latitude, longitude);

                    if (callback != null) {
                        if (callback != null && database != null) {
                            // A null active address is reported as failure even though the address
                            // was already saved.
                            Address addr = database.getActiveCurrentAddress();
                            if (addr != null) {
                                callback.onSuccess(address, addr.getId());
                            } else {
                                callback.onFailure("");
                            }
                        } else {
                            callback.onFailure("");
                        }
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure("");
                    }
                }
            }

        });
    }

    /**
     * Joins the long names of all components except the first, since the loop starts at index 1,
     * with ", " between them. Components [A, B, C] give "B, C", and a single component gives an
     * empty string. An exception, such as a null component list, returns formatted_address
     * instead.
     */
    private String buildFullAddress(AddressLocation addressLocation) {
        try {
            StringBuilder fullAddress = new StringBuilder();

            ArrayList<Components> addressComponents = addressLocation.address_components;
            for (int i = 1; i < addressComponents.size(); i++) {
                if (!fullAddress.toString().isEmpty()) {
                    fullAddress.append(", ");
                }
                fullAddress.append(addressComponents.get(i).long_name);
            }

            return fullAddress.toString().trim();
        } catch (Exception e) {
            DebugLog.error(e);
            return addressLocation.formatted_address;
        }
    }

    /**
     * Stores the address as the current location with an empty country and the final flag true,
     * unlike the IP-based path, which passes a country and false; nothing is stored when the cache
     * is null.
     */
    private void saveAddress(String address, double latitude, double longitude) {
        if (database != null) {
            String country = "";

            database.updateCurrentLocation(address, country
                    , latitude, longitude, true);
        }
    }
}
