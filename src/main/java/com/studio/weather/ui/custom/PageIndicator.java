package com.studio.weather.ui.custom;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that marks a ViewPager's current page; it takes the pager's page events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
