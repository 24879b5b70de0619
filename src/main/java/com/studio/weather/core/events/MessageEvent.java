package com.studio.weather.core.events;

/**
 * Pairs an AppEvent with the id of the address it concerns. The id stays 0 until setAddressId is called.
 */
public class MessageEvent {
    public final AppEvent type;
    /**
     * Not final, so setAddressId can fill it in after construction; type is fixed.
     */
    public long addressId;

    public MessageEvent(AppEvent type) {
        this.type = type;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }
}
