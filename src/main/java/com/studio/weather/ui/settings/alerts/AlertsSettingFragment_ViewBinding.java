/*
 * Connects an AlertsSettingFragment to its layout. The constructor fills the fragment's view
 * fields and registers ten click handlers through click. Each lookup throws if its id is missing
 * or has the wrong type. click wraps each handler in a debouncing listener and records the view.
 * unbind clears the fields and detaches those listeners. It needs the constructor to have run and
 * may be called only once.
 */
package com.studio.weather.ui.settings.alerts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.innovative.weather.live.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds fragment_setting_alerts into an AlertsSettingFragment: the fields and the click handlers its
 * annotations name.
 */
public class AlertsSettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to mean the bindings are already
     * cleared.
     */
    private AlertsSettingFragment target;
    /** The clickable views, so unbind() can detach their listeners. */
    private final List<View> clickViews = new ArrayList<>();

    public AlertsSettingFragment_ViewBinding(AlertsSettingFragment target, View source) {
        this.target = target;
        // The quoted text is used only in the exception raised when the id is missing or has
        // another type.
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        target.ivOverlaySettingSevereAlerts = Utils.findRequiredViewAsType(source, R.id.iv_overlay_setting_severe_alerts, "field 'ivOverlaySettingSevereAlerts'", ImageView.class);
        target.ivOverlayRainSnowAlarm = Utils.findRequiredViewAsType(source, R.id.iv_overlay_rain_snow_alarm, "field 'ivOverlayRainSnowAlarm'", ImageView.class);
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", RelativeLayout.class);
        target.rlChanceOfPrecipitation = Utils.findRequiredViewAsType(source, R.id.rl_chance_of_precipitation, "field 'rlChanceOfPrecipitation'", RelativeLayout.class);
        target.tvChanceOfPrecipitation = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_precipitation, "field 'tvChanceOfPrecipitation'", TextView.class);
        target.frLocationsSevereAlerts = Utils.findRequiredViewAsType(source, R.id.fr_locations_severe_alerts, "field 'frLocationsSevereAlerts'", FrameLayout.class);
        target.switchSevereAlerts = Utils.findRequiredViewAsType(source, R.id.switch_severe_alerts, "field 'switchSevereAlerts'", SwitchCompat.class);
        target.rlSevereAlerts = Utils.findRequiredViewAsType(source, R.id.rl_severe_alerts, "field 'rlSevereAlerts'", RelativeLayout.class);
        target.switchRainSnowAlarm = Utils.findRequiredViewAsType(source, R.id.switch_rain_snow_alarm, "field 'switchRainSnowAlarm'", SwitchCompat.class);
        target.rlRainSnowAlarm = Utils.findRequiredViewAsType(source, R.id.rl_rain_snow_alarm, "field 'rlRainSnowAlarm'", RelativeLayout.class);

        // Several ids share a handler. Both a switch and its row call the same method, so a tap
        // anywhere on the row acts like a tap on the switch.
        click(source, R.id.rl_chance_of_precipitation, "onChanceOfPrecipitationClicked", target::onChanceOfPrecipitationClicked);
        click(source, R.id.fragment_container, "onViewClicked", target::onViewClicked);
        click(source, R.id.iv_overlay_setting_severe_alerts, "onViewClicked", target::onViewClicked);
        click(source, R.id.iv_overlay_rain_snow_alarm, "onViewClicked", target::onViewClicked);
        // This view gets a click handler only; the fragment has no field for it.
        click(source, R.id.tv_locations_rain_snow_alarm, "onLocationRainSnowAlarm", target::onLocationRainSnowAlarm);
        click(source, R.id.fr_locations_severe_alerts, "onLocationsSevereAlertsClicked", target::onLocationsSevereAlertsClicked);
        click(source, R.id.switch_rain_snow_alarm, "onSwitchRainSnowAlarmClicked", target::onSwitchRainSnowAlarmClicked);
        click(source, R.id.rl_rain_snow_alarm, "onSwitchRainSnowAlarmClicked", target::onSwitchRainSnowAlarmClicked);
        click(source, R.id.switch_severe_alerts, "onSwitchSevereAlertsClicked", target::onSwitchSevereAlertsClicked);
        click(source, R.id.rl_severe_alerts, "onSwitchSevereAlertsClicked", target::onSwitchSevereAlertsClicked);
    }

    /** Throws if the layout lacks the id, like every required lookup here. */
    private void click(View source, int id, String method, Runnable action) {
        // The method name goes only into the error message for a missing view.
        View view = Utils.findRequiredView(source, id, "method '" + method + "'");
        // The debouncing listener drops quick repeated clicks, so a double tap runs the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The method reference is bound to the target captured here; after unbind the
                // listener is removed, so it is not called on a cleared fragment.
                action.run();
            }
        });
        // Records the view so unbind can find it; all ten views added by the constructor end up
        // here.
        clickViews.add(view);
    }

    @Override
    public void unbind() {
        AlertsSettingFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared first, so any later unbind fails on the check above.
        this.target = null;

        target.ivBackground = null;
        target.ivOverlaySettingSevereAlerts = null;
        target.ivOverlayRainSnowAlarm = null;
        target.fragmentContainer = null;
        target.rlChanceOfPrecipitation = null;
        target.tvChanceOfPrecipitation = null;
        target.frLocationsSevereAlerts = null;
        target.switchSevereAlerts = null;
        target.rlSevereAlerts = null;
        target.switchRainSnowAlarm = null;
        target.rlRainSnowAlarm = null;

        // Removing the listeners drops the lambdas that hold the fragment, so the views no longer
        // call into it.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
    }
}
