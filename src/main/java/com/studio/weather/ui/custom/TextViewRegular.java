/*
 * A TextView subclass whose three constructors each call setType. Since setType applies nothing,
 * the view renders exactly like a plain TextView.
 */
package com.studio.weather.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Suppresses the lint warning about extending the platform TextView instead of its AppCompat
 * variant.
 */
@SuppressLint("AppCompatCustomView")
public class TextViewRegular extends TextView {
    
    public TextViewRegular(Context context) {
        super(context);
        setType(context);
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    private void setType(Context context) {
        // No custom typeface is applied
    }
}
