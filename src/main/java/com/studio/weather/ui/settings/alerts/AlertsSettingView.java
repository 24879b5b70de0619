package com.studio.weather.ui.settings.alerts;

import com.studio.weather.base.LoadingView;

/**
 * What the alerts-settings presenter pushes into its screen.
 */
public interface AlertsSettingView extends LoadingView {
    void setChanceOfPrecipitationText(String text);
}
