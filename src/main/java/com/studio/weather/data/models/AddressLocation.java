package com.studio.weather.data.models;

import com.studio.weather.ui.search.models.AddressComponent;

/** Older name of {@link AddressComponent}: one geocoding result. */
public class AddressLocation extends AddressComponent {
}
