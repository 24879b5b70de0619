/*
 * Posts a one-off notification with the current temperature and summary for a saved address, and
 * starts or stops the morning and afternoon jobs tied to it. showDailyNotification reads the
 * address's cached WeatherEntity, formats the temperature in the unit chosen in settings, and
 * picks an icon from the local hour. It posts under the caller's id, so a later post with the same
 * id replaces the earlier one.
 */
package com.studio.weather.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.jobs.AfternoonNotificationJob;
import com.studio.weather.jobs.MorningNotificationJob;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;

/**
 * Displays the weather forecast for the current day in the notification bar
 */
public class DailyNotification {

	/**
	 * Schedule regular updates for the daily forecast notification
	 */
	public static void startUpdates(Context context) {
		// Schedules the afternoon job and then the morning one; stopUpdates cancels the same pair.
		AfternoonNotificationJob.scheduleAfternoonNotification(context);
		MorningNotificationJob.scheduleMorningNotification(context);
	}

	/**
	 * Cancel any scheduled daily forecast notification updates
	 */
	public static void stopUpdates(Context context) {
		AfternoonNotificationJob.cancelAfternoonNotification();
		MorningNotificationJob.cancelMorningNotification();
	}

	/**
	 * Shows a daily forecast notification
	 *
	 * @param address location for which data will be displayed
	 */
	public static void showDailyNotification(Context context, int notificationId, Address address) {

		// A null address or a missing cached forecast ends the call with nothing posted, and so
		// does the preference check below when daily notifications are turned off.
		if (address == null) return;

		WeatherEntity weatherEntity = address.getWeatherEntity();

		if (!SettingsPreferences.isDailyNotificationEnabled(context) || weatherEntity == null) return;

		//This intent will be fired when the notification is clicked
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every daily notification share one
		// PendingIntent, whose extras are refreshed on each post; FLAG_IMMUTABLE is required for
		// PendingIntents on Android 12 and later.
		PendingIntent pendingMainIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Currently currently = weatherEntity.getCurrently();

		// The Fahrenheit text is always built. For example, a reading of 71.6 becomes 72, followed
		// by the R.string.temp_f suffix and the translated summary in parentheses; the next line
		// keeps it or switches to the Celsius form.
		String temperatureF = Math.round(currently.getTemperature()) +context.getString(R.string.temp_f) +" "+"("+ BackgroundResources.translateSummary(currently.getSummary(), context,true)+")";
		// Readings are treated as Fahrenheit, so the Celsius branch converts through
		// WeatherUtils.fahrenheitToCelsius before rounding; 71.6 gives 22.
		String notificationText = SettingsPreferences.isTemperatureFahrenheit(context) ? temperatureF : Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature()))+context.getString(R.string.temp_c) +" "+"("+ BackgroundResources.translateSummary(currently.getSummary(), context,true)+")";

		// The hour comes from the forecast's own timezone as a two-digit 00 to 23 string, so
		// getIconDrawable receives a value from 0 to 23.
		int hour = Integer.parseInt(WeatherUtils.formatDateWithPattern(weatherEntity.getCurrently().getTime(),weatherEntity.getTimezone(),"HH"));
		int weatherIcon = BackgroundResources.getIconDrawable(currently.getIcon(),hour);

		android.app.NotificationManager mNotifyMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification.Builder builder = new Notification.Builder(context)
		.setContentIntent(pendingMainIntent)
		.setContentTitle(address.getFormattedAddress())
		.setContentText(notificationText)
		.setSmallIcon(weatherIcon);
		Notification notification;
		// Channels exist only on API 26 and later. Creating the channel again with the same id on
		// each post is allowed and does not reset the importance the user set.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "weather_daily_notification";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(
					channelId, context.getString(R.string.lbl_daily_notification),importance);
			builder.setChannelId(channelId);
			mNotifyMgr.createNotificationChannel(mChannel);
		}
		notification = builder.build();
		// Auto-cancel removes the notification when it is tapped; default sound and vibration are
		// added to whatever defaults the builder set.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		//Send the notification
		mNotifyMgr.notify(notificationId, notification);
	}

}
