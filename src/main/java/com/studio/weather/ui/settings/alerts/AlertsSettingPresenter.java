/*
 * Turns the alerts-settings actions into stored preferences and jobs. Each toggle saves its flag,
 * then schedules or cancels the matching job. The precipitation threshold is stored as the digits
 * of the chosen option. The option to show or preselect is found by matching those digits against
 * the options. The locations dialog maps list positions to saved address ids and back, and stores
 * the checked ids as one comma-terminated string.
 */
package com.studio.weather.ui.settings.alerts;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.innovative.weather.live.pro.R;
import com.studio.weather.base.ListenerHolder;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.jobs.RainSnowReminderJob;
import com.studio.weather.jobs.SevereAlertsJob;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the alerts settings, schedules or cancels their jobs, and shows the pickers for the
 * chance-of-precipitation threshold and the locations of each alert.
 */
public class AlertsSettingPresenter extends ListenerHolder<AlertsSettingView> {
    private final Context context;

    public AlertsSettingPresenter(Context context) {
        this.context = context;
    }

    public void onSevereAlertsToggled(boolean enabled) {
        // The flag is saved before the job call, in both directions.
        SettingsPreferences.setSevereAlertsEnabled(context, enabled);
        if (enabled) {
            SevereAlertsJob.scheduleSevereAlerts();
        } else {
            SevereAlertsJob.cancelSevereAlerts();
        }
    }

    public void onRainSnowAlarmToggled(boolean enabled) {
        SettingsPreferences.setRainSnowAlarmEnabled(context, enabled);
        if (enabled) {
            RainSnowReminderJob.scheduleRainSnowReminder();
        } else {
            RainSnowReminderJob.cancelRainSnowReminder();
        }
    }

    /** The threshold is stored as its number ("40" for "> 40%"), as the reminder reads it. */
    private static String percentOf(String option) {
        // Strips every non-digit, so "> 40%" becomes "40"; an option with no digits becomes an
        // empty string.
        return option.replaceAll("\\D", "");
    }

    private int chanceOfPrecipitationIndex(String[] options) {
        String saved = SettingsPreferences.getRainSnowChanceOfPrecipitation(context);
        for (int i = 0; i < options.length; i++) {
            if (percentOf(options[i]).equals(saved)) return i;
        }
        // Falls back to the first option when the saved value matches none of them.
        return 0;
    }

    public void updateChanceOfPrecipitationText() {
        // Does nothing while no view is attached.
        if (getListener() != null) {
            String[] options = WeatherUtils.getProbabilityOptions();
            getListener().setChanceOfPrecipitationText(options[chanceOfPrecipitationIndex(options)]);
        }
    }

    public void showChanceOfPrecipitationDialog() {
        String[] options = WeatherUtils.getProbabilityOptions();
        new MaterialDialog.Builder(context)
                .title(R.string.lbl_chance_of_precipitation)
                .items(options)
                .itemsCallbackSingleChoice(chanceOfPrecipitationIndex(options), (dialog, view, which, text) -> {
                    SettingsPreferences.setRainSnowChanceOfPrecipitation(context, percentOf(options[which]));
                    updateChanceOfPrecipitationText();
                    // Returning true accepts the choice in the single-choice list.
                    return true;
                })
                .positiveText(R.string.lbl_done)
                .show();
    }

    /**
     * Multi-choice list of the saved places; Done stores the checked ones as "id,id," for the
     * severe alerts (severe) or the rain/snow alarm.
     */
    public void showLocationsDialog(boolean severe) {
        // The order of this list decides the indexes. names and checked are built with the same i,
        // and the callback maps the chosen indexes back through addresses.
        List<Address> addresses = DatabaseManager.getInstance().getCache().getNonAdAddresses();
        List<Long> saved = severe ? SettingsPreferences.getSevereAlertsLocations(context)
                : SettingsPreferences.getRainSnowAlarmLocations(context);
        List<String> names = new ArrayList<>();
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);
            // The device's own location is labelled with a fixed string instead of its address.
            names.add(address.getIsCurrentAddress() ? context.getString(R.string.lbl_current_location) : address.getFormattedAddress());
            if (saved.contains(address.getId())) checked.add(i);
        }
        new MaterialDialog.Builder(context)
                .title(R.string.lbl_set_locations)
                .items(names)
                .itemsCallbackMultiChoice(checked.toArray(new Integer[0]), (dialog, which, text) -> {
                    // Checked indexes 0 and 2 whose ids are 5 and 9 give "5,9,"; with nothing
                    // checked an empty string is stored.
                    StringBuilder ids = new StringBuilder();
                    for (Integer index : which) {
                        ids.append(addresses.get(index).getId()).append(',');
                    }
                    if (severe) {
                        SettingsPreferences.setSevereAlertsLocations(context, ids.toString());
                    } else {
                        SettingsPreferences.setRainSnowAlarmLocations(context, ids.toString());
                    }
                    return true;
                })
                .positiveText(R.string.lbl_done)
                .show();
    }
}
