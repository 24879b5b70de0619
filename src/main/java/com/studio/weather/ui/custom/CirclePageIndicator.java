/*
 * Draws a row or column of circles, one per page of a bound ViewPager, with a filled circle
 * marking the current page. setViewPager makes the indicator the pager's page change listener. The
 * three page callbacks update the page, offset, snap page and scroll state, invalidate, and
 * forward each event to the optional pageListener. onMeasure sizes the view from the page count
 * and radius, and onDraw places circles three radii apart, sliding the filled circle with the
 * scroll offset unless snap is on. Colours, radius, orientation, centering and snap start from
 * resource defaults, are overridden by XML attributes, and can be changed later through the
 * setters.
 */
package com.studio.weather.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import com.innovative.weather.live.pro.R;

public class CirclePageIndicator extends View implements PageIndicator {
    private ViewPager viewPager;
    /**
     * The paints for the page circles and their strokes.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The paint for the currently selected "fill" circle.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The page change listener.
     */
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * The current page.
     */
    private int currentPage;
    /**
     * The scroll offset of the current page.
     */
    private float positionOffset;
    /**
     * Whether the indicator circles are centered horizontally/vertically.
     */
    private boolean centered;
    /**
     * Whether the indicator circles snap/step one page at a time.
     */
    private boolean snap;
    /**
     * Which scroll state the indicator is in.
     */
    private int scrollState;
    /**
     * Whether the indicator is horizontal or vertical.
     */
    private int orientation;
    /**
     * The page shown when snapping.
     */
    private int snapPage;
    /**
     * The circle radius.
     */
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    /**
     * In the layout editor construction stops early, leaving default paints and a zero radius.
     * Otherwise each attribute falls back to its resource default when the XML or style does not
     * set it.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode()) return;

        //Load defaults from resources
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultCircleSpacing = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

        //Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);

        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);
        orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, defaultCircleSpacing);
        snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);

        Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // The TypedArray has to be recycled once all attributes are read.
        a.recycle();

        ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    /**
     * Length along the row of circles. It is the given size when the mode is EXACTLY or no pager
     * is bound. Otherwise it is padding plus count diameters, plus count - 1 gaps of one radius,
     * plus one pixel. For example, 3 pages with radius 4 and no padding give 24 + 8 + 1 = 33,
     * capped at the spec size under AT_MOST.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the width according the views count
            final int count = viewPager.getAdapter().getCount();
            result = (int) (getPaddingLeft() + getPaddingRight() + (count * 2 * radius) + (count - 1) * radius + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Thickness across the row: one diameter plus padding plus one pixel, so radius 4 gives 9,
     * unless the size is exact or a smaller AT_MOST limit applies.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Kept so that onPageSelected can tell whether a drag is still in progress.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Without snap, a selection made during a scroll is left to onPageScrolled, which moves the
     * fill circle smoothly; the selected position is applied at once only when snapping or idle.
     */
    @Override
    public void onPageSelected(int position) {
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            snapPage = position;
            invalidate();
        }

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null) {
            return;
        }

        // The adapter is read without a null check; setViewPager refuses a pager that has no
        // adapter at binding time.
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // When pages were removed and currentPage is out of range, the pager moves to the last
        // page and this frame draws nothing; setCurrentItem invalidates, so the next frame draws.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        // Orientation 0 lays the circles along the width; any other value lays them along the
        // height, with the long-axis and short-axis sizes and paddings swapped.
        if (orientation == 0) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Circle centres sit three radii apart: one diameter plus a gap of one radius.
        final float threeRadius = radius * 3;
        final float shortOffset = shortPaddingBefore + radius;
        float longOffset = longPaddingBefore + radius;
        // Centering moves the first centre by half the free space minus half the row length, count
        // * 3r. Example: width 100, no padding, radius 4 and 3 pages give 4 + 50 - 18 = 36, so the
        // centres fall at 36, 48 and 60.
        if (centered) {
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        float dX;
        float dY;

        // The page fill radius shrinks by half the stroke width, so the fill stays inside the
        // stroke drawn on the full radius.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = longOffset + (iLoop * threeRadius);
            if (orientation == 0) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            //Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            //Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        //Draw the filled circle according to the current scroll
        float cx = (snap ? snapPage : currentPage) * threeRadius;
        // Without snap the fill slides between centres. Page 1 at offset 0.5 with radius 4 puts it
        // (1 + 0.5) * 12 = 18 past the first centre.
        if (!snap) {
            cx += positionOffset * threeRadius;
        }
        if (orientation == 0) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    /**
     * For a vertical indicator the two measurements swap, so measureHeight gives the width and
     * measureWidth gives the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (orientation == 0) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Only the page position is saved, and both currentPage and snapPage take it back;
     * requestLayout triggers a new measure and draw.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.position;
        snapPage = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        CirclePageIndicator.SavedState savedState = new CirclePageIndicator.SavedState(superState);
        savedState.position = currentPage;
        return savedState;
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Throws when no pager is bound; otherwise it moves the pager and the indicator together.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Only 0 and 1 are accepted. requestLayout is used rather than invalidate because the measured
     * width and height swap.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case 0:
            case 1:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * The indicator takes the pager's single page change listener slot, so other code receives
     * page events through this listener instead.
     */
    public void setPageListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Binding the same pager again does nothing. A pager without an adapter is refused with
     * IllegalStateException, because measuring and drawing read the adapter's page count.
     */
    public void setViewPager(ViewPager view) {
        if (this.viewPager == view) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = view;
        this.viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    /**
     * During a drag, position is the page at the left or top edge and positionOffset is the
     * fraction scrolled toward the next page; onDraw adds that fraction to the fill circle's
     * position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Carries the current page across state save and restore. writeToParcel and the Parcel
     * constructor handle position after the superclass state, so their order must match.
     */
    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }
    }
}
