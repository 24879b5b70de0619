/*
 * Checks WeatherUtils and neighbouring helpers under Robolectric, which supplies
 * android.util.Base64, resources and Settings.System. The first test codes a request with
 * compressAndEncode and takes it apart step by step, then builds a reply by hand and reads it with
 * decodeAndDecompress. The others check unit conversions against known values, wind direction and
 * speed text, the grouping of hourly precipitation into four averages, and date formatting in a
 * place's zone rather than the JVM's.
 */
package com.studio.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilsTest {

    @Test
    public void bodyCodingMatchesTheProxyProtocolBothWays() throws Exception {
        // The forecast URL carries its own "?" and "&", so a reader must split at "&request="
        // rather than at every "&".
        String inner = "version=1&type=8&app_id=A&request=https://api.forecast.io/forecast/TOH_KEY/21.0285,105.8542?lang=en";
        // the proxy: query-decode, drop the 5 padding characters at both ends and after the 10th, gunzip
        String p = URLDecoder.decode(WeatherUtils.compressAndEncode(inner), "utf-8");
        p = p.substring(5, p.length() - 5);
        // After the 5 leading characters are cut, characters 10 to 14 are the inner padding.
        p = p.substring(0, 10) + p.substring(15);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(p, Base64.DEFAULT)));
        // The "\\A" delimiter makes Scanner return the whole stream as one token.
        assertEquals(inner, new Scanner(in, "UTF-8").useDelimiter("\\A").next());

        // its reply: form-encoded JSON, gzipped, Base64 without newlines, padded the same way
        String json = "{\"timezone\":\"Etc/GMT+7\",\"summary\":\"100% rain\"}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        // "100%" becomes "%25" here and must be decoded exactly once to come back as "100%".
        out.write(URLEncoder.encode(json, "utf-8").getBytes("UTF-8"));
        out.close();
        // NO_WRAP keeps line breaks out of the Base64, so the padding positions count only Base64
        // characters.
        String b = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        // The padding may be any characters; only their positions matter.
        assertEquals(json, WeatherUtils.decodeAndDecompress("abcde" + b.substring(0, 10) + "fghij" + b.substring(10) + "klmno"));
        // Nine characters can't hold 15 padding characters, and the result is null rather than an
        // exception.
        assertNull(WeatherUtils.decodeAndDecompress("too short"));
    }

    @Test
    public void forecastUnitsConvertFromUsUnits() {
        // (212 − 32) × 5 / 9 = 100.
        assertEquals(100, WeatherUtils.fahrenheitToCelsius(212), 1e-9);
        // 10 miles × 1.609344 = 16.09 km; 10 mph × 0.44704 = 4.47 m/s.
        assertEquals(16.09, WeatherUtils.milesToKm(10), 0.01);
        assertEquals(4.47, WeatherUtils.mphToMetresPerSecond(10), 0.01);
        // 1013.25 hPa is one standard atmosphere, 760 mmHg or 29.92 inHg.
        assertEquals(760, WeatherUtils.hPaToMmHg(1013.25), 0.01);
        assertEquals(29.92, WeatherUtils.hPaToInHg(1013.25), 0.01);
        // The input is in inches: 1 inch gives "25.4".
        assertEquals("25.4", WeatherUtils.formatMillimetres(1));
        Context context = RuntimeEnvironment.getApplication();
        // 350° falls in the north sector and 100° in the east sector.
        assertEquals(context.getString(com.innovative.weather.live.pro.R.string.direction_north), WeatherUtils.getWindDirection(350, context));
        assertEquals(context.getString(com.innovative.weather.live.pro.R.string.direction_east), WeatherUtils.getWindDirection(100, context));
        WeatherEntity weather = new WeatherEntity();
        Currently now = new Currently(1L);
        now.setWindSpeed(10);
        weather.setCurrently(now);
        // With km/h stored, 10 mph gives 16.09 km, shown as "16" and the km/h label; both
        // formatters must give the same text.
        SettingsPreferences.setWindSpeedUnit(context, "Kmh");
        assertEquals("16 " + context.getString(com.innovative.weather.live.pro.R.string.lbl_kmh), BackgroundResources.getWindSpeedText(context, weather));
        assertEquals(BackgroundResources.getWindSpeedText(context, weather), WeatherUtils.formatWindSpeed(context, weather));
    }

    @Test
    public void precipitationOfTheNextSixteenHoursIsGroupedInFourAverages() {
        List<DataHour> hours = new ArrayList<>();
        // 49 hours, the length of a forecast's hourly list: 1 for hours 0–3, 2 for hours 4–7, 0
        // after that.
        for (int i = 0; i < 49; i++) {
            DataHour hour = new DataHour();
            hour.setPrecipIntensity(i < 4 ? 1 : i < 8 ? 2 : 0);
            hours.add(hour);
        }
        // Each value averages four hours: 0–3 give 1.0, 4–7 give 2.0, 8–11 and 12–15 give 0.0;
        // hours past 15 are not used.
        assertEquals(Arrays.asList(1.0, 2.0, 0.0, 0.0), WeatherUtils.groupPrecipIntensity(hours));
    }

    @Test
    public void systemFormatDatesAreInThePlacesZone() {
        TimeZone device = TimeZone.getDefault();
        // With the JVM in UTC, a wrong zone can't be hidden by the machine's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // A fixed system date format makes formatSystemDate's output predictable.
            Settings.System.putString(context.getContentResolver(), Settings.System.DATE_FORMAT, "yyyy-MM-dd");
            long utcEvening = 1709323200000L; // 2024-03-01 20:00 UTC, already 2 March in Tokyo
            // The offset is in milliseconds: 9 × 3600 × 1000 is UTC+9, and 20:00 UTC plus 9 hours
            // is 05:00 on 2 March.
            assertEquals("2024-03-02", DateUtils.formatSystemDate(context, utcEvening, 9 * 3600 * 1000));
            assertEquals("2024-03-02", ZoneDateUtils.formatSystemDateInZone(context, utcEvening, "Asia/Tokyo"));
            assertEquals("2024-03-02 05", DateUtils.formatPattern(utcEvening, 9 * 3600 * 1000, "yyyy-MM-dd HH"));
        } finally {
            TimeZone.setDefault(device); // the JVM's zone outlives the test
        }
    }
}
