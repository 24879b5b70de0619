package com.studio.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import app.util.Preferences;

import butterknife.internal.DebouncingOnClickListener;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;
import com.studio.weather.core.DatabaseManager;
import com.studio.weather.data.cache.WeatherCache;
import com.studio.weather.data.models.Address;
import com.studio.weather.network.WeatherUrls;
import com.studio.weather.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Base of the tests through the stand-in server (started on a free port, IP position: Tokyo), with a
 * fresh database; after each test it drops the library state that would leak into the next.
 */
public abstract class StandInWebTest {

    protected StandInServer server;
    protected Application context;
    protected WeatherCache cache;
    /**
     * Read when JUnit creates the instance, before the test changes the zone, and restored after
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();

    @Before
    public void startStandIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Tokyo, the position the IP lookup answers.
        serveFrom(35.6762, 139.6503);
        // the Application opened it at its start
        cache = DatabaseManager.getInstance().getCache();
    }

    /** (Re)starts the stand-in server, its IP lookup answering the given position, and points the app at it. */
    protected void serveFrom(double latitude, double longitude) throws IOException {
        if (server != null) server.stop();
        // Port 0 lets the system pick a free port; port() gives the one chosen.
        server = new StandInServer(0, latitude, longitude);
        // The app reads its base URL from this preference, so its requests go to this server.
        Preferences.putString(context, WeatherUrls.BASE_URL_KEY, "http://localhost:" + server.port());
    }

    @After
    public void stopStandIn() {
        server.stop();
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
        // what outlives a test in the JVM: the zone, the libraries' singletons and JobIntentService's enqueuers
        // (each holding this test's JobScheduler), bound to this test's app, and the click debouncer, which
        // only the main looper's next turn would re-enable
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Each enqueuer holds this test's JobScheduler. Clearing the map makes the next test build
        // its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        JobManager jobs = ReflectionHelpers.getStaticField(JobManager.class, "instance");
        if (jobs != null) {
            // The job library's database is closed and the manager destroyed, so the next test's
            // manager opens its own.
            SQLiteOpenHelper storage = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(jobs, "getJobStorage"), "mDbHelper");
            storage.close();
            ReflectionHelpers.callInstanceMethod(jobs, "destroy");
        }
        // Otherwise a click that disabled the debouncer would leave the next test's first click
        // ignored.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Puts the device in a zone where it is now the given hour (until the test ends). */
    protected static void itIsNow(int hour) {
        // Hour of the day in UTC: epoch milliseconds over 3,600,000, modulo 24.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        // Example: hour 9 at 22 UTC gives floorMod(-13, 24) = 11.
        int offset = Math.floorMod(hour - utcHour, 24);
        // Keeps offsets within -9..14, which Etc zones cover; 20 becomes -4.
        if (offset > 14) offset -= 24;
        // Etc names invert the sign: offset 11 is Etc/GMT-11, i.e. UTC+11, where 22 UTC is 9.
        TimeZone local = TimeZone.getTimeZone(offset == 0 ? "Etc/GMT" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset));
        TimeZone.setDefault(local);
        // Joda keeps its own default zone, so it is set as well.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(local));
    }

    protected Address saved(String name, double latitude, double longitude) {
        Address address = new Address();
        address.setFormattedAddress(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        cache.addAddress(address);
        return address;
    }

    /** The main screen, started with the current location known (Tokyo), past the splash with each page's forecast. */
    protected ActivityController<MainActivity> mainScreen() throws InterruptedException {
        // Set before the activity starts, so Tokyo is the first page.
        cache.updateCurrentLocation("Tokyo, Japan", "Japan", 35.6762, 139.6503, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> AppStartTest.started(main.get())));
        return main;
    }

    /**
     * Runs the main looper (Volley and RxAndroid deliver there) until the condition holds, 100 ms of
     * its clock a turn, for ten seconds at most.
     */
    protected static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 1000 turns give 100 s of looper clock, and at least 10 s of real time in the sleeps.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time for threads outside the looper, such as the server's, to progress.
            Thread.sleep(10);
        }
        // Checked once more so the last turn's result counts.
        return condition.getAsBoolean();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the TextView with the id under the parent (fails if there is none). */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the job scheduled under the tag as the platform would. */
    protected static Job.Result runJob(String tag) {
        // The first request for the tag; throws if none is scheduled.
        int id = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next().getJobId();
        JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(tag), id);
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }
}
