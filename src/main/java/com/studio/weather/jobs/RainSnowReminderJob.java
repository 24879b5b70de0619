/*
 * Periodic job that enqueues RainSnowReminderService with an empty intent while the rain and snow
 * alarm setting is on. It is scheduled and cancelled by TAG, which AppJobCreator maps back to this
 * class.
 */
package com.studio.weather.jobs;

import android.content.Context;
import android.content.Intent;

import app.util.DebugLog;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.RainSnowReminderService;

import java.util.concurrent.TimeUnit;

public class RainSnowReminderJob extends Job {

    public static final String TAG = "job_rain_snow_reminder_tag";

    public static void cancelRainSnowReminder() {
        JobManager.instance().cancelAllForTag(TAG);
    }

    public static void scheduleRainSnowReminder() {
        // Runs every 30 minutes with a 5-minute flex, only with a network connection, and replaces
        // a pending request with this tag.
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(5))
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    @Override
    protected Result onRunJob(Params params) {
        DebugLog.error("");
        Context context = getContext();
        // When the setting is off, nothing is enqueued and the run reports FAILURE.
        if (SettingsPreferences.isRainSnowAlarmEnabled(context)) {
            final Intent intent = new Intent();
            RainSnowReminderService.enqueueWork(getContext(), intent);
            return Result.SUCCESS;
        }
        return Result.FAILURE;
    }
}
