package com.studio.weather.notification;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.util.Preferences;

/**
 * The app's own language: "auto" (the device's, the default) or a code of
 * R.array.key_language_support such as "fr" or "pt-BR". The forecast language is stored apart, in
 * SettingsPreferences, and LanguagePicker sets both.
 */
public class LocaleHelper {

    private static final String KEY_LANGUAGE = "app_language";
    private static final String AUTO = "auto";

    /**
     * The stored choice: "auto" or a language code.
     */
    public static String getCurrentLanguage(Context context) {
        return Preferences.getString(context, KEY_LANGUAGE, AUTO);
    }

    /**
     * The language in use: the stored code, or the device's language for "auto".
     */
    public static String getLanguageCode(Context context) {
        String language = getCurrentLanguage(context);
        // For "auto" only the language part is returned, so a device in Portuguese (Brazil) gives
        // "pt", while a stored "pt-BR" is returned whole.
        return AUTO.equals(language) ? systemLocale().getLanguage() : language;
    }

    /**
     * Stores code ("auto" for the device's language) and applies it to context.
     */
    public static void setLanguage(Context context, String code) {
        // Stored first because applyLocale reads the choice back from preferences.
        Preferences.putString(context, KEY_LANGUAGE, code);
        applyLocale(context);
    }

    /**
     * Changes context's configuration in place to the stored language, so what is loaded through
     * it afterwards, and the default locale, use that language.
     */
    public static void applyLocale(Context context) {
        String language = getCurrentLanguage(context);
        Locale locale;
        if (AUTO.equals(language)) {
            locale = systemLocale();
        } else {
            // "pt-BR" becomes Locale("pt", "BR") and "fr" becomes Locale("fr"); anything after a
            // second "-" is ignored.
            String[] parts = language.split("-");
            locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
        }
        // The default locale is process-wide, so formatting elsewhere in the app follows this
        // choice too.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Works on a copy, so the live configuration changes only through updateConfiguration.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale systemLocale() {
        // Read from the system resources, not the app's, so earlier applyLocale calls cannot
        // change what "auto" resolves to.
        return Resources.getSystem().getConfiguration().locale;
    }
}
