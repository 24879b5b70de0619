/*
 * Renders the current weather for one address into a custom RemoteViews layout and posts it as the
 * foreground notification of a service, so it stays in the bar until cancelled.
 * startForegroundNotification builds the view, with placeholders when no forecast is available,
 * and attaches refresh buttons that send REFRESH_ONGOING_NOTIFICATION back to
 * OngoingNotificationService. start schedules the periodic OngoingNotificationJob and starts that
 * service; cancelNotification undoes both and removes the notification. The fixed
 * ongoingNotificationId and channelId tie posting, channel creation and cancellation together.
 */
package com.studio.weather.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.DebugLog;
import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.jobs.OngoingNotificationJob;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;

/**
 * Shows the current forecast in the notification bar and updates it regularly
 */
public class OngoingNotification {
	/**
	 * The same id is passed to startForeground and to cancel, which is what lets
	 * cancelNotification remove the foreground notification.
	 */
	public static int ongoingNotificationId = 112233;
	/**
	 * Passed to the builder at construction and used by createChannel, so the notification and its
	 * channel share one id.
	 */
	public static String channelId = "weather_forecast_ongoing_notification";

	/**
	 * Builds the ongoing notification and shows it as the foreground notification of the given service
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void startForegroundNotification(Service service, Context context, Address address, WeatherEntity weatherEntity, Currently currently, boolean isAnimation) {
		boolean ongoingNotificationEnabled = SettingsPreferences.isOngoingNotificationEnabled(context);
		// When the setting is off, the notification, its scheduled refresh and the service are all
		// torn down before returning.
		if(!ongoingNotificationEnabled){
			cancelNotification(context);
			return;
		}
		// A null address returns without calling startForeground.
		if (address == null) return;

		String formattedAddress = address.getFormattedAddress();

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,channelId );
		RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);

		expandedView.setTextViewText(R.id.tv_notification_address_name, formattedAddress);
		expandedView.setTextViewText(R.id.tv_notification_temperature_type, SettingsPreferences.getTemperatureUnit(context));

		// The dark-background preference overrides the default background here; the forecast
		// branch below makes the same choice again with a weather-dependent background.
		if(Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false))
			expandedView.setImageViewResource(R.id.iv_notification_background, R.drawable.bg_dark_widget);
		else
			expandedView.setImageViewResource(R.id.iv_notification_background, WeatherUtils.defaultBackground);

		//This intent will be fired when the notification is clicked
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingMainIntent = PendingIntent.getActivity(context,PendingIntent.FLAG_UPDATE_CURRENT,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// setOngoing keeps the user from swiping the notification away; the content intent opens
		// MainActivity.
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(pendingMainIntent);
		mBuilder.setContent(expandedView);
		mBuilder.setOngoing(true);
		// There are two refresh views, a static one and an animated one. Both send the same
		// REFRESH_ONGOING_NOTIFICATION action to the service, and the forecast branch makes only
		// one of them visible.
		Intent refreshIntent = new Intent(context,OngoingNotificationService.class);
		refreshIntent.setAction("REFRESH_ONGOING_NOTIFICATION");
		expandedView.setOnClickPendingIntent(R.id.iv_refresh_notification, PendingIntent.getService(context,PendingIntent.FLAG_UPDATE_CURRENT,refreshIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		Intent animationRefreshIntent = new Intent(context,OngoingNotificationService.class);
		animationRefreshIntent.setAction("REFRESH_ONGOING_NOTIFICATION");
		expandedView.setOnClickPendingIntent(R.id.iv_refresh_notification_animation, PendingIntent.getService(context,PendingIntent.FLAG_UPDATE_CURRENT,animationRefreshIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		// Without a forecast, the small icon, summary, temperature and large image fall back to a
		// cloudy icon and dashes. Refresh-button visibility stays as the layout defines it.
		if (weatherEntity == null || currently == null) {
			// show placeholders if we have nothing to show
			mBuilder.setSmallIcon(R.drawable.cloudy);

			//populate everything with --
			expandedView.setTextViewText(R.id.tv_notification_weather_summary, "--");
			expandedView.setTextViewText(R.id.tv_notification_temperature, "--");
			expandedView.setImageViewResource(R.id.iv_large_weather,R.drawable.cloudy);

		} else {
			String weatherSummary = BackgroundResources.translateSummary(currently.getSummary(), context,true);

			// Math.round returns a long here; the cast to int gives the value used for the icon
			// name and the label.
			int temperature = (int) (SettingsPreferences.isTemperatureFahrenheit(context)? Math.round(currently.getTemperature()) : Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature())));
			//check if user prefers to see temperature or weather icon
			String showNotificationTemperature = SettingsPreferences.getNotificationAppearOnOngoing(context);
			// Only the exact value temperature selects a number icon; any other setting uses the
			// condition icon.
			if (showNotificationTemperature.equals("temperature")) {
				//just show temperature value instead of icon
				String resourceName = (SettingsPreferences.isTemperatureFahrenheit(context)?(-130<=temperature && temperature <=-1)?"ft":"f":(-60<=temperature && temperature <=-1)?"t_":"t")+Math.abs(temperature);
				int drawable = context.getResources().getIdentifier(resourceName, "drawable", "com.innovative.weather.live.pro");
				// getIdentifier returns 0 when no drawable has that name, for example for a
				// reading outside the bundled set; the method then returns without calling
				// startForeground.
				if (drawable == 0) return;
				mBuilder.setSmallIcon(drawable);

			} else {
				// For the condition icon the hour comes from BackgroundResources.getCurrentHour.
				// The background below instead parses the hour from currently's time in the
				// forecast timezone.
				int hour = BackgroundResources.getCurrentHour(weatherEntity);
				int icon = BackgroundResources.getIconDrawable(currently.getIcon(),hour);
				mBuilder.setSmallIcon(icon);
			}

			//set more values to update the notification UI
			if(isAnimation){
				expandedView.setViewVisibility(R.id.iv_refresh_notification,View.INVISIBLE);
				expandedView.setViewVisibility(R.id.iv_refresh_notification_animation,View.VISIBLE);
			}else {
				expandedView.setViewVisibility(R.id.iv_refresh_notification,View.VISIBLE);
				expandedView.setViewVisibility(R.id.iv_refresh_notification_animation, View.INVISIBLE);
			}

			expandedView.setTextViewText(R.id.tv_notification_weather_summary, weatherSummary);
			expandedView.setTextViewText(R.id.tv_notification_temperature, String.valueOf(temperature));
			expandedView.setTextViewText(R.id.tv_notification_address_name, formattedAddress);

			int hour = Integer.parseInt(WeatherUtils.formatDateWithPattern(currently.getTime(), weatherEntity.getTimezone(),"HH"));

			if(Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false))
				expandedView.setImageViewResource(R.id.iv_notification_background, R.drawable.bg_dark_widget);
			else
				expandedView.setImageViewResource(R.id.iv_notification_background, BackgroundResources.getVariantBackground(currently.getIcon(),hour));
			expandedView.setImageViewResource(R.id.iv_large_weather,BackgroundResources.getIconColor(currently.getIcon(),hour));
		}

		Notification notification = mBuilder.build();
		// Assignment replaces every flag that build() set with FLAG_NO_CLEAR alone, so clearing
		// all notifications from the shade leaves this one in place.
		notification.flags = Notification.FLAG_NO_CLEAR;

		// The channel is created before startForeground, so it exists when the notification is
		// posted on API 26 and later.
		createChannel(context, mBuilder);

		// A single call posts the notification and promotes the given service to the foreground.
		service.startForeground(ongoingNotificationId, notification);
	}

	/**
	 * Schedule a scheduled update for the notification
	 */
	private static void scheduleRefresh(Context context) {
		// Scheduling failures are printed and swallowed, so start still goes on to start the
		// service.
		try {
			OngoingNotificationJob.scheduleOngoingNotification(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Schedules the periodic refresh, then starts OngoingNotificationService. Any exception from
	 * either step is logged rather than thrown.
	 */
	public static void start(Context context){
		try {
			scheduleRefresh(context);
			OngoingNotificationService.startService(context);
		}catch (Exception e){
			DebugLog.error(e);
		}
	}

	/**
	 * Cancel scheduled updates for the notification
	 */
	private static void stopRefresh(Context context) {
		// Failures are printed and swallowed, as in scheduleRefresh, so cancelNotification still
		// goes on to stop the service.
		try {
			OngoingNotificationJob.cancelOngoingNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a default-importance channel with sound, vibration, lights and the launcher badge
	 * all turned off, so repeated updates stay quiet. Below API 26 it does nothing and the builder
	 * keeps the channel id from its constructor.
	 */
	public static void createChannel(Context context,NotificationCompat.Builder mBuilder) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(channelId, "weather_ongoing_notification",importance);
			mChannel.setSound(null, null);
			mChannel.enableVibration(false);
			mChannel.enableLights(false);
			mChannel.setShowBadge(false);
			mBuilder.setChannelId(channelId);
			// getSystemService can return null; the channel is then skipped.
			if (mNotifyMgr != null) {
				mNotifyMgr.createNotificationChannel(mChannel);
			}
		}
	}

	/**
	 * Removes the notification from the notification bar and cancels any scheduled updates
	 */
	public static void cancelNotification(Context context) {
		// Removes the notification, cancels the scheduled job, then stops the service; all three
		// steps run even if the notification is not showing.
		NotificationManagerCompat.from(context).cancel(ongoingNotificationId);
		stopRefresh(context);
		OngoingNotificationService.stopService(context);
	}
}
