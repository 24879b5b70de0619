/*
 * Settings screen for the daily weather notifications: a switch turns them on or off, two time
 * pickers set a morning time (hour below 12) and an afternoon time (hour 12 or later), and two
 * dialogs choose which saved locations each notification covers. A
 * SettingDailyNotificationPresenter reads stored settings and pushes them back through the
 * SettingDailyNotificationView methods, which keep times and location lists in this activity's
 * fields. User choices go the other way, through the presenter's save methods. The isMorning and
 * isMorningLocations flags are set by the click handlers just before a picker or dialog opens, and
 * they tell the shared callbacks which half of the day they serve.
 */
package com.studio.weather.ui.dailynotification;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseActivity;
import com.studio.weather.data.models.DailyNotification;
import com.studio.weather.util.notification.DailyNotificationScheduler;
import com.studio.weather.ui.dailynotification.adapter.SelectLocationsAdapter;
import com.studio.weather.ui.dailynotification.model.NotificationLocation;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.helpers.PermissionHelper;

import java.util.ArrayList;

public class SettingDailyNotificationActivity extends BaseActivity implements SettingDailyNotificationView {

    /**
     * Set to this activity in onCreate and used for dialogs, string lookups and PermissionHelper
     * calls.
     */
    private Context context;
    @BindView(R.id.switch_daily_notification)
    SwitchCompat switchDailyNotification;
    @BindView(R.id.tv_morning_time)
    TextView tvMorningTime;
    @BindView(R.id.view_morning_disable)
    TextView viewMorningDisable;
    @BindView(R.id.tv_afternoon_time)
    TextView tvAfternoonTime;
    @BindView(R.id.view_afternoon_disable)
    TextView viewAfternoonDisable;

    private MaterialDialog locationDialog;
    private TimePickerDialog timePickerDialog;
    private SettingDailyNotificationPresenter presenter;

    /**
     * Records which time picker was opened last; the picker callback reads it to choose the
     * morning or afternoon range check and the dialog title.
     */
    private boolean isMorning = true;
    /**
     * Plays the same role for the location dialog: it picks which list the adapter shows and which
     * list Set saves.
     */
    private boolean isMorningLocations = true;
    /**
     * Set by the presenter before any time is shown; it decides the AM/PM suffixes, the afternoon
     * hour shift and the picker's clock mode.
     */
    private boolean is24HourFormat = false;

    /**
     * Hold the times last shown, so the next time picker opens at them.
     */
    private DailyNotification morningNotification = new DailyNotification();
    private DailyNotification afternoonNotification = new DailyNotification();

    /**
     * Filled in place by showMorningLocations and showAfternoonLocations; the dialog's adapter is
     * given the same list object that the Set button later saves.
     */
    private ArrayList<NotificationLocation> morningLocations = new ArrayList<>();
    private ArrayList<NotificationLocation> afternoonLocations = new ArrayList<>();

    private SelectLocationsAdapter adapter;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;
    @BindView(R.id.iv_background)
    ImageView ivBackground;

    /**
     * Asks the user to allow notifications; Enable opens the app's system settings through
     * PermissionHelper, and Cancel only closes the dialog.
     */
    private void showEnableNotificationsDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(context.getString(R.string.lbl_require_notification_enable));
        builder.negativeText(context.getString(R.string.lbl_cancel));

        builder.positiveText(context.getString(R.string.lbl_enable));

        builder.onPositive((dialog, action) -> PermissionHelper.getInstance().openAppSettings(context));
        builder.build().show();
    }

    private void showDialogSelectLocations() {
        // Does nothing while a location dialog is already showing, so quick repeated taps don't
        // stack dialogs.
        if (this.locationDialog == null || !this.locationDialog.isShowing()) {
            if (this.isMorningLocations) {
                this.adapter = new SelectLocationsAdapter(this.context, this.morningLocations);
            } else {
                this.adapter = new SelectLocationsAdapter(this.context, this.afternoonLocations);
            }
            View contentView = LayoutInflater.from(this.context).inflate(R.layout.subview_select_locations, null);

            RecyclerView rvLocations = contentView.findViewById(R.id.rv_select_locations);
            rvLocations.setLayoutManager(new LinearLayoutManager(this.context));
            rvLocations.setItemAnimator(new DefaultItemAnimator());
            rvLocations.setAdapter(this.adapter);

            StringBuilder title = new StringBuilder(this.context.getString(R.string.lbl_set_locations)).append(" - ")
                    .append(this.isMorningLocations ? this.context.getString(R.string.lbl_morning) : this.context.getString(R.string.lbl_afternoon));
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
            builder.title(title.toString().trim());
            // Passing false tells MaterialDialogs not to wrap the view in a scroll view, because
            // the RecyclerView scrolls on its own.
            builder.customView(contentView, false);
            builder.negativeText(this.context.getString(R.string.lbl_cancel));
            // Cancel drops the edits: both lists are read again from what is stored.
            builder.onNegative((dialog, action) -> presenter.loadAddresses());
            builder.positiveText(this.context.getString(R.string.lbl_set));
            // Set saves only the list for the half of the day this dialog was opened for; the
            // presenter stores just the ids of entries marked selected.
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    if (isMorningLocations) {
                        presenter.saveMorningLocations(morningLocations);
                    } else {
                        presenter.saveAfternoonLocations(afternoonLocations);
                    }
                }
            });
            this.locationDialog = builder.build();
            this.locationDialog.show();
        }
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return llAdsContainer;
    }

    private void showTimePicker(final DailyNotification notification) {
        // As with the location dialog, a second tap while the picker is up does nothing.
        if (this.timePickerDialog == null || !this.timePickerDialog.isShowing()) {
            // Morning times need an hour below 12 and afternoon times an hour of 12 or more; a
            // pick outside that range shows an alert and is not saved. For example, 13:30 picked
            // for the morning is refused, 09:00 for the afternoon is refused, and 14:15 for the
            // afternoon is shown and saved.
            this.timePickerDialog = new TimePickerDialog(this.context, (view, hourOfDay, minute) -> {
                if (isMorning) {
                    if (hourOfDay >= 12) {
                        String message = context.getString(R.string.lbl_alert_setting_morning_time);
                        if (!is24HourFormat) {
                            // In 12-hour mode the range in the alert text gains AM suffixes. The
                            // escaped colon in the regex still matches a plain colon, and the text
                            // is left as is if it lacks these exact times.
                            message = message.replaceAll("00\\:00", "00:00 AM").replaceAll("11\\:59", "11:59 AM");
                        }
                        showMessageDialog(message);
                    } else {
                        showMorningTime(hourOfDay, minute);
                        presenter.saveMorningTime(hourOfDay, minute);
                    }
                } else if (hourOfDay < 12) {
                    String message = context.getString(R.string.lbl_alert_setting_afternoon_time);
                    if (!is24HourFormat) {
                        // The afternoon range text is rewritten in the PM form, so 12:00 reads
                        // 00:00 PM, which matches how showAfternoonTime prints hour 12.
                        message = message.replaceAll("12\\:00", "00:00 PM").replaceAll("23\\:59", "11:59 PM");
                    }
                    showMessageDialog(message);
                } else {
                    showAfternoonTime(hourOfDay, minute);
                    presenter.saveAfternoonTime(hourOfDay, minute);
                }
            }, notification.hours, notification.minutes, this.is24HourFormat);
            this.timePickerDialog.setTitle(this.isMorning ? this.context.getString(R.string.lbl_morning) : this.context.getString(R.string.lbl_afternoon));
            this.timePickerDialog.show();
        }
    }

    @Override
    public void showMorningLocations(ArrayList<NotificationLocation> locations) {
        // The list is cleared and refilled rather than replaced, so an adapter that already holds
        // this list sees the new content.
        this.morningLocations.clear();
        this.morningLocations.addAll(locations);
    }

    @Override
    public void set24HourFormat(boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;
    }

    @Override
    public void showMorningTime(int hours, int minutes) {
        // The morning needs no hour shift because its hours run from 0 to 11, so in 12-hour mode
        // 7:05 only gains the AM suffix.
        morningNotification.hours = hours;
        morningNotification.minutes = minutes;
        StringBuilder time = new StringBuilder();
        time.append(WeatherUtils.padTwoDigits(hours)).append(":").append(WeatherUtils.padTwoDigits(minutes));
        if (!is24HourFormat) {
            time.append(" AM");
        }
        tvMorningTime.setText(time.toString().trim());
    }

    @Override
    public void showAfternoonLocations(ArrayList<NotificationLocation> locations) {
        this.afternoonLocations.clear();
        this.afternoonLocations.addAll(locations);
    }

    @Override
    public void showAfternoonTime(int hours, int minutes) {
        afternoonNotification.hours = hours;
        afternoonNotification.minutes = minutes;
        StringBuilder time = new StringBuilder();
        // In 12-hour mode 12 is subtracted from the hour, so hour 15 shows as 3 PM and hour 12 as
        // 0 PM; 24-hour mode shows the hour unchanged.
        time.append(WeatherUtils.padTwoDigits(this.is24HourFormat ? hours : hours - 12)).append(":").append(WeatherUtils.padTwoDigits(minutes));
        if (!is24HourFormat) {
            time.append(" PM");
        }
        tvAfternoonTime.setText(time.toString().trim());
    }

    @Override
    public void setNotificationEnabled(boolean enabled) {
        if (enabled) {
            switchDailyNotification.setChecked(true);
            this.viewMorningDisable.setVisibility(View.GONE);
            this.viewAfternoonDisable.setVisibility(View.GONE);
            return;
        }
        switchDailyNotification.setChecked(false);
        this.viewMorningDisable.setVisibility(View.VISIBLE);
        this.viewAfternoonDisable.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When request code 1009 returns, the notification permission is checked again: if it is
        // granted the presenter saves the flag and schedules updates, otherwise a toast says
        // notifications are still blocked.
        if (requestCode == 1009) {
            if (PermissionHelper.getInstance().areNotificationsEnabled(this.context)) {
                presenter.setNotificationEnabled(true);
            } else {
                WeatherUtils.showToast(this.context, this.context.getString(R.string.lbl_alert_push_notification_disable));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.btn_back})
    void onBack() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the presenter is created, because loadSettings at once calls view
        // methods that write to the bound text views and the switch.
        setContentView(R.layout.activity_setting_daily_notification);
        ButterKnife.bind(this);
        this.context = this;
        this.presenter = new SettingDailyNotificationPresenter(this);
        this.presenter.setListener(this);
        // loadSettings runs before the switch listener is attached, so setting the switch from
        // stored state here triggers no scheduling or saving.
        this.presenter.loadSettings();

        // A stored preference swaps in the dark background image.
        if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            WeatherUtils.loadImage(this.context, R.drawable.bg_dark, this.ivBackground);
        }

        switchDailyNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning the switch on schedules updates only if the system allows notifications;
            // otherwise the enable dialog opens and the listener returns before the disable views
            // change or the flag is saved. Turning the switch off goes straight to the save, where
            // the presenter stops updates.
            if (isChecked) {
                if (PermissionHelper.getInstance().areNotificationsEnabled(SettingDailyNotificationActivity.this.getContext())) {
                    DailyNotificationScheduler.startUpdates(SettingDailyNotificationActivity.this.context);
                } else {
                    showEnableNotificationsDialog();
                    return;
                }
            }
            setNotificationEnabled(isChecked);
            presenter.setNotificationEnabled(isChecked);
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the presenter before the activity is torn down.
        this.presenter.clearListener();
        super.onDestroy();
    }

    /**
     * Each click handler sets its flag before opening the shared dialog or picker; that order
     * matters because the flag is read while the dialog is built.
     */
    @OnClick({R.id.btn_afternoon_location})
    void onSettingAfternoonLocations() {
        this.isMorningLocations = false;
        showDialogSelectLocations();
    }

    @OnClick({R.id.btn_setting_afternoon_time})
    void onSettingAfternoonTime() {
        isMorning = false;
        showTimePicker(afternoonNotification);
    }

    @OnClick({R.id.btn_morning_location})
    void onSettingMorningLocations() {
        this.isMorningLocations = true;
        showDialogSelectLocations();
    }

    @OnClick({R.id.btn_setting_morning_time})
    void onSettingMorningTime() {
        isMorning = true;
        showTimePicker(morningNotification);
    }
}
