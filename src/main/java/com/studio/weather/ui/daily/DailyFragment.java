/*
 * Builds the daily forecast list for one cached address. It reads the address id from the fragment
 * arguments, looks the address up in the shared cache, sets the title and hands the daily data and
 * the forecast timezone to AdapterWeatherDay. Taps reach the host activity only when it implements
 * WeatherLocationListener.
 */
package com.studio.weather.ui.daily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseFragment;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.main.weather.WeatherLocationListener;
import com.studio.weather.ui.main.weather.adapters.AdapterWeatherDay;

/**
 * The day-by-day forecast of one address, pushed over the pages; a day's name opens its hours
 * through the hosting screen, back returns to the pages.
 */
public class DailyFragment extends BaseFragment {
    /**
     * Argument key; the same id is read back in onCreateView.
     */
    private static final String ADDRESS_ID = "address_id";

    /**
     * The id goes into the arguments bundle, which the framework restores when the fragment is
     * recreated, so onCreateView can always read it there.
     */
    public static DailyFragment newInstance(long addressId) {
        Bundle args = new Bundle();
        args.putLong(ADDRESS_ID, addressId);
        DailyFragment fragment = new DailyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forecast_detail, container, false);
        long addressId = requireArguments().getLong(ADDRESS_ID);
        // Precondition: the cache must already hold this address with a forecast; both are
        // dereferenced without checks.
        Address address = DatabaseManager.getInstance().getCache().getAddress(addressId);
        WeatherEntity weather = address.getWeatherEntity();
        ((TextView) view.findViewById(R.id.tv_title)).setText(address.getFormattedAddress());
        // Back goes through the activity's own back handling, which pops this screen off the
        // pages.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> requireActivity().onBackPressed());

        AdapterWeatherDay adapter = new AdapterWeatherDay(getContext(), weather.getDaily().getData(), weather.getTimezone());
        adapter.setAddressId(addressId);
        // With a host that doesn't implement the interface, the adapter is left without a
        // listener.
        if (getActivity() instanceof WeatherLocationListener) {
            adapter.setListener((WeatherLocationListener) getActivity());
        }
        RecyclerView list = view.findViewById(R.id.rv_forecast);
        // A default LinearLayoutManager lays the days out in one vertical column.
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }
}
