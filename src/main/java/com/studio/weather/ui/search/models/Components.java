/*
 * One named part of an address; the constructor starts every field empty rather than null.
 */
package com.studio.weather.ui.search.models;

import java.util.ArrayList;

public class Components {

    public String long_name;
    public String short_name;
    public ArrayList<String> types;

    public Components() {
        this.long_name = "";
        this.short_name = "";
        this.types = new ArrayList<>();
    }
}
