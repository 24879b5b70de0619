package com.studio.weather.appwidgets.items;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.innovative.weather.live.pro.R;
import com.studio.weather.appwidgets.providers.WidgetHelper;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.util.BackgroundResources;
import com.studio.weather.util.WeatherUtils;

import java.util.List;

/**
 * Rows of one widget's hourly or daily list, for the address that widget shows, a page of
 * PAGE_SIZE rows at a time. A row tap makes the provider put the widget id in nextPageMarks; the
 * next reload then shows the following page, and the first one after the last.
 */
abstract class ForecastRowsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * For example, 12 rows give three pages of 5, 5 and 2.
     */
    static final int PAGE_SIZE = 5;

    protected final Context context;
    private final int appWidgetId;
    /**
     * A shared list of widget ids as strings; removing a mark consumes it, so one tap moves
     * exactly one page.
     */
    private final List<String> nextPageMarks;
    private int page = 0;
    protected WeatherEntity weather;
    protected int offsetMillis;

    ForecastRowsFactory(Context context, Intent intent, List<String> nextPageMarks) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        this.nextPageMarks = nextPageMarks;
    }

    /** Rows the weather holds in all. */
    protected abstract int itemCount();

    protected abstract void bindRow(RemoteViews row, int index);

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Opens the database if nothing in this process has done so yet, so the cache below can be
        // read.
        DatabaseManager.getInstance().initIfNeeded(context);
        Address address = DatabaseManager.getInstance().getCache().getAddress(WidgetHelper.getAddressId(context, appWidgetId));
        // With no address, weather is null; total() is then 0 and the list shows no rows.
        weather = address == null ? null : address.getWeatherEntity();
        offsetMillis = BackgroundResources.getTimeZoneOffsetMillis(weather);
        // remove is true only when a mark for this widget was there, so an ordinary reload stays
        // on the same page.
        if (nextPageMarks.remove(String.valueOf(appWidgetId))) {
            page++;
        }
        // Wraps to the first page after the last one, or when the data has shrunk, e.g. 12 rows on
        // page 2: a tap makes page 3, 15 >= 12, back to 0.
        if (page * PAGE_SIZE >= total()) {
            page = 0;
        }
    }

    private int total() {
        // Checks weather so itemCount, which dereferences it, is never reached with null.
        return weather == null ? 0 : itemCount();
    }

    @Override
    public int getCount() {
        // Rows on the current page, e.g. 12 rows on page 2 give min(5, 2) = 2; the max keeps the
        // count from going negative.
        return Math.max(0, Math.min(PAGE_SIZE, total() - page * PAGE_SIZE));
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.item_widget_forecast);
        // position counts within the page; this turns it into an index into the full list.
        bindRow(row, page * PAGE_SIZE + position);
        // The empty fill-in intent makes the row clickable; a tap then fires the list's pending
        // intent template.
        row.setOnClickFillInIntent(R.id.ll_widget_item, new Intent());
        return row;
    }

    /** Stored temperatures are Fahrenheit; rounded as the widget's own temperature is. */
    protected String temperature(double fahrenheit) {
        if (SettingsPreferences.isTemperatureFahrenheit(context)) {
            return Math.round(fahrenheit) + "°";
        }
        // Converts the already rounded Fahrenheit value, then rounds again.
        return Math.round(WeatherUtils.fahrenheitToCelsius(Math.round(fahrenheit))) + "°";
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the launcher show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are page positions, so they are not stable: the same position shows another row on
        // each page.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDestroy() {
    }
}
