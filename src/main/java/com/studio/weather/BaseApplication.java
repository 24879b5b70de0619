package com.studio.weather;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.blankj.utilcode.util.Utils;
import com.evernote.android.job.JobManager;
import com.studio.weather.config.RemoteConfig;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.jobs.AppJobCreator;
import com.studio.weather.services.CheckSettingService;

/**
 * The app's Application: holds what its parts share, such as the request queue of the web calls,
 * and at start opens the database, registers the jobs' creator, fetches the remote config and
 * applies the saved settings (notifications, lock screen, news, GPS and date receivers, widgets).
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static BaseApplication instance;
    private RequestQueue requestQueue;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything started below that calls getInstance already sees this object.
        instance = this;
        Utils.init(this);
        DatabaseManager.getInstance().init(this);
        JobManager.create(this).addJobCreator(new AppJobCreator());
        RemoteConfig.getInstance().fetchConfig(this);
        CheckSettingService.enqueue(this, new Intent());
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue never holds an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets callers cancel these requests together with RequestQueue.cancelAll(tag).
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
