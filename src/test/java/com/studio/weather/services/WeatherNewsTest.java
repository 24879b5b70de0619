/*
 * Drives the morning weather news: a screen-on broadcast queues the job with id 17 only at a
 * morning hour, the news service's work then shows a dialog filled from Tokyo's forecast, and a
 * second screen-on the same day queues nothing. The second test follows the drawer switch through
 * a refused overlay permission, a granted one and switching off. It checks which services start or
 * stop and whether screen-on still asks for audio focus or queues the news.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The morning weather news on screen-on, with the stand-in's forecast for Tokyo. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNewsTest extends StandInWebTest {

    /**
     * Platform scheduler read by screenOnQueuesTheNews; it is cleared before each screen-on so
     * only the newest broadcast is judged.
     */
    private JobScheduler jobs;

    @Before
    public void setUp() {
        saved("Tokyo", 35.6762, 139.6503);
        // Granted by default so the news dialog and lock screen may draw over other apps; the
        // second test revokes it to walk the refusal path.
        ShadowSettings.setCanDrawOverlays(true);
        jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** True when the screen turning on queued the news job. */
    private boolean screenOnQueuesTheNews() {
        // Without this, a job still pending from an earlier screen-on would make a later check
        // pass even when nothing new was queued.
        jobs.cancelAll();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // The news job is looked up by its id, 17; null means the receiver did not schedule it.
        return jobs.getPendingJob(17) != null;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void morningNewsShowsTodayOnceADay() throws Exception {
        // the news switched on (off on a fresh install), its receiver registered as the settings check does
        Preferences.putBoolean(context, "com.innovative.weather.live.proSHOW_WEATHER_NEWS_ENABLE", true);
        WeatherNewsPrefs.registerScreenReceiver(context);
        itIsNow(11);
        assertFalse(screenOnQueuesTheNews());

        itIsNow(7);
        assertTrue(screenOnQueuesTheNews());
        GetDataNewsService service = Robolectric.buildService(GetDataNewsService.class).create().get();
        // onHandleWork is called directly on a worker thread, as JobIntentService would, so the
        // main looper stays free to build and show the dialog.
        Thread work = new Thread(() -> service.onHandleWork(new Intent()));
        work.setDaemon(true);
        work.start();
        // Waits for the dialog and for its maximum temperature, which fills in once the forecast
        // arrives, so the checks below never read an empty field.
        QueuedWork.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !text(ShadowDialog.getLatestDialog(), R.id.tv_temp_max).isEmpty());
        Dialog news = ShadowDialog.getLatestDialog();
        assertNotNull(news);
        assertTrue(news.isShowing());
        assertEquals("Tokyo", text(news, R.id.tv_address_name));
        // today in Tokyo (stand-in: 90 - |lat| ± 8 °F) in °C, the default unit
        assertEquals("17", text(news, R.id.tv_temp_max));
        // Maximum 90 - 35.6762 + 8 = 62.3238 °F is 16.85 °C, shown as 17; minimum 46.3238 °F is
        // 7.96 °C, shown padded to 08.
        assertEquals("08", text(news, R.id.tv_temp_min));

        news.findViewById(R.id.btn_got_it).performClick();
        idle();
        // The work thread gets five seconds after the dismissal to return; the assertion below
        // then proves onHandleWork has finished.
        work.join(5000);
        assertFalse(news.isShowing());
        assertFalse(work.isAlive());

        // Still 7 on the same day, so the news already shown means screen-on queues nothing.
        assertFalse(screenOnQueuesTheNews());
    }

    @Test
    public void theDrawersSwitchSetsTheLockScreenAndTheNewsGoingAtOnceARefusalOrOffStopsThem() throws Exception {
        itIsNow(7);
        // started first on an earlier day (the first start marks its day's news as shown)
        Preferences.putString(context, "com.innovative.weather.live.proFLAG_SHOW_WEATHER_NEWS", "01/01/2020");
        ActivityController<MainActivity> main = mainScreen();
        ShadowActivity screen = shadowOf(main.get());
        View news = main.get().findViewById(R.id.sw_weather_news);

        // refused: the switch reads off when the drawer is shown again
        ShadowSettings.setCanDrawOverlays(false);
        news.performClick();
        // Answers the permission screen the click opened with RESULT_CANCELED, as when the user
        // backs out without granting.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        main.pause().resume();
        assertFalse(((Checkable) news).isChecked());
        assertEquals(CheckLockScreenStateService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());

        // granted: screen on shows the lock screen (audio focus granted) and, in the morning, queues the news
        ShadowSettings.setCanDrawOverlays(true);
        QueuedWork.clear();
        // Emptying queued work and started services first makes getNextStartedService below return
        // the watcher rather than an earlier start.
        shadowOf(context).clearStartedServices();
        news.performClick();
        Intent watching = shadowOf(context).getNextStartedService();
        assertEquals(CheckLockScreenStateService.class.getName(), watching.getComponent().getClassName());
        // The watcher is created from its started intent so that a screen-on broadcast reaches it
        // for the check below.
        ServiceController<CheckLockScreenStateService> watcher = Robolectric.buildService(CheckLockScreenStateService.class, watching).create();
        assertTrue(screenOnQueuesTheNews());
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        // The lock screen starts after a delay, so the looper is advanced one second before
        // looking for LockScreenService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LockScreenService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        // off: the watcher is stopped, and screen on asks for neither
        news.performClick();
        assertEquals(CheckLockScreenStateService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        watcher.destroy();
        // The latest audio-focus request is kept so that assertSame below shows screen-on made no
        // new one once the switch is off.
        ShadowAudioManager.AudioFocusRequest last = audio.getLastAudioFocusRequest();
        assertFalse(screenOnQueuesTheNews());
        assertSame(last, audio.getLastAudioFocusRequest());
    }
}
