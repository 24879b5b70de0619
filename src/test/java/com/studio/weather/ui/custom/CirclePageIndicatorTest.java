/*
 * Builds a CirclePageIndicator from an attribute set, checks that each layout attribute lands on
 * its own getter, then checks that the constructor without attributes falls back to defaults.
 */
package com.studio.weather.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CirclePageIndicatorTest {

    @Test
    public void eachLayoutAttributeReachesItsOwnProperty() {
        // A started activity provides a themed context for the view's constructors.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "vertical")
                .addAttribute(com.innovative.weather.live.pro.R.attr.centered, "false")
                .addAttribute(com.innovative.weather.live.pro.R.attr.fillColor, "#ff112233")
                .addAttribute(com.innovative.weather.live.pro.R.attr.pageColor, "#ff445566")
                .addAttribute(com.innovative.weather.live.pro.R.attr.radius, "7px")
                .addAttribute(com.innovative.weather.live.pro.R.attr.strokeColor, "#ff778899")
                .addAttribute(com.innovative.weather.live.pro.R.attr.strokeWidth, "3px")
                .build();
        CirclePageIndicator indicator = new CirclePageIndicator(activity, attrs);

        // "vertical" maps to 1, the value of LinearLayout.VERTICAL; the horizontal default reads
        // 0, as checked below.
        assertEquals(1, indicator.getOrientation());
        assertEquals(0xff112233, indicator.getFillColor());
        assertEquals(0xff445566, indicator.getPageColor());
        // Pixel sizes are not scaled by density, so 7px and 3px come back as exactly 7 and 3 with
        // zero tolerance.
        assertEquals(7f, indicator.getRadius(), 0f);
        assertEquals(0xff778899, indicator.getStrokeColor());
        assertEquals(3f, indicator.getStrokeWidth(), 0f);

        CirclePageIndicator defaults = new CirclePageIndicator(activity);
        assertEquals(0, defaults.getOrientation());
        // Only a positive default radius is required, not a particular value.
        assertTrue(defaults.getRadius() > 0);
    }
}
