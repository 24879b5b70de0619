/*
 * Finds the device's country and uses it to build and show a single-choice language dialog.
 * pickLanguage tries the SIM or network country first, then a cached or downloaded IP lookup, on
 * an IO thread. It takes the first non-empty code, or "US", and opens the dialog on the main
 * thread. Confirming a different entry stores both the app language and the weather language.
 * showRestartDialog then expires cached weather and, three seconds later, refreshes the ongoing
 * notification and widgets and recreates the Activity.
 */
package com.studio.weather.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util.DebugLog;
import app.util.Preferences;

import com.afollestad.materialdialogs.MaterialDialog;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.network.HttpClient;
import com.studio.weather.network.WeatherUrls;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.notification.LocaleHelper;
import com.studio.weather.notification.OngoingNotification;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LanguagePicker {
    /**
     * Entries show each locale's name in its own language. The chosen index is mapped back to a
     * language key by comparing those names, so the first key in the array whose display name
     * matches wins.
     */
    private void showLanguageDialog(Context context, String code) {
        String[] supportedLanguages = context.getResources().getStringArray(R.array.key_language_support);
        List<String> dataList = new ArrayList<>();
        String selecting = context.getString(R.string.lbl_auto);
        // WeatherUtils.findCountryCode turns the country code into a language key. That key is
        // compared with the supported keys below and, when found, placed just after English.
        String matchCountry = WeatherUtils.findCountryCode(context, code);
        boolean isFound = false;
        for (String language : supportedLanguages) {
            Locale loc;
            // A key with a dash such as "xx-YY" becomes a locale with language "xx" and country
            // "YY"; a key without one becomes a language-only locale.
            String[] items = language.split("-");
            if (items.length > 1) {
                loc = new Locale(items[0], items[1]);
            } else {
                loc = new Locale(language);
            }
            // selecting starts as the auto label and becomes the current language's native name
            // only when the stored language equals one of the supported keys.
            if (language.equalsIgnoreCase(LocaleHelper.getCurrentLanguage(context))) {
                selecting = loc.getDisplayName(loc);
            }
            // English and the country's language stay out of the sorted part. English always ends
            // up at index 1, and the country's language at index 2 only when its key is in the
            // array and is not English.
            if (!language.equalsIgnoreCase("en")) {
                if (!language.equalsIgnoreCase(matchCountry)) {
                    dataList.add(WeatherUtils.capitalizeWords(loc.getDisplayName(loc)));
                } else {
                    isFound = true;
                }
            }
        }
        Collections.sort(dataList);
        // Order: auto, English, the language matching the country, then the rest
        if (!matchCountry.equalsIgnoreCase("en") && isFound) {
            dataList.add(0, WeatherUtils.capitalizeWords(new Locale(matchCountry).getDisplayName(new Locale(matchCountry))));
        }
        // Each insert at index 0 pushes the earlier ones down, so these are added in reverse of
        // their final order.
        dataList.add(0, WeatherUtils.capitalizeWords(new Locale("en").getDisplayName(new Locale("en"))));
        dataList.add(0, WeatherUtils.capitalizeWords(context.getString(R.string.lbl_auto)));

        // If no entry matches selecting, the auto entry at index 0 stays preselected.
        int selected = 0;
        for (int index = 0; index < dataList.size(); index++) {
            if (dataList.get(index).equalsIgnoreCase(selecting)) {
                selected = index;
                break;
            }
        }

        LocaleHelper.getCurrentLanguage(context);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context);
        dialogBuilder.title(R.string.lbl_select_language);
        dialogBuilder.items(dataList);
        // Returning true lets a tap move the radio selection; nothing is saved until Done is
        // pressed.
        dialogBuilder.itemsCallbackSingleChoice(selected, (dialog, itemView, which, text) -> true);
        dialogBuilder.positiveText(R.string.lbl_done);
        // Copied into an effectively final local so the lambda can capture it. Confirming the
        // entry that was already selected does nothing.
        int finalSelected = selected;
        dialogBuilder.onPositive((dialog, which) -> {
            if (dialog.getSelectedIndex() != finalSelected) {
                if (dialog.getSelectedIndex() == 0) {
                    LocaleHelper.setLanguage(context, "auto");
                    // Auto stores the system configuration's language as the weather language, not
                    // the app's current one.
                    SettingsPreferences.setWeatherLanguage(context, Resources.getSystem().getConfiguration().locale.getLanguage());
                    showRestartDialog(context);
                } else {
                    String chosenName = dataList.get(dialog.getSelectedIndex());
                    for (String k : supportedLanguages) {
                        Locale loc;
                        String[] parts = k.split("-");
                        if (parts.length > 1) {
                            loc = new Locale(parts[0], parts[1]);
                        } else {
                            loc = new Locale(k);
                        }
                        // Case is ignored because the list entries went through capitalizeWords.
                        if (chosenName.equalsIgnoreCase(loc.getDisplayName(loc))) {
                            LocaleHelper.setLanguage(context, k);
                            SettingsPreferences.setWeatherLanguage(context, k);
                            showRestartDialog(context);
                            break;
                        }
                    }
                }
            }
        });
        dialogBuilder.show();
    }

    /**
     * Emits the SIM's two-letter country in lower case. If that is missing and the phone is not
     * CDMA, it tries the network country instead. It may complete without emitting, and an
     * exception emits an empty string, which pickLanguage's filter drops.
     */
    private Observable<String> getCountryFromSim(Context context) {
        return Observable.create(e -> {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String countryCode = telephonyManager.getSimCountryIso();
                if (countryCode != null && countryCode.length() == 2) {
                    e.onNext(countryCode.toLowerCase(Locale.US));
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    countryCode = telephonyManager.getNetworkCountryIso();
                    if (countryCode != null && countryCode.length() == 2) {
                        e.onNext(countryCode.toLowerCase(Locale.US));
                    }
                }
            } catch (Exception ignored) {
                e.onNext("");
            }
            e.onComplete();
        });
    }

    /**
     * Emits the code cached under ".COUNTRY_CODE_BY_IP" as stored, when there is one. Otherwise it
     * downloads the code, caches any non-empty response, and emits it in lower case.
     */
    private Observable<String> getCountryFromIp(Context context) {
        return Observable.create(e -> {
            try {
                String countryCodeByIP = Preferences.getString(context, ".COUNTRY_CODE_BY_IP", "");
                if (!countryCodeByIP.isEmpty()) {
                    DebugLog.error("countryCode in Preference: " + countryCodeByIP);
                    e.onNext(countryCodeByIP);
                    e.onComplete();
                    return;
                }
            } catch (Exception e1) {
                e.onNext("");
                e.onComplete();
                return;
            }
            try {
                HttpClient httpClient = new HttpClient();
                String response = httpClient.downloadString(WeatherUrls.buildCountryByIpUrl());
                if (response != null && !response.isEmpty()) {
                    Preferences.putString(context, ".COUNTRY_CODE_BY_IP", response);
                }
                DebugLog.error("response: " + response);
                e.onNext(response.toLowerCase());
            } catch (Exception ignored) {
                // A failed lookup completes without a value
            }
            e.onComplete();
        });
    }

    private void showRestartDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.msg_restart_to_change_config);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);
        MaterialDialog dialog = builder.show();
        // Cached weather is expired so it is loaded again once the Activity restarts.
        if (DatabaseManager.getInstance().getCache() != null) {
            DatabaseManager.getInstance().getCache().expireWeatherEntities();
        }
        // new Handler() binds to the calling thread's Looper, so this runs on a thread that has
        // one; here it is the main thread. The cast requires context to be an Activity.
        new Handler().postDelayed(() -> {
            dialog.dismiss();
            if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
                OngoingNotification.start(context);
            }
            WidgetRefresher.updateAllWidgets(context);
            ((Activity) context).recreate();
        }, 3000);
    }

    /**
     * concat subscribes to the IP lookup only after the SIM lookup completes without a non-empty
     * code, because first stops at the first value that passes the filter. When neither lookup
     * yields a code, "US" is used, and the error handler also falls back to "US".
     */
    @SuppressLint("CheckResult")
    public void pickLanguage(Context context) {
        Observable.concat(getCountryFromSim(context),
                getCountryFromIp(context))
                .filter(code -> {
                    DebugLog.error("concat filter: " + code);
                    return !TextUtils.isEmpty(code);
                })
                .first("US")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code ->
                        showLanguageDialog(context, code), throwable -> showLanguageDialog(context, "US"));
    }
}
