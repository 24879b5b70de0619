/*
 * Fragment page that shows weather details for one stored address. newInstance packs the address
 * id and page position into the arguments, and onCreate reads them back, so the fragment must be
 * built through newInstance. When its view is created, it reuses or creates a WeatherDetailsView
 * cached in MainActivity under the address id and puts it in its frame. It also forwards pause and
 * resume to that view.
 */
package com.studio.weather.ui.main.weather;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.DebugLog;
import com.innovative.weather.live.pro.R;
import com.studio.weather.base.BaseFragment;
import com.studio.weather.ui.main.MainActivity;

public class AddressFragment extends BaseFragment {

    @BindView(R.id.fr_weather_details)
    FrameLayout frWeatherDetails;
    private Unbinder unbinder;

    public static AddressFragment newInstance(long address_id, int position) {
        Bundle args = new Bundle();
        args.putLong("address_id", address_id);
        args.putInt("position", position);
        AddressFragment fragment = new AddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private WeatherDetailsView weatherDetailsView;
    private int position = 0;
    private long addressId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as 0, and an address id of 0 leaves the page without a details view.
        addressId = getArguments().getLong("address_id");
        position = getArguments().getInt("position");
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Builds a details view for this address and stores it in MainActivity's cache, so later
     * fragments for the same id take the reuse branch in attachWeatherDetails.
     */
    private void createWeatherDetails(int position) {
        Context context = getContext();
        MainActivity mainActivity = (MainActivity) getContext();
        WeatherDetailsView detailsView = new WeatherDetailsView(context, mainActivity);
        detailsView.loadAddress(position, addressId);
        mainActivity.putWeatherDetails(addressId, detailsView);

        weatherDetailsView = detailsView;
    }

    protected void attachWeatherDetails(View v) {
        DebugLog.debug("address_id: " + addressId);
        frWeatherDetails = v.findViewById(R.id.fr_weather_details);
        // Only runs when hosted by MainActivity, which both casts in this class depend on.
        if (getActivity() instanceof MainActivity && addressId != 0) {
            // Reuse the cached details view of this address, detaching it from its previous parent
            if (((MainActivity) getContext()).getWeatherDetailsViews().containsKey(addressId)) {
                weatherDetailsView = ((MainActivity) getContext()).getWeatherDetailsViews().get(addressId);

                if (weatherDetailsView.getParent() != null) {
                    DebugLog.debug("PARENT VIEW EXIST");
                    ((ViewGroup) weatherDetailsView.getParent()).removeView(weatherDetailsView);
                }
            } else {
                createWeatherDetails(position);
            }

            // Clearing the frame first keeps it holding a single details view.
            frWeatherDetails.removeAllViews();
            frWeatherDetails.addView(weatherDetailsView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_address, container, false);

        attachWeatherDetails(v);

        // Binding happens after attachWeatherDetails, which looks the frame up itself; ButterKnife
        // then assigns the same field again.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        // weatherDetailsView stays null when attach was skipped, so pause and resume do nothing
        // then; pause maps to the view's onStop.
        if (weatherDetailsView != null) {
            weatherDetailsView.onStop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (weatherDetailsView != null) {
            weatherDetailsView.onResume();
        }
        super.onResume();
    }
}
