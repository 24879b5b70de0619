/*
 * Caches reverse-geocoded places and imports bundled city lists. buildPlace turns the first
 * Address of a lookup into a GeoPlace with coordinates formatted to four decimals. savePlace
 * stores it in a JSON object kept in preferences under GEO_PLACES, keyed "latitude,longitude", and
 * loadPlace reads entries back by that key. The import methods parse delimited city text and save
 * each row to the database cache.
 */
package com.studio.weather.util;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.text.TextUtils;

import app.util.DebugLog;
import app.util.Preferences;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.data.models.LocalCity;
import com.studio.weather.util.helpers.CountryNames;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PlaceUtils {

    public static void savePlace(Context context, GeoPlace place) {
        try {
            // A place missing either name is not cached. A null name throws, and the catch logs
            // it.
            if (place.full_address_name.isEmpty() || place.short_address_name.isEmpty()) {
                return;
            }
            String geoPlacesString = Preferences.getString(context, "GEO_PLACES", "{}");
            JSONObject geoPlaces = new JSONObject(geoPlacesString);
            StringBuilder key = new StringBuilder();
            key.append(place.latitude).append(",").append(place.longitude);
            // The first entry for a coordinate wins. A later place with the same key is not
            // stored, so an existing entry is never replaced.
            if (!geoPlaces.has(key.toString().trim())) {
                JSONObject jsonObject = new JSONObject(new Gson().toJson(place));
                DebugLog.debug("Save Place:\n" + jsonObject.toString());
                geoPlaces.put(key.toString().trim(), jsonObject);
                Preferences.putString(context, "GEO_PLACES", geoPlaces.toString());
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Rows are split on the literal "[dev]" and fields on ";". Field 0 is not read; fields 1 to 4
     * are country, city, latitude and longitude, each with double quotes removed. Example: the row
     * x;"France";"Paris";"48.85";"2.35" gives the address "Paris, France". A row with too few
     * fields or a bad number is logged and skipped, and the remaining rows still import.
     */
    public static void importFamousCities(Context context,String citiesString) {
        try {
            if(context == null || citiesString == null || citiesString.isEmpty()) {
                return;
            }

            String[] lines = citiesString.split("\\[dev\\]");
            for(int i = 0; i < lines.length; i++) {
                try {
                    String line = lines[i];
                    String[] segments = line.split("\\;");
                    String countryName = segments[1].replaceAll("\"", "");
                    String cityName = segments[2].replaceAll("\"", "");
                    String addressName = cityName+", "+countryName;
                    double latitude = Double.parseDouble(segments[3].replaceAll("\"", ""));
                    double longitude = Double.parseDouble(segments[4].replaceAll("\"", ""));
                    // Avoids a doubled name when city and country match, e.g. "Singapore" instead
                    // of "Singapore, Singapore".
                    if(cityName.equals(countryName)) {
                        addressName = countryName;
                    }

                    FamousCity city = new FamousCity();
                    city.setAddress_name(addressName);
                    // The search name is the address passed through WeatherUtils.removeDiacritics
                    // and then lower-cased.
                    city.setSearch_name(WeatherUtils.removeDiacritics(addressName).toLowerCase());
                    city.setCity_name(cityName);
                    city.setCountry_name(countryName);
                    city.setLatitude(latitude);
                    city.setLongitude(longitude);
                    DatabaseManager.getInstance().getCache().saveFamousCity(city);

                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    DebugLog.error(e);
                }
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Uses the same row format as importFamousCities. Here the address is always "city, country",
     * even when the two match, and rows are saved with saveLocalCity.
     */
    public static void importLocalCities(Context context,String citiesString) {
        try {
            if(context == null || citiesString == null || citiesString.isEmpty()) {
                return;
            }
            String[] lines = citiesString.split("\\[dev\\]");
            for(int i = 0; i < lines.length; i++) {
                try {
                    String line = lines[i];
                    String[] segments = line.split("\\;");
                    String countryName = segments[1].replaceAll("\"", "");
                    String cityName = segments[2].replaceAll("\"", "");
                    String addressName = cityName+", "+countryName;
                    double latitude = Double.parseDouble(segments[3].replaceAll("\"", ""));
                    double longitude = Double.parseDouble(segments[4].replaceAll("\"", ""));

                    LocalCity city = new LocalCity();
                    city.setAddress_name(addressName);
                    city.setSearch_name(WeatherUtils.removeDiacritics(addressName).toLowerCase());
                    city.setCity_name(cityName);
                    city.setCountry_name(countryName);
                    city.setLatitude(latitude);
                    city.setLongitude(longitude);
                    DatabaseManager.getInstance().getCache().saveLocalCity(city);

                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    DebugLog.error(e);
                }
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * The key is matched exactly, so latitude and longitude must be the strings buildPlace
     * produced (four decimals, US format). On a miss or any error the result is null.
     */
    public static GeoPlace loadPlace(Context context, String latitude, String longitude) {
        try {
            StringBuilder key = new StringBuilder();
            String geoPlacesString = Preferences.getString(context, "GEO_PLACES", "{}");

            key.append(latitude).append(",").append(longitude);
            JSONObject geoPlaces = new JSONObject(geoPlacesString);
            if (geoPlaces.has(key.toString().trim())) {
                JSONObject jsonObject = geoPlaces.getJSONObject(key.toString().trim());
                GeoPlace geoPlace = JsonUtils.fromJson(String.valueOf(jsonObject), GeoPlace.class);
                DebugLog.error("Get Place:\n" + jsonObject);
                return geoPlace;
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return null;
    }


    /**
     * Imports only when countryName matches an entry of CountryNames.names, ignoring case, and the
     * local-city cache is still empty. Once any local city exists, no further country list is
     * added.
     */
    public static void importLocalCitiesFor(Context context, String countryName) {
        try {
            if(context == null || countryName == null || countryName.isEmpty()) {
                return;
            }
            for(int i = 0; i < CountryNames.names.length; i++) {
                if(CountryNames.names[i].equalsIgnoreCase(countryName)) {
                    List<LocalCity> localCities = DatabaseManager.getInstance().getCache().getLocalCities();
                    if (localCities != null && !localCities.isEmpty()) {
                        return;
                    }
                    // readCityAsset receives the caller's spelling of the country, not the matched
                    // array entry.
                    importLocalCities(context, WeatherUtils.readCityAsset(context, countryName));
                    break;
                }
            }

        } catch (Exception e) {
            DebugLog.error(e);
        }
    }


    /**
     * Only the first address is used. A null or empty list returns null and caches nothing.
     */
    public static GeoPlace buildPlace(Context context, Location location, List<Address> addressList) {
        if (addressList != null && !addressList.isEmpty()) {
            // The US locale keeps "." as the decimal separator. "#.0000" always prints four
            // decimals with an optional integer part, e.g. 48.856613 becomes "48.8566" and 0.5
            // becomes ".5000".
            DecimalFormat myFormatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            myFormatter.applyPattern("#.0000");
            Address address = addressList.get(0);
            List<String> nameList = new ArrayList<>();
            List<String> shortName = new ArrayList<>();
            try {
                // Starts at line 1, leaving out line 0, unless line 0 is the only line and holds
                // the whole address.
                for (int i = address.getMaxAddressLineIndex() > 0 ? 1 : 0; i <= address.getMaxAddressLineIndex(); i++) {
                    nameList.add(address.getAddressLine(i));
                }
            } catch (Exception ignored) {

            }
            // The short name is built from the last two collected lines, and only when more than
            // two were collected. With two or fewer it stays empty, so savePlace skips caching,
            // although the place is still returned.
            if (nameList.size() > 2) {
                shortName.add(nameList.get(nameList.size() - 2));
                shortName.add(nameList.get(nameList.size() - 1));
            }
            String placeName = TextUtils.join(", ", nameList);
            String shortPlaceName = TextUtils.join(", ", shortName);
            GeoPlace geoPlace = new GeoPlace();
            geoPlace.latitude = myFormatter.format(location.getLatitude());
            geoPlace.longitude = myFormatter.format(location.getLongitude());
            geoPlace.full_address_name = placeName;
            geoPlace.short_address_name = shortPlaceName;
            DebugLog.error("short_name: " + shortPlaceName);
            // Any failure while caching is logged inside savePlace and does not change the
            // returned place.
            PlaceUtils.savePlace(context, geoPlace);

            return geoPlace;
        } else {
            return null;
        }
    }

}
