package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.location.WeatherNewsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The morning weather news on screen-on, with the stand-in's forecast for Tokyo. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNewsTest extends StandInWebTest {

    private JobScheduler jobs;

    @Before
    public void setUp() {
        saved("Tokyo", 35.6762, 139.6503);
        ShadowSettings.setCanDrawOverlays(true);
        jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        WeatherNewsPrefs.registerScreenReceiver(context);
    }

    /** True when the screen turning on queued the news job. */
    private boolean screenOnQueuesTheNews() {
        jobs.cancelAll();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        return jobs.getPendingJob(17) != null;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void morningNewsShowsTodayOnceADay() throws Exception {
        itIsNow(11);
        assertFalse(screenOnQueuesTheNews());

        itIsNow(7);
        assertTrue(screenOnQueuesTheNews());
        GetDataNewsService service = Robolectric.buildService(GetDataNewsService.class).create().get();
        Thread work = new Thread(() -> service.onHandleWork(new Intent()));
        work.setDaemon(true);
        work.start();
        QueuedWork.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !text(ShadowDialog.getLatestDialog(), R.id.tv_temp_max).isEmpty());
        Dialog news = ShadowDialog.getLatestDialog();
        assertNotNull(news);
        assertTrue(news.isShowing());
        assertEquals("Tokyo", text(news, R.id.tv_address_name));
        // today in Tokyo (stand-in: 90 - |lat| ± 8 °F) in °C, the default unit
        assertEquals("17", text(news, R.id.tv_temp_max));
        assertEquals("08", text(news, R.id.tv_temp_min));

        news.findViewById(R.id.btn_got_it).performClick();
        idle();
        work.join(5000);
        assertFalse(news.isShowing());
        assertFalse(work.isAlive());

        assertFalse(screenOnQueuesTheNews());
    }
}
