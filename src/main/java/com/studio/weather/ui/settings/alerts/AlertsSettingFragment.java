/*
 * Screen for alert settings. It binds its layout with ButterKnife, creates an
 * AlertsSettingPresenter that reports back through setChanceOfPrecipitationText(), and shows the
 * severe-alert and rain/snow-alarm preferences as two switches with overlay images. The lifecycle
 * sets the order: onCreate() captures the context, onCreateView() binds views and creates the
 * presenter, and onViewCreated() fills in the state. onDestroyView() unbinds the views and clears
 * the presenter's listener. An overlay is shown over a feature's settings while that feature is
 * disabled.
 */
package com.studio.weather.ui.settings.alerts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseFragment;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.WeatherUtils;

import app.util.Preferences;

public class AlertsSettingFragment extends BaseFragment implements AlertsSettingView {
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.iv_overlay_setting_severe_alerts)
    ImageView ivOverlaySettingSevereAlerts;
    @BindView(R.id.iv_overlay_rain_snow_alarm)
    ImageView ivOverlayRainSnowAlarm;
    @BindView(R.id.fragment_container)
    RelativeLayout fragmentContainer;
    @BindView(R.id.rl_chance_of_precipitation)
    RelativeLayout rlChanceOfPrecipitation;
    @BindView(R.id.tv_chance_of_precipitation)
    TextView tvChanceOfPrecipitation;
    @BindView(R.id.fr_locations_severe_alerts)
    FrameLayout frLocationsSevereAlerts;
    @BindView(R.id.switch_severe_alerts)
    SwitchCompat switchSevereAlerts;
    @BindView(R.id.rl_severe_alerts)
    RelativeLayout rlSevereAlerts;
    @BindView(R.id.switch_rain_snow_alarm)
    SwitchCompat switchRainSnowAlarm;
    @BindView(R.id.rl_rain_snow_alarm)
    RelativeLayout rlRainSnowAlarm;
    private Unbinder unbinder;
    /**
     * Captured in onCreate(); every preference read in this fragment uses it.
     */
    private Context context;


    private AlertsSettingPresenter presenter;

    /**
     * The arguments bundle is empty; it is set only so the fragment has an arguments object.
     */
    public static AlertsSettingFragment newInstance() {
        Bundle args = new Bundle();
        AlertsSettingFragment fragment = new AlertsSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The overlay is hidden while the alarm is enabled and shown while it is disabled. It is
     * driven by the stored preference, not by the switch.
     */
    public void updateRainSnowAlarmOverlay() {
        if (SettingsPreferences.isRainSnowAlarmEnabled(context)) {
            ivOverlayRainSnowAlarm.setVisibility(View.GONE);
        } else {
            ivOverlayRainSnowAlarm.setVisibility(View.VISIBLE);
        }
    }

    public void updateSevereAlertsOverlay() {
        if (SettingsPreferences.isSevereAlertsEnabled(context)) {
            ivOverlaySettingSevereAlerts.setVisibility(View.GONE);
        } else {
            ivOverlaySettingSevereAlerts.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_alerts, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is built from the context captured in onCreate(), so that callback must have run
        // before the view is created.
        presenter = new AlertsSettingPresenter(context);
        presenter.setListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both checks cover teardown when onCreateView() did not complete, leaving no binder and
        // no presenter.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.clearListener();
        }
    }

    @OnClick(R.id.rl_chance_of_precipitation)
    public void onChanceOfPrecipitationClicked() {
        presenter.showChanceOfPrecipitationDialog();
    }

    /**
     * The empty handler still makes these views clickable, so they absorb taps. A visible overlay
     * therefore blocks interaction with the settings beneath it.
     */
    @OnClick({R.id.fragment_container, R.id.iv_overlay_setting_severe_alerts, R.id.iv_overlay_rain_snow_alarm})
    public void onViewClicked() {
    }

    @OnClick(R.id.tv_locations_rain_snow_alarm)
    public void onLocationRainSnowAlarm() {
        // false selects rain/snow-alarm locations; the severe-alerts handler below passes true.
        presenter.showLocationsDialog(false);
    }

    @OnClick(R.id.fr_locations_severe_alerts)
    public void onLocationsSevereAlertsClicked() {
        presenter.showLocationsDialog(true);
    }

    /**
     * The new state is always the negation of the stored preference, whether the switch itself or
     * its row was tapped. For example, a stored true sets the switch to false and passes false to
     * the presenter. The overlay is refreshed afterwards from the preference.
     */
    @OnClick({R.id.switch_rain_snow_alarm, R.id.rl_rain_snow_alarm})
    public void onSwitchRainSnowAlarmClicked() {
        switchRainSnowAlarm.setChecked(!SettingsPreferences.isRainSnowAlarmEnabled(context));
        presenter.onRainSnowAlarmToggled(switchRainSnowAlarm.isChecked());
        updateRainSnowAlarmOverlay();
    }

    @OnClick({R.id.switch_severe_alerts, R.id.rl_severe_alerts})
    public void onSwitchSevereAlertsClicked() {
        switchSevereAlerts.setChecked(!SettingsPreferences.isSevereAlertsEnabled(context));
        presenter.onSevereAlertsToggled(switchSevereAlerts.isChecked());
        updateSevereAlertsOverlay();
    }

    @Override
    public void setChanceOfPrecipitationText(String text) {
        tvChanceOfPrecipitation.setText(text);
    }

    /**
     * Runs after onCreateView(), so the presenter and the bound views already exist. Switches and
     * overlays are initialized from the stored preferences.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.updateChanceOfPrecipitationText();
        switchSevereAlerts.setChecked(SettingsPreferences.isSevereAlertsEnabled(context));
        switchRainSnowAlarm.setChecked(SettingsPreferences.isRainSnowAlarmEnabled(context));
        // The dark background flag defaults to false, in which case the layout's own background
        // image is left in place.
        boolean darkBackground = Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false);
        if (darkBackground) {
            WeatherUtils.loadImage(context, R.drawable.bg_dark_widget, ivBackground);
        }
        updateSevereAlertsOverlay();
        updateRainSnowAlarmOverlay();
    }
}
