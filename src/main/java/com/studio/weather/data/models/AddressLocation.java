package com.studio.weather.data.models;

import com.studio.weather.ui.search.models.AddressComponent;

/** A geocoding result, as read into {@link CurrentLocation}: the same shape as {@link AddressComponent}. */
public class AddressLocation extends AddressComponent {
}
