/*
 * Loads the saved addresses and the current-location setting for MyLocationView, and carries out
 * removals and current-location changes against the weather cache and settings preferences. It
 * registers with EventBus when constructed and unregisters in clearListener. While a listener is
 * attached, each address-list change event reloads the list and updates the edit button. When an
 * address is removed or current location changes, the ongoing notification is restarted if that
 * notification is enabled.
 */
package com.studio.weather.ui.mylocation;

import android.content.Context;

import com.studio.weather.base.ListenerHolder;
import com.studio.weather.data.models.Address;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.core.events.AppEvent;
import com.studio.weather.core.events.MessageEvent;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.notification.OngoingNotification;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLocationPresenter extends ListenerHolder<MyLocationView> {

    private Context context;

    /**
     * Cache from DatabaseManager that holds the saved addresses. All reads and removals go through
     * it.
     */
    private WeatherCache repository;

    /**
     * Last list read from the cache. It decides whether the edit button is shown.
     */
    private List<Address> addresses;

    public MyLocationPresenter(Context context) {
        this.context = context;
        repository = DatabaseManager.getInstance().getCache();
        // A closed database is opened again, and the repository is its new cache.
        if (repository == null) {
            DatabaseManager.getInstance().init(context.getApplicationContext());
            repository = DatabaseManager.getInstance().getCache();
        }
        // Registering here means clearListener must be called to unregister, or the bus keeps
        // delivering events to this presenter.
        EventBus.getDefault().register(this);
    }

    private void updateEditButton() {
        // The edit button shows only when at least one saved address exists. A null or empty list
        // hides it, which also makes the view leave edit mode.
        if (addresses != null && addresses.size() > 0) {
            getListener().setEditButtonVisible(true);
        } else {
            getListener().setEditButtonVisible(false);
        }
    }

    @Override
    public void clearListener() {
        super.clearListener();
        EventBus.getDefault().unregister(this);
    }

    public void loadAddresses() {
        addresses = repository.getSavedAddresses();
        getListener().setCurrentLocationChecked(SettingsPreferences.isCurrentLocationEnabled(context));
        // The view gets a fresh ArrayList rather than the cached list itself.
        getListener().showAddresses(new ArrayList<>(addresses));
        updateEditButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events that arrive after clearListener, or of any other type, are ignored.
        if (getListener() != null && event.type == AppEvent.ADDRESS_LIST_CHANGED) {
            addresses = repository.getSavedAddresses();
            getListener().showAddresses(new ArrayList<>(addresses));
            updateEditButton();
        }
    }

    /**
     * Removes the address; before that, with current location off, the
     * ongoing notification is restarted if the removed address is the first non-ad one or the only
     * one left.
     */
    public void removeAddress(Address address) {
        if (!SettingsPreferences.isCurrentLocationEnabled(context)) {
            List<Address> nonAdAddresses = repository.getNonAdAddresses();
            // The restart happens when one non-ad address is left, or when the removed id matches
            // the first non-ad address.
            if (nonAdAddresses.size() == 1 || nonAdAddresses.get(0).getId().equals(address.getId())) {
                if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
                    OngoingNotification.start(context.getApplicationContext());
                }
            }
        }
        // The address's notification-location setting is removed, keyed by its id as a string,
        // before the address leaves the cache.
        SettingsPreferences.removeNotificationLocation(context, String.valueOf(address.getId()));
        repository.removeAddress(address);
    }

    public void setCurrentLocationEnabled(boolean enable) {
        // The view is told first, so its confirmed state is updated before the cache and the
        // preference change.
        getListener().setCurrentLocationChecked(enable);
        if (enable) {
            repository.activateCurrentAddress();
        } else {
            repository.deactivateCurrentAddress();
        }
        SettingsPreferences.setCurrentLocationEnabled(context, enable);
        if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
            OngoingNotification.start(context.getApplicationContext());
        }
    }
}
