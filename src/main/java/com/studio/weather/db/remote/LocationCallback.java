package com.studio.weather.db.remote;

/** Older name of {@link com.studio.weather.network.LocationCallback}. */
public interface LocationCallback extends com.studio.weather.network.LocationCallback {
}
