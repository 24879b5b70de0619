/*
 * Shows sunrise, sunset and moon phase from the first daily entry, and animates a circular seek
 * bar toward a percentage derived from the current time, sunset and sunrise. onCreate and
 * setWeatherEntity call updateMoon, which sets the moon text and icon and the sunrise and sunset
 * times, then stores the target percentage in maxProgress. animateProgress and handleMessage form
 * a loop through a Handler. Each message sets the bar and schedules the next step 15 ms later,
 * until the start reaches the end and the run is marked finished.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.custom.CircularSeekBar;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.util.WeatherUtils;

public class SunMoonSubView extends BaseLayout implements Handler.Callback {
    /**
     * Set in the constructor before onCreate, because onCreate and the update methods read it.
     */
    private Context context;
    private View view;
    private TextView
            moonPhaseText,
            sunriseText,
            sunsetText;
    private ImageView moonPhaseIcon;
    private CircularSeekBar seekBar;
    private WeatherEntity weatherEntity;
    private Handler handler;
    /**
     * Target bar position in percent; it stays 100 until an entity is applied.
     */
    private int maxProgress = 100;

    /**
     * Once true, it is not cleared anywhere in this class, so every later animateProgress call
     * sets the bar straight to maxProgress.
     */
    private boolean finished = false;
    /**
     * True from the start of a run until handleMessage ends it; isIdle returns its inverse.
     */
    private boolean animating = false;

    public SunMoonSubView(Context context, WeatherEntity weatherEntity) {
        super(context);
        this.context = context;
        this.weatherEntity = weatherEntity;
        onCreate();
    }

    private void updateSunriseSunset() {
        if (weatherEntity == null) return;
        // With the 12-hour setting off, formatTime receives true; both times use the entity's
        // timezone.
        if (!SettingsPreferences.is12HourFormat(context)) {
            sunsetText.setText(WeatherUtils.formatTime(weatherEntity.getDaily().getData().get(0).getSunsetTime(), weatherEntity.getTimezone(), true));
            sunriseText.setText(WeatherUtils.formatTime(weatherEntity.getDaily().getData().get(0).getSunriseTime(), weatherEntity.getTimezone(), true));
        } else {
            sunsetText.setText(WeatherUtils.formatTime(weatherEntity.getDaily().getData().get(0).getSunsetTime(), weatherEntity.getTimezone(), false));
            sunriseText.setText(WeatherUtils.formatTime(weatherEntity.getDaily().getData().get(0).getSunriseTime(), weatherEntity.getTimezone(), false));
        }
    }

    private void updateMoon() {
        if (weatherEntity == null) return;
        moonPhaseText.setText(WeatherUtils.getMoonPhaseName(weatherEntity.getDaily().getData().get(0).getMoonPhase(), context));
        moonPhaseIcon.setImageResource(WeatherUtils.getMoonDrawable(weatherEntity.getDaily().getData().get(0).getMoonPhase()));
        updateSunriseSunset();
        // Arguments go in the order current time, sunset, sunrise; the result only sets the
        // animation target and does not move the bar.
        maxProgress = WeatherUtils.toPercent(weatherEntity.getCurrently().getTime(), weatherEntity.getDaily().getData().get(0).getSunsetTime()
                , weatherEntity.getDaily().getData().get(0).getSunriseTime());
    }

    protected void bindViews() {
        moonPhaseText = view.findViewById(R.id.tv_waxing_address);
        sunriseText = view.findViewById(R.id.tv_sunrise_address);
        sunsetText = view.findViewById(R.id.tv_sunset_address);
        moonPhaseIcon = view.findViewById(R.id.iv_waxing_address);
        seekBar = view.findViewById(R.id.circularSeekBar);
        // A maximum of 100 matches the percentage scale of maxProgress.
        seekBar.setMax(100);
    }

    public void cancelAnimation() {
        if (handler != null) {
            // Removing the pending step stops the loop, because each step is queued by the one
            // before it; animating and finished are left as they are.
            handler.removeMessages(1);
        }
    }

    public void refresh() {
        // Only the time texts are redone, so a change to the clock format shows without touching
        // the moon or the bar.
        updateSunriseSunset();
    }

    public void animateProgress(int startProgress) {
        if (finished) {
            seekBar.setProgress(maxProgress);
            return;
        }
        // Created on first use and tied to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        if (handler == null) {
            handler = new Handler(this);
        }
        animating = true;
        Bundle b = new Bundle();
        b.putInt("start", startProgress);
        // The end value is read again at each step, so a new entity's lower maxProgress ends a
        // run already in progress.
        b.putInt("end", maxProgress);
        Message msg = new Message();
        // Code 1 is the only one that handleMessage and cancelAnimation act on.
        msg.what = 1;
        msg.setData(b);
        // Each step advances by one after 15 ms, so going from 0 to 60 takes 61 messages and about
        // 0.9 s.
        handler.sendMessageDelayed(msg, 15);
    }

    @Override
    public void onDestroy() {
        cancelAnimation();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 1) {
            int start = message.getData().getInt("start");
            int end = message.getData().getInt("end");
            // Example: a run started at 58 with an end of 60 shows 58, 59 and 60, and the message
            // for 60 sets finished.
            if (start < end) {
                animateProgress(start + 1);
            }

            // A start at or above end finishes the run, so isIdle reports idle again.
            if (start >= end) {
                finished = true;
                animating = false;
            }
            // The bar is set after the next step is scheduled, so it always shows this message's
            // start value.
            seekBar.setProgress(start);
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onCreate() {
        LayoutInflater mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.subview_sun_moon_address, this, false);
        addView(view);
        // bindViews must run first because updateMoon writes to the views.
        bindViews();
        updateMoon();
    }

    public void setWeatherEntity(WeatherEntity entity) {
        this.weatherEntity = entity;
        updateMoon();
    }

    public boolean isIdle() {
        return !animating;
    }
}
