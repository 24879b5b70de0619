package com.studio.weather.base;

/**
 * Marker interface for objects that can be kept in a ListenerHolder.
 */
public interface ProgressHost {
}
