/*
 * Wraps one SettingEvent in a final public field.
 */
package com.studio.weather.core.events;

public class EventHolder {
    public final SettingEvent event;

    public EventHolder(SettingEvent event) {
        this.event = event;
    }
}
