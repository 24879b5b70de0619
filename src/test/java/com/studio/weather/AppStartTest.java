package com.studio.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.innovative.weather.live.pro.R;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.ui.main.weather.WeatherDetailsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The start: the app as the launcher opens it (the Application, then the manifest's MAIN/LAUNCHER
 * activity) for a new user, with the stand-in server (IP position: Tokyo) and one saved place. It
 * waits past the splash, prints each page's title and temperature and saves a screenshot to
 * target/screenshots/main.png. Run alone: mvn test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest extends StandInWebTest {

    /** The launcher's activity, started as the launcher starts it. */
    public static Activity launch() throws Exception {
        // Null if the manifest declares no MAIN/LAUNCHER activity, which fails the test on the
        // next line.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest, so the test follows whatever activity it declares.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The pages in order: title and temperature of each, read by swiping to it. */
    public static List<String[]> pages(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager_addresses);
        List<String[]> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Jumps without animation; idle() lets the pager lay out the page.
            pager.setCurrentItem(i, false);
            idle();
            View page = current(pager);
            pages.add(new String[]{text(page, R.id.tv_title_address), text(page, R.id.tv_temperature_address)});
        }
        // Back on the first page, so callers see the screen as it started.
        pager.setCurrentItem(0, false);
        idle();
        return pages;
    }

    private static View current(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too. The page shown is the one
            // starting at the scroll position.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /** Past the splash and the loading overlay, with a page per active address, each showing its place's forecast. */
    public static boolean started(Activity activity) {
        List<Address> addresses = DatabaseManager.getInstance().getCache().getActiveAddresses();
        Map<Long, WeatherDetailsView> views = ((MainActivity) activity).getWeatherDetailsViews();
        for (Address address : addresses) {
            // Ad pages carry no forecast and are not checked.
            if (address.getIsAds()) continue;
            View page = views.get(address.getId());
            // the page's parts are added when it shows a forecast
            if (address.getWeatherEntity() == null || page == null || page.findViewById(R.id.rl_daily_forecast) == null) return false;
        }
        return activity.findViewById(R.id.fr_splash).getVisibility() == View.GONE
                && activity.findViewById(R.id.progress_loading).getVisibility() == View.GONE
                && ((ViewPager) activity.findViewById(R.id.view_pager_addresses)).getAdapter().getCount() == addresses.size();
    }

    @Test
    public void theLauncherOpensTheMainScreenWithAPagePerAddress() throws Exception {
        // Saved before launch, so the place is in the database when the screen first reads it.
        saved("Paris, France", 48.8566, 2.3522);
        Activity activity = launch();
        assertTrue(await(() -> started(activity)));

        List<String[]> pages = pages(activity);
        System.out.println("Main screen, " + pages.size() + " pages:");
        for (String[] page : pages) System.out.println("  " + page[0] + "  " + page[1]);
        // the current location (found by IP) first, the saved place, then the page to add one
        List<Address> addresses = cache.getActiveAddresses();
        // Tokyo, Paris and the page to add a place.
        assertEquals(3, pages.size());
        assertEquals("Tokyo, Japan", pages.get(0)[0]);
        assertEquals("Paris, France", pages.get(1)[0]);
        assertEquals(activity.getString(R.string.lbl_add_location), pages.get(2)[0]);
        for (int i = 0; i < 2; i++) {
            assertEquals(addresses.get(i).getFormattedAddress(), pages.get(i)[0]);
            // The text is the failure message. Only whole degrees match, with an optional minus.
            assertTrue(pages.get(i)[1], pages.get(i)[1].matches("-?\\d+°"));
        }
        // The add page shows no temperature.
        assertEquals("", pages.get(2)[1]);

        View decor = activity.getWindow().getDecorView();
        // Width and height are nonzero only once the window is laid out; native graphics mode
        // draws real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory, which Maven sets to the module.
        File file = new File("target/screenshots/main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
