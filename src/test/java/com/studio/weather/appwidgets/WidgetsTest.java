package com.studio.weather.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import app.util.AppUtils;

import com.innovative.weather.live.pro.R;
import com.studio.weather.StandInWebTest;
import com.studio.weather.appwidgets.items.WidgetDailyService;
import com.studio.weather.appwidgets.items.WidgetHourlyService;
import com.studio.weather.appwidgets.providers.WidgetHelper;
import com.studio.weather.appwidgets.providers.WidgetRefresher;
import com.studio.weather.appwidgets.transparent.WidgetTransparentProvider_4x2;
import com.studio.weather.appwidgets.transparent.WidgetTransparentProvider_5x4;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.services.QueuedWork;
import com.studio.weather.services.WidgetDataService;
import com.studio.weather.services.WidgetService;
import com.studio.weather.ui.widgets.WidgetSettingsActivity;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.JsonUtils;
import com.studio.weather.util.WeatherUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

/** Home-screen widgets as a user places and uses them, with forecasts from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends StandInWebTest {

    /**
     * Shadow of the app's AppWidgetManager, set anew in each setUp; it creates the widgets and
     * keeps the last views sent to each one.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // the providers the launcher lists for this app
        for (Class<?> provider : new Class<?>[]{WidgetProvider_4x2.class, WidgetProvider_5x4.class,
                WidgetTransparentProvider_4x2.class, WidgetTransparentProvider_5x4.class}) {
            // Only the provider's component name is filled in; every other field of the info keeps
            // its default.
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(context, provider);
            widgets.addInstalledProvider(info);
        }
        // Robolectric hands a broadcast naming a provider to every receiver whose filter matches;
        // Android only to the one named, as it does here once the filters match nothing.
        for (ShadowApplication.Wrapper wrapper : new ArrayList<>(shadowOf(context).getRegisteredReceivers())) {
            // Only the widget providers are rewired; every other registered receiver keeps its
            // filter.
            if (wrapper.broadcastReceiver instanceof AppWidgetProvider) {
                context.unregisterReceiver(wrapper.broadcastReceiver);
                // Registering a receiver from code on recent platform levels needs an exported or
                // not-exported flag; not-exported is enough here, since the broadcasts come from
                // the app itself.
                context.registerReceiver(wrapper.broadcastReceiver, new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            }
        }
    }

    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        // The provider's update runs as part of creating the widget; idle() then delivers whatever
        // that update posted, so the widget's views are final before the id is returned.
        int id = widgets.createWidget(provider, layout);
        idle();
        return id;
    }

    /** The job a widget's refresh queues, run on a worker thread while the main looper delivers. */
    private void runRefreshJob(long addressId, int appWidgetId) throws Exception {
        // The action extra carries its own name as its value; the tests pass -1 as the widget id
        // when they only want a place's forecast loaded.
        Intent work = new Intent().putExtra("com.innovative.weather.live.pro.WIDGET_REFRESH", "com.innovative.weather.live.pro.WIDGET_REFRESH")
                .putExtra("address_id", addressId).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        QueuedWork.handle(WidgetDataService.class, work);
        // Delivers the widget updates that the job posted to the main looper.
        idle();
    }

    private View view(int appWidgetId, int viewId) {
        // Inflated from the last RemoteViews sent for the widget, so it shows what the home screen
        // would show.
        return widgets.getViewFor(appWidgetId).findViewById(viewId);
    }

    private String text(int appWidgetId, int viewId) {
        return ((TextView) view(appWidgetId, viewId)).getText().toString();
    }

    private String rowText(RemoteViewsFactory factory, int position, int viewId) {
        // A RemoteViews only becomes a real view when applied, so each row is inflated into a
        // throwaway parent to read its text.
        View row = factory.getViewAt(position).apply(context, new FrameLayout(context));
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static String celsius(double fahrenheit) {
        // The server gives Fahrenheit, and the value is rounded before and after conversion: for
        // example, 50.4 becomes 50, then 10.0, then "10", the same figure the widget shows for a
        // temperature of 50.
        return String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(fahrenheit))));
    }

    @Test
    public void newWidgetsLoadTheirPlaceAndTheLargerOnesPageTheirLists() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522);
        int[] ids = {place(WidgetProvider_4x2.class, R.layout.view_widget_4x2),
                place(WidgetProvider_5x4.class, R.layout.view_widget_5x4),
                place(WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2),
                place(WidgetTransparentProvider_5x4.class, R.layout.view_widget_transparent_5x4)};
        // no forecast yet: placeholders, and the spinner of the first load
        assertEquals("--", text(ids[0], R.id.tv_widget_address_name));
        // With no forecast cached, the refresh icon's animation is shown in its place.
        assertEquals(View.VISIBLE, view(ids[0], R.id.iv_refresh_widget_animation).getVisibility());
        // The job runs for the first widget only, yet the loop below expects all four widgets to
        // show Paris afterwards.
        runRefreshJob(paris.getId(), ids[0]);

        WeatherEntity weather = cache.getWeatherByAddressId(paris.getId());
        Currently now = weather.getCurrently();
        // Offset in hours turned into milliseconds, e.g. 1 gives 3,600,000; an offset of up to ±14
        // hours still fits in an int.
        int offset = (int) (weather.getOffset() * 60 * 60 * 1000);
        // The icon depends on the place's local hour, so the expected resource is derived from the
        // "HH" of the current time at the forecast's offset.
        int icon = BackgroundResources.getIconColor(now.getIcon(), Integer.parseInt(AppUtils.formatDateTimeOffset(now.getTime() * 1000L, offset, "HH")));
        for (int id : ids) {
            assertEquals("Paris", text(id, R.id.tv_widget_address_name));
            assertEquals(celsius(now.getTemperature()), text(id, R.id.tv_widget_temperature));
            // Compares the drawable's source resource id, not its pixels.
            assertEquals(icon, shadowOf(((ImageView) view(id, R.id.iv_widget_summary)).getDrawable()).getCreatedFromResId());
        }

        // Carries the 5x4 widget's id (ids[1]), whose lists the two factories serve.
        Intent ofWidget = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]);
        RemoteViewsFactory hourly = Robolectric.buildService(WidgetHourlyService.class).create().get().onGetViewFactory(ofWidget);
        RemoteViewsFactory daily = Robolectric.buildService(WidgetDailyService.class).create().get().onGetViewFactory(ofWidget);
        // A host calls onDataSetChanged before asking for counts or rows; without it the factories
        // would not have loaded this widget's lists.
        hourly.onDataSetChanged();
        daily.onDataSetChanged();
        // The hourly list shows five rows at a time.
        assertEquals(5, hourly.getCount());
        assertEquals(celsius(weather.getHourly().getData().get(0).getTemperature()) + "°", rowText(hourly, 0, R.id.tv_widget_item_temperature));
        // The daily list starts at day 0, so row 1 holds day 1, formatted as a short weekday name.
        assertEquals(AppUtils.formatDateTimeOffset(weather.getDaily().getData().get(1).getTime() * 1000L, offset, "EEE"), rowText(daily, 1, R.id.tv_widget_item_time));

        // a tap on an hourly row shows the next five hours; the daily list stays
        new WidgetProvider_5x4().onReceive(context, new Intent(ofWidget)
                .putExtra("com.innovative.weather.live.pro.WIDGET_ACTION", "com.innovative.weather.live.pro.WIDGET_HOURLY_NEXT"));
        hourly.onDataSetChanged();
        daily.onDataSetChanged();
        // After one "next" tap, row 0 holds hour 5: the hourly list moved by one page of five
        // rows.
        assertEquals(celsius(weather.getHourly().getData().get(5).getTemperature()) + "°", rowText(hourly, 0, R.id.tv_widget_item_temperature));
        // Daily row 0 still holds day 0, so the tap left the daily list where it was.
        assertEquals(AppUtils.formatDateTimeOffset(weather.getDaily().getData().get(0).getTime() * 1000L, offset, "EEE"), rowText(daily, 0, R.id.tv_widget_item_time));
    }

    @Test
    public void eachWidgetChangesPlaceOnItsOwnAndFallsBackWhenItsPlaceIsDeleted() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522), tokyo = saved("Tokyo", 35.6762, 139.6503);
        // Both forecasts are loaded before any widget exists, so the widgets show a place as soon
        // as they are placed.
        runRefreshJob(paris.getId(), -1);
        runRefreshJob(tokyo.getId(), -1);
        int first = place(WidgetProvider_4x2.class, R.layout.view_widget_4x2);
        int second = place(WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2);
        // A new widget shows the first saved place.
        assertEquals("Paris", text(first, R.id.tv_widget_address_name));

        // The "next" tap moves only the widget that was tapped; the second widget keeps Paris.
        view(first, R.id.iv_next_widget).performClick();
        idle();
        assertEquals("Tokyo", text(first, R.id.tv_widget_address_name));
        assertEquals("Paris", text(second, R.id.tv_widget_address_name));

        // its place deleted, the widget shows the last place of the list
        cache.removeAddress(tokyo);
        // Redraws every widget from the cache, which now has Paris as its only place.
        WidgetRefresher.updateAllWidgets(context);
        idle();
        assertEquals("Paris", text(first, R.id.tv_widget_address_name));

        // no place left: date and time, and "location not found" on the transparent one
        cache.removeAddress(paris);
        WidgetRefresher.updateAllWidgets(context);
        idle();
        // With no place left, the opaque layout fills its empty view with the date and time.
        assertFalse(text(first, R.id.tv_time_widget_empty).isEmpty());
        assertEquals(context.getString(R.string.lbl_location_not_found), text(second, R.id.lbl_location_not_found));
    }

    @Test
    public void theRefreshTapLoadsAgainEvenAfterAFailure() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522);
        runRefreshJob(paris.getId(), -1);
        int id = place(WidgetProvider_4x2.class, R.layout.view_widget_4x2);
        // Marks the cached forecasts as expired, so the tap has to load them again.
        cache.expireWeatherEntities();
        // a failed load holds back the next for a minute; the tap lifts that and marks the widget
        WidgetHelper.markRefreshFailed(context, paris.getId());

        view(id, R.id.iv_refresh_widget).performClick();
        idle();
        // The tap ties the widget to Paris before the job runs.
        assertTrue(WidgetHelper.isWidgetMapped(context, id, paris.getId()));
        runRefreshJob(paris.getId(), id);
        // An update less than a minute old shows that the load ran despite the failure mark.
        assertTrue(System.currentTimeMillis() - cache.getWeatherByAddressId(paris.getId()).getUpdated() < 60000);
        assertEquals(View.VISIBLE, view(id, R.id.iv_refresh_widget).getVisibility());
        // Once the load ends, the static refresh icon is back and the animation is hidden.
        assertEquals(View.GONE, view(id, R.id.iv_refresh_widget_animation).getVisibility());
    }

    @Test
    public void theSettingsScreenHidesTheButtonAndChoosesWhatTheDateOpens() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522);
        runRefreshJob(paris.getId(), -1);
        int id = place(WidgetProvider_4x2.class, R.layout.view_widget_4x2);
        // The settings button is shown by default.
        assertEquals(View.VISIBLE, view(id, R.id.iv_widget_setting).getVisibility());
        view(id, R.id.tv_widget_date).performClick();
        idle();
        // By default, a tap on the date opens the calendar app.
        assertTrue(shadowOf(context).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_CALENDAR));

        WidgetSettingsActivity settings = Robolectric.buildActivity(WidgetSettingsActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.sw_widget_settings_button)).setChecked(false);
        ((CompoundButton) settings.findViewById(R.id.sw_widget_open_calendar)).setChecked(false);
        // Lets the widgets redraw with the new settings before they are read.
        idle();
        assertEquals(View.GONE, view(id, R.id.iv_widget_setting).getVisibility());
        view(id, R.id.tv_widget_date).performClick();
        idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("com.studio.weather.ui.main.MainActivity", started.getComponent().getClassName());
        // With the calendar option off, the date tap opens the main screen on the widget's place.
        assertEquals(paris.getId().longValue(), started.getLongExtra("address_id", 0));
    }

    @Test
    public void whileWidgetsExistTheirServiceRunsInTheForegroundAndRedrawsThemEachMinute() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522);
        runRefreshJob(paris.getId(), -1);
        int id = place(WidgetProvider_4x2.class, R.layout.view_widget_4x2);
        // Placing the first widget starts WidgetService.
        assertEquals(WidgetService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        // Start flags 0 and start id 1, as the platform would pass them for a first start.
        WidgetService service = Robolectric.buildService(WidgetService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(context.getString(R.string.lbl_app_widgets), shadowOf(notification).getContentTitle());
        assertEquals(context.getString(R.string.lbl_keep_control_widget_service_running), shadowOf(notification).getContentText());

        cache.removeAddress(paris);
        // The per-minute time tick; the place is gone beforehand, so only a redraw can put the
        // widget into its empty layout.
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertFalse(text(id, R.id.tv_time_widget_empty).isEmpty());
    }

    @Test
    public void aForecastWithoutDaysStillFillsTheWidgets() {
        Address paris = saved("Paris", 48.8566, 2.3522);
        // a fresh forecast whose list of days came back empty
        cache.setAddressWeather(paris.getId(), JsonUtils.fromJson("{\"latitude\":48.8566,\"longitude\":2.3522,\"timezone\":\"Europe/Paris\",\"offset\":1,"
                + "\"currently\":{\"time\":" + System.currentTimeMillis() / 1000 + ",\"summary\":\"Clear\",\"icon\":\"clear-day\",\"temperature\":50},"
                + "\"hourly\":{\"data\":[]},\"daily\":{\"data\":[]}}", WeatherEntity.class));
        // Only three of the four providers are placed here.
        for (int id : new int[]{place(WidgetProvider_4x2.class, R.layout.view_widget_4x2),
                place(WidgetProvider_5x4.class, R.layout.view_widget_5x4),
                place(WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2)}) {
            assertEquals("Paris", text(id, R.id.tv_widget_address_name));
            // The fixture's temperature of 50 is converted to "10" in Celsius, even with both the
            // hourly and daily lists empty.
            assertEquals("10", text(id, R.id.tv_widget_temperature));
        }
    }

    @Test
    public void aLoadedWidgetSaysWhenItWasUpdatedAndKeepsItsContentWhileRefreshing() throws Exception {
        Address paris = saved("Paris", 48.8566, 2.3522);
        runRefreshJob(paris.getId(), -1);
        int id = place(WidgetTransparentProvider_4x2.class, R.layout.view_widget_transparent_4x2);
        long updated = cache.getWeatherByAddressId(paris.getId()).getUpdated();
        // Label, date and a trailing space; the time that follows is not checked, because it may
        // change with the minute.
        String updatedText = context.getString(R.string.lbl_updated) + " " + AppUtils.formatDate(updated, "yyyy/MM/dd") + " ";
        assertTrue(text(id, R.id.tv_updated_time).startsWith(updatedText));

        // the tap only swaps the refresh icon: the host, rebuilding the widget from what it was
        // last sent (as on a rotation), still shows the place and its forecast
        view(id, R.id.iv_refresh_widget).performClick();
        idle();
        // Rebuilds the widget only from the views it was last sent, as the host would after a
        // rotation.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(id);
        assertEquals("Paris", text(id, R.id.tv_widget_address_name));
        assertTrue(text(id, R.id.tv_updated_time).startsWith(updatedText));
    }

    @Test
    public void theRefreshOfTheCurrentLocationNotYetFoundEndsOnceItIsFoundWhenItKeepsAForecast() throws Exception {
        // the current-location row, never located (0,0), still holds a forecast
        cache.activateCurrentAddress();
        Address current = cache.getCurrentAddress();
        // A bare forecast with one empty hour and one empty day, but with a current time, so that
        // it counts as fresh.
        cache.setAddressWeather(current.getId(), JsonUtils.fromJson("{\"timezone\":\"Etc/GMT\",\"currently\":{\"time\":"
                + System.currentTimeMillis() / 1000 + "},\"hourly\":{\"data\":[{}]},\"daily\":{\"data\":[{}]}}", WeatherEntity.class));
        // the IP lookup locates it (Tokyo); the job must end then
        runRefreshJob(current.getId(), -1);
        // The IP lookup's latitude (Tokyo) is now stored on the current-location row.
        assertEquals(35.6762, cache.getCurrentAddress().getLatitude(), 1e-9);
    }
}
