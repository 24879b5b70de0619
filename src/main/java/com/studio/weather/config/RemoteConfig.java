/*
 * Wraps Firebase Remote Config in a lazily created singleton that serves radar, banner and API id
 * settings. Nothing is set up until fetchConfig runs: it initializes Firebase, applies a one-hour
 * minimum fetch interval and the bundled XML defaults, then fetches and activates values in the
 * background. Every getter first checks whether the Firebase handle exists and, if not, returns a
 * hard-coded fallback, so callers get usable values before the first fetch or after a failed
 * initialization.
 */
package com.studio.weather.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import app.util.JsonUtils;
import app.util.DebugLog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.RadarMargin;

//Singleton
public class RemoteConfig {
    /**
     * Returned by getApiAppIds when the remote value is missing, empty or splits into no ids.
     */
    private static final String[] defaultApiAppIds = new String[]{
            "YOUR_API_APP_ID_1", "YOUR_API_APP_ID_2",
            "YOUR_API_APP_ID_3", "YOUR_API_APP_ID_4"};
    private static RemoteConfig instance;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Blocks overlapping fetches: it is set before fetchAndActivate starts and cleared in the
     * completion listener, whether the fetch succeeded or failed.
     */
    private boolean fetching = false;


    /**
     * Returns false if any step throws, and fetchConfig then stops without fetching.
     */
    private boolean initialize(Context context) {
        try {
            FirebaseApp.initializeApp(context);
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settings = new FirebaseRemoteConfigSettings.Builder();
            // With a 3600-second minimum interval, fetches made within an hour of the last
            // successful one are answered from the cached values instead of the server.
            settings.setMinimumFetchIntervalInSeconds(3600L);
            FirebaseRemoteConfigSettings configSettings = settings.build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            return true;
        } catch (Exception e) {
            DebugLog.error(e);
            return false;
        }
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void fetchConfig(Context context) {
        // Initializes on the first call; while remoteConfig stays null each later call tries
        // again.
        if (remoteConfig == null) if (!initialize(context)) return;
        if (fetching) return;
        fetching = true;
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    fetching = false;
                    if (task.isSuccessful()) {
                        DebugLog.log("Fetch Successful");
                    } else {
                        DebugLog.log("Fetch Failed");
                    }
                });
    }

    public String getRadarDomain() {
        if (remoteConfig != null) return remoteConfig.getString("radar_domain");
        return "http://radar.weatherapp.example/en/radar-mobile";
    }

    public RadarMargin getRadarMargin() {
        if (remoteConfig == null) {
            return new RadarMargin();
        } else {
            String jsonMargin = remoteConfig.getString("radar_margin");
            if (!TextUtils.isEmpty(jsonMargin)) {
                return JsonUtils.fromJson(jsonMargin, RadarMargin.class);
            } else {
                return new RadarMargin();
            }
        }
    }

    public boolean isBottomBarHidden() {
        // Only a stored value of exactly 1 turns a flag on; 0, 2 or any other number reads as
        // false, as does a missing Firebase handle.
        return remoteConfig != null && remoteConfig.getLong("hide_bottom_bar") == 1;
    }

    public boolean isRadarHidden() {
        return remoteConfig != null && remoteConfig.getLong("hide_radar") == 1;
    }

    public boolean isAdaptiveBannerEnabled() {
        return remoteConfig != null && remoteConfig.getLong("use_adaptive_banner") == 1;
    }

    public boolean isRadarAppIdEnabled() {
        return remoteConfig != null && remoteConfig.getLong("enable_radar_app_id") == 1;
    }

    public String getRadarAppId() {
        if (remoteConfig != null) return remoteConfig.getString("radar_app_id");
        return "YOUR_RADAR_APP_ID";
    }

    public String[] getApiAppIds() {
        String[] apiAppIds = null;
        try {
            if (remoteConfig != null) {
                String myAppIds = remoteConfig.getString("api_app_ids");
                if (!TextUtils.isEmpty(myAppIds)) {
                    // Splits on commas without trimming, so "a, b" yields "a" and " b"; a value of
                    // just "," splits to an empty array and falls through to the defaults.
                    if (myAppIds.contains(","))
                        apiAppIds = myAppIds.split(",");
                    else apiAppIds = new String[]{myAppIds};
                }
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
        // The defaults are also used when remoteConfig is null or reading the value threw.
        return apiAppIds != null && apiAppIds.length > 0 ? apiAppIds : defaultApiAppIds;
    }
}
