/*
 * Builds a full-width overlay dialog for one address and fills it from a WeatherEntity: date and
 * time at the address's offset, today's min and max temperatures, summary, wind and precipitation
 * chance. show must run first, because it binds the views, creates the dialog and calls
 * updateWeather; afterwards updateWeather and updateAddress refresh the same views, and
 * unbindViews clears them. The dialog closes through the got-it button, a second back press, or
 * the background, details and settings actions, which also stop the lock-screen service and open
 * MainActivity. Errors during show are only logged, while errors during updateWeather dismiss the
 * dialog.
 */
package com.studio.weather.ui.news;

import android.app.Dialog;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.html.HtmlBuilder;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.location.WeatherNewsPrefs;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.DateUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.core.events.AppEvent;
import com.studio.weather.services.LockScreenService;
import com.studio.weather.ui.main.MainActivity;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class WeatherNewsDialog {
    /**
     * These fields are filled by the view binding when show binds this object to the inflated
     * layout, and are null again after unbindViews.
     */
    @BindView(R.id.ll_turn_off_feature)
    LinearLayout llTurnOffFeature;
    @BindView(R.id.ll_content_news)
    LinearLayout llContentNews;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.iv_background_weather_news)
    ImageView ivBackgroundWeatherNews;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvHour)
    TextView tvHour;
    @BindView(R.id.tvHourType)
    TextView tvHourType;
    @BindView(R.id.tv_temp_min)
    TextView tvTempMin;
    @BindView(R.id.tv_temp_min_unit)
    TextView tvTempMinUnit;
    @BindView(R.id.tv_temp_max)
    TextView tvTempMax;
    @BindView(R.id.tv_temp_max_unit)
    TextView tvTempMaxUnit;
    @BindView(R.id.ivPrecipType)
    ImageView ivSummary;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    @BindView(R.id.tvWind)
    TextView tvWind;
    @BindView(R.id.tv_rain_probability)
    TextView tvRainProbability;
    @BindView(R.id.tv_link_app_settings)
    TextView tvLinkToAppSettings;
    @BindView(R.id.container_weather_news)
    CardView containerWeatherNews;
    private Unbinder unbinder;
    private Context context;
    private Address address;
    private WeatherEntity weatherEntity;
    private Dialog dialog;
    private Currently currently;
    /**
     * Offset from UTC in milliseconds used for every displayed time; each updateWeather recomputes
     * it from the device's or the address's time zone.
     */
    private int timeOffsetMillis = 0;
    /**
     * Counts taps on the background; it is never reset, so the app opens on the second tap and on
     * any later one.
     */
    int clickCount = 0;
    /**
     * Back key events are counted across the dialog's life, two a press (down and up): the hint to
     * press again appears after the first press, and the second press closes the dialog.
     */
    private int backCount = 0;

    /**
     * Waits 250 ms so layout can measure the content container, then gives the background image
     * that height, falling back to 500 pixels when the measure is zero or less. Both steps check
     * for null because unbindViews may have cleared the fields before the delayed code runs.
     */
    private void adjustBackgroundHeight() {
        new Handler().postDelayed(() -> {
            if (rlContainer != null) {
                int height = rlContainer.getMeasuredHeight();
                DebugLog.debug("height: " + height);
                if (height <= 0) {
                    height = 500;
                }
                FrameLayout.LayoutParams params =
                                (FrameLayout.LayoutParams) ivBackgroundWeatherNews.getLayoutParams();
                params.height = height;
                //force update layout
                ivBackgroundWeatherNews.post(() -> {
                    if (ivBackgroundWeatherNews != null) {
                        ivBackgroundWeatherNews.setLayoutParams(params);
                    }
                });
            }
        }, 250);
    }

    /**
     * Stops LockScreenService only when it is running; an exception from stopService is printed
     * and ignored, so the navigation that follows still happens.
     */
    private void stopLockScreenService() {
        if (WeatherUtils.isServiceRunning(context, LockScreenService.class)) {
            try {
                context.stopService(new Intent(context, LockScreenService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismiss dialog
     */
    private void dismissDialog() {
        // Clearing the field after dismissing makes further calls do nothing; show always creates
        // a fresh Dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Tìm thông tin về thời gian hiện tại trong WeatherEntity
     */
    private DataDay findTodayDataDay() {
        // Picks the daily entry whose date, formatted dd-MM-yyyy in the entity's time zone, equals
        // today's date there; daily times are in seconds, hence the multiply by 1000. With no
        // match the first day is used, and any exception, such as missing daily data or an empty
        // list, yields null.
        if (weatherEntity != null) {
            try {
                List<DataDay> dataDays =
                                weatherEntity.getDaily()
                                             .getData();
                for (int i = 0; i < dataDays.size(); i++) {
                    if (AppUtils.formatDateTime(dataDays.get(i)
                                                                 .getTime() * 1000, weatherEntity.getTimezone(), "dd-MM-yyyy")
                                 .equals(AppUtils.formatDateTime(System.currentTimeMillis(), weatherEntity.getTimezone(),
                                              "dd-MM-yyyy"))) {
                        return dataDays.get(i);
                    }
                }
                return dataDays.get(0);
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
        return null;
    }

    /**
     * Mở ứng dụng thời tiết
     */
    private void openMainActivity() {
        // The lock-screen service is stopped first; NEW_TASK allows starting from a context that
        // is not an Activity, and CLEAR_TOP brings an existing MainActivity forward by finishing
        // those above it.
        stopLockScreenService();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Hiển thị dialog Weather News
     */
    public void show(Context context,
                     Address address,
                     WeatherEntity weatherEntity,
                     DialogInterface.OnDismissListener onDismissListener) {
        // Any exception here is only logged, so callers cannot tell whether the dialog appeared.
        try {
            this.context = context;
            this.address = address;
            this.weatherEntity = weatherEntity;
            final View view = LayoutInflater.from(context)
                                            .inflate(R.layout.view_weather_news, null);
            // Binding must come before every view access below; it fills the annotated fields,
            // attaches the click handlers and returns the Unbinder that unbindViews uses.
            unbinder = ButterKnife.bind(this, view);
            // Builds white description text, a space, then an underlined blue settings label, and
            // renders it as HTML into the link view.
            HtmlBuilder htmlBuilder = new HtmlBuilder();
            HtmlBuilder.FontTag fontTag = htmlBuilder.font();
            fontTag.setColorHex(Color.WHITE);
            fontTag.text(context.getString(R.string.lbl_turn_off_feature_description));
            fontTag.close()
                   .appendText(" ");
            htmlBuilder.underline();
            HtmlBuilder.FontTag linkTag = htmlBuilder.font();
            linkTag.setColorHex(Color.parseColor("#42A8D0"));
            linkTag.text(context.getString(R.string.lbl_app_settings));
            linkTag.close();
            // Android N and newer use the fromHtml overload with flags; older versions have only
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvLinkToAppSettings.setText(Html.fromHtml(htmlBuilder.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvLinkToAppSettings.setText(Html.fromHtml(htmlBuilder.toString()));
            }
            dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow()
                  .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Neither back nor a touch outside cancels the dialog; back presses are handled by the
            // key listener instead.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            // An overlay window type lets the dialog appear outside any activity; Android O and
            // newer require TYPE_APPLICATION_OVERLAY in place of TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow()
                      .setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow()
                      .setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            dialog.setOnDismissListener(onDismissListener);
            // Copies the current window attributes and changes only width, height and gravity, so
            // the dialog spans the screen width, wraps its content height and is centred.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow()
                                        .getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow()
                  .setAttributes(layoutParams);
            dialog.setOnKeyListener((dialogInterface,
                                     keyCode,
                                     keyEvent) -> {
                // Returning false leaves the key unconsumed; since the dialog is not cancelable,
                // back closes it only through dismissDialog on the fourth counted event.
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    backCount++;
                    if (backCount == 2) {
                        AppUtils.showToast(context, R.string.msg_press_again_to_exit_dialog);
                    }
                    if (backCount == 4) {
                        dismissDialog();
                    }
                    break;
                }
                return false;
            });
            // The views are filled before show, so the first frame already has data.
            updateWeather(weatherEntity);
            dialog.show();

            //show description turn off feature if need
            if (WeatherNewsPrefs.shouldShowTurnOffDescription(this.context)) {
                llTurnOffFeature.setVisibility(View.VISIBLE);
            } else {
                llTurnOffFeature.setVisibility(View.GONE);
            }
            //update padding view
            RelativeLayout.LayoutParams containerLayoutParams =
                            (RelativeLayout.LayoutParams) containerWeatherNews.getLayoutParams();
            containerLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Layout margins are in pixels, so 32 is not scaled for screen density.
            containerLayoutParams.leftMargin = 32;
            containerLayoutParams.rightMargin = 32;
            containerWeatherNews.setLayoutParams(containerLayoutParams);
            // The counters are updated only when every earlier step of show completed without an
            // exception.
            WeatherNewsPrefs.incrementTurnOffCount(this.context);
            WeatherNewsPrefs.markNewsShown(this.context);
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }

    /**
     * Hủy view binding
     */
    public void unbindViews() {
        // Does nothing if show never bound the views; a second unbind reaches the binding's check,
        // which throws once bindings are cleared.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Chuyển tới ứng dụng thời tiết
     */
    @OnClick(R.id.iv_background_weather_news)
    void onClickContainer() {
        // The first tap only counts; from the second tap on it opens the app and closes the
        // dialog.
        clickCount++;
        if (clickCount >= 2) {
            openMainActivity();
            dismissDialog();
        }
    }

    /**
     * Đóng dialog của news
     */
    @OnClick(R.id.btn_got_it)
    void onGotIt() {
        dismissDialog();
    }

    /**
     * Chuyển tới ứng dụng thời tiết để xem chi tiết hơn
     */
    @OnClick(R.id.btn_more_details)
    void onMoreDetails() {
        openMainActivity();
        dismissDialog();
    }

    /**
     * Mở cài đặt ứng dụng
     */
    @OnClick(R.id.tv_link_app_settings)
    void onOpenAppSettings() {
        // Closes the dialog before starting MainActivity with the OPEN_APP_SETTINGS extra, then
        // posts OPEN_NAV_MENU on the default EventBus for whichever subscriber handles it.
        stopLockScreenService();
        dismissDialog();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("OPEN_APP_SETTINGS", "OPEN_APP_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        EventBus.getDefault()
          .post(AppEvent.OPEN_NAV_MENU);
    }

    /**
     * Cập nhật dữ liệu thời tiết
     */
    @SuppressLint("DefaultLocale")
    public void updateWeather(WeatherEntity weatherEntity) {
        DebugLog.debug("");
        // The entity is stored even if the update then fails.
        this.weatherEntity = weatherEntity;
        try {
            currently = weatherEntity.getCurrently();
            DataDay dataDay = findTodayDataDay();
            try {
                // The entity's offset is in hours, so 5.5 gives 5.5 × 3 600 000 = 19 800 000 ms;
                // either branch below then replaces it with a time zone's current offset whenever
                // the two differ.
                timeOffsetMillis = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
            } catch (NumberFormatException ex) {
            }
            // For the device's current location the device time zone is used: raw offset plus DST
            // savings while daylight time is in effect, e.g. UTC+1 with one hour of DST gives 7
            // 200 000 ms.
            if (address.getIsCurrentAddress()) {
                int rawOffsetMills = TimeZone.getDefault()
                                             .getRawOffset();
                if (TimeZone.getDefault()
                           .inDaylightTime(Calendar.getInstance()
                                                   .getTime())) {
                    rawOffsetMills += TimeZone.getDefault()
                                              .getDSTSavings();
                }
                if (timeOffsetMillis != rawOffsetMills) {
                    timeOffsetMillis = rawOffsetMills;
                }
            } else {
                // Other addresses use the entity's named time zone the same way;
                // TimeZone.getTimeZone returns GMT for an ID it does not recognise.
                TimeZone tzLocal = TimeZone.getTimeZone(weatherEntity.getTimezone());
                int tzRawOffsetMills = tzLocal.getRawOffset();
                if (tzLocal.inDaylightTime(Calendar.getInstance()
                                                   .getTime())) {
                    tzRawOffsetMills += tzLocal.getDSTSavings();
                }
                if (timeOffsetMillis != tzRawOffsetMills) {
                    timeOffsetMillis = tzRawOffsetMills;
                }
            }

            //get hour of day for address
            int hourOfDay = Integer.parseInt(AppUtils.formatDateTimeOffset(
                            weatherEntity.getCurrently()
                                         .getTime() * 1000L, timeOffsetMillis, "HH"));

            //thay đổi hình nền và màu theo thời gian trong ngày
            int backgroundId = BackgroundResources.getVariantBackground(weatherEntity.getCurrently()
                                                                                     .getIcon(), hourOfDay);
            int iconColor = BackgroundResources.getIconColor(currently.getIcon(), hourOfDay);
            // Dark mode replaces the chosen background but keeps the icon chosen for the hour.
            if (Preferences.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
                backgroundId = R.drawable.bg_dark_widget;
            }
            ivBackgroundWeatherNews.setImageResource(backgroundId);
            ivSummary.setImageResource(iconColor);

            //cập nhật hiện tại của address
            tvDate.setText(DateUtils.formatDayAndDate(context, timeOffsetMillis));
            tvHour.setText(
                            DateUtils.formatNow(timeOffsetMillis, "HH:mm"));
            tvHourType.setText("");
            // In 12-hour format the hour is rewritten with hh and the AM/PM marker goes in its own
            // view; otherwise that view stays empty.
            if (SettingsPreferences.is12HourFormat(context)) {
                tvHour.setText(
                                DateUtils.formatNow(timeOffsetMillis, "hh:mm"));
                tvHourType.setText(
                                DateUtils.formatNow(timeOffsetMillis, "a"));
            }

            //cập nhật mô tả thời tiết
            tvSummary.setText(BackgroundResources.translateSummary(currently.getSummary(), context, true));

            //cập nhật tên địa điểm
            tvAddressName.setText(address.getFormattedAddress());

            //cập nhật thời tiết trong ngày
            if (SettingsPreferences.isTemperatureFahrenheit(context)) {
                tvTempMax.setText(String.format(
                                "%d", Math.round(dataDay.getTemperatureMax())));
                tvTempMin.setText(String.format(
                                "%d", Math.round(dataDay.getTemperatureMin())));
                tvTempMinUnit.setText("F");
                tvTempMaxUnit.setText("F");
            } else {
                tvTempMax.setText(WeatherUtils.padTwoDigits(Math.round(
                                WeatherUtils.fahrenheitToCelsius(dataDay.getTemperatureMax()))));
                tvTempMin.setText(WeatherUtils.padTwoDigits(Math.round(
                                WeatherUtils.fahrenheitToCelsius(dataDay.getTemperatureMin()))));
                tvTempMinUnit.setText("C");
                tvTempMaxUnit.setText("C");
            }

            //update wind
            String windSpeed = WeatherUtils.formatWindSpeed(context, weatherEntity);
            String windDirection = WeatherUtils.getWindDirection(
                            currently.getWindBearing(), context);
            // Speed and direction are joined with a comma.
            tvWind.setText(windSpeed + ", " + windDirection);

            //update rain probability (precip Probability)
            StringBuilder rainProbability = new StringBuilder();
            // Produces text such as "(label) 40%" from a probability of 0.4; the int cast
            // truncates, so 0.379 shows as 37.
            rainProbability.append("(")
                           .append(WeatherUtils.getPrecipTypeLabel(context, currently.getPrecipType()))
                           .append(")");
            try {
                rainProbability.append(" ")
                               .append((int) (currently.getPrecipProbability() * 100));
            } catch (NumberFormatException e) {
                rainProbability.append(" 0");
            }
            rainProbability.append("%");
            tvRainProbability.setText(rainProbability.toString()
                                                     .trim());
            // Runs last, so the container is measured with the new content in place.
            adjustBackgroundHeight();
        } catch (Exception e) {
            // Any failure while filling views closes the dialog; for example, a null result from
            // findTodayDataDay throws at the temperature step.
            dismissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Changes only the name view; the other views keep the previous data until updateWeather runs.
     * A null address is ignored.
     */
    public void updateAddress(Address address) {
        if (address != null) {
            this.address = address;
            tvAddressName.setText(address.getFormattedAddress());
        }
    }
}
