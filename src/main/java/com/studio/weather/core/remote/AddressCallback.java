package com.studio.weather.core.remote;

/** Older name of {@link com.studio.weather.network.LocationCallback}. */
public interface AddressCallback extends com.studio.weather.network.LocationCallback {
}
