package com.studio.weather.services;

import com.studio.weather.location.LocationCallback;

/**
 * Clears the service's locating flag when a location lookup ends, whether it returned an address id
 * or failed.
 */
class UpdateFrequencyCallback implements LocationCallback {

    final UpdateFrequencyService service;

    UpdateFrequencyCallback(UpdateFrequencyService service) {
        this.service = service;
    }

    @Override
    public void onAddressId(long addressId) {
        this.service.locating = false;
    }

    @Override
    public void onError(Exception e) {
        this.service.locating = false;
    }
}
