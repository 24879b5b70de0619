/*
 * Obtains a single high-accuracy location fix through the Google Play services fused provider and
 * turns it into an address stored as the current location. onStartCommand reads the intent action,
 * reconnects the client and asks for an address fetch. onConnected then requests one location
 * update, and onLocationChanged stores it and, while detecting, starts the fetch.
 * FetchAddressIntentService answers through AddressResultReceiver. A usable address updates the
 * cache; otherwise AddressResolver is used and reports back through onSuccess or onFailure. The
 * shared flags detectingLocation and fetchingAddress link these callbacks: one gates the
 * close-progress broadcast, the other keeps a fetch pending until a location exists.
 */
package com.studio.weather.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import app.util.DebugLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.network.LocationCallback;
import com.studio.weather.geocoding.AddressResolver;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.notifications.ongoing.OngoingNotificationService;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.utils.NetworkUtils;
import com.studio.weather.util.helpers.PermissionHelper;

public class LocationService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, LocationCallback {

    /**
     * Wall-clock milliseconds of the last accepted fix, written in onLocationChanged; 0 until the
     * first fix arrives.
     */
    protected long lastLocationTime = 0;
    /**
     * detectingLocation is set by the detect action or by GPS turning on, and is cleared only when
     * the close-progress broadcast goes out. fetchingAddress is set by startAddressFetch and
     * cleared on any address result.
     */
    protected boolean detectingLocation = false, fetchingAddress = false;

    private Context context;
    private AddressResultReceiver resultReceiver;
    /**
     * Last non-null fix, kept across start commands; null until the first update arrives.
     */
    protected Location lastLocation;
    /**
     * Google API client.
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself serves as the context for the database, broadcasts and preferences.
        this.context = this;

        // Balanced by the release call in onDestroy.
        DatabaseManager.getInstance().initIfNeeded(context);
        // The Handler is bound to the thread running onCreate, so address results are delivered on
        // that thread.
        resultReceiver = new AddressResultReceiver(new Handler());

        // If building throws, googleApiClient stays null and connectGoogleApiClient tries to build
        // it again.
        buildGoogleApiClient();

        // Reconnect or fetch the address whenever the location providers change
        registerReceiver(providersChangedReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }


    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // Builder exceptions are swallowed, which leaves googleApiClient null.
        try {
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        } catch (Exception e) {
        }
    }

    private void connectGoogleApiClient() {
        DebugLog.debug("connectGoogleApiClient");
        // Disconnecting first forces a fresh connect, and so a fresh onConnected that issues a new
        // location request.
        disconnectGoogleApiClient();
        if (googleApiClient == null)
            buildGoogleApiClient();

        if (googleApiClient != null)
            googleApiClient.connect();
    }

    private void disconnectGoogleApiClient() {
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs before the connection starts, so a fix that arrives later already sees
        // detectingLocation.
        processIntent(intent);
        connectGoogleApiClient();
        // This uses a location kept from an earlier start if there is one; otherwise it only marks
        // the fetch as pending.
        startAddressFetch();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through start commands.
        return null;
    }

    private void processIntent(Intent intent) {
        try {
            // A null intent or action leaves detectingLocation unchanged, and any exception here
            // is swallowed.
            if (intent.getAction() != null) {
                String action = intent.getAction();
                DebugLog.notice("action: " + action);
                if (action.equals("com.innovative.weather.live.pro" + ".DETECT_CURRENT_LOCATION")) {
                    detectingLocation = true;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {

        // Unregisters the receiver registered in onCreate before the client is torn down.
        unregisterReceiver(providersChangedReceiver);
        disconnectGoogleApiClient();
        DatabaseManager.getInstance().release(context);
        super.onDestroy();

    }

    @Override
    public void onConnected(Bundle bundle) {
        if (PermissionHelper.getInstance().hasLocationPermission(this)) {
            // Connected to Google Play services and the user has granted access to their
            // location information.
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // The interval is 10 s and the fastest interval 5 s, but numUpdates of 1 ends the
            // request after the first fix, so each connection yields at most one location.
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setNumUpdates(1);
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
        } else {
            DebugLog.notice("Location permission not granted");
            // Without permission no location arrives, so the waiting progress UI is told to close.
            if (lastLocation == null) sendCloseProgress();
        }

        // A fetch asked for before any location existed is retried here. It still only proceeds if
        // lastLocation has been set by then.
        if (fetchingAddress) startAddressFetch();
    }


    @Override
    public void onConnectionSuspended(int i) {
        DebugLog.notice("Connection suspended");
        googleApiClient.connect();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DebugLog.notice("Connection failed: " + connectionResult.getErrorMessage());
        disconnectGoogleApiClient();
        // A failed connection ends detection, so the waiting progress UI is told to close.
        sendCloseProgress();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            this.lastLocation = location;
            DebugLog.debug(("onLocationChanged:\nLatitude: " + location.getLatitude() + "\nLongitude: " + location.getLongitude()).trim());
            lastLocationTime = System.currentTimeMillis();
            // Only a detection turns a new fix into an address lookup; other fixes are just
            // stored.
            if (detectingLocation) {
                startAddressFetch();
            }
        }
    }

    private void requestAddress(double latitude, double longitude) {
        DebugLog.notice("getAddressFromLatLng");
        // The service is passed as the callback, so the result arrives in onSuccess or onFailure.
        new AddressResolver(this).resolveAddress(context, latitude, longitude);
    }

    private void sendCloseProgress() {
        try {
            // Sends only while detecting. Clearing the flag afterwards means the several paths
            // that call this send one broadcast per detection.
            if (detectingLocation) {
                Intent intent = new Intent();
                intent.setAction("com.innovative.weather.live.pro.RECEIVER_APPLICATION");
                intent.putExtra("action", "com.innovative.weather.live.pro" + ".CLOSE_PROGRESS");
                sendBroadcast(intent);
                detectingLocation = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(String address, long addressId) {
        fetchingAddress = false;
        sendCloseProgress();
        // Marks the location as found only on a geocoder success, not on failure.
        NetworkUtils.markLocationFound(context);
    }

    @Override
    public void onFailure(String errorMessage) {
        DebugLog.notice("onGetLocationError: " + errorMessage);
        fetchingAddress = false;
        sendCloseProgress();
    }

    /**
     * Always marks the fetch as pending. With no location yet, onConnected calls this again after
     * the next connection.
     */
    public void startAddressFetch() {
        fetchingAddress = true;
        if (lastLocation != null)
            startFetchAddressService();
    }

    /**
     * Starts {@link FetchAddressIntentService} for the last location; the result
     * is sent to {@link #resultReceiver}
     */
    protected void startFetchAddressService() {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.innovative.weather.live.pro" + ".RECEIVER", resultReceiver);
        // The receiver and the last location travel as extras, so the intent service needs no link
        // back to this service.
        intent.putExtra("com.innovative.weather.live.pro" + ".LOCATION_DATA_EXTRA", lastLocation);
        FetchAddressIntentService.enqueue(this, intent);
    }

    /**
     * Receiver for getting the results of address fetch task
     */

    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Cleared before the result is examined, so a later onConnected does not start the
            // same fetch again.
            fetchingAddress = false;
            String addressOutput = resultData.getString("com.innovative.weather.live.pro" + ".RESULT_DATA_KEY");
            // A result code of 0 is treated as success; any other code goes straight to
            // AddressResolver.
            if (resultCode == 0) {
                DatabaseManager.getInstance().initIfNeeded(context);

                // An empty or missing address, or no database, falls back to the geocoder path
                // instead of updating the city.
                if (addressOutput != null && !addressOutput.isEmpty() && DatabaseManager.getInstance().getCache() != null) {
                    // Stores the address with an empty second field and the coordinates of
                    // lastLocation, that is the fix that was sent for lookup unless a newer one
                    // has arrived since.
                    DatabaseManager.getInstance().getCache().updateCurrentLocation(addressOutput, "", lastLocation.getLatitude(), lastLocation.getLongitude(), true);
                    sendCloseProgress();

                    // After the location changes, the ongoing notification is restarted when it is
                    // enabled, so it can show the new place.
                    if (SettingsPreferences.isOngoingNotificationEnabled(context)) {
                        OngoingNotificationService.start(context, new Intent());
                    }

                } else {
                    // Any failed or empty lookup is retried through AddressGeocoder. Its result
                    // comes back through onSuccess or onFailure.
                    requestAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            } else {
                requestAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
        }
    }

    BroadcastReceiver providersChangedReceiver
            = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With GPS on, detection restarts and the reconnect requests a new fix. With GPS off,
            // only an address fetch is requested for whatever location is already held.
            if (WeatherUtils.isGpsEnabled(context)) {
                detectingLocation = true;
                connectGoogleApiClient();
            } else {
                startAddressFetch();
            }
        }
    };

}
