/*
 * Loading-view callbacks plus onCreate, which BaseLayout leaves to subclasses.
 */
package com.studio.weather.ui.lifecycle;

import com.studio.weather.base.LoadingView;

public interface LifecycleListener extends LoadingView {

    void onCreate();
}
