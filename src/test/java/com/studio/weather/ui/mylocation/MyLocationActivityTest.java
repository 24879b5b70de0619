/*
 * Runs MyLocationActivity with the cache and the test web server, once with the main screen paused
 * beneath it. It checks deleting places, picking a page, the current-location checkbox, opening
 * while the database is released, and row text colours. The local saved overload stores an address
 * under a fixed id, row lays the list out before reading a holder, and tap clicks and then idles
 * so debounced buttons accept the next tap. startedOngoingServices drains the application's
 * started-service queue and counts OngoingNotificationService starts.
 */
package com.studio.weather.ui.mylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.util.Preferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.innovative.weather.live.pro.R;
import com.studio.weather.AppStartTest;
import com.studio.weather.StandInWebTest;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.preferences.SettingsPreferences;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** My locations over the main screen: deleting places, showing one's page, the current-location entry. */
@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest extends StandInWebTest {

    /**
     * Unlike the inherited saved, this one fixes the id and leaves the country empty, so a test
     * can rely on exact ids such as 200.
     */
    private Address saved(long id, String name, double latitude, double longitude) {
        Address address = WeatherUtils.createAddress(name, "", latitude, longitude);
        address.setId(id);
        cache.addAddress(address);
        return address;
    }

    /** Row `position` of the list, laid out as the screen shows it. */
    private static View row(MyLocationActivity screen, int position) {
        // Idling first lays out the list; without it findViewHolderForAdapterPosition can return
        // null.
        idle();
        RecyclerView list = screen.findViewById(R.id.rv_my_location);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps, then lets the screen's debounced buttons take the next tap. */
    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static int startedOngoingServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int count = 0;
        // Drains the queue, so each call counts only the starts since the previous call.
        for (Intent started; (started = app.getNextStartedService()) != null; ) {
            count += started.getComponent().getClassName().equals(OngoingNotificationService.class.getName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void deletingOneOfTwoRemovesItsPageAndTappingTheOtherShowsItsPage() throws Exception {
        saved("Paris, France", 48.8566, 2.3522);
        saved("Hanoi, Vietnam", 21.0285, 105.8542);
        ActivityController<MainActivity> main = mainScreen();
        // The main screen is paused beneath the list, and resumed only after a row is picked.
        main.pause();
        MyLocationActivity screen = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_my_location);
        assertEquals(2, list.getAdapter().getItemCount());

        row(screen, 0).findViewById(R.id.iv_delete_my_location).performClick();
        // The single-row delete confirms through a platform AlertDialog, not a MaterialDialog.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        List<Address> left = cache.getSavedAddresses();
        assertEquals(1, left.size());
        assertEquals("Hanoi, Vietnam", left.get(0).getFormattedAddress());
        assertEquals(1, list.getAdapter().getItemCount());

        // Tapping the remaining row picks it and finishes the list screen.
        row(screen, 0).performClick();
        assertTrue(screen.isFinishing());
        // back on the main screen: Paris's page gone, Hanoi's shown
        main.resume();
        ViewPager pager = main.get().findViewById(R.id.view_pager_addresses);
        // Waits until the pager has its pages and has selected item 1; pages then gives Tokyo at
        // index 0 and Hanoi at index 1.
        assertTrue(await(() -> pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 1));
        List<String[]> pages = AppStartTest.pages(main.get());
        assertEquals("Tokyo, Japan", pages.get(0)[0]);
        assertEquals("Hanoi, Vietnam", pages.get(1)[0]);
    }

    @Test
    public void withoutCurrentLocationDeletingAllRestartsTheOngoingNotificationAndKeepsTheScreenOpen() {
        // With the ongoing notification on, changes to the places restart its service, which
        // startedOngoingServices counts.
        SettingsPreferences.setOngoingNotificationEnabled(context, true);
        saved(200, "Paris, France", 48.8566, 2.3522);
        saved(300, "Hanoi, Vietnam", 21.0285, 105.8542);
        MyLocationActivity screen = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        // Unticking current location stores it as off and starts the ongoing service once.
        tap(screen.findViewById(R.id.cb_current_location));
        assertFalse(SettingsPreferences.isCurrentLocationEnabled(context));
        assertEquals(1, startedOngoingServices());

        // Enters edit mode, selects every row and deletes them, confirming in a MaterialDialog.
        tap(screen.findViewById(R.id.iv_edit_my_location));
        tap(screen.findViewById(R.id.iv_select_all_location));
        tap(screen.findViewById(R.id.iv_delete_location_selected));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(cache.getSavedAddresses().isEmpty());
        // deleting the first address (id 200, compared by value) and then the only one left
        assertEquals(2, startedOngoingServices());
        // With no places left, the edit button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_edit_my_location).getVisibility());

        // With no places and no current location, back leaves the screen open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theScreenOpensWhileTheDatabaseIsClosedAndListsThePlaces() {
        saved(200, "Paris, France", 48.8566, 2.3522);
        // as a service's release leaves it
        DatabaseManager.getInstance().release(context);
        MyLocationActivity screen = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        // The screen still lists the one saved place after the database is released.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_my_location)).getAdapter().getItemCount());
    }

    @Test
    public void rowsShownOnTheDarkBackgroundTakeDarkTextOnceItIsSwitchedOff() {
        // Dark background is on before the screen opens, so rows are bound with white text.
        Preferences.putBoolean(context, ".DARK_BACKGROUND_ENABLE", true);
        saved(200, "Paris, France", 48.8566, 2.3522);
        MyLocationActivity screen = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        assertEquals(Color.WHITE, ((TextView) row(screen, 0).findViewById(R.id.tv_address_location)).getCurrentTextColor());

        Preferences.putBoolean(context, ".DARK_BACKGROUND_ENABLE", false);
        tap(screen.findViewById(R.id.iv_edit_my_location)); // the rows are bound again
        assertEquals(Color.BLACK, ((TextView) row(screen, 0).findViewById(R.id.tv_address_location)).getCurrentTextColor());
    }
}
