/*
 * Callbacks the presenter uses to push stored times, the hour format, the enabled state and
 * location lists into the settings screen, which implements them.
 */
package com.studio.weather.ui.dailynotification;

import com.studio.weather.base.LoadingView;
import com.studio.weather.ui.dailynotification.model.NotificationLocation;

import java.util.ArrayList;

public interface SettingDailyNotificationView extends LoadingView {
    void showMorningTime(int hour, int minute);

    void setNotificationEnabled(boolean enabled);

    void showAfternoonTime(int hour, int minute);

    void showMorningLocations(ArrayList<NotificationLocation> locations);

    void set24HourFormat(boolean is24HourFormat);

    void showAfternoonLocations(ArrayList<NotificationLocation> locations);
}
