package com.studio.weather.base;

/**
 * Holds a single ProgressHost listener that can be set, read and cleared.
 */
public class ListenerHolder{

    private ProgressHost listener;

    public void setListener(ProgressHost listener) {
        this.listener = listener;
    }

    public ProgressHost getListener() {
        return listener;
    }

    /**
     * True only while a non-null listener is set.
     */
    public boolean hasListener() {
        return listener != null;
    }

    public void clearListener() {
        this.listener = null;
    }

}
