/*
 * Builds the weather lock screen as a view: the constructor, through onCreate and
 * registerReceivers, inflates the layout, binds views, registers broadcast receivers and creates a
 * presenter. The presenter pushes data back through setAddress and setWeatherData, which fill the
 * clock, summary, backgrounds, temperatures and hourly strip. The clock advances through a
 * time-tick receiver, and a screen-on receiver fetches the weather again. Dragging the swipe
 * layout open, tapping the app icon or turning the lock off all end in the callback's onFinished.
 * onDestroy reverses the setup by unbinding views, unregistering receivers and clearing the
 * presenter's listener.
 */
package com.studio.weather.ui.lockscreen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.util.AppUtils;
import app.util.DebugLog;
import app.util.Preferences;

import com.daimajia.swipe.SwipeLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.notification.DailyNotification;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.ui.main.MainActivity;

import jp.wasabeef.blurry.Blurry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherLockScreenView extends BaseLayout implements LockScreenView {



    @BindView(R.id.tv_time_lock_screen) TextView tvTimeLockScreen;
    @BindView(R.id.tv_time_unit_lock_screen) TextView tvTimeUnitLockScreen;
    @BindView(R.id.tv_date_lock_screen) TextView tvDateLockScreen;
    @BindView(R.id.iv_summary_lock_screen) ImageView ivSummaryLockScreen;
    @BindView(R.id.tv_temperature_lock_screen) TextView tvTemperatureLockScreen;
    @BindView(R.id.tv_summary_lock_screen) TextView tvSummaryLockScreen;
    @BindView(R.id.iv_weather_background_lock_screen) ImageView ivWeatherBackgroundLockScreen;
    @BindView(R.id.iv_weather_background_blur_lock_screen) ImageView ivWeatherBackgroundBlurLockScreen;
    @BindView(R.id.tv_address_lock_screen) TextView tvAddressLockScreen;
    @BindView(R.id.tv_slide_upward_to_unlock) RainbowTextView tvSlideUpwardToUnlock;
    @BindView(R.id.tv_slide_right_to_unlock) RainbowTextView tvSlideRightToUnlock;
    @BindView(R.id.rv_hourly_lock_screen) RecyclerView rvHourlyLockScreen;
    @BindView(R.id.view_swipe_lock_screen) SwipeLayout swipeLayout;
    @BindView(R.id.swipe_refresh_lock_screen) SwipeRefreshLayout swipeRefreshLockScreen;
    @BindView(R.id.tv_temperature_max_lock_screen) TextView tvTemperatureMaxLockScreen;
    @BindView(R.id.tv_temperature_min_lock_screen) TextView tvTemperatureMinLockScreen;
    @BindView(R.id.rl_main_lock_screen) RelativeLayout rlMainLockScreen;
    @BindView(R.id.tv_weather_data_updated_time_lock_screen) TextView tvWeatherDataUpdatedTimeLockScreen;

    private Context context;
    private LockScreenPresenter presenter;
    private LockScreenCallback listener;
    private WeatherEntity weatherEntity;
    private Address address;
    /**
     * The hourly adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<DataHour> hourlyData = new ArrayList<>();
    private HourlyLockScreenAdapter hourlyAdapter;
    private View rootView;
    private Unbinder unbinder;
    private String timezone = Locale.getDefault().getDisplayName();
    /**
     * Read from settings in onCreate before setupSwipeLayout uses it. Only slideUpward and
     * slideRight configure a drag edge and a hint.
     */
    private String unlockMode = "slideUpward";
    /**
     * Colors cycled by the rainbow unlock hint text.
     */
    private int[] unlockColors = {Color.parseColor("#FFFFFF"), Color.parseColor("#a4e8e8e0"), Color.parseColor("#7d7d7d")};
    /**
     * Kept so that a second tap does not open another dialog while one is showing, and so that
     * onDestroy can dismiss it.
     */
    private Dialog settingsDialog;


    /**
     * The whole setup runs here, so the view has live receivers as soon as it is constructed, and
     * onDestroy must be called to undo it.
     */
    public WeatherLockScreenView(Context context, LockScreenCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        onCreate();
    }

    private void setupSwipeLayout() {

        // Both hints start hidden. Any other unlock value leaves them hidden and adds no drag
        // edge.
        tvSlideRightToUnlock.setVisibility(View.GONE);
        tvSlideUpwardToUnlock.setVisibility(View.GONE);

        if (unlockMode.equals("slideUpward")) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Upward unlock drags the bottom panel in from the bottom edge, with the other three
            // directions disabled.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Bottom, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
            swipeLayout.setLeftSwipeEnabled(false);
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.setTopSwipeEnabled(false);

            tvSlideUpwardToUnlock.setColors(unlockColors);
            tvSlideUpwardToUnlock.setVisibility(View.VISIBLE);
        } else if (unlockMode.equals("slideRight")) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Right unlock drags from the left edge instead, again with the other directions
            // disabled.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.setTopSwipeEnabled(false);
            swipeLayout.setBottomSwipeEnabled(false);

            tvSlideRightToUnlock.setColors(unlockColors);
            tvSlideRightToUnlock.setVisibility(View.VISIBLE);
        }

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout) {
                // The blurred copy is shown as the drag begins and hidden again in onClose, so it
                // is only visible during a swipe.
                if (ivWeatherBackgroundBlurLockScreen != null) {
                    ivWeatherBackgroundBlurLockScreen.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                // A fully opened drag counts as unlocking.
                notifyUnlock();
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
                if (ivWeatherBackgroundBlurLockScreen != null) {

                    // Restores the opacity that onUpdate lowered during the drag.
                    rlMainLockScreen.setAlpha(1f);
                    ivWeatherBackgroundBlurLockScreen.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {

            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                // Fade the main content as it is dragged away
                if (rlMainLockScreen != null) {
                    // Opacity falls linearly over 300 px of drag. A top offset of -150 gives
                    // (-150+300)/300 = 0.5 and -300 gives 0; a left offset of 150 likewise gives
                    // (300-150)/300 = 0.5.
                    if (topOffset < 0) {
                        rlMainLockScreen.setAlpha((topOffset + 300) / 300f);
                    }

                    if (leftOffset > 0) {
                        rlMainLockScreen.setAlpha((300 - leftOffset) / 300f);
                    }
                }
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {
            }
        });
    }

    private void loadHourlyData() {
        // Does nothing when the hourly block or its data list is missing.
        if (weatherEntity != null && weatherEntity.getHourly() != null
                && weatherEntity.getHourly().getData() != null) {

            hourlyData.clear();
            List<DataHour> hourlyWeatherData = weatherEntity.getHourly().getData();

            // Next 23 hours, skipping the current one
            for (int i = 1; i < 24; ++i) {
                hourlyData.add(hourlyWeatherData.get(i));
            }

            // The adapter keeps the same list and the timezone it was made with; setWeatherData
            // drops it when the timezone changes, and otherwise later calls only refill hourlyData.
            if (hourlyAdapter == null) {
                hourlyAdapter = new HourlyLockScreenAdapter(context, hourlyData, timezone);
                rvHourlyLockScreen.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                rvHourlyLockScreen.setAdapter(hourlyAdapter);
            }

            // Needed on every call, because the list was refilled in place under the adapter.
            hourlyAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        // Fills the clock at once instead of waiting up to a minute for the first time tick.
        updateClock();
        ivWeatherBackgroundBlurLockScreen.setVisibility(View.GONE);
        tvAddressLockScreen.setSelected(true);
        setupSwipeLayout();
    }

    /**
     * Shows the current temperature and today's minimum and maximum, all rounded, and converts
     * them from Fahrenheit unless Fahrenheit is chosen; 50.4 shows from 50 in Fahrenheit mode. It
     * then reloads the hourly strip, so every updateWeather also refreshes the hourly list.
     */
    public void updateTemperatures() {
        if (weatherEntity != null) {
            Currently weatherCurrently = weatherEntity.getCurrently();
            // Whenever weatherEntity is set, getDaily must be non-null with at least one entry;
            // the first entry is taken as today.
            DataDay weatherDaily = weatherEntity.getDaily().getData().get(0);

            if (SettingsPreferences.isTemperatureFahrenheit(context)) {
                tvTemperatureLockScreen.setText(WeatherUtils.padTwoDigits(Math.round(weatherCurrently.getTemperature())));
                tvTemperatureMinLockScreen.setText(WeatherUtils.padTwoDigits(Math.round(weatherDaily.getTemperatureMin())));
                tvTemperatureMaxLockScreen.setText(WeatherUtils.padTwoDigits(Math.round(weatherDaily.getTemperatureMax())));

            } else {
                tvTemperatureLockScreen.setText(WeatherUtils.padTwoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(weatherCurrently.getTemperature()))));
                tvTemperatureMinLockScreen.setText(WeatherUtils.padTwoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(weatherDaily.getTemperatureMin()))));
                tvTemperatureMaxLockScreen.setText(WeatherUtils.padTwoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(weatherDaily.getTemperatureMax()))));
            }

            loadHourlyData();
        }
    }

    /**
     * Writes the 24-hour time and hides the unit, then in 12-hour mode overwrites the time and
     * shows the AM/PM marker. Errors are logged rather than thrown, since this runs from the tick
     * receiver each minute.
     */
    public void updateClock() {
        try {
            tvDateLockScreen.setText(AppUtils.formatDate(System.currentTimeMillis(), "EEEE dd MMMM"));
            tvTimeLockScreen.setText(AppUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
            tvTimeUnitLockScreen.setVisibility(View.GONE);

            if (SettingsPreferences.is12HourFormat(context)) {
                tvTimeLockScreen.setText(AppUtils.formatDate(System.currentTimeMillis(), "hh:mm"));
                tvTimeUnitLockScreen.setText(AppUtils.formatDate(System.currentTimeMillis(), "a"));
                tvTimeUnitLockScreen.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Shared unlock path for a full swipe and the open-app icon; with a null listener it does
     * nothing.
     */
    public void notifyUnlock() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void updateWeather() {
        if (weatherEntity == null) return;

        Currently weatherCurrently = weatherEntity.getCurrently();
        // Shows "--" until the presenter has set an address.
        tvAddressLockScreen.setText(address != null ? address.getFormattedAddress() : "--");
        tvSummaryLockScreen.setText(BackgroundResources.translateSummary(weatherCurrently.getSummary(), context, true));
        // Hour of day in the data's timezone, used to choose both the summary icon and the
        // background.
        int hours = Integer.parseInt(WeatherUtils.formatDateWithPattern(weatherCurrently.getTime(), timezone, "HH"));

        tvWeatherDataUpdatedTimeLockScreen.setText(String.format("%s %s", context.getString(R.string.lbl_updated),
                AppUtils.formatDate(weatherEntity.getUpdated(), "MM/dd HH:mm")));

        // In 12-hour mode the label is rewritten with hh and no AM/PM marker.
        if (SettingsPreferences.is12HourFormat(context)) {
            tvWeatherDataUpdatedTimeLockScreen.setText(String.format("%s %s", context.getString(R.string.lbl_updated),
                    AppUtils.formatDate(weatherEntity.getUpdated(), "MM/dd hh:mm")));
        }

        ivSummaryLockScreen.setImageResource(BackgroundResources.getIconColor(weatherCurrently.getIcon(), hours));
        int background = BackgroundResources.getVariantBackground(weatherCurrently.getIcon(), hours);

        // The dark-background preference overrides the weather background, and the blur below is
        // made from the same resource.
        if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            background = R.drawable.bg_dark;
        }

        WeatherUtils.loadImage(context, background, ivWeatherBackgroundLockScreen);
        updateTemperatures();

        // The full drawable is decoded as a bitmap in order to blur it. OutOfMemoryError is an
        // Error, not an Exception, so it needs its own catch to keep a large image from crashing
        // the lock screen.
        try {
            Blurry.with(context)
            .from(BitmapFactory.decodeResource(context.getResources(), background))
            .into(ivWeatherBackgroundBlurLockScreen);
        } catch (Exception e) {
            DebugLog.error(e);
        } catch (OutOfMemoryError e) {
            DebugLog.logThrowable(e);
        }
    }


    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }


        // Failures here are ignored, because unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        try {
            context.unregisterReceiver(actionReceiver);
            context.unregisterReceiver(timeTickReceiver);
            context.unregisterReceiver(screenOnReceiver);
        } catch (Exception e) {
        }

        if (presenter != null) {
            // Stops the presenter from calling back into this destroyed view.
            presenter.clearListener();
        }

        // Closes an open settings dialog together with the view.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Stores the choice through the presenter. Turning the lock off also finishes the lock screen
     * through showEmptyState.
     */
    public void setLockEnabled(boolean enable) {
        presenter.setLockScreenEnabled(enable);
        if (!enable) {
            showEmptyState();
        }
    }

    /**
     * Stores the choice and starts or stops the daily notification updates to match.
     */
    public void setDailyNotificationEnabled(boolean enable) {
        presenter.setDailyNotificationEnabled(enable);

        if (enable) {
            DailyNotification.startUpdates(context);
        } else {
            DailyNotification.stopUpdates(context);
        }
    }

    /**
     * Stores the choice and shows or cancels the ongoing notification to match.
     */
    public void setOngoingNotificationEnabled(boolean enable) {
        presenter.setOngoingNotificationEnabled(enable);
        if (enable) {
            OngoingNotification.start(context);
        } else {
            OngoingNotification.cancelNotification(context);
        }
    }

    @Override
    public void stopRefreshing() {
        // Clears the spinner only if it is running, so any fetch result can call this.
        if (swipeRefreshLockScreen.isRefreshing()) {
            swipeRefreshLockScreen.setRefreshing(false);
        }
    }


    @Override
    public void onCreate() {
        // Inflated without attaching, so ButterKnife binds against rootView before it is added to
        // this layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_lock_screen, this, false);
        unbinder = ButterKnife.bind(this, rootView);
        addView(rootView);

        // Must be read before registerReceivers, whose initViews sets up the swipe layout from
        // this value.
        unlockMode = SettingsPreferences.getUnlockType(context);
        registerReceivers();
    }


    /**
     * Passes the action extra of the app's lock-screen broadcast to the presenter; intents without
     * that extra are ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null && intent.getExtras().containsKey("action")) {
                String action = intent.getExtras().getString("action");
                presenter.onRefreshAction(action);
            }
        }
    };

    /**
     * Runs on ACTION_TIME_TICK once a minute. That broadcast only reaches receivers registered in
     * code, as this one is.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                updateClock();
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    };

    /**
     * Fetches the weather again when the screen turns on, but only with a network connection. The
     * check uses the view's context, not the receiver's.
     */
    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            try {
                if (AppUtils.isNetworkConnected(context)) {
                    presenter.fetchWeather();
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    };

    @OnClick(R.id.iv_open_application_lock_screen)
    void openApp(){
        // Unlocks first, then starts the main screen in a fresh task. NEW_TASK lets the start work
        // from a non-activity context, and CLEAR_TASK drops any existing task for that activity.
        notifyUnlock();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void registerReceivers() {
        // Views are set up before any receiver is registered, so the first tick finds them bound.
        initViews();

        IntentFilter actionFilter = new IntentFilter("com.innovative.weather.live.proRECEIVER_LOCK_SCREEN");
        // From Android 13 a receiver for a custom action must say whether it is exported. This one
        // is not exported, so it accepts broadcasts only from the app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(actionReceiver, actionFilter);
        }
        context.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(timeTickReceiver, filter);

        // The presenter exists only from here on; it is attached to this view and then asked to
        // load addresses.
        presenter = new LockScreenPresenter(context);
        presenter.attachView(this);
        presenter.loadAddresses();

        swipeRefreshLockScreen.setOnRefreshListener(() -> {
            // Without a network the spinner is stopped at once and a toast is shown.
            if (!AppUtils.isNetworkConnected(context)) {
                AppUtils.showToast(context, context.getString(R.string.lbl_alert_not_connect));
                stopRefreshing();
            } else {
                // Before the presenter has set an address, fetchWeather only ends the refresh.
                if (address != null && address.getIsCurrentAddress()) {
                    presenter.locateCurrentAddress();
                }

                presenter.fetchWeather();
            }
        });


        rvHourlyLockScreen.setOnTouchListener((view, motionEvent) -> {
            if (rvHourlyLockScreen != null && swipeLayout != null) {
                // Stops the swipe layout from intercepting the gesture, so horizontal scrolls on
                // the hourly list are not taken as unlock drags. The event is then passed to the
                // list.
                swipeLayout.requestDisallowInterceptTouchEvent(true);
                return rvHourlyLockScreen.onTouchEvent(motionEvent);
            }

            return false;
        });
    }


    @Override
    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public void setWeatherData(WeatherEntity weather) {
        if (weather != null) {
            // Data with the same updated value as the data already shown is skipped, so repeated
            // deliveries do not redraw the screen or refresh widgets.
            if (weatherEntity != null && weather.getUpdated() == weatherEntity.getUpdated()) {
                return;
            }

            this.weatherEntity = weather;
            // The timezone is set before updateWeather, which formats hours with it; the hourly
            // adapter is made again for another timezone.
            if (!TextUtils.equals(timezone, weatherEntity.getTimezone())) {
                hourlyAdapter = null;
            }
            timezone = weatherEntity.getTimezone();
            updateWeather();

            // Home-screen widgets are refreshed for each new weather that is accepted.
            WidgetRefresher.updateAllWidgets(context);
        }
    }

    @Override
    public void showEmptyState() {
        // Same outcome as unlocking: the callback is told the lock screen is finished.
        if (listener != null) {
            listener.onFinished();
        }
    }

    @OnClick(R.id.iv_setting_lock_screen)
    void showMenuSettings(){
        // A new dialog is built only when none is showing, so a dismissed one is replaced.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            if (context != null) {
                try {
                    View contentDialog = LayoutInflater.from(context).inflate(R.layout.dialog_settings_lock_screen, null);
                    settingsDialog = new Dialog(context);
                    settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // requestFeature must come before setContentView, or the window throws.
                    settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                    // The dialog is shown as an overlay window. From Android 8 apps must use
                    // TYPE_APPLICATION_OVERLAY instead of TYPE_SYSTEM_ALERT.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settingsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        settingsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }

                    settingsDialog.setContentView(contentDialog);
                    settingsDialog.setCancelable(true);

                    WeatherUtils.setViewSize(context, contentDialog, 90, ViewGroup.LayoutParams.MATCH_PARENT);

                    ToggleButton tgLockEnabled = settingsDialog.findViewById(R.id.tg_lock_screen_menu);
                    ToggleButton tgNotifiScreenEnabled = settingsDialog.findViewById(R.id.tg_notifi_screen_menu);
                    ToggleButton tgOngoingMenu = settingsDialog.findViewById(R.id.tg_ongoing_menu);

                    // Toggles start from the saved settings, and nothing is saved until Done is
                    // tapped.
                    tgLockEnabled.setChecked(SettingsPreferences.isLockScreenEnabled(context));
                    tgNotifiScreenEnabled.setChecked(SettingsPreferences.isDailyNotificationEnabled(context));
                    tgOngoingMenu.setChecked(SettingsPreferences.isOngoingNotificationEnabled(context));

                    TextView tvDoneLock = settingsDialog.findViewById(R.id.tv_done_lock);
                    tvDoneLock.setOnClickListener(view -> {
                        // Applies all three toggles in this order before onDoneClicked, which then
                        // reads the lock setting as stored rather than the toggle.
                        setLockEnabled(tgLockEnabled.isChecked());
                        setDailyNotificationEnabled(tgNotifiScreenEnabled.isChecked());
                        setOngoingNotificationEnabled(tgOngoingMenu.isChecked());
                        onDoneClicked(view);
                        settingsDialog.dismiss();
                    });

                    settingsDialog.show();
                } catch (Exception e) {
                    DebugLog.error(e);
                }
            }
        }
    }

    public void onDoneClicked(View view) {
        // Acts only for the Done view. When the saved lock setting is off, it finishes the screen
        // and stops the lock-screen service.
        if (view.getId() == R.id.tv_done_lock) {
            boolean enable = SettingsPreferences.isLockScreenEnabled(context);

            if (!enable) {
                if (listener != null) {
                    listener.onFinished();
                }

                LockScreenServiceHelper.stopLockScreenService(context);
            }
        }
    }
}
