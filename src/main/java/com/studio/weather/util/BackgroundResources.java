/*
 * Maps weather condition codes such as "clear-day" and an hour of day to drawable resource IDs for
 * backgrounds and icons, turns English summary text into localized strings, and builds UV index
 * labels and wind speed text. The hour usually comes from getCurrentHour, which pairs the entity's
 * current time with the offset from getTimeZoneOffsetMillis. Callers then pass that hour to the
 * background and icon methods, which treat hours 6 through 18 as day and the rest as night. The
 * only shared state is the constant variant arrays, and each random pick builds a new Random.
 */
package com.studio.weather.util;

import android.content.Context;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;

import app.util.Logger;

import java.util.Random;

public class BackgroundResources {

    /**
     * Picks one background uniformly from a fixed list of 27 entries, whatever the weather.
     * bg_partly_cloudy_night is listed twice, so it comes up with probability 2/27 and each other
     * entry with 1/27. Hail, thunderstorm, tornado and bg_clear_day are not in the list.
     */
    public static int getRandomBackground() {
        int[] backgrounds = new int[]{
                R.drawable.bg_clear_night, R.drawable.bg_clear_day_1, R.drawable.bg_clear_day_2,
                R.drawable.bg_cloudy_day, R.drawable.bg_cloudy_day_1, R.drawable.bg_cloudy_day_2,
                R.drawable.bg_clear_night_1, R.drawable.bg_clear_night_2, R.drawable.bg_cloudy_night,
                R.drawable.bg_partly_cloudy_day, R.drawable.bg_partly_cloudy_day_1, R.drawable.bg_partly_cloudy_day_2,
                R.drawable.bg_partly_cloudy_night, R.drawable.bg_partly_cloudy_night_1, R.drawable.bg_partly_cloudy_night,
                R.drawable.bg_fog, R.drawable.bg_fog_1,
                R.drawable.bg_rain, R.drawable.bg_rain_1, R.drawable.bg_rain_2,
                R.drawable.bg_wind_day, R.drawable.bg_wind_day_1, R.drawable.bg_wind_day_2,
                R.drawable.bg_sleet_day, R.drawable.bg_sleet_night,
                R.drawable.bg_snow_day, R.drawable.bg_snow_night
        };

        Random random = new Random();
        // nextInt(bound) returns 0 to bound - 1, so the index always points into the array.
        int index = random.nextInt(backgrounds.length);
        if (index < backgrounds.length) {
            return backgrounds[index];
        }

        return R.drawable.bg_clear_day;
    }

    /**
     * Returns 12 for a null entity, a midday hour that the background and icon methods treat as
     * day. The entity must otherwise have a non-null currently block, because getCurrently is not
     * checked.
     */
    public static int getCurrentHour(WeatherEntity weatherInfo) {
        if (weatherInfo == null) {
            return 12;
        }

        // The times the code reads are in seconds, so they are scaled to milliseconds before
        // formatting.
        long timestamp = weatherInfo.getCurrently().getTime() * 1000L;
        // The hour is formatted with the location's offset rather than the device's zone, so a
        // forecast for another city shows its local hour.
        String hour = DateUtils.formatPattern(timestamp, BackgroundResources.getTimeZoneOffsetMillis(weatherInfo), "HH");
        // The "HH" result is a two-digit string such as "07", and parseInt reads it as 7.
        return Integer.parseInt(hour);
    }

    /**
     * Every variant array holds exactly three entries, because getVariantBackground indexes them
     * with a random value from 0 to 2. A shorter array would throw ArrayIndexOutOfBoundsException.
     * Where fewer than three distinct images exist, an entry is repeated, which weights it. For
     * example, bg_fog_1 fills two of the three fog slots and is chosen two times in three.
     */
    private static final Integer[] clearDayBackgrounds = new Integer[]{R.drawable.bg_clear_day, R.drawable.bg_clear_day_1, R.drawable.bg_clear_day_2};
    private static final Integer[] clearNightBackgrounds = new Integer[]{R.drawable.bg_clear_night, R.drawable.bg_clear_night_1, R.drawable.bg_clear_night_2};
    private static final Integer[] cloudyDayBackgrounds = new Integer[]{R.drawable.bg_cloudy_day, R.drawable.bg_cloudy_day_1, R.drawable.bg_cloudy_day_2};
    private static final Integer[] cloudyNightBackgrounds = new Integer[]{R.drawable.bg_cloudy_night, R.drawable.bg_cloudy_night, R.drawable.bg_cloudy_night};
    private static final Integer[] partlyCloudyDayBackgrounds = new Integer[]{R.drawable.bg_partly_cloudy_day, R.drawable.bg_partly_cloudy_day_1, R.drawable.bg_partly_cloudy_day_2};
    private static final Integer[] partlyCloudyNightBackgrounds = new Integer[]{R.drawable.bg_partly_cloudy_night, R.drawable.bg_partly_cloudy_night_1, R.drawable.bg_partly_cloudy_night};
    private static final Integer[] fogBackgrounds = new Integer[]{R.drawable.bg_fog, R.drawable.bg_fog_1, R.drawable.bg_fog_1};
    private static final Integer[] rainBackgrounds = new Integer[]{R.drawable.bg_rain, R.drawable.bg_rain_1, R.drawable.bg_rain_2};
    private static final Integer[] windBackgrounds = new Integer[]{R.drawable.bg_wind_day_1, R.drawable.bg_wind_day_2, R.drawable.bg_wind_day};
    private static final Integer[] sleetDayBackgrounds = new Integer[]{R.drawable.bg_sleet_day, R.drawable.bg_sleet_day, R.drawable.bg_sleet_day};
    private static final Integer[] sleetNightBackgrounds = new Integer[]{R.drawable.bg_sleet_night, R.drawable.bg_sleet_night, R.drawable.bg_sleet_night};
    private static final Integer[] snowDayBackgrounds = new Integer[]{R.drawable.bg_snow_day, R.drawable.bg_snow_day, R.drawable.bg_snow_day};
    private static final Integer[] snowNightBackgrounds = new Integer[]{R.drawable.bg_snow_night, R.drawable.bg_snow_night, R.drawable.bg_snow_night};
    private static final Integer[] thunderstormBackgrounds = new Integer[]{R.drawable.bg_thunderstorm, R.drawable.bg_thunderstorm_1, R.drawable.bg_thunderstorm};

    /**
     * Works in two steps: it first turns the condition string into an index from 0 to 12, then
     * uses one random slot from 0 to 2 to pick a variant from that condition's array. An unknown
     * or null code leaves the index at -1, matches no case and falls through to
     * WeatherUtils.defaultBackground.
     */
    public static int getVariantBackground(String skycon, int hour) {
        if (skycon == null) {
            // A switch on a null String throws NullPointerException, so null is mapped to the
            // empty string, which then matches no case.
            skycon = "";
        }

        int index = -1;
        switch (skycon) {
            case "clear-day":
                index = 0;
                break;
            case "clear-night":
                index = 1;
                break;
            case "rain":
                index = 2;
                break;
            case "snow":
                index = 3;
                break;
            case "sleet":
                index = 4;
                break;
            case "wind":
                index = 5;
                break;
            case "fog":
                index = 6;
                break;
            case "cloudy":
                index = 7;
                break;
            case "partly-cloudy-day":
                index = 8;
                break;
            case "partly-cloudy-night":
                index = 9;
                break;
            case "hail":
                index = 10;
                break;
            case "thunderstorm":
                index = 11;
                break;
            case "tornado":
                index = 12;
                break;
        }

        Random random = new Random();
        // A single random slot is drawn before the switch, so every condition uses the same slot
        // on a given call.
        int indexRandom = random.nextInt(3);
        if (indexRandom > 2) {
            indexRandom = 2;
        }

        switch (index) {
            case 0:
                return clearDayBackgrounds[indexRandom];
            case 1:
                return clearNightBackgrounds[indexRandom];
            case 2:
                return rainBackgrounds[indexRandom];
            case 3:
                // Snow, sleet and cloudy are the only conditions that look at the hour. For
                // example, hour 18 gives a day image and hour 19 gives a night image. Partly
                // cloudy and clear already carry day or night in their codes.
                if (hour >= 6 && hour < 19) {
                    return snowDayBackgrounds[indexRandom];
                }
                return snowNightBackgrounds[indexRandom];
            case 4:
                if (hour >= 6 && hour < 19) {
                    return sleetDayBackgrounds[indexRandom];
                }
                return sleetNightBackgrounds[indexRandom];
            case 5:
                return windBackgrounds[indexRandom];
            case 6:
                return fogBackgrounds[indexRandom];
            case 7:
                if (hour >= 6 && hour < 19) {
                    return cloudyDayBackgrounds[indexRandom];
                }
                return cloudyNightBackgrounds[indexRandom];
            case 8:
                return partlyCloudyDayBackgrounds[indexRandom];
            case 9:
                return partlyCloudyNightBackgrounds[indexRandom];
            case 10:
                // Hail and tornado have no variant arrays, so they always return one fixed
                // drawable and use no random slot.
                return R.drawable.bg_hail;
            case 11:
                return thunderstormBackgrounds[indexRandom];
            case 12:
                return R.drawable.bg_tornado;
        }

        return WeatherUtils.defaultBackground;
    }

    /**
     * Deterministic counterpart of getVariantBackground that returns one fixed drawable per
     * condition. The same 6 to 18 day window applies to snow, sleet and cloudy. For example,
     * ("cloudy", 5) gives bg_cloudy_night and ("cloudy", 6) gives bg_cloudy_day.
     */
    public static int getBackground(String skycon, int hour) {
        if (skycon == null) {
            skycon = "";
        }

        switch (skycon) {
            case "clear-day":
                return R.drawable.bg_clear_day;
            case "clear-night":
                return R.drawable.bg_clear_night_2;
            case "rain":
                return R.drawable.bg_rain_1;
            case "snow":
                if (hour >= 6 && hour < 19) {
                    return R.drawable.bg_snow_day;
                }
                return R.drawable.bg_snow_night;
            case "sleet":
                if (hour >= 6 && hour < 19) {
                    return R.drawable.bg_sleet_day;
                }
                return R.drawable.bg_sleet_night;
            case "wind":
                return R.drawable.bg_wind_day_1;
            case "fog":
                return R.drawable.bg_fog;
            case "cloudy":
                if (hour >= 6 && hour < 19) {
                    return R.drawable.bg_cloudy_day;
                }
                return R.drawable.bg_cloudy_night;
            case "partly-cloudy-day":
                return R.drawable.bg_partly_cloudy_day_1;
            case "partly-cloudy-night":
                return R.drawable.bg_partly_cloudy_night;
            case "hail":
                return R.drawable.bg_hail;
            case "thunderstorm":
                return R.drawable.bg_thunderstorm;
            case "tornado":
                return R.drawable.bg_tornado;
        }

        return WeatherUtils.defaultBackground;
    }

    // The offset is given in hours
    public static int getTimeZoneOffsetMillis(WeatherEntity weatherInfo) {
        if (weatherInfo == null) {
            return 0;
        }
        // The product is cast to int. An offset of 2 gives 2 * 3,600,000 = 7,200,000. A null
        // entity gives 0, so times are then formatted as if the offset were zero.
        return (int) (weatherInfo.getOffset() * 60 * 60 * 1000);
    }

    /**
     * Returns the input unchanged when the context or summary is null. In daily mode a summary
     * that contains " and " is split, each part is translated on its own, and the parts are joined
     * with the localized "and" string. For example, "Rain and Breezy" becomes the translation of
     * "Rain", the localized "and", then the translation of "Breezy". In non-daily mode the whole
     * string is matched, so compound entries such as "Rain and Breezy" are only reached there.
     */
    public static String translateSummary(String summary, Context context, boolean isDaily) {
        if (context == null || summary == null) {
            return summary;
        }
        if (isDaily) {
            if (summary.contains(" and ")) {
                String[] phrase = summary.split(" and ");
                StringBuilder data = new StringBuilder();
                for (int index = 0; index < phrase.length; index++) {
                    if (index > 0) {
                        data.append(" ").append(context.getString(R.string.summary_and)).append(" ");
                    }
                    // Each part is trimmed so the spaces around " and " do not spoil the exact
                    // match in translateSummaryPhrase.
                    data.append(translateSummaryPhrase(phrase[index].trim(), context));
                }
                // The final trim drops edge spaces, for example when a part translates to an empty
                // string.
                return data.toString().trim();
            }
        }

        return translateSummaryPhrase(summary, context);
    }

    /**
     * Matching is exact and case-sensitive. A phrase that matches no case is returned as it came
     * in, so unknown summaries show up in English rather than blank.
     */
    private static String translateSummaryPhrase(String summary, Context context) {
        if (context == null) {
            return summary;
        }

        try {
            switch (summary) {
                case "Partly Cloudy":
                    summary = context.getString(R.string.summary_partly_cloudy);
                    break;
                case "Overcast":
                    summary = context.getString(R.string.summary_overcast);
                    break;
                case "Humid and Overcast":
                    summary = context.getString(R.string.summary_humid_and_overcast);
                    break;
                case "Clear":
                    summary = context.getString(R.string.summary_clear);
                    break;
                case "Rain":
                    summary = context.getString(R.string.summary_rain);
                    break;
                case "Mostly Cloudy":
                    summary = context.getString(R.string.summary_mostly_cloudy);
                    break;
                case "Drizzle":
                    summary = context.getString(R.string.summary_drizzle);
                    break;
                case "Light Rain":
                    summary = context.getString(R.string.summary_light_rain);
                    break;
                case "Heavy Rain":
                    summary = context.getString(R.string.summary_heavy_rain);
                    break;
                case "Breezy":
                    summary = context.getString(R.string.summary_breezy);
                    break;
                case "Rain and Breezy":
                    summary = context.getString(R.string.summary_rain_and_breezy);
                    break;
                case "Humid and Partly Cloudy":
                    summary = context.getString(R.string.summary_humid_and_partly_cloudy);
                    break;
                case "Breezy and Partly Cloudy":
                    summary = context.getString(R.string.summary_breezy_and_partly_cloudy);
                    break;
                case "Mostly Sunny":
                    summary = context.getString(R.string.summary_mostly_sunny);
                    break;
                case "Partly Sunny":
                    summary = context.getString(R.string.summary_partly_sunny);
                    break;
                case "Haze":
                    summary = context.getString(R.string.summary_haze);
                    break;
                case "Showers":
                    summary = context.getString(R.string.summary_showers);
                    break;
                case "Thunderstorm":
                    summary = context.getString(R.string.summary_thunderstorm);
                    break;
                case "Sandstorm":
                    summary = context.getString(R.string.summary_sandstorm);
                    break;
                case "Snowstorm":
                    summary = context.getString(R.string.summary_snowstorm);
                    break;
                case "Tornadoes":
                    summary = context.getString(R.string.summary_tornadoes);
                    break;
                case "Blizzard":
                    summary = context.getString(R.string.summary_blizzard);
                    break;
                case "Mist":
                    summary = context.getString(R.string.summary_mist);
                    break;
                case "Drought":
                    summary = context.getString(R.string.summary_drought);
                    break;
                case "Wildfire":
                    summary = context.getString(R.string.summary_wildfire);
                    break;
                case "Avalanche":
                    summary = context.getString(R.string.summary_avalanche);
                    break;
                case "Dust":
                    summary = context.getString(R.string.summary_dust);
                    break;
                case "Smoky":
                    summary = context.getString(R.string.summary_smoky);
                    break;
                case "Blustery":
                    summary = context.getString(R.string.summary_blustery);
                    break;
                case "Humid":
                    summary = context.getString(R.string.summary_humid);
                    break;
                case "Fair":
                    summary = context.getString(R.string.summary_fair);
                    break;
                case "Ice Pellet":
                    summary = context.getString(R.string.summary_ice_pellet);
                    break;
                case "Ice Crystals":
                    summary = context.getString(R.string.summary_ice_crystals);
                    break;
                case "Cold":
                    summary = context.getString(R.string.summary_cold);
                    break;
                case "Hot":
                    summary = context.getString(R.string.summary_hot);
                    break;
                case "Dry":
                    summary = context.getString(R.string.summary_dry);
                    break;
                case "Wet":
                    summary = context.getString(R.string.summary_wet);
                    break;
            }
        } catch (Exception e) {
            Logger.error(e);
            summary = "";
        }
        return summary;
    }

    /**
     * Maps the value into bands with upper bounds that are not included: below 3 is low, 3 to
     * under 6 moderate, 6 to under 8 high, 8 to under 11 very high, and 11 or more extreme. For
     * example, 7.9 gives high and 8.0 gives very high. The context is used without a null check,
     * so it must be non-null.
     */
    public static String getUvIndexLabel(Context context, float uvIndex) {
        if (uvIndex < 3) {
            return context.getString(R.string.lbl_low);
        } else if (uvIndex < 6) {
            return context.getString(R.string.lbl_moderate);
        } else if (uvIndex < 8) {
            return context.getString(R.string.lbl_high);
        } else if (uvIndex < 11) {
            return context.getString(R.string.lbl_very_high);
        }
        return context.getString(R.string.lbl_extreme);
    }

    /**
     * Snow and sleet share the snow icon. Any other code, including null or empty, gets the rain
     * icon, as does a null context.
     */
    public static int getPrecipitationIcon(Context context, String icon) {
        if (context == null) {
            return R.drawable.ic_chance_of_rain;
        }

        if (icon == null || icon.isEmpty()) {
            return R.drawable.ic_chance_of_rain;
        }

        int iconResId;

        switch (icon) {
            case "snow":
            case "sleet":
                iconResId = R.drawable.ic_chance_of_snow;
                break;
            default:
                iconResId = R.drawable.ic_chance_of_rain;
                break;
        }

        return iconResId;
    }

    /**
     * A null context gives an empty string because no resource can be read. A null or empty code
     * gives the rain summary, as does any code other than snow or sleet.
     */
    public static String getPrecipitationSummary(Context context, String icon) {
        if (context == null) {
            return "";
        }

        if (icon == null || icon.isEmpty()) {
            return context.getString(R.string.summary_rain);
        }

        switch (icon) {
            case "snow":
                return context.getString(R.string.summary_snow);
            case "sleet":
                return context.getString(R.string.summary_sleet);
            default:
                return context.getString(R.string.summary_rain);
        }
    }

    /**
     * Returns a monochrome icon for the condition. Only "cloudy" uses the hour, with the same 6 to
     * 18 day window. Any unknown code gets the generic cloudy icon rather than a default
     * background.
     */
    public static int getIconDrawable(String skycon, int hour) {
        if (skycon == null) {
            skycon = "";
        }

        int icon;

        switch (skycon) {
            case "clear-day":
                icon = R.drawable.sun;
                break;
            case "clear-night":
                icon = R.drawable.clear_night;
                break;
            case "rain":
                icon = R.drawable.rain;
                break;
            case "snow":
                icon = R.drawable.snow;
                break;
            case "sleet":
                icon = R.drawable.sleet;
                break;
            case "wind":
                icon = R.drawable.windy;
                break;
            case "fog":
                icon = R.drawable.fog;
                break;
            case "cloudy":
                if (hour >= 6 && hour < 19) {
                    icon = R.drawable.cloudy_day;
                } else {
                    icon = R.drawable.cloudy_night;
                }
                break;
            case "partly-cloudy-day":
                icon = R.drawable.partly_day;
                break;
            case "partly-cloudy-night":
                icon = R.drawable.partly_night;
                break;
            case "hail":
                icon = R.drawable.hail;
                break;
            case "thunderstorm":
                icon = R.drawable.thunderstorm;
                break;
            case "tornado":
                icon = R.drawable.tornado;
                break;
            default:
                icon = R.drawable.cloudy;
                break;
        }

        return icon;
    }

    /**
     * Color counterpart of getIconDrawable, with different groupings. Sleet and hail share
     * hail_color. Fog returns the same fog drawable as the monochrome set. Partly-cloudy-night and
     * night-time cloudy share cloudy_night_color. Unknown codes get cloudy_color.
     */
    public static int getIconColor(String skycon, int hour) {
        if (skycon == null) {
            skycon = "";
        }

        int icon;

        switch (skycon) {
            case "clear-day":
                icon = R.drawable.sun_color;
                break;
            case "clear-night":
                icon = R.drawable.clear_night_color;
                break;
            case "rain":
                icon = R.drawable.rain_color;
                break;
            case "snow":
                icon = R.drawable.snow_color;
                break;
            case "sleet":
            case "hail":
                icon = R.drawable.hail_color;
                break;
            case "wind":
                icon = R.drawable.windy_color;
                break;
            case "fog":
                icon = R.drawable.fog;
                break;
            case "partly-cloudy-day":
                icon = R.drawable.partly_day_color;
                break;
            case "partly-cloudy-night":
                icon = R.drawable.cloudy_night_color;
                break;
            case "thunderstorm":
                icon = R.drawable.thunderstorm_color;
                break;
            case "tornado":
                icon = R.drawable.tornado_color;
                break;
            case "cloudy":
                if (hour >= 6 && hour < 19) {
                    icon = R.drawable.cloudy_color;
                } else {
                    icon = R.drawable.cloudy_night_color;
                }
                break;
            default:
                icon = R.drawable.cloudy_color;
                break;
        }

        return icon;
    }

    /**
     * Returns an empty string when the context, entity or its currently block is missing.
     * Otherwise it returns the speed, a space and a localized unit.
     */
    public static String getWindSpeedText(Context context, WeatherEntity weatherInfo) {
        if (context == null) {
            return "";
        }

        if (weatherInfo == null || weatherInfo.getCurrently() == null) {
            return "";
        }

        StringBuilder text = new StringBuilder();
        // Miles per hour is the default. Any preference value other than "Kmh" or "Ms" keeps this
        // unit and the raw speed, since the comparison is exact and case-sensitive.
        String unit = " " + context.getString(R.string.lbl_mph);
        // The default path rounds to the nearest whole number, so 12.6 becomes 13.
        int windSpeed = (int) Math.round(weatherInfo.getCurrently().getWindSpeed());

        if (SettingsPreferences.getWindSpeedUnit(context).equals("Kmh")) {
            unit = " " + context.getString(R.string.lbl_kmh);
            // The converted paths cast to int, which truncates toward zero. A converted 20.9 shows
            // as 20, unlike the rounding used for the default unit.
            windSpeed = (int) WeatherUtils.milesToKm(weatherInfo.getCurrently().getWindSpeed());
        } else if (SettingsPreferences.getWindSpeedUnit(context).equals("Ms")) {
            unit = " " + context.getString(R.string.lbl_ms);
            windSpeed = (int) WeatherUtils.mphToMetresPerSecond(weatherInfo.getCurrently().getWindSpeed());
        }

        // The unit string already starts with a space, e.g. "12 mph".
        text.append(windSpeed).append(unit);

        return text.toString();
    }
}
