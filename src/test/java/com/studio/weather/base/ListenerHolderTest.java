package com.studio.weather.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ListenerHolderTest {

    @Test
    public void attachedViewIsTheListenerUntilCleared() {
        ListenerHolder<ProgressHost> presenter = new ListenerHolder<>();
        ProgressHost view = new ProgressHost() {
        };
        presenter.attachView(view);
        assertSame(view, presenter.getListener());

        // Presenters drop late events by checking getListener() after clearListener.
        presenter.clearListener();
        assertNull(presenter.getListener());
        assertFalse(presenter.hasListener());
    }
}
