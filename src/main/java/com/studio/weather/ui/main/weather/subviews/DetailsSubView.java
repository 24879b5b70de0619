/*
 * Shows current-condition details for one weather entity: ozone, UV label, humidity, cloud cover,
 * icon and precipitation chance, plus an hourly and daily summary in supported languages. The
 * constructor stores the entity and runs onCreate, which inflates the layout, binds the views and
 * fills them through updateViews. setWeatherEntity swaps the entity and runs updateViews again.
 * When the unit setting isn't Fahrenheit, getDailySummary rewrites Fahrenheit figures in the daily
 * summary text into Celsius.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.innovative.weather.live.pro.R;
import app.util.DebugLog;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.helpers.CountryNames;
import com.studio.weather.notification.LocaleHelper;
import com.studio.weather.preferences.SettingsPreferences;

import java.util.Arrays;

@SuppressLint("ViewConstructor")
public class DetailsSubView extends BaseLayout {

    @BindView(R.id.iv_thumbnail_details)
    ImageView ivThumbnailDetails;
    @BindView(R.id.tv_rain_probability_details)
    TextView tvRainProbabilityDetails;
    @BindView(R.id.tv_humidity_details)
    TextView tvHumidityDetails;
    @BindView(R.id.tv_cloud_cover_details)
    TextView tvCloudCoverDetails;
    @BindView(R.id.tv_ozone_details)
    TextView tvOzoneDetails;
    @BindView(R.id.tv_uv_index_details)
    TextView tvUVIndex;
    @BindView(R.id.line_summary_details)
    ImageView lineSummaryDetails;
    @BindView(R.id.tv_summary_details)
    TextView tvSummaryDetails;
    private Context context;
    private WeatherEntity weatherEntity;

    private Unbinder unbinder;

    public DetailsSubView(Context context, WeatherEntity weatherEntity) {
        super(context);

        this.context = context;
        this.weatherEntity = weatherEntity;
        onCreate();
    }

    @SuppressLint("DefaultLocale")
    private void updateViews() {
        // A null entity leaves whatever the views showed before.
        if (weatherEntity == null) {
            return;
        }
        // Only NumberFormatException is caught here; other exceptions from the data pass to the
        // caller.
        try {
            Currently currently = weatherEntity.getCurrently();

            tvOzoneDetails.setText(String.format("%s %s", currently.getOzone(), context.getString(R.string.unit_dobson)));
            tvUVIndex.setText(BackgroundResources.getUvIndexLabel(getContext(), weatherEntity.getCurrently().getUvIndex()));
            // Humidity is a fraction; 0.63 times 100 rounds to 63, giving "63%".
            tvHumidityDetails.setText(String.format("%d%%", Math.round(currently.getHumidity() * 100)));

            try {
                // Cloud cover arrives as text and is parsed. "0.4" becomes 40%, and any failure,
                // such as null or non-numeric text, shows "0%".
                tvCloudCoverDetails.setText(String.format("%d%%", (int) (Float.parseFloat(currently.getCloudCover()) * 100)));
            } catch (Exception e) {
                e.printStackTrace();
                tvCloudCoverDetails.setText("0%");
            }

            // The hour of day, in the entity's own time zone, picks the icon along with the icon
            // code.
            int h = Integer.parseInt(WeatherUtils.formatDateWithPattern(currently.getTime(), weatherEntity.getTimezone(), "HH"));
            ivThumbnailDetails.setImageResource(BackgroundResources.getIconColor(currently.getIcon(), h));

            StringBuilder percentOfRain = new StringBuilder();
            // The text is the precipitation label in brackets, then the truncated percentage; for
            // a label L and 0.45 it reads "(L) 45%".
            percentOfRain.append("(" + WeatherUtils.getPrecipTypeLabel(getContext(), currently.getPrecipType()) + ")");
            try {
                percentOfRain.append(" " + (int) (currently.getPrecipProbability() * 100));
            } catch (NumberFormatException e) {
                percentOfRain.append(" 0");
            }
            percentOfRain.append("%");
            tvRainProbabilityDetails.setText(percentOfRain.toString());

            // The summary and its divider are made visible only for language codes in
            // CountryNames.SUPPORTED_LANGUAGES; otherwise they stay as the layout set them.
            if(Arrays.asList(CountryNames.SUPPORTED_LANGUAGES).contains(LocaleHelper.getLanguageCode(context))) {
                tvSummaryDetails.setText(String.format("%s\n%s", weatherEntity.getHourly().getSummary(), getDailySummary()));
                lineSummaryDetails.setVisibility(VISIBLE);
                tvSummaryDetails.setVisibility(VISIBLE);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private String getDailySummary() {
        // On any failure below, this original text is returned whole, since fString changes only
        // after the loop ends.
        String fString = weatherEntity.getDaily().getSummary();
        try {
            if (!SettingsPreferences.isTemperatureFahrenheit(context)) {
                StringBuilder summaryBuilder = new StringBuilder();
                // Splits on single spaces. A word ending in F loses its last two characters before
                // parsing, so "72°F" gives 72. A word like "72°F," doesn't end in F and stays as
                // written.
                String[] splitSummary = fString.split(" ");
                for (String part : splitSummary) {
                    if (part.endsWith("F")) {
                        int fVal = Integer.parseInt(part.substring(0, part.length() - 2));
                        // The cast truncates the converted value toward zero, and the fixed suffix
                        // in the literal is appended.
                        String cel = (int) WeatherUtils.fahrenheitToCelsius(fVal) + "\u1D52C";
                        summaryBuilder.append(" " + cel);
                    } else {
                        summaryBuilder.append(" " + part);
                    }
                }
                // Each word was added with a leading space, and trim removes the one before the
                // first word.
                fString = summaryBuilder.toString().trim();
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return fString;
    }


    @Override
    public void onDestroy() {
        // Releases the view bindings; a second call throws from the binding.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        View view = LayoutInflater.from(context).inflate(R.layout.subview_details_address, this, false);
        addView(view);
        unbinder = ButterKnife.bind(this, view);
        updateViews();
    }

    public void setWeatherEntity(WeatherEntity weatherEntity) {
        this.weatherEntity = weatherEntity;
        updateViews();
    }

}
