package com.studio.weather.core.events;

/**
 * Pairs an AppEvent with a timestamp. The timestamp stays 0 until setTimestamp is called.
 */
public class TimedEvent {
    public final AppEvent type;
    public long timestamp;

    public TimedEvent(AppEvent type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
