/*
 * Keeps widget bookkeeping in app preferences as JSON object strings. One key maps each widget id
 * to an address id and list position. Another maps address ids to the time a refresh failed, and a
 * third maps address ids to the widget id tied to a refresh. Each method reads and parses the
 * whole string, and writers change one entry and store the whole object back. Errors are
 * swallowed, so readers fall back to 0, -1, false or true. The widget updaters call
 * getAddressPosition, loadAddressForWidget and getAddressId in that order.
 */
package com.studio.weather.appwidgets.providers;

import android.content.Context;

import com.studio.weather.data.models.Address;
import com.studio.weather.core.DatabaseManager;

import app.util.DebugLog;
import app.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WidgetHelper {

    public static List<String> hourlyNextPageIds = new ArrayList<>();
    public static List<String> dailyNextPageIds = new ArrayList<>();

    /**
     * Returns 0 when the preference is unset, the widget has no entry or the JSON can't be read;
     * loadAddressForWidget also stores 0 when there are no addresses.
     */
    public static long getAddressId(Context context, int widgetId) {
        try {
            String apps = Preferences.getString(context, "com.innovative.weather.live.pro.WIDGET_APP_IDS", "");
            if (apps.isEmpty()) {
                apps = "{}";
            }
            JSONObject object = new JSONObject(apps);
            if (object.has(String.valueOf(widgetId))) {
                JSONObject address = object.getJSONObject(String.valueOf(widgetId));
                return address.getLong("address_id");
            }
        } catch (Exception e) {
            DebugLog.error(e);
        }
        return 0;
    }

    /**
     * getJSONObject throws for a widget with no entry, so a new widget yields -1, which
     * loadAddressForWidget turns into position 0.
     */
    public static int getAddressPosition(Context context, int widgetId) {
        try {
            String apps = Preferences.getString(context, "com.innovative.weather.live.pro.WIDGET_APP_IDS", "");
            if (apps.isEmpty()) {
                apps = "{}";
            }
            JSONObject object = new JSONObject(apps);
            object = object.getJSONObject(String.valueOf(widgetId));
            return object.getInt("address_position");
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Clamps the position into range and saves the result, so a stale position corrects itself:
     * position 5 with three addresses becomes 2. An empty list stores id 0 and position 0 and
     * returns null; every call writes preferences.
     */
    public static Address loadAddressForWidget(Context context, int addressPosition, int widgetId) {
        List<Address> addresses = DatabaseManager.getInstance().getCache().getNonAdAddresses();
        if (!addresses.isEmpty()) {
            if (addressPosition < 0) {
                addressPosition = 0;
            }
            if (addressPosition >= addresses.size()) {
                addressPosition = addresses.size() - 1;
            }

            Address address = addresses.get(addressPosition);
            WidgetHelper.saveWidgetAddress(context, widgetId, address.getId(), addressPosition);
            return address;
        } else {
            WidgetHelper.saveWidgetAddress(context, widgetId, 0, 0);
        }
        return null;
    }

    /**
     * Other widgets' entries are kept because the full object is re-read, changed in one key and
     * stored back; an error before the final write leaves the preference unchanged.
     */
    public static void saveWidgetAddress(Context context, int widgetId, long addressId, int addressPosition) {
        try {
            String apps = Preferences.getString(context, "com.innovative.weather.live.pro.WIDGET_APP_IDS", "");
            if (apps.isEmpty()) {
                apps = "{}";
            }

            JSONObject object = new JSONObject(apps);
            JSONObject child = new JSONObject();
            child.put("address_id", addressId);
            child.put("address_position", addressPosition);
            object.put(String.valueOf(widgetId), child);

            Preferences.putString(context, "com.innovative.weather.live.pro.WIDGET_APP_IDS", object.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Stores the current time in milliseconds under the address id, replacing any earlier failure
     * time that shouldRetryRefresh would read.
     */
    public static boolean markRefreshFailed(Context context, long addressId) {
        try {
            JSONObject object = new JSONObject(Preferences.getString(context, ".WIDGET_REFRESH_FAILED", "{}"));
            object.put(String.valueOf(addressId), System.currentTimeMillis());
            Preferences.putString(context, ".WIDGET_REFRESH_FAILED", object.toString());
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True for any recorded failure however old; it stays true until clearRefreshFailure removes
     * the entry.
     */
    public static boolean hasRefreshFailed(Context context, long addressId) {
        try {
            JSONObject object = new JSONObject(Preferences.getString(context, ".WIDGET_REFRESH_FAILED", "{}"));
            if (object.has(String.valueOf(addressId))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * False only within 60,000 ms of a recorded failure: a failure 30 s ago gives false, while one
     * 90 s ago, none at all or unreadable JSON gives true.
     */
    public static boolean shouldRetryRefresh(Context context, long addressId) {
        try {
            JSONObject object = new JSONObject(Preferences.getString(context, ".WIDGET_REFRESH_FAILED", "{}"));
            if (object.has(String.valueOf(addressId)) && System.currentTimeMillis() - object.getLong(String.valueOf(addressId)) < 60 * 1000) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The object is written back even when no entry existed.
     */
    public static void clearRefreshFailure(Context context, long addressId) {
        try {
            JSONObject object = new JSONObject(Preferences.getString(context, ".WIDGET_REFRESH_FAILED", "{}"));
            if (object.has(String.valueOf(addressId))) {
                object.remove(String.valueOf(addressId));
            }
            Preferences.putString(context, ".WIDGET_REFRESH_FAILED", object.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Keyed by address, so each address maps to one widget at a time, and mapping a second widget
     * to the same address replaces the first.
     */
    public static boolean saveWidgetMapping(Context context, int widgetId, long addressId) {
        try {
            JSONObject object = new JSONObject(Preferences.getString(context, ".WIDGET_REFRESH_MAPPING", "{}"));
            object.put(String.valueOf(addressId), String.valueOf(widgetId));
            Preferences.putString(context, ".WIDGET_REFRESH_MAPPING", object.toString());
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Widget ids are compared as strings, matching how saveWidgetMapping stores them.
     */
    public static boolean isWidgetMapped(Context context, int widgetId, long addressId) {
        try {
            JSONObject object = new JSONObject(Preferences.getString(context, ".WIDGET_REFRESH_MAPPING", "{}"));
            if (object.has(String.valueOf(addressId)) && object.getString(String.valueOf(addressId)).equals(String.valueOf(widgetId))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void setLargeResolution(Context context, boolean isLargeResolution) {
        Preferences.putBoolean(context, "com.innovative.weather.live.proLARGE_RESOLUTION", isLargeResolution);
    }

    /**
     * False until setLargeResolution stores a value.
     */
    public static boolean isLargeResolution(Context context) {
        return Preferences.getBoolean(context, "com.innovative.weather.live.proLARGE_RESOLUTION", false);
    }
}
