package com.studio.weather.base;

/**
 * Holds a single ProgressHost listener that can be set, read and cleared.
 */
public class ListenerHolder<V extends ProgressHost> {

    private V listener;

    public void setListener(V listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener; the name the main and lock screens use.
     */
    public void attachView(V view) {
        setListener(view);
    }

    public V getListener() {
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
