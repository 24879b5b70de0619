// Stand-in for the WindView library (com.github.ahmadnemati.wind), which no registry serves.
package com.github.ahmadnemati.wind;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.ahmadnemati.wind.enums.TrendType;

/**
 * Wind and pressure panel: a turbine whose blades turn with the wind speed while started, and
 * the lines "wind: speed unit - direction" and "barometer: pressure unit arrow". The lines are
 * also the view's content description.
 */
public class WindView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String windText = "", barometerText = "", windDirectionText = "", pressureUnit = "", windSpeedUnit = "";
    private float pressure, windSpeed, angle;
    private TrendType trendType;
    private boolean running;

    public WindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setWindText(String text) { windText = text; update(); }

    public void setBarometerText(String text) { barometerText = text; update(); }

    public void setWindDirectionText(String text) { windDirectionText = text; update(); }

    public void setPressure(float pressure) { this.pressure = pressure; update(); }

    public void setPressureUnit(String unit) { pressureUnit = unit; update(); }

    public void setWindSpeed(float speed) { windSpeed = speed; update(); }

    public void setWindSpeedUnit(String unit) { windSpeedUnit = unit; update(); }

    public void setTrendType(TrendType trendType) { this.trendType = trendType; update(); }

    public void start() { running = true; invalidate(); }

    public void stop() { running = false; }

    private String[] lines() {
        return new String[]{
                windText + ": " + Math.round(windSpeed) + windSpeedUnit + windDirectionText,
                barometerText + ": " + Math.round(pressure) + pressureUnit + (trendType == TrendType.UP ? " \u2191" : "")};
    }

    private void update() {
        String[] lines = lines();
        setContentDescription(lines[0] + "\n" + lines[1]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth() / 4f, getHeight() / 2f);
        float cx = r, cy = getHeight() / 2f;
        canvas.drawLine(cx, cy, cx, getHeight(), paint);
        for (int blade = 0; blade < 3; blade++) {
            double a = Math.toRadians(angle + blade * 120);
            canvas.drawLine(cx, cy, cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), paint);
        }
        String[] lines = lines();
        canvas.drawText(lines[0], 2 * r + paint.getTextSize(), cy - paint.getTextSize() / 2, paint);
        canvas.drawText(lines[1], 2 * r + paint.getTextSize(), cy + paint.getTextSize(), paint);
        if (running && windSpeed > 0) {
            angle = (angle + Math.min(windSpeed, 60) / 4f) % 360;
            postInvalidateOnAnimation();
        }
    }
}
