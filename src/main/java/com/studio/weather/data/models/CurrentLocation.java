/*
 * Wraps a public, mutable list of AddressLocation entries named results.
 */
package com.studio.weather.data.models;

import java.util.ArrayList;

public class CurrentLocation {

    public ArrayList<AddressLocation> results;
}
