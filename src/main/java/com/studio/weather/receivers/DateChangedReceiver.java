package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.d.a_2;
import com.studio.weather.services.CheckSettingService;

/**
 * Calls CheckSettingService.checkSettings with a fresh empty Intent when the system date changes.
 */
public class DateChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		a_2.c("action: "+action);
		// On date changed
		if(action != null && action.equals(android.content.Intent.ACTION_DATE_CHANGED)) {
			try {
				// The action is re-checked because the receiver may also get other broadcasts. A
				// failure is printed and swallowed so it never escapes onReceive.
				CheckSettingService.checkSettings(context, new Intent());
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
