/*
 * Wraps the coordinate pair of a search result.
 */
package com.studio.weather.ui.search.models;

public class Geometry {

    public Location location;
}
