package com.studio.weather.util.notification;

import com.studio.weather.notification.DailyNotification2;

/**
 * The name the daily-notification settings use for {@link DailyNotification2}'s
 * startUpdates/stopUpdates.
 */
public class DailyNotificationScheduler extends DailyNotification2 {
}
