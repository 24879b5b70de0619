/*
 * Draws a list of float values as a line chart scaled between their lowest and highest value, with
 * an optional translucent fill under the line, dashed drop lines, a label under each point and a
 * rounded popup with text over each point. The setters only store state and call invalidate().
 * Every position is recomputed in onDraw from the current width and height, so the setters can be
 * called in any order, before or after layout. The list setters keep the caller's list objects
 * rather than copies.
 */
package com.studio.weather.ui.custom.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Line chart of the hourly temperatures: one point per value, spread evenly over the width so each
 * sits under its hour in the list above, with a label under each point.
 */
public class LineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint popupTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw call, which resets or overwrites them before drawing.
     */
    private final Path line = new Path();
    private final Path area = new Path();
    private final RectF popup = new RectF();
    /**
     * Pixels per dp, used for stroke widths, gaps and dashes.
     */
    private final float density;
    /**
     * Pixels per sp, which follows the user's font scale; used for text sizes.
     */
    private final float scaledDensity;
    private boolean drawDotLine;
    private boolean filled;
    /**
     * Any value other than 1 draws no popups and reserves no space for them at the top.
     */
    private int showPopup;
    /**
     * The three lists start empty, so nothing is drawn until data arrives; label and popup lists
     * shorter than the data simply leave the extra points without text.
     */
    private List<String> bottomTextList = new ArrayList<>();
    private List<String> dataTextList = new ArrayList<>();
    private List<Float> dataList = new ArrayList<>();

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        dotLinePaint.setStyle(Paint.Style.STROKE);
        dotLinePaint.setStrokeWidth(density);
        // Dashes of 4dp drawn and 4dp skipped, starting at phase 0.
        dotLinePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * scaledDensity);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);
        popupTextPaint.setColor(0xFFFFFFFF);
        // Line, dots, labels and fill start white until a caller picks a colour.
        setColor(0xFFFFFFFF);
    }

    /**
     * Colour of the line, the labels, the dotted lines and (translucent) the area under the line.
     */
    public void setColor(int color) {
        linePaint.setColor(color);
        dotLinePaint.setColor(color);
        textPaint.setColor(color);
        // The & binds before the |, so the RGB is kept and the alpha is replaced with 0x40 (64 of
        // 255, about a quarter): 0xFFFF0000 becomes 0x40FF0000.
        fillPaint.setColor(color & 0x00FFFFFF | 0x40000000);
        invalidate();
    }

    /**
     * Draws a dotted line from each point down to the labels.
     */
    public void setDrawDotLine(boolean drawDotLine) {
        this.drawDotLine = drawDotLine;
        invalidate();
    }

    public void setPopupTextSize(int sp) {
        // The popup height in onDraw is derived from this size, so the popup box grows with it.
        popupTextPaint.setTextSize(sp * scaledDensity);
        invalidate();
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
        invalidate();
    }

    public void setColorPopup(int color) {
        popupPaint.setColor(color);
        invalidate();
    }

    /**
     * 1 shows each point's data text in a popup above it; any other value shows none.
     */
    public void setShowPopup(int showPopup) {
        this.showPopup = showPopup;
        invalidate();
    }

    public void setBottomTextList(List<String> bottomTextList) {
        this.bottomTextList = bottomTextList;
        invalidate();
    }

    public void setDataTextList(List<String> dataTextList) {
        this.dataTextList = dataTextList;
        invalidate();
    }

    /**
     * Must not be null: onDraw calls size() on it before anything else.
     */
    public void setFloatDataList(ArrayList<Float> dataList) {
        this.dataList = dataList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = dataList.size();
        // With no data nothing is drawn; this also keeps Collections.min and max off an empty
        // list, where they would throw.
        if (count == 0) return;
        float gap = 4 * density;
        float popupHeight = popupTextPaint.getTextSize() + 2 * gap;
        // With popups on, the top margin also holds one popup box plus a gap, so a popup over the
        // highest point stays inside the view.
        float top = gap + (showPopup == 1 ? popupHeight + gap : 0);
        // The labels sit in a band at the bottom, with their baseline one gap above the bottom
        // edge; the plot area ends one more gap above that band.
        float textTop = getHeight() - textPaint.getTextSize() - gap;
        float bottom = textTop - gap;
        // Each value gets an equal slot and its point sits in the slot's centre: width 600 with 6
        // values gives step 100 and x = 50, 150, …, 550.
        float step = getWidth() / (float) count;
        float min = Collections.min(dataList);
        // At least 1, so equal values do not divide by zero; they all plot on the bottom line.
        float range = Math.max(Collections.max(dataList) - min, 1);
        line.reset();
        float[] y = new float[count];
        for (int i = 0; i < count; i++) {
            float x = step * (i + 0.5f);
            // Linear map from value to y: values 10, 15 and 20 give min 10 and range 10, so 10
            // sits at bottom, 20 at top and 15 halfway between.
            y[i] = bottom - (dataList.get(i) - min) / range * (bottom - top);
            if (i == 0) line.moveTo(x, y[i]);
            else line.lineTo(x, y[i]);
        }
        if (filled) {
            // The fill copies the line, drops to the bottom under the last point, runs back under
            // the first point and closes.
            area.set(line);
            area.lineTo(step * (count - 0.5f), bottom);
            area.lineTo(step * 0.5f, bottom);
            area.close();
            // The fill is painted before the line so the line stays on top of it.
            canvas.drawPath(area, fillPaint);
        }
        canvas.drawPath(line, linePaint);
        for (int i = 0; i < count; i++) {
            float x = step * (i + 0.5f);
            if (drawDotLine) canvas.drawLine(x, y[i], x, bottom, dotLinePaint);
            // Labels are centred on x (the text paint's alignment) on the same baseline as the
            // label band.
            if (i < bottomTextList.size()) canvas.drawText(bottomTextList.get(i), x, getHeight() - gap, textPaint);
            if (showPopup == 1 && i < dataTextList.size()) {
                String text = dataTextList.get(i);
                // The box is the text width plus one gap on each side, and its bottom edge sits
                // one gap above the point.
                float halfWidth = popupTextPaint.measureText(text) / 2 + gap;
                popup.set(x - halfWidth, y[i] - gap - popupHeight, x + halfWidth, y[i] - gap);
                canvas.drawRoundRect(popup, gap, gap, popupPaint);
                // The baseline is raised by the font descent so descenders end one gap above the
                // box bottom.
                canvas.drawText(text, x, popup.bottom - gap - popupTextPaint.descent(), popupTextPaint);
            }
        }
    }
}
