/*
 * Runs MainActivity under Robolectric against the web server that StandInWebTest supplies. It
 * checks the exit and rate dialogs on back, a start with no network and no server, which apps'
 * broadcasts can turn the page when the screen is created below Android 13, and the low-accuracy
 * location prompt. The helpers latest and shown read dialogs that ShadowDialog has recorded, so a
 * test can pick the one it expects by title or content. The first test stops the server and clears
 * the active network before relaunching the app, then restores that network and sends the
 * connectivity broadcast.
 */
package com.studio.weather.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.innovative.weather.live.pro.R;
import com.studio.weather.AppStartTest;
import com.studio.weather.StandInWebTest;
import com.studio.weather.preferences.SettingsPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The main screen's exit, rate and network dialogs, and a start without network or server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInWebTest {

    /**
     * Casts the most recent recorded dialog, so call it only right after an action that shows a
     * MaterialDialog.
     */
    private static MaterialDialog latest() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches every dialog shown so far, not just the latest, because the one wanted may sit
     * under another. Only dialogs still showing whose content text equals the argument match.
     * Returns null when none does, which lets a test assert that a dialog is absent.
     */
    private static MaterialDialog shown(String content) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            MaterialDialog shown = (MaterialDialog) dialog;
            if (shown.isShowing() && content.equals(shown.getContentView().getText().toString())) return shown;
        }
        return null;
    }

    @Test
    public void backAsksToExitOrToRateAndAStartWithoutNetworkAsksForIt() throws Exception {
        // Paris gives the screen a saved page; the offline start below must still show it as page
        // 1 of AppStartTest.pages.
        saved("Paris, France", 48.8566, 2.3522);
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity activity = controller.get();
        // online, with the current location known: no network dialog
        assertNull(shown(activity.getString(R.string.lbl_require_network_connect)));

        // The first back shows the exit dialog. Ticking "never show again" and choosing the
        // negative button keeps the activity open but stores the choice that the last back press
        // relies on.
        activity.onBackPressed();
        MaterialDialog exit = latest();
        assertEquals(activity.getString(R.string.msg_exit_app), exit.getTitleView().getText().toString());
        ((CheckBox) exit.getCustomView().findViewById(R.id.cb_never_show_again)).setChecked(true);
        exit.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // every 8th back asks for a rating, which opens the store page
        SettingsPreferences.setRateAppDialogCount(activity, 7);
        // With the counter at 7, this press is the 8th, so it shows the rate dialog even though
        // the exit dialog was turned off.
        activity.onBackPressed();
        MaterialDialog rate = latest();
        assertEquals(activity.getString(R.string.lbl_rate_app_content), rate.getContentView().getText().toString());
        rate.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // "don't show again": back now leaves at once
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroys the first screen before the second launch, so the dialog and broadcast checks
        // below concern only the offline activity.
        controller.pause().stop().destroy();

        // no network and no server: the app asks for a network, shows what it has, and goes on when one is back
        server.stop();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Keeps the current NetworkInfo so it can be restored later; setting null makes
        // getActiveNetworkInfo report no connection.
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity offline = AppStartTest.launch();
        // await polls until AppStartTest.started holds for the freshly launched activity.
        assertTrue(await(() -> AppStartTest.started(offline)));
        // The offline alert uses lbl_alert_not_connect, a different string from the
        // require-network one checked absent at the start.
        MaterialDialog network = shown(activity.getString(R.string.lbl_alert_not_connect));
        assertNotNull(network);
        assertEquals("Paris, France", AppStartTest.pages(offline).get(1)[0]);

        // Restores the saved network and announces it with the connectivity broadcast; idle runs
        // the main looper so the receiver can close the alert while the activity stays open.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(network.isShowing());
        assertFalse(offline.isFinishing());
    }

    @Test
    public void beforeAndroid13OnlyTheAppsOwnBroadcastsTurnThePage() throws Exception {
        saved("Paris, France", 48.8566, 2.3522);
        // Forces SDK_INT to S_V2 (API 32) only while the screen is created, and restores the real
        // level in finally so a failing start cannot leave the fake level set for later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        ActivityController<MainActivity> main;
        try {
            main = mainScreen();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ViewPager pager = main.get().findViewById(R.id.view_pager_addresses);
        // The navigate action names Paris, so a delivered broadcast moves the pager from item 0 to
        // item 1.
        Intent navigate = new Intent("com.innovative.weather.live.pro.RECEIVER_APPLICATION")
                .putExtra("action", "com.innovative.weather.live.pro.NAVIGATE_PAGE")
                .putExtra("address_name", "Paris, France");

        // Installs another package so createPackageContext can return a context for it; that
        // context sends the same intent as another app would.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(context.getPackageManager()).installPackage(other);
        // another app's broadcast is not delivered, the app's own is
        context.createPackageContext(other.packageName, 0).sendBroadcast(navigate);
        // Runs one second of main-looper time so a delivered broadcast would already have moved
        // the pager before it is checked at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        context.sendBroadcast(navigate);
        assertTrue(await(() -> pager.getCurrentItem() == 1));
    }

    @Test
    public void afterTheLowAccuracyPromptsSettingsTheLocationIsLookedUpAndAskedForAgain() throws Exception {
        MainActivity activity = mainScreen().get();
        // The grant comes after the screen is created, so the permission is only tested when the
        // add-location button is tapped.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = context.getSystemService(LocationManager.class);
        // GPS on, network location off: "device only", not high accuracy
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        String lowAccuracy = activity.getString(R.string.lbl_alert_gps_low_accuracy_mode);
        // The active current address's id is the key into getWeatherDetailsViews for the page that
        // holds the add-location button.
        long current = cache.getActiveCurrentAddress().getId();

        activity.getWeatherDetailsViews().get(current).findViewById(R.id.iv_add_location).performClick();
        // The prompt's positive button opens the location source settings for a result instead of
        // looking the location up.
        shown(lowAccuracy).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // the user switches to high accuracy and comes back
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The settings screen returns RESULT_CANCELED, yet the lookup still starts: the progress
        // dialog shows at once and clears when the lookup ends.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isProgressDialogShowing());
        assertTrue(await(() -> !activity.isProgressDialogShowing()));

        // Dropping back to device-only and tapping again must show the prompt a second time, so it
        // is not shown just once.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle();
        activity.getWeatherDetailsViews().get(current).findViewById(R.id.iv_add_location).performClick();
        assertNotNull(shown(lowAccuracy));
    }
}
