package com.jf.qszy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按progress/max画出进度弧
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Synchronized setters with postInvalidate can be called from a background thread.
     */
    public synchronized void setMax(int max) {
        // At least 1, so the sweep never divides by zero; progress already set is not clamped
        // again.
        this.max = max > 0 ? max : 1;
        postInvalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamped to the range 0 to max.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the smaller side, at least 2 px; the radius is inset by half
        // the stroke so the ring stays inside the view.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0xFFFF8C00);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at the top and runs clockwise, e.g. 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
