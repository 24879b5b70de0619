package com.studio.weather.core.events;

/**
 * Pairs an AppEvent with the id of the address it concerns. The id stays 0 until setAddressId is called.
 */
public class TimedEvent {
    public final AppEvent type;
    public long addressId;

    public TimedEvent(AppEvent type) {
        this.type = type;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }
}
