/*
 * Edits the widget options. Each of the three switches saves its key and redraws all widgets at
 * once. The seek bar saves the opacity percent on every change but redraws only when the drag
 * ends.
 */
package com.studio.weather.ui.widgets;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetSettings;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.base.BaseActivity;

import app.util.Preferences;

/**
 * The widget options WidgetSettings reads (settings button, date and clock taps, background opacity
 * of the transparent widgets); each change redraws the widgets. Opened by the widgets' settings
 * button through MainActivity.
 */
public class WidgetSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_settings);
        bindSwitch(R.id.sw_widget_settings_button, WidgetSettings.SETTINGS_BUTTON_SHOWN, WidgetSettings.isSettingsButtonShown(this));
        bindSwitch(R.id.sw_widget_open_calendar, WidgetSettings.OPEN_CALENDAR, WidgetSettings.isOpenCalendarEnabled(this));
        bindSwitch(R.id.sw_widget_open_alarm, WidgetSettings.OPEN_ALARM, WidgetSettings.isOpenAlarmEnabled(this));

        SeekBar opacity = findViewById(R.id.sb_widget_background_opacity);
        // The stored alpha is multiplied by 100 and rounded for the bar, so 0.6 shows as 60. The
        // listener is attached only afterwards, so this setProgress does not save anything.
        opacity.setProgress(Math.round(WidgetSettings.getBackgroundAlpha(this) * 100));
        opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves the raw 0 to 100 progress on every move, whether the change came from the
                // user or not.
                Preferences.putInt(WidgetSettingsActivity.this, WidgetSettings.BACKGROUND_OPACITY, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One redraw per drag instead of one per step.
                WidgetRefresher.updateAllWidgets(WidgetSettingsActivity.this);
            }
        });
    }

    private void bindSwitch(int id, String key, boolean checked) {
        CompoundButton button = findViewById(id);
        // The initial state is set before the listener is attached, so opening the screen neither
        // writes settings nor redraws widgets.
        button.setChecked(checked);
        button.setOnCheckedChangeListener((view, isChecked) -> {
            Preferences.putBoolean(this, key, isChecked);
            WidgetRefresher.updateAllWidgets(this);
        });
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return null;
    }
}
