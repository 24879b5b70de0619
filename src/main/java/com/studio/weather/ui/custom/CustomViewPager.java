package com.studio.weather.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The address pager of the main screen (view_pager_addresses); a plain ViewPager.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Only this two-argument constructor exists, so the view is built by layout inflation.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
