/*
 * Builds the URLs for the app's web-service requests. Most requests are wrapped for the api.php
 * endpoint. A query holding version, a type number, a rotating app id and the real target request
 * is passed through WeatherUtils.compressAndEncode and appended as the param value. Each base URL
 * first goes through onBase, which can replace its scheme and host with one stored in preferences.
 * nextAppId keeps a static index shared by all builders, so consecutive calls cycle through the
 * app ids from RemoteConfig.
 */
package com.studio.weather.network;

import app.util.DebugLog;
import app.util.Preferences;

import com.studio.weather.BaseApplication;
import com.studio.weather.config.RemoteConfig;
import com.studio.weather.util.WeatherUtils;

public class WeatherUrls {

    /**
     * Index of the last app id handed out; static, so it is shared by every builder and kept
     * between calls.
     */
    private static int appIdIndex = 0;

    /**
     * Preference holding another base ("http://localhost:8080") for every web-service call below:
     * the proxy, the IP lookup and the country by IP keep their paths on it. Empty: the hosts named here.
     */
    public static final String BASE_URL_KEY = "web_services_base_url";

    private static String onBase(String url) {
        String base = Preferences.getString(BaseApplication.getInstance(), BASE_URL_KEY, "");
        return base.isEmpty() ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Not wrapped for the api.php endpoint and takes no key; only its host can change through
     * onBase.
     */
    public static String buildCountryByIpUrl() {
        return onBase("http://gsp1.apple.com/pep/gcc");
    }

    /**
     * The key is appended after onBase, so it stays in the query whatever base is set.
     */
    public static String buildIpFindUrl(String apiKey) {
        return onBase("https://ipfind.co/me?auth=") + apiKey;
    }

    /**
     * The keyword is URL-encoded inside the inner request before the whole param string goes to
     * compressAndEncode; every call advances the shared app id rotation.
     */
    public static String buildGeocodeByAddressUrl(String keyword) {
        StringBuilder param = new StringBuilder();

        param.append("version=1&");
        param.append("type=4");
        param.append("&app_id=");
        param.append(nextAppId());
        param.append("&request=https://maps.googleapis.com/maps/api/geocode/json?");
        param.append("address=");
        param.append(WeatherUtils.urlEncode(keyword));
        param.append("&key=TOH_KEY");


        DebugLog.debug("param:\n" + param.toString());

        StringBuilder url = new StringBuilder();
        url.append(onBase("https://api.proxy.example/api.php"));
        url.append("?param=");
        url.append(WeatherUtils.compressAndEncode(param.toString()));

        return url.toString().trim();
    }

    /**
     * Used by ApiKeyAddressLoader.fetchApiKey, which reads the response to this URL as the new API
     * key.
     */
    public static String buildIpUrl() {
        StringBuilder param = new StringBuilder();

        param.append("version=1&");
        param.append("type=1");
        param.append("&app_id=");
        param.append(nextAppId());
        param.append("&request=https://ipfind.co/me?auth=TOH_KEY");

        DebugLog.debug("param:\n" + param.toString());

        StringBuilder url = new StringBuilder();
        url.append(onBase("https://api.proxy.example/api.php"));
        url.append("?param=");
        url.append(WeatherUtils.compressAndEncode(param.toString()));

        return url.toString().trim();
    }

    public static String buildGeocodeByLatLngUrl(double latitude, double longitude) {
        StringBuilder param = new StringBuilder();
        param.append("version=1&");
        param.append("type=4");
        param.append("&app_id=");
        param.append(nextAppId());
        param.append("&request=https://maps.googleapis.com/maps/api/geocode/json?");
        param.append("latlng=");
        // The coordinates use Java's double-to-string form, e.g. 21.0285 and 105.8542 give
        // "latlng=21.0285,105.8542"; values below 0.001 appear in exponent form such as 1.0E-4.
        param.append(latitude);
        param.append(",");
        param.append(longitude);
        param.append("&key=TOH_KEY");

        DebugLog.debug("param:\n" + param.toString());

        StringBuilder url = new StringBuilder();
        url.append(onBase("https://api.proxy.example/api.php"));
        url.append("?param=");
        url.append(WeatherUtils.compressAndEncode(param.toString()));

        return url.toString().trim();
    }

    /**
     * Advances before reading, so the first call returns index 1, not 0. With three ids the
     * sequence is 1, 2, 0, 1 and so on; with one id the index wraps straight back to 0. The length
     * is read from RemoteConfig on each call, so a changed list takes effect on the next call.
     */
    private static String nextAppId() {
        appIdIndex++;
        if (appIdIndex >= RemoteConfig.getInstance().getApiAppIds().length) {
            appIdIndex = 0;
        }
        return RemoteConfig.getInstance().getApiAppIds()[appIdIndex];
    }

    /**
     * The target is the coordinates with the language as lang parameter; the app id is taken
     * before the builder with the same rotation as the other builders.
     */
    public static String buildForecastUrl(double latitude, double longitude, String language) {
        String appId = nextAppId();

        StringBuilder param = new StringBuilder();
        param.append("version=1&");
        param.append("type=8");
        param.append("&app_id=");
        param.append(appId);
        param.append("&request=https://api.forecast.io/forecast/TOH_KEY/");
        param.append(latitude);
        param.append(",");
        param.append(longitude);
        param.append("?lang=");
        param.append(language);

        StringBuilder url = new StringBuilder();
        url.append(onBase("https://api.proxy.example/api.php"));
        url.append("?param=");
        url.append(WeatherUtils.compressAndEncode(param.toString()));
        return url.toString().trim();
    }

    /**
     * Like the forecast URL, with the timestamp as a third part after the coordinates, e.g.
     * "21.0,105.8,123456?lang=en" at the end of the inner request.
     */
    public static String buildTimeMachineUrl(double latitude, double longitude, long timestamp, String language) {
        String appId = nextAppId();

        StringBuilder param = new StringBuilder();
        param.append("version=1&");
        param.append("type=9");
        param.append("&app_id=");
        param.append(appId);
        param.append("&request=https://api.forecast.io/forecast/TOH_KEY/");
        param.append(latitude);
        param.append(",");
        param.append(longitude);
        param.append(",");
        param.append(timestamp);
        param.append("?lang=");
        param.append(language);

        StringBuilder url = new StringBuilder();
        url.append(onBase("https://api.proxy.example/api.php"));
        url.append("?param=");
        url.append(WeatherUtils.compressAndEncode(param.toString()));

        return url.toString().trim();
    }

}
