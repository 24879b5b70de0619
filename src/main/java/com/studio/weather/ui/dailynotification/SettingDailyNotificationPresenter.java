/*
 * Moves daily-notification settings between storage and the settings screen. loadSettings reads
 * the times, hour format and enabled flag from SettingsPreferences and the cached addresses from
 * DatabaseManager. Each address becomes a NotificationLocation, marked selected when its id is
 * among the stored ids, and everything is handed to the attached view. The save methods write
 * times, the flag or the selected ids back and start or stop DailyNotificationScheduler as needed.
 */
package com.studio.weather.ui.dailynotification;

import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.ListenerHolder;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.DailyNotification;
import com.studio.weather.util.notification.DailyNotificationScheduler;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.dailynotification.model.NotificationLocation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingDailyNotificationPresenter extends ListenerHolder<SettingDailyNotificationView> {


    /**
     * Used for preferences, string resources and the scheduler.
     */
    private Context context;

    public SettingDailyNotificationPresenter(Context context) {
        this.context = context;
    }

    /**
     * Builds one entry per address: the current-location address gets a fixed label, the others
     * their formatted address, and the id is the address id as a string. Stored ids ["3","7"] with
     * addresses 3 and 5 make 3 selected and leave 5 unselected; the inner loop stops at the first
     * match.
     */
    private void loadMorningLocations(List<com.studio.weather.data.models.Address> addresses) {
        ArrayList<NotificationLocation> locations = new ArrayList<>();
        ArrayList<String> ids = SettingsPreferences.getMorningNotificationLocations(this.context);
        for (com.studio.weather.data.models.Address address : addresses) {
            NotificationLocation location = new NotificationLocation(address.getIsCurrentAddress() ? this.context.getString(R.string.lbl_current_location) : address.getFormattedAddress(), String.valueOf(address.getId()), address.getLatitude(), address.getLongitude(), false);
            Iterator<String> it = ids.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (location.id.equals(it.next())) {
                    location.selected = true;
                    break;
                }
            }
            locations.add(location);
        }
        getListener().showMorningLocations(locations);
    }

    /**
     * Collects the ids of selected entries in list order. Stored ids whose addresses are no longer
     * listed are dropped at the next save, since only listed entries are read.
     */
    private ArrayList<String> getSelectedIds(ArrayList<NotificationLocation> locations) {
        ArrayList<String> ids = new ArrayList<>();
        for (NotificationLocation location : locations) {
            if (location.selected) {
                ids.add(location.id);
            }
        }
        return ids;
    }

    /**
     * Pushes nothing when the cache returns null or an empty list, so the view keeps its previous
     * lists, which are empty on first load.
     */
    public void loadAddresses() {
        List<com.studio.weather.data.models.Address> addresses = DatabaseManager.getInstance().getCache().getNonAdAddresses();
        if (addresses != null && !addresses.isEmpty()) {
            loadMorningLocations(addresses);
            loadAfternoonLocations(addresses);
        }
    }

    @Override
    public void clearListener() {
        super.clearListener();
    }

    public void loadSettings() {
        DailyNotification morningTime = SettingsPreferences.getMorningNotification(this.context);
        DailyNotification afternoonTime = SettingsPreferences.getAfternoonNotification(this.context);
        // The hour format goes to the view before the times, so the times are printed in the right
        // mode.
        getListener().set24HourFormat(!SettingsPreferences.is12HourFormat(this.context));
        getListener().setNotificationEnabled(SettingsPreferences.isDailyNotificationEnabled(this.context));
        getListener().showMorningTime(morningTime.hours, morningTime.minutes);
        getListener().showAfternoonTime(afternoonTime.hours, afternoonTime.minutes);
        loadAddresses();
    }

    /**
     * Works like the morning loader but checks the afternoon's stored ids.
     */
    private void loadAfternoonLocations(List<com.studio.weather.data.models.Address> addresses) {
        ArrayList<NotificationLocation> locations = new ArrayList<>();
        ArrayList<String> ids = SettingsPreferences.getAfternoonNotificationLocations(this.context);
        for (com.studio.weather.data.models.Address address : addresses) {
            NotificationLocation location = new NotificationLocation(address.getIsCurrentAddress() ? this.context.getString(R.string.lbl_current_location) : address.getFormattedAddress(), String.valueOf(address.getId()), address.getLatitude(), address.getLongitude(), false);
            Iterator<String> it = ids.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (location.id.equals(it.next())) {
                    location.selected = true;
                    break;
                }
            }
            locations.add(location);
        }
        getListener().showAfternoonLocations(locations);
    }

    public void saveMorningLocations(ArrayList<NotificationLocation> locations) {
        SettingsPreferences.setMorningNotificationLocations(this.context, getSelectedIds(locations));
    }

    public void saveAfternoonLocations(ArrayList<NotificationLocation> locations) {
        SettingsPreferences.setAfternoonNotificationLocations(this.context, getSelectedIds(locations));
    }

    /**
     * The time is written first and only then is DailyNotificationScheduler.startUpdates called,
     * so it runs with the new time already stored; saveAfternoonTime follows the same order.
     */
    public void saveMorningTime(int hours, int minutes) {
        SettingsPreferences.setMorningNotificationTime(this.context, hours, minutes);
        DailyNotificationScheduler.startUpdates(this.context);
    }

    /**
     * Stores the flag, then stops scheduled updates when it is off and starts them when it is on.
     */
    public void setNotificationEnabled(boolean enabled) {
        SettingsPreferences.setDailyNotificationEnabled(this.context, enabled);
        if (!enabled) {
            DailyNotificationScheduler.stopUpdates(this.context);
        } else {
            DailyNotificationScheduler.startUpdates(this.context);
        }
    }

    public void saveAfternoonTime(int hours, int minutes) {
        SettingsPreferences.setAfternoonNotificationTime(this.context, hours, minutes);
        DailyNotificationScheduler.startUpdates(this.context);
    }
}
