/*
 * Refreshes the weather of every non-ad address in turn, and in parallel refreshes the device
 * location when that feature is on and location permission is granted. working covers the address
 * chain, which moves to the next address after each success or failure. locating covers the
 * location fetch. onHandleWork keeps its worker thread until both flags are false.
 */
package com.studio.weather.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import app.util.DebugLog;
import app.util.PermissionUtils;

import com.studio.weather.network.WeatherCallback;
import com.studio.weather.geocoding.WeatherLoader;
import com.studio.weather.location.LocationFetcher;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateFrequencyService extends JobIntentService {
    private List<Long> addressIds;
    private int queueIndex = 0;
    private DatabaseManager dataManager;

    /**
     * The ids are copied first, and each address is read again by id when its turn comes. With no
     * addresses the chain is marked finished at once.
     */
    private void loadAddressIds() {
        addressIds = new ArrayList<>();
        List<Address> addresses = dataManager.getCache().getNonAdAddresses();
        if (WeatherUtils.isListEmpty(addresses)) {
            working = false;
            return;
        }
        for (Address address : addresses) {
            addressIds.add(address.getId());
        }

        refreshNext();
    }


    /**
     * Returns the address at the cursor; the finally block advances the cursor even when the
     * lookup throws.
     */
    private Address nextAddress() {
        try {


            if (addressIds.isEmpty() && queueIndex == 0) {
                return dataManager.getCache().getNonAdAddresses().get(0);
            } else if (!addressIds.isEmpty() && queueIndex < addressIds.size()) {
                return dataManager.getCache().getAddress(addressIds.get(queueIndex));
            }

        } catch (Exception e) {
            DebugLog.error(e);
        } finally {
            queueIndex++;
        }

        return null;
    }


    /**
     * Success and failure both continue the chain, so one failing address does not stop the
     * others. A null while ids remain skips an unreadable entry.
     */
    private void refreshNext() {
        Address address = nextAddress();
        if (address != null) {
            new WeatherLoader(this, new WeatherCallback() {
                @Override
                public void onSuccess(String msg, long addressId) {
                    refreshNext();
                }

                @Override
                public void onFailure(String msg, long addressId) {
                    refreshNext();
                }
            }, dataManager.getCache()).loadWeather(address.getId(), address.getLatitude(), address.getLongitude(), true);
        } else if (queueIndex < addressIds.size() && !addressIds.isEmpty()) {
            refreshNext();
        } else {
            working = false;
        }
    }

    @Override
    public void onDestroy() {
        if (dataManager != null) {
            dataManager.release(this);
        }
        DebugLog.error("Destroy UpdateFrequencyService");
        super.onDestroy();
    }


    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 16;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, UpdateFrequencyService.class, JOB_ID, work);
    }

    /**
     * Polled by onHandleWork, hence volatile.
     */
    volatile boolean working = false;
    /** Set while the location fetch runs; UpdateFrequencyCallback clears it. */
    volatile boolean locating = false;

    /**
     * Bound to the looper of the thread that constructs the service; the location fetch is posted
     * to it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onHandleWork(Intent intent) {

        try {
            DatabaseManager.getInstance().initIfNeeded(this);
            dataManager = DatabaseManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return;
        }

        if (dataManager.getCache() == null) {
            stopSelf();
            return;
        }

        working = true;
        loadAddressIds();


        // The location fetch runs on the handler's thread, separately from the address chain, and
        // reports to UpdateFrequencyCallback.
        if (SettingsPreferences.isCurrentLocationEnabled(this) && PermissionUtils.hasLocationPermission(this)) {
            // Set before the post, so the wait below cannot end before the fetch has started.
            locating = true;

            handler.post(() -> {
                new LocationFetcher(this, new UpdateFrequencyCallback(this),
                        dataManager.getCache()).fetchLocation(this);
            });
        }


        // Keep the worker thread busy until all refreshes are done
        while (working || locating) ;
    }
}
