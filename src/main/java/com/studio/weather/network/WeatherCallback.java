/*
 * Callback for weather loads, reporting success or failure per address id.
 */
package com.studio.weather.network;

public interface WeatherCallback {

    void onSuccess(String weather, long addressId);
    void onFailure(String weather, long addressId);

}
