/*
 * Top level of a search response: the list of matching results.
 */
package com.studio.weather.ui.search.models;

import java.util.ArrayList;

public class ResultSearch {

    public ArrayList<AddressComponent> results;
}
