package com.studio.weather.location;

/** Older name of {@link LocationCallback}. */
public interface LocationFetchListener extends LocationCallback {
}
