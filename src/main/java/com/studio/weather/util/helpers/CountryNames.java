package com.studio.weather.util.helpers;

/**
 * Countries with a city list in assets/cities/&lt;name&gt;.txt, the radar's default layer, and the
 * languages whose forecast summaries are shown.
 */
public interface CountryNames {
    /**
     * Each entry is used as a file name, spaces included, so it must match the asset exactly.
     */
    String[] names = new String[]{"France", "Japan", "United Kingdom", "United States", "Vietnam"};
    /** A RadarLayers.RadarLayerType name. */
    String DEFAULT_RADAR_LAYER_TYPE = "WIND";
    /**
     * Same value as the type, so changing that constant changes both.
     */
    String DEFAULT_RADAR_LAYER = DEFAULT_RADAR_LAYER_TYPE;
    /** App languages for which the forecast summaries are shown. */
    String[] SUPPORTED_LANGUAGES = new String[]{"ar", "bg", "cs", "da", "de", "el", "en", "es", "fi", "fr", "hr", "hu",
            "id", "it", "ja", "ko", "nb", "nl", "pl", "pt", "ro", "ru", "sk", "sv", "tr", "uk", "vi", "zh"};
}
