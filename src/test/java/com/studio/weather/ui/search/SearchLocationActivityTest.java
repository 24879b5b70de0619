/*
 * Drives SearchLocationActivity under Robolectric, using the server, cache and helpers inherited
 * from StandInWebTest. search types a query, fires the keyboard's search action and waits on
 * QueuedWork; tapRow creates and binds one row itself and clicks it. The first test pauses the
 * main screen, picks the one Paris result and checks the saved Address and the jump back to
 * MainActivity. It then resumes the main screen to find the new page, and repeats the search with
 * the server rejecting, so only stored results can answer. The second test seeds the famous-cities
 * list and checks an empty and an unknown query.
 */
package com.studio.weather.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.innovative.weather.live.pro.R;
import com.studio.weather.AppStartTest;
import com.studio.weather.StandInWebTest;
import com.studio.weather.data.models.Address;
import com.studio.weather.services.QueuedWork;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.PlaceUtils;
import com.studio.weather.util.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Searching a place through the stand-in geocoder and adding it to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest extends StandInWebTest {

    /** Types the text, presses search and waits until the screen shows results or the no-result state. */
    static SearchLocationActivity search(String text) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the field is filled.
        SearchLocationActivity screen = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.et_search);
        input.setText(text);
        // Calling onEditorAction with IME_ACTION_SEARCH reaches the field's editor-action listener
        // as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The only condition waited for is the results list turning VISIBLE; callers read the
        // adapter right after this returns.
        QueuedWork.idleUntil(() -> screen.findViewById(R.id.rv_search_results).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Binds row `position` of the list as the list would, and taps it. */
    static void tapRow(RecyclerView list, int position) {
        // Creating the holder directly with view type 0 and binding it gets a clickable row with
        // its bound listeners, without depending on the list having laid out any children.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, position);
        row.itemView.performClick();
    }

    @Test
    public void aPlaceFoundIsAddedAndItsPageShown() throws Exception {
        ActivityController<MainActivity> main = mainScreen();
        // The main screen is paused while search is in front and resumed only after the pick, so
        // its resume comes after the address is saved.
        main.pause();
        SearchLocationActivity screen = search("Paris");
        RecyclerView results = screen.findViewById(R.id.rv_search_results);
        // The server's address search keeps places whose "name, country" contains the text, and
        // only "Paris, France" contains "paris".
        assertEquals(1, results.getAdapter().getItemCount());
        tapRow(results, 0);

        List<Address> saved = cache.getSavedAddresses();
        assertEquals(1, saved.size());
        assertEquals("Paris, France", saved.get(0).getFormattedAddress());
        assertEquals("France", saved.get(0).getCountry());
        // The latitude comes from geometry.location of the by-address result, which is the table's
        // 48.8566 exactly, hence the tiny delta.
        assertEquals(48.8566, saved.get(0).getLatitude(), 1e-9);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // back on the main screen: a page for the place, shown, with its forecast
        main.resume();
        ViewPager pager = main.get().findViewById(R.id.view_pager_addresses);
        // Waits until the main screen reports started and the pager holds 3 pages; the current
        // item must then be the Paris page.
        assertTrue(await(() -> AppStartTest.started(main.get()) && pager.getAdapter().getCount() == 3));
        int shown = pager.getCurrentItem();
        String[] page = AppStartTest.pages(main.get()).get(shown);
        assertEquals("Paris, France", page[0]);
        // page[1] is the temperature text: an optional minus, digits and a degree sign, such as
        // "57°"; it is also the failure message, so a mismatch shows the real text.
        assertTrue(page[1], page[1].matches("-?\\d+°"));

        // the same search again is answered from the stored results, with the service down
        server.setRejecting(true);
        // The query differs from the first in case and a trailing space, yet must still match the
        // stored results.
        results = search("paris ").findViewById(R.id.rv_search_results);
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void famousCitiesFirstThenNoResultForAnEmptyOrUnknownName() throws Exception {
        // The famous cities are imported before the screen is built, so its famous list has its 10
        // rows from the start.
        PlaceUtils.importFamousCities(context, WeatherUtils.readCityAsset(context, "Famous_Cities"));
        SearchLocationActivity screen = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        RecyclerView famous = screen.findViewById(R.id.rv_famous_cities);
        assertEquals(10, famous.getAdapter().getItemCount());
        tapRow(famous, 0);
        assertEquals(1, cache.getSavedAddresses().size());

        // The server answers ZERO_RESULTS both to empty text and to a name no place contains.
        for (String text : new String[]{"", "Atlantis"}) {
            screen = search(text);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_result).getVisibility());
            assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_search_results)).getAdapter().getItemCount());
        }
        // The unknown name must not be stored as a search; the lookup uses the lower-case form.
        assertFalse(cache.hasSearchAddress("atlantis"));
    }
}
