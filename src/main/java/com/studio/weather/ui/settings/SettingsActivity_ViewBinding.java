/*
 * Binds a SettingsActivity's view fields and click handlers to the views found under a source
 * view, and later undoes that binding. The constructor looks up each required view by id, casts it
 * where the field's type needs it, and writes it into the activity's fields. Ten clickable views
 * each get a debouncing listener that calls one activity method, and each of those views is also
 * kept in a private field. unbind() then nulls the activity's fields, removes every stored
 * listener and drops its own references. A second call to unbind() throws.
 */
package com.studio.weather.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the bindings; unbind() sets this to null, and a null value is how a
     * repeated unbind() is detected.
     */
    private SettingsActivity target;
    /**
     * This field and the nine below are kept only so that unbind() can remove the click listeners
     * installed on these views.
     */
    private View viewLocationDisplay;
    private View viewUnlockStyle;
    private View viewTemperatureUnit;
    private View viewWindSpeedUnit;
    private View viewPressureUnit;
    private View viewPrecipitationUnit;
    private View viewTimeUnit;
    private View viewInformationOngoingNotification;
    private View viewDailyNotification;
    private View viewSevereAlerts;

    /**
     * Every lookup searches under source and is required. The quoted description names the field
     * or method that needed the view, and ButterKnife puts it in the error raised when an id is
     * missing from the layout.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Scratch reference reused for each clickable view, so the same view can be stored for
        // unbind() and then given its listener.
        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        target.tvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tvTemperatureUnit'", TextView.class);
        target.tvWindSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed_unit, "field 'tvWindSpeedUnit'", TextView.class);
        target.tvPressureUnit = Utils.findRequiredViewAsType(source, R.id.tv_pressure_unit, "field 'tvPressureUnit'", TextView.class);
        target.tvPrecipitationUnit = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_unit, "field 'tvPrecipitationUnit'", TextView.class);
        target.tvTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_time_unit, "field 'tvTimeUnit'", TextView.class);
        target.tvLocationDisplayed = Utils.findRequiredViewAsType(source, R.id.tv_location_displayed, "field 'tvLocationDisplayed'", TextView.class);
        // This view is both a field and a click target, so it is found once as a plain View and
        // then cast to RelativeLayout for the field.
        view = Utils.findRequiredView(source, R.id.btn_location_display, "field 'btnLocationDisplay' and method 'showDialogSelectLocations'");
        target.btnLocationDisplay = Utils.castView(view, R.id.btn_location_display, "field 'btnLocationDisplay'", RelativeLayout.class);
        // Stored before the listener is attached so that unbind() can detach it later.
        viewLocationDisplay = view;
        // The debouncing listener drops rapid repeat clicks, so one tap opens the location dialog
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogSelectLocations();
            }
        });
        target.tvDailyNotificationStatus = Utils.findRequiredViewAsType(source, R.id.tv_daily_notification_status, "field 'tvDailyNotificationStatus'", TextView.class);
        target.tvUnlockStyle = Utils.findRequiredViewAsType(source, R.id.tv_unlock_style, "field 'tvUnlockStyle'", TextView.class);
        target.tvInformationOnStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_information_ongoing_notification, "field 'tvInformationOnStatusBar'", TextView.class);
        target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
        // This button has no matching activity field, so no cast is made; the view is only stored
        // and given a listener.
        view = Utils.findRequiredView(source, R.id.btn_unlock_style, "method 'showDialogChangeLockScreenType'");
        viewUnlockStyle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChangeLockScreenType();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_temperature_unit, "method 'showDialogChangeTempUnit'");
        viewTemperatureUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChangeTempUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_wind_speed_unit, "method 'showDialogChangeWindSpeedUnit'");
        viewWindSpeedUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChangeWindSpeedUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pressure_unit, "method 'showDialogChangePressureUnit'");
        viewPressureUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChangePressureUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_precipitation_unit, "method 'showDialogChangePrecipitationUnit'");
        viewPrecipitationUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChangePrecipitationUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_time_unit, "method 'showDialogChangeTimeFormatType'");
        viewTimeUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChangeTimeFormatType();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_information_ongoing_notification, "method 'showDialogChooseInformationOngoingNotification'");
        viewInformationOngoingNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDialogChooseInformationOngoingNotification();
            }
        });
        // The last two buttons call plain handler methods rather than dialog methods, but they are
        // bound the same way as the others.
        view = Utils.findRequiredView(source, R.id.btn_daily_notification, "method 'onSettingDailyNotification'");
        viewDailyNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingDailyNotification();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_severe_alerts, "method 'onSevereAlertsSetting'");
        viewSevereAlerts = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSevereAlertsSetting();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so the binding counts as released even though the
        // activity's fields are cleared from a local copy.
        this.target = null;

        // Nulling the fields means the activity no longer holds the views of the layout that was
        // bound.
        target.toolbar = null;
        target.ivBackground = null;
        target.tvTemperatureUnit = null;
        target.tvWindSpeedUnit = null;
        target.tvPressureUnit = null;
        target.tvPrecipitationUnit = null;
        target.tvTimeUnit = null;
        target.tvLocationDisplayed = null;
        target.btnLocationDisplay = null;
        target.tvDailyNotificationStatus = null;
        target.tvUnlockStyle = null;
        target.tvInformationOnStatusBar = null;
        target.llAdsContainer = null;

        // Each anonymous listener holds a reference to the activity, so removing it from the view
        // releases that reference as well.
        viewLocationDisplay.setOnClickListener(null);
        viewLocationDisplay = null;
        viewUnlockStyle.setOnClickListener(null);
        viewUnlockStyle = null;
        viewTemperatureUnit.setOnClickListener(null);
        viewTemperatureUnit = null;
        viewWindSpeedUnit.setOnClickListener(null);
        viewWindSpeedUnit = null;
        viewPressureUnit.setOnClickListener(null);
        viewPressureUnit = null;
        viewPrecipitationUnit.setOnClickListener(null);
        viewPrecipitationUnit = null;
        viewTimeUnit.setOnClickListener(null);
        viewTimeUnit = null;
        viewInformationOngoingNotification.setOnClickListener(null);
        viewInformationOngoingNotification = null;
        viewDailyNotification.setOnClickListener(null);
        viewDailyNotification = null;
        viewSevereAlerts.setOnClickListener(null);
        viewSevereAlerts = null;
    }
}
