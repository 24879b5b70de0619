/*
 * Runs the daily weather notification as queued background work. onHandleWork opens the shared
 * database, creates a presenter with this service as its view, and starts the morning schedule
 * before noon or the afternoon one from noon on. The worker thread then spins on the waiting flag
 * until the presenter calls onDone. Each onAddressReady in between posts one notification with a
 * new id and refreshes the widgets, and onDestroy detaches the presenter and releases the
 * database.
 */
package com.studio.weather.services.notifications.daily;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.util.AppUtils;
import app.util.DebugLog;

import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.notification.DailyNotification;
import com.studio.weather.notification.LocaleHelper;

public class DailyNotificationService extends JobIntentService implements DailyNotificationView {

    private Context context;

    private DailyNotificationPresenter presenter;

    private DatabaseManager addressManager;

    /**
     * Set true before scheduling and cleared by onDone or by a disabled setting; volatile so that
     * the spinning worker thread sees changes made by the presenter callbacks.
     */
    private volatile boolean waiting = false;

    private int notificationId = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper.applyLocale(newBase);
        super.attachBaseContext(newBase);
    }

    /**
     * Every request uses the same job id, and JobIntentService handles queued work one item at a
     * time.
     */
    public static void enqueue(Context context, Intent work) {
        JobIntentService.enqueueWork(context, DailyNotificationService.class, 0x0f, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("");

        if (this.presenter != null) {
            this.presenter.clearListener();
        }

        if (this.addressManager != null) {
            this.addressManager.release(this);
        }

        super.onDestroy();
    }

    @Override
    public void onDone() {
        this.waiting = false;
    }

    @Override
    public void onAddressReady(Address address) {
        // Turning notifications off mid-run clears waiting, which ends the wait loop even while
        // addresses remain queued.
        if (!SettingsPreferences.isDailyNotificationEnabled(this.context)) {
            this.waiting = false;
            return;
        }
        DebugLog.debug("address: " + address.getFormattedAddress());
        // Each address gets a higher id, so notifications posted during one run do not replace
        // each other.
        this.notificationId = this.notificationId + 1;
        DailyNotification.showDailyNotification(this.context, this.notificationId, address);
        WidgetRefresher.updateAllWidgets(this.context);
    }

    @Override
    protected void onHandleWork(Intent work) {
        DebugLog.debug("");

        DatabaseManager.getInstance().initIfNeeded(this);
        this.addressManager = DatabaseManager.getInstance();

        if (this.addressManager.getCache() == null) {
            this.stopSelf();
            return;
        }

        this.presenter = new DailyNotificationPresenter(this.context, this.addressManager.getCache());
        this.presenter.setListener(this);

        // Returning here skips the wait loop entirely, since waiting is still false.
        if (!this.presenter.isNotificationEnabled()) {
            return;
        }
        this.waiting = true;
        if (Integer.parseInt(AppUtils.formatDate(System.currentTimeMillis(), "HH")) < 12) {
            this.presenter.scheduleMorning();
        } else {
            this.presenter.scheduleAfternoon();
        }

        // Keep the work alive until the presenter reports completion
        while (this.waiting) ;
    }

}
