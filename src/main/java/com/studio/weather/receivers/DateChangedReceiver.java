package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.DebugLog;
import com.studio.weather.services.CheckSettingService;

/**
 * Calls CheckSettingService.enqueue with a fresh empty Intent when the system date changes.
 */
public class DateChangedReceiver extends BroadcastReceiver {

	private static Context registeredOn;

	/**
	 * DATE_CHANGED reaches no manifest receiver from targetSdk 26 on, so the receiver is registered
	 * at run time on the application context, once (each one would enqueue CheckSettingService,
	 * which calls this).
	 */
	public static synchronized void register(Context applicationContext) {
		if (registeredOn != applicationContext) {
			registeredOn = applicationContext;
			applicationContext.registerReceiver(new DateChangedReceiver(), new IntentFilter(Intent.ACTION_DATE_CHANGED));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.debug("action: "+action);
		// On date changed
		if(action != null && action.equals(android.content.Intent.ACTION_DATE_CHANGED)) {
			try {
				// The action is re-checked because the receiver may also get other broadcasts. A
				// failure is printed and swallowed so it never escapes onReceive.
				CheckSettingService.enqueue(context, new Intent());
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
