/*
 * Maps a job tag to a new instance of the matching job class for the JobManager, and returns null
 * for tags it does not handle.
 */
package com.studio.weather.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case OngoingNotificationJob.TAG:
                return new OngoingNotificationJob();
            // These two tags are literals that must stay identical to the ones the morning and
            // afternoon jobs schedule and cancel.
            case "job_morning_notification":
                return new MorningNotificationJob();
            case "job_afternoon_notification":
                return new AfternoonNotificationJob();
            case SevereAlertsJob.TAG:
                return new SevereAlertsJob();
            case RainSnowReminderJob.TAG:
                return new RainSnowReminderJob();
            default:
                return null;
        }
    }
}
