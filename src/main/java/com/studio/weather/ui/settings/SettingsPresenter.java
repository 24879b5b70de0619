/*
 * Presenter for the settings screen. It reads and writes SettingsPreferences, looks up addresses
 * in the cache from DatabaseManager, and pushes the results to a SettingsView listener. Each unit
 * setter stores the value and then posts a matching EventHolder on the default EventBus. The
 * temperature and time setters also refresh all widgets, and the temperature and location setters
 * restart the ongoing-notification service when it is enabled. The constructor registers the
 * presenter on the bus and clearListener() unregisters it, so every presenter should end with
 * clearListener(). View updates are skipped whenever no listener is set.
 */
package com.studio.weather.ui.settings;

import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.base.ListenerHolder;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.core.events.EventHolder;
import com.studio.weather.core.events.SettingEvent;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.data.models.Address;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.dailynotification.model.NotificationLocation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsPresenter extends ListenerHolder<SettingsView> {
    /**
     * Address cache used both to resolve the displayed location and to build the selectable
     * location list.
     */
    private WeatherCache locationRepository;
    private Context context;

    public SettingsPresenter(Context context) {
        this.context = context;
        locationRepository = DatabaseManager.getInstance().getCache();
        EventBus.getDefault().register(this);
    }

    /**
     * Resolves the stored location id to a name. If no address has that id, the view gets an empty
     * name and id 0. A current-location address shows the localized label instead of its formatted
     * address; for example, stored id 5 flagged as current gives that label with id 5.
     */
    private void updateLocationDisplay() {
        if (getListener() != null) {
            long addressId = SettingsPreferences.getLocationDisplayed(context);
            Address address = locationRepository.getAddress(addressId);
            String addressName;
            if (address == null) {
                SettingsPreferences.setLocationDisplayed(context, addressId);
                getListener().setLocationDisplay("", 0);
            } else {
                if (address.getIsCurrentAddress()) {
                    addressName = getListener().getContext().getString(R.string.lbl_current_location);
                } else addressName = address.getFormattedAddress();
                getListener().setLocationDisplay(addressName, addressId);

            }
        }

    }

    /**
     * Also unregisters from the EventBus, so the presenter stops receiving daily-notification
     * events once its view is gone.
     */
    @Override
    public void clearListener() {
        super.clearListener();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The value is written before the event is posted, so a subscriber that reads the preference
     * when the event arrives sees the new unit.
     */
    public void setPrecipitationUnit(String precipitation) {
        SettingsPreferences.setPrecipitationUnit(context, precipitation);
        EventBus.getDefault().post(new EventHolder(SettingEvent.PRECIPITATION_UNIT_CHANGED));
    }

    public void setPressureUnit(String pressure) {
        SettingsPreferences.setPressureUnit(context, pressure);
        EventBus.getDefault().post(new EventHolder(SettingEvent.PRESSURE_UNIT_CHANGED));
    }

    /**
     * Pushes the status-bar summary label, the displayed location and the location list to the
     * view, in that order.
     */
    public void loadSettings() {
        updateSummaryLabel();
        updateLocationDisplay();
        loadLocations();
    }

    /**
     * Only the stored value "temperature" selects the temperature label; any other value shows the
     * conditions label.
     */
    public void updateSummaryLabel() {
        if (getListener() != null) {
            String notificationAppearOnOngoing = SettingsPreferences.getNotificationAppearOnOngoing(context);
            if (notificationAppearOnOngoing.equals("temperature")) {
                getListener().setSummaryLabel(context.getString(R.string.lbl_temperature));
            } else {
                getListener().setSummaryLabel(context.getString(R.string.lbl_conditions));
            }
        }
    }

    public void setWindSpeedUnit(String unit) {
        SettingsPreferences.setWindSpeedUnit(context, unit);
        EventBus.getDefault().post(new EventHolder(SettingEvent.WIND_SPEED_UNIT_CHANGED));
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the view can be refreshed
     * directly. Events other than DAILY_NOTIFICATION_ENABLE are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventHolder event) {
        if (event.event == SettingEvent.DAILY_NOTIFICATION_ENABLE) {
            if (getListener() != null) {
                getListener().refreshDailyNotification();
            }
        }
    }

    /**
     * Returns before touching the view when the cache gives a null or empty list, so the view
     * keeps whatever list it already had.
     */
    private void loadLocations() {
        List<Address> addressList = locationRepository.getNonAdAddresses();
        if (addressList == null || addressList.isEmpty()) {
            return;
        }
        if (getListener() != null) {
            ArrayList<NotificationLocation> notificationLocations = new ArrayList<>();
            String locationName;
            String locationID;
            double latitude, longitude;
            boolean isSelected;
            // Each address becomes an unselected NotificationLocation whose id is the address id
            // in decimal, so id 12 becomes "12".
            for (Address address : addressList) {
                locationName = address.getIsCurrentAddress() ?
                        context.getString(R.string.lbl_current_location) : address.getFormattedAddress();
                locationID = String.valueOf(address.getId());
                latitude = address.getLatitude();
                longitude = address.getLongitude();
                isSelected = false;
                NotificationLocation notificationLocation = new NotificationLocation(locationName, locationID,
                        latitude, longitude, isSelected);
                notificationLocations.add(notificationLocation);
            }
            getListener().setLocationList(notificationLocations);
        }
    }

    /**
     * Unlike the unit setters, this posts no event. It only stores the id and restarts the
     * ongoing-notification service when that notification is enabled.
     */
    public void setLocation(long addressId) {
        SettingsPreferences.setLocationDisplayed(context, addressId);
        if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
            OngoingNotificationService.startService(context);
        }
    }

    /**
     * Temperature reaches the most places: it posts an event, restarts the ongoing notification if
     * enabled, and refreshes every widget.
     */
    public void setTemperatureUnit(String temperature) {
        SettingsPreferences.setTemperatureUnit(context, temperature);
        EventBus.getDefault().post(new EventHolder(SettingEvent.TEMPERATURE_UNIT_CHANGED));
        if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
            OngoingNotificationService.startService(context);
        }
        WidgetRefresher.updateAllWidgets(context);
    }

    /**
     * Refreshes widgets but does not restart the ongoing-notification service.
     */
    public void setTimeFormat(String timeFormat) {
        SettingsPreferences.setTimeFormat(context, timeFormat);
        EventBus.getDefault().post(new EventHolder(SettingEvent.TIME_FORMAT_CHANGED));
        WidgetRefresher.updateAllWidgets(context);
    }
}
