package com.studio.weather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentUtilsTest {

    @Test
    public void detailFragmentsStackUpAndBackClearsThemAll() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        Fragment daily = new Fragment();
        Fragment hourly = new Fragment();
        FragmentUtils.addFragment(daily, true, "Daily", fm, android.R.id.content);
        FragmentUtils.addFragment(hourly, true, "Hourly", fm, android.R.id.content);
        fm.executePendingTransactions();
        assertEquals(2, fm.getBackStackEntryCount());
        assertTrue(hourly.isAdded() && !daily.isAdded());

        FragmentUtils.clearBackStack(fm);
        fm.executePendingTransactions();
        assertEquals(0, fm.getBackStackEntryCount());
        assertTrue(!hourly.isAdded());
    }
}
