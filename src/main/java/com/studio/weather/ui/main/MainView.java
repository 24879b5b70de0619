/*
 * Callbacks MainPresenter uses to drive the main screen: network state, the address list,
 * messages, errors, page selection and progress. It also adds hideProgress, which forwards to
 * dismissProgress from an extended interface.
 */
package com.studio.weather.ui.main;

import com.studio.weather.base.LoadingView;
import com.studio.weather.data.models.Address;
import com.studio.weather.ui.main.weather.WeatherLocationListener;
import com.studio.weather.ui.menu.NavigationMenuListener;

import java.util.ArrayList;

public interface MainView extends LoadingView, WeatherLocationListener, NavigationMenuListener {
    boolean isNetworkConnected();

    void showLocating();

    void startOngoingNotification();

    void showAddresses(ArrayList<Address> addresses);

    void showMessage(String message);

    @Override
    void showNoNetworkDialog();

    void showNoAddressError();

    void selectCurrentPage();

    /** The presenter's name for {@link #dismissProgress()}. */
    default void hideProgress() {
        dismissProgress();
    }
}
