package com.studio.weather.ui.mylocation;

import com.studio.weather.base.LoadingView;
import com.studio.weather.data.models.Address;

import java.util.ArrayList;

/**
 * Callbacks through which MyLocationPresenter updates the location list, the current-location
 * checkbox and the edit button.
 */
public interface MyLocationView extends LoadingView {
    void showAddresses(ArrayList<Address> addresses);

    void setCurrentLocationChecked(boolean isChecked);

    void setEditButtonVisible(boolean editable);
}
