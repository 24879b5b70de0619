/*
 * Binds the settings activity's views and clicks by hand, in ButterKnife's style. The constructor
 * looks up each required view by id, writes it into the activity's package-visible fields, and
 * attaches click listeners that call the activity's handlers. unbind reverses this by nulling the
 * fields and detaching the listeners, and it may run only once.
 */
package com.studio.weather.ui.dailynotification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

public class SettingDailyNotificationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null target means the bindings are already cleared.
     */
    private SettingDailyNotificationActivity target;
    /**
     * These button references are kept only so unbind can detach each click listener.
     */
    private View viewBack;
    private View viewAfternoonLocation;
    private View viewMorningLocation;
    private View viewSettingAfternoonTime;
    private View viewSettingMorningTime;

    public SettingDailyNotificationActivity_ViewBinding(final SettingDailyNotificationActivity target, View source) {
        this.target = target;
        // Each lookup fails with an error naming the quoted field if the layout lacks the id or
        // the view has another type. The fields are assigned directly, so they cannot be private
        // in the activity.
        target.switchDailyNotification = Utils.findRequiredViewAsType(source, R.id.switch_daily_notification, "field 'switchDailyNotification'", SwitchCompat.class);
        target.tvMorningTime = Utils.findRequiredViewAsType(source, R.id.tv_morning_time, "field 'tvMorningTime'", TextView.class);
        target.viewMorningDisable = Utils.findRequiredViewAsType(source, R.id.view_morning_disable, "field 'viewMorningDisable'", TextView.class);
        target.tvAfternoonTime = Utils.findRequiredViewAsType(source, R.id.tv_afternoon_time, "field 'tvAfternoonTime'", TextView.class);
        target.viewAfternoonDisable = Utils.findRequiredViewAsType(source, R.id.view_afternoon_disable, "field 'viewAfternoonDisable'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        // Clicks go through ButterKnife's DebouncingOnClickListener, which ignores a click that
        // follows too closely on an earlier one, so a double tap does not run a handler twice.
        View view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
        this.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        // The four settings buttons map one to one to the morning time, afternoon time, morning
        // locations and afternoon locations handlers.
        view = Utils.findRequiredView(source, R.id.btn_setting_morning_time, "method 'onSettingMorningTime'");
        this.viewSettingMorningTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingMorningTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_setting_afternoon_time, "method 'onSettingAfternoonTime'");
        this.viewSettingAfternoonTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingAfternoonTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_morning_location, "method 'onSettingMorningLocations'");
        this.viewMorningLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingMorningLocations();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_afternoon_location, "method 'onSettingAfternoonLocations'");
        this.viewAfternoonLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingAfternoonLocations();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local so the field can be nulled first; a second call finds
        // it null and throws IllegalStateException.
        SettingDailyNotificationActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.switchDailyNotification = null;
            target.tvMorningTime = null;
            target.viewMorningDisable = null;
            target.tvAfternoonTime = null;
            target.viewAfternoonDisable = null;
            target.scrollView = null;
            target.llAdsContainer = null;
            target.ivBackground = null;
            // Listeners are removed before the view references are dropped, so the buttons no
            // longer reach the activity through their handlers.
            this.viewBack.setOnClickListener(null);
            this.viewBack = null;
            this.viewSettingMorningTime.setOnClickListener(null);
            this.viewSettingMorningTime = null;
            this.viewSettingAfternoonTime.setOnClickListener(null);
            this.viewSettingAfternoonTime = null;
            this.viewMorningLocation.setOnClickListener(null);
            this.viewMorningLocation = null;
            this.viewAfternoonLocation.setOnClickListener(null);
            this.viewAfternoonLocation = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
