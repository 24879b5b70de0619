/*
 * Upgrades the greenDAO SQLite schema one version at a time. onUpgrade first runs the
 * DaoMaster.OpenHelper base class's own upgrade, then applies each migration from the version
 * after the stored one up to the target, in order. A database several versions behind therefore
 * gets every intermediate change.
 */
package com.studio.weather.data.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.studio.weather.data.models.DaoMaster;

public class DbUpgradeHelper extends DaoMaster.OpenHelper {
    public DbUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Starts one above the stored version. For example, old 3 and new 6 run steps 4, 5 and 6,
        // and skip 2 and 3, which that database already has.
        int myVersion = oldVersion + 1;
        while (myVersion <= newVersion) {
            upgradeToVersion(db, myVersion);
            myVersion++;
        }
    }

    @SuppressLint("SQLiteString")
    private void upgradeToVersion(SQLiteDatabase db, int version) {
        switch (version) {
            case 2:
                // The DEFAULT clause gives rows that already exist a value for the new column.
                db.execSQL("ALTER TABLE 'DATA_DAY' ADD COLUMN 'UV_INDEX' FLOAT DEFAULT '0f';");
                break;
            case 3:
                db.execSQL("ALTER TABLE 'WEATHER_ENTITY' ADD COLUMN 'IS_HOURLY_BY_TIME' BOOLEAN DEFAULT 'false';");
                db.execSQL("ALTER TABLE 'WEATHER_ENTITY' ADD COLUMN 'TIME_HOURLY_BY_TIME' LONG DEFAULT '0';");
                break;
            case 4:
                db.execSQL("ALTER TABLE 'APP_SETTINGS' ADD COLUMN 'PRESSURE' STRING DEFAULT 'mBar';");
                db.execSQL("ALTER TABLE 'APP_SETTINGS' ADD COLUMN 'PRECIPITATION' STRING DEFAULT 'mm';");
                break;
            case 5:
                // Version 5 creates a new table rather than altering one, so it has no default
                // values to fill.
                db.execSQL("CREATE TABLE \"ALERT\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"WEATHER_ENTITY_ID\" INTEGER NOT NULL ,\"TITLE\" TEXT,\"TIME\" INTEGER NOT NULL ,\"EXPIRES\" INTEGER NOT NULL ,\"DESCRIPTION\" TEXT,\"URI\" TEXT);");
                break;
            case 6:
                db.execSQL("ALTER TABLE 'WEATHER_ENTITY' ADD COLUMN 'LANGUAGE' TEXT DEFAULT 'en';");
                break;
            // Versions with no case, such as 1 or anything above 6, change nothing.
            default:
                break;
        }
    }

}
