/*
 * Callback with one method per result form (a plain string, a search result or an OpenStreetMap
 * result), each tagged with a type string.
 */
package com.studio.weather.network;

import com.studio.weather.data.models.ResultOpenStreetMap;
import com.studio.weather.ui.search.models.ResultSearch;

public interface PlaceCallback {

    void onStringResult(String type, String result);

    void onSearchResult(String type, ResultSearch response);

    void onOpenStreetMapResult(String type, ResultOpenStreetMap response);
}
