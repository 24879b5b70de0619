/*
 * Searches places by name and saves the chosen one. An editor action passes the trimmed,
 * lower-cased text to search. Empty text gives an empty list. A key already in the cache is
 * answered from the stored rows. Any other key goes to the geocoding service, and a non-empty
 * answer is stored under that key. Every path ends in showResults, which refills the list the
 * results adapter shares and swaps the famous cities for the results. A pick from either list
 * reaches onAddressChosen, which stores the address, broadcasts a page change and returns to the
 * parent screen.
 */
package com.studio.weather.ui.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Preferences;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseActivity;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.location.SearchAddress;
import com.studio.weather.data.models.location.SearchAddressEntity;
import com.studio.weather.network.ApiRequest;
import com.studio.weather.network.WeatherUrls;
import com.studio.weather.ui.search.adapter.AddressSearchAdapter;
import com.studio.weather.ui.search.adapter.FamousCitiesAdapter;
import com.studio.weather.ui.search.models.AddressComponent;
import com.studio.weather.ui.search.models.ResultSearch;
import com.studio.weather.util.JsonUtils;
import com.studio.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a place by name through the geocoding service and saves the one picked as an address, then
 * shows its page on the main screen. Famous cities are offered before any search; the results of
 * each search are stored and answer the same search again.
 */
public class SearchLocationActivity extends BaseActivity implements OnAddressSelectedListener {

    /**
     * The same instance is given to AddressSearchAdapter; showResults changes it in place, and the
     * adapter sees that only because the list is never replaced.
     */
    private final ArrayList<AddressComponent> results = new ArrayList<>();
    private WeatherCache cache;
    private RecyclerView rvResults;
    private RecyclerView rvFamousCities;
    private TextView tvNoResult;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        cache = DatabaseManager.getInstance().getCache();
        rvFamousCities = findViewById(R.id.rv_famous_cities);
        // The adapter gets its own copy of the cached famous-city list.
        rvFamousCities.setAdapter(new FamousCitiesAdapter(this, new ArrayList<>(cache.getFamousCities()), this));
        rvResults = findViewById(R.id.rv_search_results);
        rvResults.setAdapter(new AddressSearchAdapter(this, results, this));
        tvNoResult = findViewById(R.id.tv_no_result);
        progress = findViewById(R.id.progress_search);
        EditText etSearch = findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener((view, actionId, event) -> {
            // Trimming and lower-casing make "Paris " and "paris" one cache key, so the second
            // search is answered without the network.
            search(view.getText().toString().trim().toLowerCase());
            // Returns true for every editor action, so each one is consumed and starts a search.
            return true;
        });
        // The result rows are white on the dark background, as on the other screens.
        if (Preferences.getBoolean(this, ".DARK_BACKGROUND_ENABLE", false)) {
            findViewById(R.id.ll_search_location).setBackgroundResource(R.drawable.bg_dark);
            etSearch.setTextColor(Color.WHITE);
            tvNoResult.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return null;
    }

    private void search(String key) {
        // Empty text still goes through showResults, so the famous cities are hidden and the
        // no-result text shows.
        if (key.isEmpty()) {
            showResults(new ArrayList<>());
        } else if (cache.hasSearchAddress(key)) {
            showResults(fromHistory(cache.getSearchAddress(key)));
        } else {
            // The spinner appears only on the network path; showResults hides it again on every
            // path.
            progress.setVisibility(View.VISIBLE);
            new ApiRequest().requestDecoded(WeatherUrls.buildGeocodeByAddressUrl(key), "SEARCH_ADDRESS", true, response -> {
                // The callback gets an Exception or a payload read as text. A failure, an
                // unparsable body or missing results all become an empty list.
                ResultSearch found = response instanceof Exception ? null : JsonUtils.fromJson(String.valueOf(response), ResultSearch.class);
                ArrayList<AddressComponent> components = found == null || found.results == null ? new ArrayList<>() : found.results;
                // Only non-empty answers are stored, so a failed or empty search asks the service
                // again next time instead of returning an empty cached answer.
                if (!components.isEmpty()) {
                    saveHistory(key, components);
                }
                showResults(components);
            });
        }
    }

    private void saveHistory(String key, List<AddressComponent> components) {
        List<SearchAddressEntity> entities = new ArrayList<>();
        for (AddressComponent c : components) {
            // Every result must carry geometry.location; its latitude and longitude are stored
            // along with the full address and the name from getLastAddressName.
            entities.add(new SearchAddressEntity(null, 0, c.formatted_address, WeatherUtils.getLastAddressName(c),
                    c.geometry.location.lat, c.geometry.location.lng));
        }
        cache.saveSearchAddress(new SearchAddress(null, key), entities);
    }

    private static ArrayList<AddressComponent> fromHistory(SearchAddress stored) {
        ArrayList<AddressComponent> components = new ArrayList<>();
        // A missing stored search (null) is treated as having no rows.
        for (SearchAddressEntity e : stored == null ? new ArrayList<SearchAddressEntity>() : stored.getResults()) {
            AddressComponent c = new AddressComponent();
            c.formatted_address = e.getAddress_name();
            // Rebuilds each stored row as an AddressComponent, so cached and fresh results go
            // through the same adapter.
            c.insertComponents(e.getCountry_name());
            c.insertLocation(e.getLatitude(), e.getLongitude());
            components.add(c);
        }
        return components;
    }

    private void showResults(ArrayList<AddressComponent> found) {
        results.clear();
        results.addAll(found);
        rvResults.getAdapter().notifyDataSetChanged();
        progress.setVisibility(View.GONE);
        // Once any search has run, the famous cities stay hidden for this screen; nothing here
        // shows them again.
        rvFamousCities.setVisibility(View.GONE);
        rvResults.setVisibility(View.VISIBLE);
        tvNoResult.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAddressChosen(Address address) {
        // Stores the address before the broadcast, so the page named by address_name can be found
        // when the broadcast is handled.
        cache.addAddress(address);
        Intent intent = new Intent("com.innovative.weather.live.pro.RECEIVER_APPLICATION");
        intent.putExtra("action", "com.innovative.weather.live.pro.NAVIGATE_PAGE");
        intent.putExtra("address_name", address.getFormattedAddress());
        sendBroadcast(intent);
        // getParentActivityIntent returns null when the screen has no declared parent; then the
        // screen only finishes.
        Intent main = getParentActivityIntent();
        if (main != null) {
            // CLEAR_TOP with SINGLE_TOP reuses the parent if it is already in the task and drops
            // the screens above it, rather than stacking a new copy.
            startActivity(main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
    }
}
