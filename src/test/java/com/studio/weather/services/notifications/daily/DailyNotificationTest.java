/*
 * Checks the daily notification in three steps. The settings screen's time pickers and place list
 * store the morning and afternoon slots and keep one android-job request per tag, replacing or
 * cancelling it as the settings change. Running the morning job queues DailyNotificationService,
 * whose work posts one notification per resolved chosen place. Each alarm receiver queues that
 * service only in its own half of the day.
 */
package com.studio.weather.services.notifications.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.Address;
import com.studio.weather.notification.DailyNotification;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.receivers.AlarmAfternoonReceiver;
import com.studio.weather.receivers.AlarmMorningReceiver;
import com.studio.weather.services.QueuedWork;
import com.studio.weather.ui.dailynotification.SettingDailyNotificationActivity;
import com.studio.weather.util.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** The daily notification: its settings schedule the morning/afternoon jobs, the job posts the forecasts. */
@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest extends StandInWebTest {

    /**
     * Tags under which JobManager files the morning and afternoon job requests.
     */
    private static final String MORNING = "job_morning_notification", AFTERNOON = "job_afternoon_notification";

    private Address paris, hanoi;

    @Before
    public void setUp() {
        paris = saved("Paris", 48.8566, 2.3522);
        hanoi = saved("Hanoi", 21.0285, 105.8542);
    }

    private static Set<JobRequest> jobs(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /**
     * Opens the time picker behind the row, sets the time and confirms; idling after each tap lets
     * the dialog appear and the choice reach the settings.
     */
    private static void pickTime(SettingDailyNotificationActivity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingTimesAndPlacesSchedulesTheJobsAndSwitchingOffCancelsThem() {
        SettingDailyNotificationActivity activity = Robolectric.buildActivity(SettingDailyNotificationActivity.class).setup().get();
        pickTime(activity, R.id.btn_setting_morning_time, 7, 30);
        activity.findViewById(R.id.btn_morning_location).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getCustomView().findViewById(R.id.rv_select_locations);
        // RecyclerView creates no child views until it is measured and laid out, so a fixed 800 by
        // 800 pass is forced before rows can be tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 800);
        // Rows 0 and 1 are tapped in turn, and the check below expects their ids as Paris then
        // Hanoi, the order they were saved in setUp.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(7, SettingsPreferences.getMorningNotification(context).hours);
        assertEquals(30, SettingsPreferences.getMorningNotification(context).minutes);
        assertEquals(Arrays.asList(String.valueOf(paris.getId()), String.valueOf(hanoi.getId())),
                SettingsPreferences.getMorningNotificationLocations(context));
        assertEquals(1, jobs(MORNING).size());
        assertEquals(1, jobs(AFTERNOON).size());

        // two minutes before midnight: the job's window runs past it, and it is scheduled anew
        int before = jobs(AFTERNOON).iterator().next().getJobId();
        pickTime(activity, R.id.btn_setting_afternoon_time, 23, 58);
        assertEquals(23, SettingsPreferences.getAfternoonNotification(context).hours);
        assertEquals(1, jobs(AFTERNOON).size());
        // A different job id shows the old afternoon request was replaced by a new one rather than
        // kept.
        assertNotEquals(before, jobs(AFTERNOON).iterator().next().getJobId());

        // Tapping the master switch turns the feature off, which must leave no request under
        // either tag.
        activity.findViewById(R.id.switch_daily_notification).performClick();
        assertFalse(SettingsPreferences.isDailyNotificationEnabled(context));
        assertTrue(jobs(MORNING).isEmpty() && jobs(AFTERNOON).isEmpty());
    }

    @Test
    public void theMorningJobPostsTheForecastOfEachChosenPlace() throws Exception {
        // a current-location row that was never resolved (0,0) is passed over
        cache.activateCurrentAddress();
        // Placed between Paris and Hanoi, so skipping it must not disturb the other two.
        long unresolved = cache.getCurrentAddress().getId();
        ArrayList<String> ids = new ArrayList<>(Arrays.asList(String.valueOf(paris.getId()), String.valueOf(unresolved), String.valueOf(hanoi.getId())));
        // a morning: the service posts the slot set for about now (its day and hour on the device's clock)
        itIsNow(7);
        // The minute is read from the device clock as mm, so the morning slot is set to the
        // current minute of hour 7.
        int minute = Integer.parseInt(AppUtils.formatDate(System.currentTimeMillis(), "mm"));
        SettingsPreferences.setMorningNotificationTime(context, 7, minute);
        SettingsPreferences.setMorningNotificationLocations(context, ids);
        // startUpdates schedules the morning request; runJob then runs it, and the assertion after
        // shows the job hands the work to DailyNotificationService through the platform scheduler.
        DailyNotification.startUpdates(context);

        runJob(MORNING);
        List<JobInfo> work = context.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertTrue(work.stream().anyMatch(job -> job.getService().getClassName().equals(DailyNotificationService.class.getName())));

        // Runs one work item on a fresh service instance on a worker thread while the main looper
        // delivers.
        QueuedWork.handle(DailyNotificationService.class, new Intent());

        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Three ids were chosen and the unresolved one is skipped, leaving two notifications.
        assertEquals(2, posted.size());
        for (Address place : new Address[]{paris, hanoi}) {
            double temperature = cache.getWeatherByAddressId(place.getId()).getCurrently().getTemperature();
            // The text must start with the current temperature in Celsius and then " ("; for
            // example 68 °F gives 20 °C and the prefix "20°C (".
            String text = Math.round(WeatherUtils.fahrenheitToCelsius(temperature)) + "°C (";
            assertTrue(place.getFormattedAddress(), posted.stream().anyMatch(n -> place.getFormattedAddress().equals(n.extras.getString(Notification.EXTRA_TITLE))
                    && n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(text)));
        }
    }

    @Test
    public void theMorningAlarmStartsTheNotificationBeforeNoonAndTheAfternoonAlarmFromNoon() throws Exception {
        // QueuedWork.run would count work left from earlier, so the queue is emptied first.
        QueuedWork.clear();
        Class<?>[] morningThenAfternoon = {AlarmMorningReceiver.class, AlarmAfternoonReceiver.class};
        for (int half = 0; half < 2; half++) {
            itIsNow(11 + half);
            for (int receiver = 0; receiver < 2; receiver++) {
                context.sendBroadcast(new Intent(context, morningThenAfternoon[receiver]));
                idle();
                // half 0 sets 11:00: the morning receiver (receiver 0) must queue one item and the
                // afternoon one none; half 1 sets 12:00 and the counts swap. run also empties the
                // queue, so each count covers one broadcast.
                assertEquals(receiver == half ? 1 : 0, QueuedWork.run(DailyNotificationService.class));
            }
        }
    }
}
