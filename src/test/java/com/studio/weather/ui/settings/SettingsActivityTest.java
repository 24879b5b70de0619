/*
 * Exercises SettingsActivity through its views under Robolectric, with the context, cache and
 * helpers inherited from StandInWebTest. Each test registers this instance with the default
 * EventBus, so onSettingEvent collects every SettingEvent posted. choose opens a MaterialDialog
 * picker from a row, clicks one dialog row and optionally the positive button, idling between
 * steps. The first test flips Fahrenheit and mph back to metric and checks a MainActivity page and
 * the settings labels, the second follows the alert switches into JobManager and the preferences,
 * and the third follows LanguagePicker from an IP-based list to a recreated French screen.
 */
package com.studio.weather.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evernote.android.job.JobManager;
import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.core.events.EventHolder;
import com.studio.weather.core.events.SettingEvent;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.jobs.SevereAlertsJob;
import com.studio.weather.location.LanguagePicker;
import com.studio.weather.notification.LocaleHelper;
import com.studio.weather.preferences.SettingsApplier;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.DateUtils;
import com.studio.weather.util.WeatherUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen as a user drives it: its unit pickers, the alerts settings and the language picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends StandInWebTest {
    /**
     * Receives the event of each EventHolder posted; cleared before the actions whose events are
     * checked.
     */
    private final List<SettingEvent> posted = new ArrayList<>();
    /**
     * The screen from the latest open(); reopening replaces it without finishing the earlier one.
     */
    private SettingsActivity activity;

    /**
     * With no threadMode this runs on the posting thread, so events posted from the main thread
     * are in the list as soon as the post returns.
     */
    @Subscribe
    public void onSettingEvent(EventHolder holder) {
        posted.add(holder.event);
    }

    @Before
    public void setUp() {
        // The default EventBus is a process-wide singleton, and registering the same subscriber
        // twice throws, so registration is paired with the unregister in tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private SettingsActivity open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return activity;
    }

    /** Taps a view, then row `index` of the dialog it opens, then the dialog's Done (unless done is false). */
    private MaterialDialog choose(View row, int index, boolean done) {
        row.performClick();
        // idle() runs before the latest dialog is read, so the dialog opened by the click is the
        // one found.
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // getChildAt takes a laid-out child, so index is the row's place on screen, which matches
        // the adapter position only while the list is not scrolled.
        dialog.getRecyclerView().getChildAt(index).performClick();
        // With done false the dialog stays open for the caller; every call here passes true.
        if (done) dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static String wind(View page) {
        // The wind value is read from the view's content description; the assertions look for ":
        // <speed> <unit>" inside it.
        return page.findViewById(R.id.wind_view).getContentDescription().toString();
    }

    @Test
    public void unitChoicesAreSavedPostedShownOnThePageAndKeptAfterARestart() throws Exception {
        SettingsApplier.applySettings(context, cache.getAppSettings()); // a later start: the first one's defaults are in
        // Fahrenheit and mph are set before the main screen starts, so the first page shows the
        // forecast's own US units.
        SettingsPreferences.setTemperatureUnit(context, "F");
        SettingsPreferences.setWindSpeedUnit(context, "Mph");
        ActivityController<MainActivity> main = mainScreen();
        Address tokyo = cache.getActiveCurrentAddress();
        View page = main.get().getWeatherDetailsViews().get(tokyo.getId());
        Currently now = cache.getWeatherByAddressId(tokyo.getId()).getCurrently();
        // The server sends temperatures in °F, so with F set the expected text is the cached value
        // rounded, passed through padTwoDigits and followed by a degree sign, with no conversion.
        assertEquals(WeatherUtils.padTwoDigits(Math.round(now.getTemperature())) + "°", text(page, R.id.tv_temperature_address));
        assertTrue(wind(page), wind(page).contains(": " + Math.round(now.getWindSpeed()) + " " + context.getString(R.string.lbl_mph)));
        main.pause();
        open();
        // Events posted while the screen was opening are dropped, so only the two picks are
        // checked.
        posted.clear();

        // Row 0 of each picker is Celsius and km/h, as the checks after the restart require.
        choose(activity.findViewById(R.id.btn_temperature_unit), 0, true);
        choose(activity.findViewById(R.id.btn_wind_speed_unit), 0, true);

        // containsAll ignores order and any extra events.
        assertTrue(posted.containsAll(Arrays.asList(SettingEvent.TEMPERATURE_UNIT_CHANGED, SettingEvent.WIND_SPEED_UNIT_CHANGED)));
        assertFalse(SettingsPreferences.isTemperatureFahrenheit(context));
        activity.finish();
        main.resume();
        idle();
        // the page shows the same forecast in °C and km/h
        assertEquals(WeatherUtils.padTwoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(now.getTemperature()))) + "°",
                text(page, R.id.tv_temperature_address));
        // Wind is truncated by the int cast, not rounded: 10 mph gives 16.09 km and so "16".
        assertTrue(wind(page), wind(page).contains(": " + (int) WeatherUtils.milesToKm(now.getWindSpeed()) + " " + context.getString(R.string.lbl_kmh)));
        open();
        // The labels are read from the reopened screen, so they show what was stored, not only
        // what the previous screen displayed.
        assertEquals(context.getString(R.string.lbl_temp_c), text(activity.findViewById(android.R.id.content), R.id.tv_temperature_unit));
        assertEquals(context.getString(R.string.lbl_kmh), text(activity.findViewById(android.R.id.content), R.id.tv_wind_speed_unit));
        // the rows the binding and the annotations both name open their pickers
        choose(activity.findViewById(R.id.btn_time_unit), 0, true);
        // Row 0 of the time picker stores the 12-hour format.
        assertTrue(SettingsPreferences.is12HourFormat(context));
        choose(activity.findViewById(R.id.btn_unlock_style), 1, true);
        // Row 1 of the unlock-style picker stores "slideRight".
        assertEquals("slideRight", SettingsPreferences.getUnlockType(context));
    }

    @Test
    public void alertSwitchesScheduleAndCancelTheirJobsAndLocationsAreStored() {
        // Paris is saved first, so the rain/snow locations picker has it as row 0.
        Address paris = saved("Paris, France", 48.8566, 2.3522);
        open().findViewById(R.id.btn_severe_alerts).performClick();
        idle();
        View overlay = activity.findViewById(R.id.iv_overlay_setting_severe_alerts);
        // After the first click alerts are still off and the overlay covers their settings.
        assertEquals(View.VISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.rl_severe_alerts).performClick();
        // Enabling alerts schedules exactly one SevereAlertsJob request and hides the overlay; the
        // switch below disables them, cancels every request with that tag and shows the overlay
        // again.
        assertTrue(SettingsPreferences.isSevereAlertsEnabled(context));
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(SevereAlertsJob.TAG).size());
        assertEquals(View.GONE, overlay.getVisibility());
        // Lets work posted by each toggle run before the next click.
        idle();
        activity.findViewById(R.id.switch_severe_alerts).performClick();
        assertFalse(SettingsPreferences.isSevereAlertsEnabled(context));
        assertTrue(JobManager.instance().getAllJobRequestsForTag(SevereAlertsJob.TAG).isEmpty());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idle();

        // with the alarm on, the rain/snow locations row is no longer covered
        activity.findViewById(R.id.rl_rain_snow_alarm).performClick();
        assertTrue(SettingsPreferences.isRainSnowAlarmEnabled(context));
        idle();
        choose(activity.findViewById(R.id.tv_locations_rain_snow_alarm), 0, true);
        // Arrays.asList equality requires exactly one stored id, the picked address's.
        assertEquals(Arrays.asList(paris.getId()), SettingsPreferences.getRainSnowAlarmLocations(context));
    }

    @Test
    public void aPickedLanguageIsStoredAppliedAndTheScreenRecreated() throws Exception {
        // the IP lookup answers Paris
        serveFrom(48.8566, 2.3522);
        // Every activity created is recorded, so the screen rebuilt after the language change is
        // the last one in the list.
        List<Activity> created = new ArrayList<>();
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { created.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { }
        });
        new LanguagePicker().pickLanguage(open());
        // The dialog appears only after the IP lookup, so the test waits for it before reading it.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        idle();
        // by IP the phone is in France: French comes right after Auto and English
        TextView french = dialog.getRecyclerView().getChildAt(2).findViewById(com.afollestad.materialdialogs.R.id.md_title);
        assertEquals("Français", french.getText().toString());
        dialog.getRecyclerView().getChildAt(2).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Advances the paused main looper by 3 seconds, running anything posted with a delay
        // within that time before the language is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("fr", LocaleHelper.getCurrentLanguage(context));
        assertEquals("fr", SettingsPreferences.getWeatherLanguage(context));
        Activity recreated = created.get(created.size() - 1);
        assertNotSame(activity, recreated);
        assertEquals("fr", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Epoch 0 at offset 0 was Thursday 1 January 1970, so "jeudi" shows dates are now
        // formatted in French.
        assertEquals("jeudi", DateUtils.formatPattern(0, 0, "EEEE"));
    }
}
