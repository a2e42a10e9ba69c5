package com.jf.qszy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚轮选择控件：上下拖动文字列表，停在中间一行的项为选中项
 * While dragging, each change of the middle item is reported through onSelecting; on release the
 * wheel settles on the middle item and reports it through onSelected.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void onSelected(int id, String text);

        void onSelecting(int id, String text);
    }

    private static final int VISIBLE_ITEMS = 5;
    private static final float ITEM_HEIGHT_DP = 40;
    private static final float TEXT_SIZE_SP = 16;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final float textSize;
    private ArrayList<String> data = new ArrayList<String>();
    private int selected = 0;
    private float offsetY = 0;
    private float lastY;
    private OnSelectListener onSelectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density;
        textSize = TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#dddddd"));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        selected = 0;
        offsetY = 0;
        invalidate();
    }

    /**
     * Selects the item without reporting it to the listener.
     */
    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offsetY = 0;
            invalidate();
        }
    }

    public String getSelectedText() {
        return selected < data.size() ? data.get(selected) : "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offsetY;
            // Items fade and shrink with their distance from the middle line.
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (itemHeight * (half + 1)));
            textPaint.setTextSize(textSize * (0.8f + 0.2f * scale));
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            textPaint.setAlpha((int) (255 * (0.3f + 0.7f * scale)));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(data.get(index), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                int before = selected;
                while (offsetY > itemHeight / 2 && selected > 0) {
                    selected--;
                    offsetY -= itemHeight;
                }
                while (offsetY < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offsetY += itemHeight;
                }
                // The wheel stops at its first and last items.
                offsetY = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offsetY));
                if (before != selected && onSelectListener != null) {
                    onSelectListener.onSelecting(selected, data.get(selected));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offsetY = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelected(selected, data.get(selected));
                }
                break;
        }
        return true;
    }
}
