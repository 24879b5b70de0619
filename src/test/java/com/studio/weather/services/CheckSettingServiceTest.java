package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.receivers.DateChangedReceiver;
import com.studio.weather.receivers.ScreenStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.stream.Collectors;

/** CheckSettingService sets up the lock-screen watcher and the receivers as the settings say. */
@RunWith(RobolectricTestRunner.class)
public class CheckSettingServiceTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SettingsPreferences.setDailyNotificationEnabled(context, false);
    }

    private void checkSettings() {
        Robolectric.buildService(CheckSettingService.class).create().get().onHandleWork(new Intent());
    }

    private List<ShadowApplication.Wrapper> registered(Class<? extends BroadcastReceiver> type) {
        return shadowOf(context).getRegisteredReceivers().stream()
                .filter(wrapper -> type.isInstance(wrapper.broadcastReceiver)).collect(Collectors.toList());
    }

    @Test
    public void settingsDecideTheWatcherAndTheNewsReceiverAndTheDateChangeRunsItAgain() {
        SettingsPreferences.setLockScreenEnabled(context, false);
        WeatherNewsPrefs.setWeatherNewsEnabled(context, false);
        checkSettings();
        assertNull(shadowOf(context).getNextStartedService());
        assertEquals(0, registered(ScreenStateReceiver.class).size());

        SettingsPreferences.setLockScreenEnabled(context, true);
        WeatherNewsPrefs.setWeatherNewsEnabled(context, true);
        checkSettings();
        assertEquals(CheckLockScreenStateService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertEquals(1, registered(ScreenStateReceiver.class).size());
        // one date receiver, however often the settings are checked
        assertEquals(1, registered(DateChangedReceiver.class).size());

        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(13));
    }
}
