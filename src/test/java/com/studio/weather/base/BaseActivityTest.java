/*
 * Checks two things that BaseActivity does for its subclasses: it passes lifecycle calls on to
 * page sections, and it places and handles the banner ad. Screen is the smallest subclass that
 * works, and it exposes its banner container so the test can inspect it. Section logs each
 * lifecycle callback it gets into a string, which the first test compares with the expected order.
 * The banner ad is held in the static AdReleaser.bannerAd, so it is released after each test.
 */
package com.studio.weather.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.studio.weather.ui.lifecycle.BaseLayout;
import com.studio.weather.util.ads.AdLifecycle;
import com.studio.weather.util.ads.AdReleaser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        /**
         * Built with the application as context, because field initializers run when the activity
         * object is built, before the platform attaches it.
         */
        final FrameLayout banner = new FrameLayout(RuntimeEnvironment.getApplication());

        @Override
        protected ViewGroup getBannerContainer() {
            return banner;
        }
    }

    /** A page section that records the lifecycle calls it gets. */
    static class Section extends BaseLayout {
        final StringBuilder calls = new StringBuilder();

        Section(Context context) {
            super(context);
        }

        /**
         * Left empty and not logged: the section is built after the screen has already been
         * created.
         */
        @Override
        public void onCreate() {
        }

        @Override
        public void onPause() {
            calls.append("pause ");
        }

        @Override
        public void onStop() {
            calls.append("stop ");
        }

        @Override
        public void onStart() {
            calls.append("start ");
        }

        @Override
        public void onResume() {
            calls.append("resume ");
        }

        @Override
        public void onDestroy() {
            calls.append("destroy");
            // Keeps the base class's own destroy handling.
            super.onDestroy();
        }
    }

    @After
    public void releaseBanner() {
        // bannerAd is static, so a banner left over from one test would carry into the next.
        AdReleaser.releaseAds();
    }

    @Test
    public void sectionsFollowTheScreensLifecycle() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Section section = new Section(controller.get());
        // Restarting a stopped screen calls onStart again, which is why "start" follows the first
        // "stop" in the expected log.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals("pause stop start resume pause stop destroy", section.calls.toString());
    }

    @Test
    public void withNoAdTheBannerRetriesThenHidesAndReportsOneFailure() {
        final int[] failures = {0};
        // Three ad unit strings, none of which delivers an ad in this test.
        AdReleaser.bannerAd = new AdLifecycle("unit", "retry 1", "retry 2");
        AdReleaser.bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                failures[0]++;
            }
        });
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Runs the load attempts posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is told once, even though the banner tries three times.
        assertEquals(1, failures[0]);
        assertSame(AdReleaser.bannerAd.getView(), screen.banner.getChildAt(0));
        assertEquals(1, screen.banner.getChildCount());
        // After the failures, the banner view stays in its container but is hidden.
        assertEquals(View.GONE, AdReleaser.bannerAd.getView().getVisibility());
    }
}
