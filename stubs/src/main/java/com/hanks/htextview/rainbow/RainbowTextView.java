// Stand-in for the RainbowTextView of the htextview library, which no registry serves: a small working view.
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text whose colours run across it as a moving gradient of the given colours. */
public class RainbowTextView extends TextView {

    private int[] colors;
    private LinearGradient gradient;
    private final Matrix matrix = new Matrix();
    private float shift;

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int... colors) {
        this.colors = colors;
        gradient = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        if (colors != null && colors.length > 1 && width > 0) {
            if (gradient == null) {
                gradient = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.MIRROR);
                getPaint().setShader(gradient);
            }
            shift = (shift + width / 60f) % (2 * width);
            matrix.setTranslate(shift, 0);
            gradient.setLocalMatrix(matrix);
            postInvalidateOnAnimation();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        gradient = null;
    }
}
