/*
 * Settings screen where units, unlock style, displayed location and ongoing-notification content
 * are each chosen from a dialog. Each single-choice picker finds the index of the stored value in
 * a values array and opens a dialog preselected at that index. It tracks taps in an index field,
 * and on Done it shows the label at that index and saves the value. Most units are saved through
 * the presenter; unlock style and notification content go through SettingsPreferences. Label and
 * value arrays are loaded in pairs in onCreate before any lookup runs. The activity implements
 * SettingsView and registers itself as the presenter's listener.
 */
package com.studio.weather.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import app.util.Preferences;

import com.blankj.utilcode.util.FragmentUtils;
import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.base.BaseActivity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.dailynotification.SettingDailyNotificationActivity;
import com.studio.weather.ui.dailynotification.model.NotificationLocation;
import com.studio.weather.ui.settings.alerts.AlertsSettingFragment;
import com.studio.weather.ui.settings.locations.LocationsAdapter;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.notification.OngoingNotification;

import java.util.ArrayList;
import java.util.Objects;

public class SettingsActivity extends BaseActivity implements SettingsView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_unlock_style)
    TextView tvUnlockStyle;
    @BindView(R.id.tv_temperature_unit)
    TextView tvTemperatureUnit;
    @BindView(R.id.tv_wind_speed_unit)
    TextView tvWindSpeedUnit;
    @BindView(R.id.tv_pressure_unit)
    TextView tvPressureUnit;
    @BindView(R.id.tv_precipitation_unit)
    TextView tvPrecipitationUnit;
    @BindView(R.id.tv_time_unit)
    TextView tvTimeUnit;

    @BindView(R.id.tv_location_displayed)
    TextView tvLocationDisplayed;
    @BindView(R.id.tv_information_ongoing_notification)
    TextView tvInformationOnStatusBar;
    @BindView(R.id.tv_daily_notification_status)
    TextView tvDailyNotificationStatus;
    @BindView(R.id.btn_location_display)
    RelativeLayout btnLocationDisplay;
    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;
    @BindView(R.id.iv_background)
    ImageView ivBackground;

    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including inside
     * dialog callbacks.
     */
    private Context context;
    private SettingsPresenter presenter;

    /**
     * Each values array holds what is stored, and its entries array holds the label shown at the
     * same index, so the two must stay in the same order.
     */
    private String[] unlockStyleValues;
    private String[] unlockStyleEntries;
    private String[] temperatureEntries;
    private String[] temperatureValues;
    /**
     * Every index starts at 0, and a lookup that finds no match keeps the current index, so an
     * unknown stored value shows the first label on first load.
     */
    private int unlockStyleIndex = 0;
    private int temperatureIndex = 0;
    private String[] windSpeedEntries;
    private String[] windSpeedValues;
    private int windSpeedIndex = 0;
    private String[] pressureEntries;
    private String[] pressureValues;
    private int pressureIndex = 0;
    private String[] precipitationEntries;
    private String[] precipitationValues;
    private int precipitationIndex = 0;
    /**
     * Time format has no values array: the label itself is what gets matched and stored.
     */
    private String[] timeFormatEntries;
    private int timeFormatIndex = 0;
    /**
     * 0 stands for temperature and 1 for conditions in the ongoing-notification picker.
     */
    private int informationIndex = 0;

    /**
     * Owned here and refilled in place by setLocationList, so an adapter built over it sees new
     * rows without being rebuilt.
     */
    private ArrayList<NotificationLocation> locations = new ArrayList<>();


    private LocationsAdapter locationsAdapter;

    /**
     * Shared by all single-choice pickers; each picker returns early while this one is showing.
     */
    private MaterialDialog dialog;
    /**
     * Kept apart from dialog, so the location list has its own open check and can be closed from
     * its item callback.
     */
    private MaterialDialog locationsDialog;

    /**
     * Gives the base activity the layout that holds the banner.
     */
    @Override
    protected ViewGroup getBannerContainer() {
        return this.llAdsContainer;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Checked after super has popped any fragment; once none is left, the title set for the
        // alerts screen goes back to the settings title.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.lbl_settings));

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding needs the content view set first, or the bound views are not found.
        ButterKnife.bind(this);
        this.context = this;

        // The toolbar must become the action bar before getSupportActionBar, which would otherwise
        // return null and make requireNonNull throw.
        setSupportActionBar(this.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.lbl_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Unlock styles
        this.unlockStyleEntries = WeatherUtils.getSlideLabels(this.context);
        // Entries and values for each setting come from paired WeatherUtils calls and are matched
        // by index later.
        this.unlockStyleValues = WeatherUtils.getSlideAnimations();

        //Temperature units
        this.temperatureEntries = WeatherUtils.getTemperatureUnitLabels(this.context);
        this.temperatureValues = WeatherUtils.getTemperatureUnits();

        //Wind Speed units
        this.windSpeedEntries = WeatherUtils.getWindSpeedUnitLabels(this.context);
        this.windSpeedValues = WeatherUtils.getSpeedUnits();

        //Pressure units
        this.pressureEntries = WeatherUtils.getPressureUnitLabels(this.context);
        this.pressureValues = WeatherUtils.getPressureUnits();

        //Precipitation units
        this.precipitationEntries = WeatherUtils.getRainUnitLabels(this.context);
        this.precipitationValues = WeatherUtils.getRainUnits();

        //Time formats
        this.timeFormatEntries = WeatherUtils.getTimeFormats();

        this.presenter = new SettingsPresenter(this.context);
        // The activity serves as the presenter's view until onDestroy calls clearListener.
        this.presenter.setListener(this);
        this.presenter.loadSettings();
        // Must run after the arrays are loaded, because refreshUnitLabels indexes into them.
        this.refreshDailyNotification();

        // Unlock style is left out of refreshUnitLabels, so its label is set here.
        showUnlockStyle();

        // Only the dark setting loads a background image; otherwise the layout's own background
        // stays.
        if (app.util.Preferences.getBoolean(context,".DARK_BACKGROUND_ENABLE",false)){
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
        }

    }

    @Override
    protected void onDestroy() {
        // Detaches the view so the presenter does not call back into a destroyed activity, and
        // closes an open picker so its window does not outlive the activity.
        this.presenter.clearListener();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.locationsDialog != null && this.locationsDialog.isShowing()) {
            this.locationsDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * show the label of the saved unlock style.
     */
    private void showUnlockStyle() {
        // Example: if the stored name equals unlockStyleValues[2], unlockStyleEntries[2] is shown.
        // With no match, the index keeps its prior value, which is 0 on first run.
        String transitionName = SettingsPreferences.getUnlockType(this);
        for (int i = 0; i < this.unlockStyleValues.length; i++) {
            if (this.unlockStyleValues[i].equals(transitionName)) {
                this.unlockStyleIndex = i;
                break;
            }
        }
        this.tvUnlockStyle.setText(this.unlockStyleEntries[this.unlockStyleIndex]);
    }

    @OnClick(R.id.btn_severe_alerts)
    void onSevereAlertsSetting(){
        // The title changes before the alerts fragment goes into the container; onBackPressed
        // restores it when the back stack empties.
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.pref_alerts);
        FragmentUtils.add(getSupportFragmentManager(), AlertsSettingFragment.newInstance(), R.id.fr_fragment_container, true,
                R.anim.fade_in, R.anim.fade_out);
    }
    /**
     * show dialog choose unlock style.
     */
    @OnClick(R.id.btn_unlock_style)
    void showDialogChangeLockScreenType() {
        // Returns while any picker is showing, so a double tap cannot open a second dialog and
        // replace the field.
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        // Re-reading the stored value resets the index, which a cancelled earlier dialog may have
        // moved.
        String transitionName = SettingsPreferences.getUnlockType(this);
        for (int i = 0; i < this.unlockStyleValues.length; i++) {
            if (this.unlockStyleValues[i].equals(transitionName)) {
                this.unlockStyleIndex = i;
                break;
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        builder.items(this.unlockStyleEntries);
        builder.itemsCallbackSingleChoice(this.unlockStyleIndex, (dlg, view, which, sequence) -> {
            this.unlockStyleIndex = which;
            return true;
        });
        // With this set, the callback runs on every tap, so the index tracks the highlighted row
        // before Done. Cancel leaves the index moved but saves nothing.
        builder.alwaysCallSingleChoiceCallback();
        builder.negativeText(this.context.getString(R.string.lbl_cancel));
        builder.positiveText(this.context.getString(R.string.lbl_done));
        // Done writes straight to SettingsPreferences, unlike the unit pickers, which save through
        // the presenter.
        builder.onPositive((dlg, which) -> {
            this.tvUnlockStyle.setText(unlockStyleEntries[this.unlockStyleIndex]);
            SettingsPreferences.setUnlockType(this, this.unlockStyleValues[this.unlockStyleIndex]);
        });
        this.dialog = builder.build();
        this.dialog.show();
    }

    /**
     * show dialog choose precipitation unit.
     */
    @OnClick(R.id.btn_precipitation_unit)
    void showDialogChangePrecipitationUnit() {
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }

        // The stored unit is read again on each pass; the first match sets the preselected row.
        for (int i = 0; i < this.precipitationValues.length; i++) {
            if (this.precipitationValues[i].equals(SettingsPreferences.getPrecipitationUnit(this.context))) {
                this.precipitationIndex = i;
                break;
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        builder.items(this.precipitationEntries);
        builder.itemsCallbackSingleChoice(this.precipitationIndex, (dlg, view, which, sequence) -> {
            this.precipitationIndex = which;
            return true;
        });
        builder.alwaysCallSingleChoiceCallback();
        builder.negativeText(this.context.getString(R.string.lbl_cancel));
        builder.positiveText(this.context.getString(R.string.lbl_done));
        // Shows the label and saves the value at the same index, so both arrays must line up.
        builder.onPositive((dlg, which) -> {
            this.tvPrecipitationUnit.setText(this.precipitationEntries[this.precipitationIndex]);
            this.presenter.setPrecipitationUnit(this.precipitationValues[this.precipitationIndex]);
        });
        this.dialog = builder.build();
        this.dialog.show();
    }

    /**
     * show dialog choose pressure unit.
     */
    @OnClick(R.id.btn_pressure_unit)
    void showDialogChangePressureUnit() {
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        // Same lookup and dialog pattern as the precipitation picker, over the pressure arrays.
        for (int i = 0; i < this.pressureValues.length; i++) {
            if (this.pressureValues[i].equals(SettingsPreferences.getPressureUnit(this.context))) {
                this.pressureIndex = i;
                break;
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        builder.items(this.pressureEntries);
        builder.itemsCallbackSingleChoice(this.pressureIndex, (dlg, view, which, sequence) -> {
            this.pressureIndex = which;
            return true;
        });
        builder.alwaysCallSingleChoiceCallback();
        builder.negativeText(this.context.getString(R.string.lbl_cancel));
        builder.positiveText(this.context.getString(R.string.lbl_done));
        // Done updates the label and lets the presenter save the chosen pressure value.
        builder.onPositive((dlg, which) -> {
            this.tvPressureUnit.setText(this.pressureEntries[this.pressureIndex]);
            this.presenter.setPressureUnit(this.pressureValues[this.pressureIndex]);
        });
        this.dialog = builder.build();
        this.dialog.show();
    }

    /**
     * show dialog change temperature unit
     */
    @OnClick(R.id.btn_temperature_unit)
    void showDialogChangeTempUnit() {
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        // Preselects the row whose value equals the stored temperature unit.
        for (int i = 0; i < temperatureValues.length; i++) {
            if (this.temperatureValues[i].equals(SettingsPreferences.getTemperatureUnit(this.context))) {
                this.temperatureIndex = i;
                break;
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        builder.items(this.temperatureEntries);
        builder.itemsCallbackSingleChoice(this.temperatureIndex, (dlg, view, which, sequence) -> {
            this.temperatureIndex = which;
            return true;
        });
        builder.alwaysCallSingleChoiceCallback();
        builder.negativeText(this.context.getString(R.string.lbl_cancel));
        builder.positiveText(this.context.getString(R.string.lbl_done));
        // Besides the presenter save, the value is also written under the TEMPERATURE_FORMAT key
        // in the app-wide Preferences. All widgets are then updated so they can redraw with the
        // new unit.
        builder.onPositive((dlg, which) -> {
            this.tvTemperatureUnit.setText(this.temperatureEntries[this.temperatureIndex]);
            this.presenter.setTemperatureUnit(this.temperatureValues[this.temperatureIndex]);
            Preferences.putString(context,".TEMPERATURE_FORMAT", this.temperatureValues[this.temperatureIndex]);
            WidgetRefresher.updateAllWidgets(this.context);
        });
        this.dialog = builder.build();
        this.dialog.show();
    }

    /**
     * show dialog change wind speed unit
     */
    @OnClick(R.id.btn_wind_speed_unit)
    void showDialogChangeWindSpeedUnit() {
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        // Preselects the row whose value equals the stored wind speed unit.
        for (int i = 0; i < windSpeedValues.length; i++) {
            if (this.windSpeedValues[i].equals(SettingsPreferences.getWindSpeedUnit(this.context))) {
                this.windSpeedIndex = i;
                break;
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        builder.items(this.windSpeedEntries);
        builder.itemsCallbackSingleChoice(this.windSpeedIndex, (dlg, view, which, sequence) -> {
            this.windSpeedIndex = which;
            return true;
        });
        builder.alwaysCallSingleChoiceCallback();
        builder.negativeText(this.context.getString(R.string.lbl_cancel));
        builder.positiveText(this.context.getString(R.string.lbl_done));
        // Done shows the label and hands the matching value to the presenter.
        builder.onPositive((dlg, which) -> {
            this.tvWindSpeedUnit.setText(this.windSpeedEntries[this.windSpeedIndex]);
            this.presenter.setWindSpeedUnit(this.windSpeedValues[this.windSpeedIndex]);
        });
        this.dialog = builder.build();
        this.dialog.show();
    }

    /**
     * show dialog change time format
     */
    @OnClick(R.id.btn_time_unit)
    void showDialogChangeTimeFormatType() {
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        // With no values array, the stored format is compared with the labels themselves.
        for (int i = 0; i < this.timeFormatEntries.length; i++) {
            if (this.timeFormatEntries[i].equals(SettingsPreferences.getTimeFormat(this.context))) {
                this.timeFormatIndex = i;
                break;
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        builder.items(this.timeFormatEntries);
        builder.itemsCallbackSingleChoice(this.timeFormatIndex, (dlg, view, which, sequence) -> {
            this.timeFormatIndex = which;
            return true;
        });
        builder.alwaysCallSingleChoiceCallback();
        builder.negativeText(this.context.getString(R.string.lbl_cancel));
        builder.positiveText(this.context.getString(R.string.lbl_done));
        builder.onPositive((dlg, which) -> {
            this.tvTimeUnit.setText(this.timeFormatEntries[this.timeFormatIndex]);
            // The label text is what the presenter stores, so changing a label's text changes the
            // value that gets saved.
            this.presenter.setTimeFormat(this.timeFormatEntries[this.timeFormatIndex]);
        });
        this.dialog = builder.build();
        this.dialog.show();
    }

    @Override
    public void setLocationDisplay(String locationDisplayed, long addressId) {
        // Shows the location name passed in, both from the presenter and from a pick in the
        // location list.
        this.tvLocationDisplayed.setText(locationDisplayed);
    }

    /**
     * Show location list for choosing location.
     * This location once touched will be marked as the "displayed" one.
     */
    @OnClick(R.id.btn_location_display)
    void showDialogSelectLocations() {
        // Only the location dialog is checked here, not the shared picker field.
        if (this.locationsDialog != null && this.locationsDialog.isShowing()) {
            return;
        }
        // A fresh adapter each time, over the shared locations list, which setLocationList
        // updates in place.
        this.locationsAdapter = new LocationsAdapter(this.context, this.locations, (locationName, locationId) -> {
            // On a pick, this updates the label and saves through the presenter. If the ongoing
            // notification is on, it calls OngoingNotification.start with the application context.
            // It then closes this dialog.
            this.setLocationDisplay(locationName, locationId);
            this.presenter.setLocation(locationId);
            if (SettingsPreferences.isOngoingNotificationEnabled(this.context)) {
                OngoingNotification.start(this.context.getApplicationContext());
            }
            if (this.locationsDialog != null && this.locationsDialog.isShowing()) {
                this.locationsDialog.dismiss();
            }
        });
        // Inflated with no parent because the dialog hosts the view; the false passed to
        // customView skips a scroll wrapper, since the RecyclerView scrolls on its own.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.subview_select_locations, null);
        RecyclerView rvLocations = contentView.findViewById(R.id.rv_select_locations);
        rvLocations.setLayoutManager(new LinearLayoutManager(this.context));
        rvLocations.setItemAnimator(new DefaultItemAnimator());
        rvLocations.setAdapter(this.locationsAdapter);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        // The title text is trimmed of surrounding whitespace.
        builder.title(this.context.getString(R.string.lbl_set_locations).trim());
        builder.customView(contentView, false);

        this.locationsDialog = builder.build();
        this.locationsDialog.show();
    }

    @OnClick(R.id.btn_information_ongoing_notification)
    public void showDialogChooseInformationOngoingNotification() {
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        // The stored type maps to the preselected row: conditions gives 1, anything else gives 0.
        String notifyType = SettingsPreferences.getNotificationAppearOnOngoing(this.context);
        this.informationIndex = 0;
        if (notifyType.equals("conditions")) {
            this.informationIndex = 1;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.context);
        // Labels come from a resource array whose order must match the entry values array read on
        // Done.
        builder.items(R.array.information_notification_entries_list_preference);
        builder.itemsCallbackSingleChoice(this.informationIndex, (dlg, view, which, sequence) -> {
            this.informationIndex = which;
            return true;
        });
        builder.alwaysCallSingleChoiceCallback();
        builder.negativeText(R.string.lbl_cancel);
        builder.positiveText(R.string.lbl_done);
        builder.onPositive((dlg, which) -> {
            String[] entryValues = this.context.getResources().getStringArray(R.array.information_notification_entryvalues_list_preference);
            // The entry value at the chosen index is compared with what is stored.
            String notificationOption = entryValues[this.informationIndex];
            // Picking the stored option again returns without saving or starting the notification.
            if (notificationOption.equals(notifyType)) {
                return;
            }
            // The saved text comes from the index (0 for temperature, any other for conditions),
            // while the early return above compares with entryValues.
            if (this.informationIndex == 0) {
                SettingsPreferences.setNotificationAppearOnOngoing(this.context, "temperature");
            } else {
                SettingsPreferences.setNotificationAppearOnOngoing(this.context, "conditions");
            }
            // The summary label is refreshed through the presenter before the ongoing notification
            // is started with the new content setting.
            this.presenter.updateSummaryLabel();
            OngoingNotification.start(this.context);
        });
        this.dialog = builder.build();
        this.dialog.show();
    }

    @OnClick(R.id.btn_daily_notification)
    void onSettingDailyNotification(){
        // Opens the daily notification settings screen.
        Intent intent = new Intent(this.context,SettingDailyNotificationActivity.class);
        startActivity(intent);
    }


    @Override
    public void setLocationList(ArrayList<NotificationLocation> data) {
        // Clears and refills the same list object rather than replacing it, because an adapter
        // built in showDialogSelectLocations holds this reference; the adapter is notified only if
        // one has been built.
        this.locations.clear();
        this.locations.addAll(data);
        if (this.locationsAdapter != null) {
            this.locationsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setSummaryLabel(String label) {
        // Shows the ongoing-notification summary text that is passed in.
        this.tvInformationOnStatusBar.setText(label);
    }

    @Override
    public void refreshDailyNotification() {
        // On or Off comes from the stored daily notification flag, and then every unit label is
        // refreshed.
        this.tvDailyNotificationStatus.setText(SettingsPreferences.isDailyNotificationEnabled(this.context) ? this.context.getString(R.string.lbl_on) : this.context.getString(R.string.lbl_off));
        refreshUnitLabels();
    }

    /**
     * Runs the picker lookup for five settings at once. Example: if the stored temperature unit
     * equals temperatureValues[1], temperatureIndex becomes 1 and temperatureEntries[1] is shown.
     * A value with no match keeps the previous index.
     */
    private void refreshUnitLabels() {
        for (int i = 0; i < this.temperatureValues.length; i++) {
            if (this.temperatureValues[i].equals(SettingsPreferences.getTemperatureUnit(this.context))) {
                this.temperatureIndex = i;
                break;
            }
        }
        this.tvTemperatureUnit.setText(this.temperatureEntries[this.temperatureIndex]);
        for (int i = 0; i < this.windSpeedValues.length; i++) {
            if (this.windSpeedValues[i].equals(SettingsPreferences.getWindSpeedUnit(this.context))) {
                this.windSpeedIndex = i;
                break;
            }
        }
        this.tvWindSpeedUnit.setText(this.windSpeedEntries[this.windSpeedIndex]);
        for (int i = 0; i < this.pressureValues.length; i++) {
            if (this.pressureValues[i].equals(SettingsPreferences.getPressureUnit(this.context))) {
                this.pressureIndex = i;
                break;
            }
        }
        this.tvPressureUnit.setText(this.pressureEntries[this.pressureIndex]);
        for (int i = 0; i < this.precipitationValues.length; i++) {
            if (this.precipitationValues[i].equals(SettingsPreferences.getPrecipitationUnit(this.context))) {
                this.precipitationIndex = i;
                break;
            }
        }
        this.tvPrecipitationUnit.setText(this.precipitationEntries[this.precipitationIndex]);
        for (int i = 0; i < this.timeFormatEntries.length; i++) {
            if (this.timeFormatEntries[i].equals(SettingsPreferences.getTimeFormat(this.context))) {
                this.timeFormatIndex = i;
                break;
            }
        }
        this.tvTimeUnit.setText(this.timeFormatEntries[this.timeFormatIndex]);
    }
}
