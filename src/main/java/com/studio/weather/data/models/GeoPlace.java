package com.studio.weather.data.models;

/**
 * A place name found for a position, kept in the GEO_PLACES preference under "latitude,longitude"
 * (four decimals) so the position need not be looked up again.
 */
public class GeoPlace {
    /**
     * Coordinates are kept as text, so they must be parsed before any arithmetic.
     */
    public String latitude;
    public String longitude;
    public String full_address_name;
    public String short_address_name;
}
