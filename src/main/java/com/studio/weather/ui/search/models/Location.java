/*
 * Latitude and longitude of a search result, in Java-serializable form.
 */
package com.studio.weather.ui.search.models;

import java.io.Serializable;

public class Location  implements Serializable {

    public double lat;
    public double lng;
}
