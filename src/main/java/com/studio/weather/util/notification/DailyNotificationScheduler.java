package com.studio.weather.util.notification;

import com.studio.weather.notification.DailyNotification;

/**
 * The name the daily-notification settings use for {@link DailyNotification}'s
 * startUpdates/stopUpdates.
 */
public class DailyNotificationScheduler extends DailyNotification {
}
