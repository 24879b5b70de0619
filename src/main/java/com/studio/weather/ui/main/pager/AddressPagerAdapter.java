/*
 * Supplies one AddressFragment per address to a pager, built from the address id and its position,
 * and lets the caller activate one page. detailsViews maps address ids to detail views registered
 * elsewhere. selectPosition stops every registered view, then sets the position of and refreshes
 * only the one for the chosen address. A null address list is replaced by an empty one, so
 * getCount returns 0.
 */
package com.studio.weather.ui.main.pager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.util.DebugLog;

import com.studio.weather.data.models.Address;
import com.studio.weather.ui.main.weather.AddressFragment;
import com.studio.weather.ui.main.weather.WeatherDetailsView;
import com.studio.weather.ui.main.weather.WeatherLocationListener;

import java.util.ArrayList;
import java.util.Map;

public class AddressPagerAdapter extends FragmentStatePagerAdapter {
    private Map<Long, WeatherDetailsView> detailsViews;
    private ArrayList<Address> addresses;

    public AddressPagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<Address> addresses, Map<Long, WeatherDetailsView> detailsViews, WeatherLocationListener listener) {
        super(fragmentManager);
        this.detailsViews = detailsViews;
        this.addresses = addresses;
        if (addresses == null) {
            this.addresses = new ArrayList<>();
        }
    }

    /**
     * Swaps the map that selectPosition reads from.
     */
    public void setDetailsViews(Map<Long, WeatherDetailsView> detailsViews) {
        this.detailsViews = detailsViews;
    }

    @Override
    public Fragment getItem(int i) {
        return AddressFragment.newInstance(addresses.get(i).getId(), i);
    }

    public void selectPosition(int i) {
        if (i < 0) return;
        pauseAllDetails();
        // With two addresses, position 3 only pauses the others; a valid position whose view is
        // not yet in the map is skipped the same way.
        if (i <= addresses.size() - 1 && detailsViews.containsKey(addresses.get(i).getId())) {
            detailsViews.get(addresses.get(i).getId()).setPosition(i);
            detailsViews.get(addresses.get(i).getId()).refreshWeather();
        }
    }


    @Override
    public int getCount() {
        return addresses.size();
    }

    private void pauseAllDetails() {
        // An exception from one view's onStop ends the loop for the remaining views but is logged
        // rather than thrown.
        try {
            for (Map.Entry<Long, WeatherDetailsView> entry : detailsViews.entrySet()) {
                if (detailsViews.get(entry.getKey()) != null)
                    detailsViews.get(entry.getKey()).onStop();
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
    }
}
