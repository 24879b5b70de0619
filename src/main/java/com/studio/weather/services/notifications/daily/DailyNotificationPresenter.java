/*
 * Decides whether the morning or afternoon daily weather notification is due, loads fresh weather
 * for each chosen address in turn, and hands every ready address to its listener. A schedule call
 * checks a three-minute window and a per-day sent flag, then stores the flag. It fills
 * pendingAddressIds from the saved locations, or from the first non-ad address, and starts
 * processNextAddress. That method takes one id at a time and asks WeatherLoader for data; the
 * loader answers through onSuccess or onFailure, which continue the queue, and onDone fires once
 * the queue is empty. The queue, coordinates and retry count are fields shared by all of these
 * calls.
 */
package com.studio.weather.services.notifications.daily;

import android.content.Context;

import app.util.AppUtils;
import app.util.DebugLog;

import com.studio.weather.base.ListenerHolder;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.DailyNotification;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.network.WeatherCallback;
import com.studio.weather.preferences.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

public class DailyNotificationPresenter extends ListenerHolder<DailyNotificationView> implements WeatherCallback {

    /**
     * Address ids stored as strings, in processing order; the head is removed before its weather
     * is requested.
     */
    private ArrayList<String> pendingAddressIds = new ArrayList<>();

    private WeatherLoader weatherLoader;

    private WeatherCache addressRepository;

    private long currentAddressId = 0L;

    /**
     * Coordinates of the address being loaded, kept so that onFailure can retry with the same
     * position.
     */
    private double latitude = 0, longitude = 0;

    /**
     * Failed loads for the current address; reset to zero each time a new address is taken.
     */
    private int retryCount = 0;

    private Context context;

    public DailyNotificationPresenter(final Context context, WeatherCache addressRepository) {
        this.context = context;
        this.addressRepository = addressRepository;
        this.weatherLoader = new WeatherLoader(this.context, this);
    }

    public boolean isNotificationEnabled() {
        return SettingsPreferences.isDailyNotificationEnabled(this.context);
    }

    /**
     * Converts a clock time to milliseconds since midnight. For example, 7:30 gives 25,200,000 +
     * 1,800,000 = 27,000,000, and int arithmetic stays in range for hours up to 23.
     */
    private long toMillis(int hour, int minute) {
        return (hour * 60 * 60 * 1000) + (minute * 60 * 1000);
    }

    /**
     * True when the current time is within three minutes either side of the configured time and
     * today's key has no flag yet. For example, a notification at 7:30 and a clock at 7:32 differ
     * by 120,000 ms, under the 180,000 ms limit. Only time of day is compared, so 23:59 and 0:01
     * count as nearly a day apart.
     */
    private boolean shouldPush(boolean morning) {
        DailyNotification notification;
        if (morning) {
            notification = SettingsPreferences.getMorningNotification(this.context);
        } else {
            notification = SettingsPreferences.getAfternoonNotification(this.context);
        }

        int currentHour = Integer.parseInt(AppUtils.formatDate(System.currentTimeMillis(), "HH"));
        int currentMinute = Integer.parseInt(AppUtils.formatDate(System.currentTimeMillis(), "mm"));
        long millis = toMillis(notification.hours, notification.minutes);
        long currentMillis = toMillis(currentHour, currentMinute);
        long different = Math.abs(millis - currentMillis);
        DebugLog.debug("different: " + different);

        // The key is today's date plus the configured hour and minute without zero padding, so
        // 7:05 becomes 7:5; it has to match the key built in saveSentFlag.
        StringBuilder builder = new StringBuilder();
        builder.append(AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
        builder.append(" ");
        builder.append(notification.hours);
        builder.append(":");
        builder.append(notification.minutes);
        boolean notPushedToday;
        if (morning) {
            DebugLog.debug("pushMorningTime: " + builder.toString().trim());
            notPushedToday = !SettingsPreferences.isFlagPushDailyNotification(this.context, builder.toString().trim());
        } else {
            DebugLog.debug("pushAfternoonTime: " + builder.toString().trim());
            notPushedToday = !SettingsPreferences.isFlagPushDailyNotification(this.context, builder.toString().trim());
        }
        return (different >= 0 && different <= 3 * 60 * 1000) && notPushedToday;
    }

    /**
     * Stores the same key that shouldPush checks, marking this slot as sent for today.
     */
    private void saveSentFlag(boolean morning) {
        DailyNotification notification;
        if (morning) {
            notification = SettingsPreferences.getMorningNotification(this.context);
        } else {
            notification = SettingsPreferences.getAfternoonNotification(this.context);
        }

        StringBuilder builder = new StringBuilder();
        builder.append(AppUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"));
        builder.append(" ");
        builder.append(notification.hours);
        builder.append(":");
        builder.append(notification.minutes);

        SettingsPreferences.setFlagPushDailyNotification(this.context, builder.toString());
        DebugLog.debug("Flag: " + builder.toString());
    }

    /**
     * Fallback used when no locations are configured: it queues only the first non-ad address, or
     * nothing when the list is null or empty, in which case processNextAddress reports done at
     * once.
     */
    public void addCurrentAddress() {
        List<Address> addresses = addressRepository.getNonAdAddresses();
        if (addresses == null || addresses.isEmpty()) return;
        Address currentAddress = addresses.get(0);
        DebugLog.debug("address: " + currentAddress.getFormattedAddress());
        this.pendingAddressIds.add(String.valueOf(currentAddress.getId()));
    }

    public void scheduleAfternoon() {
        if (!shouldPush(false)) {
            if (getListener() != null)
                getListener().onDone();
            return;
        }
        // The flag is stored before any weather loads, so another run inside the same window
        // skips, even if every load later fails.
        saveSentFlag(false);
        this.pendingAddressIds.clear();
        this.pendingAddressIds.addAll(SettingsPreferences.getAfternoonNotificationLocations(this.context));
        if (this.pendingAddressIds.isEmpty()) {
            addCurrentAddress();
        }
        this.processNextAddress();
    }

    public void scheduleMorning() {
        if (!shouldPush(true)) {
            if (getListener() != null)
                getListener().onDone();
            return;
        }

        saveSentFlag(true);
        this.pendingAddressIds.clear();
        this.pendingAddressIds.addAll(SettingsPreferences.getMorningNotificationLocations(this.context));
        if (this.pendingAddressIds.isEmpty()) {
            addCurrentAddress();
        }
        this.processNextAddress();
    }

    /**
     * Ids whose address is missing, or whose latitude or longitude is exactly zero, are skipped by
     * recursing to the next one. Long.parseLong throws on an id that is not a number.
     */
    public void processNextAddress() {
        if (!this.pendingAddressIds.isEmpty()) {
            this.retryCount = 0;
            this.currentAddressId = Long.parseLong(this.pendingAddressIds.get(0));
            Address address = this.addressRepository.getAddress(this.currentAddressId);
            this.pendingAddressIds.remove(0);
            if (address != null) {
                this.latitude = address.getLatitude();
                this.longitude = address.getLongitude();
                if (this.latitude != 0 && this.longitude != 0) {
                    this.weatherLoader.loadWeather(currentAddressId, this.latitude, this.longitude, false);
                } else {
                    this.processNextAddress();
                }
            } else {
                this.processNextAddress();
            }

        } else {
            if (getListener() != null)
                getListener().onDone();
        }
    }

    /**
     * Reports the loaded address, then advances the queue; while no listener is set, the queue
     * does not advance.
     */
    @Override
    public void onSuccess(String message, long addressId) {
        if (getListener() != null) {
            getListener().onAddressReady(this.addressRepository.getAddress(addressId));
            this.processNextAddress();
        }
    }

    /**
     * Retries the same address up to five times, so one address gets at most six loads; a retry
     * passes true as the loader's last argument instead of false. After the last failure the queue
     * moves on first, and the failed address is still handed to the listener.
     */
    @Override
    public void onFailure(String message, long addressId) {
        if (this.retryCount < 5) {
            this.retryCount = this.retryCount + 1;
            this.weatherLoader.loadWeather(addressId, this.latitude, this.longitude, true);
        } else {
            this.processNextAddress();
            if (getListener() != null) {
                getListener().onAddressReady(this.addressRepository.getAddress(addressId));
            }
        }
    }

}
