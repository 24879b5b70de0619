/*
 * Holds one search result: its formatted address, address components and geometry.
 * insertComponents and insertLocation build a result by hand. Each one replaces any existing list
 * or geometry with a single name or a single coordinate pair.
 */
package com.studio.weather.ui.search.models;

import java.util.ArrayList;

public class AddressComponent {
    public ArrayList<Components> address_components;
    public String formatted_address;
    public Geometry geometry;

    public void insertComponents(String name){
        this.address_components = new ArrayList<>();
        Components components = new Components();
        components.long_name = name;
        this.address_components.add(components);
    }

    public void insertLocation(double lat, double lng){
        this.geometry = new Geometry();
        Location location = new Location();
        location.lat = lat;
        location.lng = lng;
        this.geometry.location = location;
    }
}
