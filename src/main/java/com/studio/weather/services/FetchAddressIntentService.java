/*
 * Reverse-geocodes a Location passed in the intent and sends a place name back through a
 * ResultReceiver that is also passed in the intent. It first asks the platform Geocoder for one
 * address and builds a GeoPlace from it. When that gives nothing, returns null or throws,
 * lookupCoordinateAddress asks PlaceUtils.loadPlace using the coordinates rounded to four
 * decimals. Result code 0 carries the short name when GPS is off and the full name when it is on.
 * Code 1 carries a fixed no-address message.
 */
package com.studio.weather.services;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import app.util.DebugLog;

import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.util.PlaceUtils;
import com.studio.weather.util.WeatherUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Get address from Latitude and longitude
 */

public class FetchAddressIntentService extends JobIntentService {

    /**
     * Replaced by each work item's receiver extra; while it is null, deliverResult sends nothing.
     */
    protected ResultReceiver resultReceiver;

    public static void enqueue(Context context, Intent intent) {
        enqueueWork(context, FetchAddressIntentService.class, 18, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String locationAddress = "No address found";

        try {
            Location location = intent.getParcelableExtra("com.innovative.weather.live.pro.LOCATION_DATA_EXTRA");

            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addressList = null;
                resultReceiver = intent.getParcelableExtra("com.innovative.weather.live.pro.RECEIVER");
                try {
                    // maxResults of 1, so at most one address comes back.
                    addressList = geocoder.getFromLocation(
                            location.getLatitude(),
                            location.getLongitude(),
                            1
                    );
                } catch (IOException ioException) {
                    // Catch network or other I/O problems.
                    DebugLog.error("Service not available");
                } catch (IllegalArgumentException illegalArgumentException) {
                    // Catch invalid latitude or longitude values.
                    DebugLog.error("Invalid latitude longitude");
                }

                // Either catch above leaves the list null, so network failures and bad coordinates
                // also fall through to the coordinate lookup.
                if (addressList == null || addressList.size() == 0) {
                    lookupCoordinateAddress(location);
                } else {
                    GeoPlace place = PlaceUtils.buildPlace(this, location, addressList);
                    if (place != null) {
                        String fullAddress = place.full_address_name;
                        String shortAdd = place.short_address_name;
                        // GPS off gives the short name and GPS on the full one;
                        // lookupCoordinateAddress chooses the same way.
                        if (!WeatherUtils.isGpsEnabled(this)) {
                            deliverResult(0, shortAdd);
                        } else {
                            deliverResult(0, fullAddress);
                        }
                    } else {
                        lookupCoordinateAddress(location);
                    }
                }
            } catch (Exception e) {
                // Any other exception, for example from buildPlace, also falls back. If the
                // fallback throws as well, the outer catch sends code 1.
                lookupCoordinateAddress(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deliverResult(1, locationAddress);
        }
    }

    /**
     * Looks up a place by the coordinates rounded to four decimals.
     */
    private void lookupCoordinateAddress(Location location) {
        // Locale.US keeps a dot as the decimal separator on any device locale. For example,
        // 48.858370 becomes "48.8584" and 2.294481 becomes "2.2945". The "#.0000" pattern always
        // gives four decimals and drops a zero integer part, so 0.5 becomes ".5000".
        DecimalFormat coordinateFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        coordinateFormat.applyPattern("#.0000");
        GeoPlace place = PlaceUtils.loadPlace(this, coordinateFormat.format(location.getLatitude()), coordinateFormat.format(location.getLongitude()));

        if (place != null) {
            if (!WeatherUtils.isGpsEnabled(this)) {
                deliverResult(0, place.short_address_name);
            } else {
                deliverResult(0, place.full_address_name);
            }
        } else {
            deliverResult(1, "No address found");
        }
    }

    /**
     * Puts the message in a Bundle under the result key and sends it with the given code.
     */
    private void deliverResult(int resultCode, String msg) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("com.innovative.weather.live.pro.RESULT_DATA_KEY", msg);
            resultReceiver.send(resultCode, bundle);
        }
    }
}
