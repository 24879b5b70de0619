/*
 * Callbacks SettingsPresenter uses to push the location list, displayed location, summary label
 * and daily-notification refresh to the screen.
 */
package com.studio.weather.ui.settings;

import com.studio.weather.base.LoadingView;
import com.studio.weather.ui.dailynotification.model.NotificationLocation;

import java.util.ArrayList;

public interface SettingsView extends LoadingView {
    void setLocationList(ArrayList<NotificationLocation> locations);

    void setLocationDisplay(String name, long addressId);

    void refreshDailyNotification();

    void setSummaryLabel(String label);
}
