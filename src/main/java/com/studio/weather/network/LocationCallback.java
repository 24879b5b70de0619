/*
 * Callback for address lookups, with an address id on success.
 */
package com.studio.weather.network;

public interface LocationCallback {

    void onSuccess(String address, long addressId);
    void onFailure(String errorMessage);
}
