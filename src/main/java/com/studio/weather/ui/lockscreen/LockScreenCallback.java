/*
 * Declares a single no-argument callback, onFinished, for implementers to supply.
 */
package com.studio.weather.ui.lockscreen;

public interface LockScreenCallback {

    void onFinished();
}
