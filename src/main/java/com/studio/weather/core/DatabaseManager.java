/*
 * Keeps one process-wide database session and the WeatherCache built on it, opened from the
 * "weather-db" database through DbUpgradeHelper. init closes any earlier resources before opening
 * new ones, and initIfNeeded calls it only when no context or cache is held.
 */
package com.studio.weather.core;

import android.content.Context;

import com.studio.weather.data.cache.DbUpgradeHelper;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.DaoMaster;
import com.studio.weather.data.models.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class DatabaseManager {

    private static DatabaseManager instance;

    private Context context;
    private WeatherCache cache;

    private com.studio.weather.data.models.DaoSession session;

    private Database database;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public void release(Context context) {
        if (context != null && this.context != null) {
            // Only a context with the same hash code as the stored one tears the session down; any
            // other context leaves it open.
            if (context.hashCode() == this.context.hashCode()) {
                closeResources();
            }
        }
    }

    public void initIfNeeded(Context context) {
        if (this.context == null || cache == null) {
            init(context);
        }
    }

    private void closeResources() {
        try {
            // With no stored context, nothing is closed.
            if (context != null) {
                if (session != null) {
                    session.clear();
                    session = null;
                }

                if (database != null) {
                    database.close();
                    database = null;
                }

                context = null;
                cache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WeatherCache getCache() {
        return cache;
    }

    public void init(Context context) {
        closeResources();

        this.context = context;
        DatabaseOpenHelper helper = new DbUpgradeHelper(this.context, "weather-db");
        try {
            database = helper.getWritableDb();

            session = new DaoMaster(database).newSession();

            cache = new WeatherCache(this.context, session);

        } catch (Exception e) {
            e.printStackTrace();
            // Because the cache is nulled on failure, the next initIfNeeded calls init again, and
            // getCache returns null until it succeeds.
            cache = null;
        }
    }
}
