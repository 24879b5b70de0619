/*
 * Callbacks through which the daily notification presenter reports each loaded address and
 * completion.
 */
package com.studio.weather.services.notifications.daily;

import com.studio.weather.base.ProgressHost;
import com.studio.weather.data.models.Address;

public interface DailyNotificationView extends ProgressHost {

    void onDone();

    void onAddressReady(Address address);
}
