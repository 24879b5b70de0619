/*
 * Six stages that LifecycleDispatcher maps onto BaseLayout hook methods.
 */
package com.studio.weather.ui.lifecycle;

public enum LifecycleEvent {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
