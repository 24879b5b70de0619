/*
 * Single-method callback that receives a result of any type.
 */
package com.studio.weather.network;

public interface ObjectCallback {
    void onResult(Object obj);
}
