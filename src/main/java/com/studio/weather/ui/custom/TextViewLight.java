package com.studio.weather.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name layouts use for the light-weight text; the screens set its font themselves.
 */
public class TextViewLight extends TextViewRegular {

    /**
     * This adds nothing to TextViewRegular; only the class name in layouts differs.
     */
    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
