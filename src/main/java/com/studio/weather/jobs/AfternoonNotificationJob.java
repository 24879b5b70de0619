/*
 * Daily afternoon notification job. scheduleAfternoonNotification reads the afternoon hour and
 * minute from SettingsPreferences and registers a daily job that needs a network connection, under
 * the tag that AppJobCreator maps back to this class. Each run enqueues DailyNotificationService
 * with an empty intent and reports success. cancelAfternoonNotification removes every job with
 * that tag and only logs failures.
 */
package com.studio.weather.jobs;

import android.content.Context;
import android.content.Intent;

import app.util.DebugLog;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.studio.weather.data.models.DailyNotification;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.notifications.daily.DailyNotificationService;

import java.util.concurrent.TimeUnit;

public class AfternoonNotificationJob extends DailyJob {

    public static void cancelAfternoonNotification() {
        try {
            JobManager.instance().cancelAllForTag("job_afternoon_notification");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected DailyJobResult onRunDailyJob(Params params) {
        DebugLog.error("job_afternoon_notification");
        DailyNotificationService.enqueue(getContext(), new Intent());
        return DailyJobResult.SUCCESS;
    }

    public static void scheduleAfternoonNotification(Context context) {
        DailyNotification dailyPreferences = SettingsPreferences.getAfternoonNotification(context);
        DebugLog.debug("\njob_afternoon_notification\n" + "time: "+dailyPreferences.hours + ":" + dailyPreferences.minutes);

        // setUpdateCurrent replaces a pending request with the same tag. For 14:30 the window runs
        // from 52,200,000 to 52,320,000 ms after midnight. For 23:59 the end wraps through the
        // one-day modulo to 60,000 ms, which is 00:01.
        JobRequest.Builder builder = new JobRequest.Builder("job_afternoon_notification")
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)   // network condition
                .setUpdateCurrent(true);
        // runs every day in a two-minute window starting at the configured time
        DailyJob.schedule(builder,
                TimeUnit.HOURS.toMillis(dailyPreferences.hours) + TimeUnit.MINUTES.toMillis(dailyPreferences.minutes),
                (TimeUnit.HOURS.toMillis(dailyPreferences.hours) + TimeUnit.MINUTES.toMillis(dailyPreferences.minutes + 2)) % TimeUnit.DAYS.toMillis(1));
    }

}
