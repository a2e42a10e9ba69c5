/*
 * Places children left to right and starts a new row whenever the next child plus the right
 * padding would pass the available width. onMeasure and onLayout run the same wrapping walk: the
 * first adds up the total height, the second places each child where that walk lands, so the two
 * must change together. Children whose visibility is GONE are skipped and take no space. Gaps
 * between children and between rows come from horizontalSpacing and verticalSpacing.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jf.qszy.R;

public class FlowLayout extends ViewGroup {
    private static final int defaultHorizontalSpacing = 5;
    private static final int defaultVerticalSpacing = 5;
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * With no attributes both spacings stay at the int default of 0 until the setters are called.
     */
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the FlowLayout styleable is read as the horizontal spacing and index 1 as the
        // vertical spacing, each falling back to 5 pixels.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(
                    0,
                    defaultHorizontalSpacing);
            verticalSpacing = a.getDimensionPixelSize(
                    1,
                    defaultVerticalSpacing);
        } finally {
            a.recycle();
        }
    }

    /**
     * The new value takes effect at the next measure and layout pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is never derived from children: under AT_MOST (wrap_content) it takes the width on
        // offer; under UNSPECIFIED it resolves to 0, so every child wraps to its own row.
        int widthSize = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                ? MeasureSpec.getSize(widthMeasureSpec) : resolveSize(0, widthMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        // The next position to lay out at
        int nextX = paddingLeft;
        int nextY = paddingTop;
        // The max height of the current line
        int lineHeight = 0;

        int maxWidth = widthSize;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // measureChild subtracts this layout's padding from the parent spec before
                // measuring the child.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                lineHeight = Math.max(childHeight, lineHeight);

                // Example: width 300, padding 10 on each side, spacing 5, three children 100 wide;
                // the first two fit (checks 120 and 225), the third checks 330 and wraps.
                if (nextX + childWidth + paddingRight > maxWidth) {
                    nextX = paddingLeft;
                    nextY = nextY + lineHeight + verticalSpacing;
                    lineHeight = childHeight;
                }
                nextX += childWidth + horizontalSpacing;
            }
        }

        // With no visible children this gives just the top and bottom padding.
        int maxHeight = nextY + lineHeight + paddingBottom;
        int heightSize = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the final bounds, which match the measured width, so rows break at
        // the same children as in onMeasure.
        int maxWidth = r - l;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        // Where the next view should be positioned
        int nextX = paddingLeft;
        int nextY = paddingTop;
        int lineHeight = 0;

        int children = getChildCount();

        for (int i = 0; i < children; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                lineHeight = Math.max(childHeight, lineHeight);

                if (nextX + childWidth + paddingRight > maxWidth) {
                    nextX = paddingLeft;
                    nextY = nextY + lineHeight + verticalSpacing;
                    lineHeight = childHeight;
                }

                child.layout(nextX, nextY, nextX + childWidth, nextY
                        + childHeight);
                nextX = nextX + childWidth + horizontalSpacing;
            }
        }
    }
}
