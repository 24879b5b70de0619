/*
 * Fans lifecycle events out to registered layouts. addListener appends a layout, and dispatchEvent
 * calls the matching hook on each layout in registration order.
 */
package com.studio.weather.ui.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {


    /**
     * Typed as BaseLayout because onStart through onDestroy are declared there. Duplicates are
     * kept, so a layout added twice receives each event twice.
     */
    private final List<BaseLayout> listeners =
            new ArrayList<>();

    public void addListener(BaseLayout listener) {
        listeners.add(listener);
    }

    public void dispatchEvent(LifecycleEvent event) {
        if (listeners != null) {
            // The size is read on every pass, so a layout added during a dispatch also gets that
            // event.
            for (int i = 0; i < listeners.size(); i++) {
                if (event == LifecycleEvent.ON_CREATE) {
                    listeners.get(i).onCreate();
                } else if (event == LifecycleEvent.ON_START) {
                    listeners.get(i).onStart();
                } else if (event == LifecycleEvent.ON_RESUME) {
                    listeners.get(i).onResume();
                } else if (event == LifecycleEvent.ON_PAUSE) {
                    listeners.get(i).onPause();
                } else if (event == LifecycleEvent.ON_STOP) {
                    listeners.get(i).onStop();
                } else if (event == LifecycleEvent.ON_DESTROY) {
                    listeners.get(i).onDestroy();
                }

            }
        }
    }

}
