/*
 * Periodic watchdog that restarts OngoingNotificationService while the ongoing notification
 * setting is on. The schedule and cancel methods use TAG, which AppJobCreator maps back to this
 * class.
 */
package com.studio.weather.jobs;

import android.content.Context;

import app.util.AppUtils;
import app.util.DebugLog;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.OngoingNotificationService;

import java.util.concurrent.TimeUnit;

public class OngoingNotificationJob extends Job {

    public static final String TAG = "job_ongoing_notification_tag";

    public static void scheduleOngoingNotification(Context context) {
        try {
            // Runs every 15 minutes with a 5-minute flex and no network requirement, replacing any
            // pending request with this tag; scheduling errors are only printed.
            new JobRequest.Builder(TAG)
                    .setPeriodic(TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(5))
                    .setUpdateCurrent(true)
                    .build()
                    .schedule();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelOngoingNotification() {
        JobManager.instance().cancelAllForTag(OngoingNotificationJob.TAG);
    }


    @Override
    protected Result onRunJob(Params params) {
        DebugLog.error("");
        Context context = getContext();
        // The service starts only when the setting is on and it is not already running. The job
        // reports SUCCESS in every case.
        if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
            if (!AppUtils.isServiceRunning(context, OngoingNotificationService.class)) {
                OngoingNotificationService.startService(context);
            }
        }
        return Result.SUCCESS;
    }
}
