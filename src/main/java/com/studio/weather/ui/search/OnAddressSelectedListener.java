package com.studio.weather.ui.search;

import com.studio.weather.data.models.Address;

/** Told which place the user picked in a search result or famous-city list. */
public interface OnAddressSelectedListener {
    /**
     * Called once for each tap, with the place picked from either list.
     */
    void onAddressChosen(Address address);
}
