/*
 * Reports a located address's stored id, or the error that ended the lookup.
 */
package com.studio.weather.location;

public interface LocationCallback {
    void onAddressId(long addressId);

    void onError(Exception exception);
}
