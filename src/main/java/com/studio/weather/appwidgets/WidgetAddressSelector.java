/*
 * Moves one app widget backward or forward through the cached addresses returned by
 * getNonAdAddresses, wrapping around at either end. Each step reads the widget's stored position
 * from WidgetHelper, saves the neighbouring address's id together with its index, and then
 * refreshes all widgets. The refresh runs even when the address list is empty, in which case
 * nothing is saved.
 */
package com.studio.weather.appwidgets;

import android.content.Context;

import app.util.DebugLog;

import com.studio.weather.appwidgets.providers.WidgetHelper;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;

import java.util.List;

public class WidgetAddressSelector {
    private WeatherCache repository;

    public WidgetAddressSelector(WeatherCache repository) {
        this.repository = repository;
    }

    /**
     * Looks up a single address by id straight from the cache, with no position handling.
     */
    public Address findAddress(long addressId) {
        return repository.getAddress(addressId);
    }

    public void selectPrevious(Context context, int appWidgetId){
        List<Address> addresses = repository.getNonAdAddresses();
        int currentPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
        DebugLog.debug("["+appWidgetId+"]: "+currentPosition);
        // With 3 addresses, position 2 moves to index 1, while position 0 or a stale position of 5
        // moves to the last index, 2.
        if (!addresses.isEmpty()) {
            // Wrap around to the last address when at the start or out of range
            if (currentPosition <=0 || currentPosition > addresses.size()-1)
                WidgetHelper.saveWidgetAddress(context, appWidgetId, addresses.get(addresses.size() - 1).getId(), addresses.size()-1);
            else
                WidgetHelper.saveWidgetAddress(context, appWidgetId, addresses.get(currentPosition-1).getId(), currentPosition-1);
        }
        // All widgets are redrawn, not just this one.
        WidgetRefresher.updateAllWidgets(context);
        DebugLog.debug("-> ["+appWidgetId+"]: "+WidgetHelper.getAddressPosition(context, appWidgetId));
    }

    public void selectNext(Context context, int appWidgetId){
        List<Address> addresses = repository.getNonAdAddresses();
        int currentPosition = WidgetHelper.getAddressPosition(context, appWidgetId);
        DebugLog.debug("["+appWidgetId+"]: "+currentPosition);
        // With 3 addresses, position 1 moves to index 2, while position 2 or a stale 5 wraps to 0.
        // A negative position such as -1 steps to index 0.
        if (!addresses.isEmpty()) {
            // Wrap around to the first address after the last one
            if (currentPosition >= addresses.size()-1)
                WidgetHelper.saveWidgetAddress(context, appWidgetId, addresses.get(0).getId(), 0);
            else
                WidgetHelper.saveWidgetAddress(context, appWidgetId, addresses.get(currentPosition+1).getId(), currentPosition+1);
        }
        WidgetRefresher.updateAllWidgets(context);
        DebugLog.debug("-> ["+appWidgetId+"]: "+WidgetHelper.getAddressPosition(context, appWidgetId));
    }
}
