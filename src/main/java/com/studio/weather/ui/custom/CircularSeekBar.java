/*
 * Draws a half-circle track, a progress arc over it from the left end, and a filled dot where that
 * arc ends. setMax and setProgress only store their value and request a redraw; onDraw works out
 * all the geometry from the view's current size on every frame.
 */
package com.studio.weather.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's path over the day: the upper half of a circle from sunrise (left) to sunset (right),
 * filled up to the progress, with the sun as a dot at its end.
 */
public class CircularSeekBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final float sunRadius;
    private int max = 100;
    private int progress;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp and converted with the display density, so the dot's radius is 6 dp and
        // both strokes are 2 dp wide.
        sunRadius = 6 * density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setColor(0x80FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(0xFFFFC107);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius must fit within half the width and the full height, less room for the dot;
        // for example, 300 x 100 px at density 2 gives min(150, 100) - 12 = 88.
        float radius = Math.min(getWidth() / 2f, getHeight()) - sunRadius;
        // Nothing is drawn when the view is too small or max is not positive, which also keeps the
        // division below from dividing by zero.
        if (radius <= 0 || max <= 0) return;
        float cx = getWidth() / 2f;
        // The centre sits one radius plus the dot's radius below the top, so the dot still fits
        // when it is at the top of the arc.
        float cy = sunRadius + radius;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // A start angle of 180 is the left end, and a 180 degree clockwise sweep runs over the top
        // to the right end.
        canvas.drawArc(arc, 180, 180, false, trackPaint);
        // Progress is clamped to 0..max; for example, progress 30 with max 120 gives a 45 degree
        // sweep.
        float sweep = 180f * Math.max(0, Math.min(progress, max)) / max;
        canvas.drawArc(arc, 180, sweep, false, progressPaint);
        double angle = Math.toRadians(180 + sweep);
        progressPaint.setStyle(Paint.Style.FILL);
        // The shared paint is switched to fill for the dot and back to stroke afterwards, because
        // the next frame strokes the arc with it.
        canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle), sunRadius, progressPaint);
        progressPaint.setStyle(Paint.Style.STROKE);
    }
}
