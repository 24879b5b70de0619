/*
 * Fills its bounds with a rounded rectangle painted by a bitmap shader, so the bitmap shows
 * through clipped to the corner radius. Alpha and colour filter are set on that same paint.
 * toBitmap turns any Drawable into a bitmap that this class can be built from.
 */
package com.studio.weather.ui.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap with rounded corners.
 */
public class RoundedDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedDrawable(Bitmap bitmap) {
        // CLAMP repeats the edge pixels beyond the bitmap, so bounds larger than the bitmap show
        // stretched edges rather than tiles; the shader is not scaled to fit the bounds.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Draws drawable into a new bitmap of its intrinsic size; 1 px each way where it has none.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, which max raises to 1, since
        // Bitmap.createBitmap rejects sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        // With the default corner radius of 0 this draws a plain rectangle.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSLUCENT because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
