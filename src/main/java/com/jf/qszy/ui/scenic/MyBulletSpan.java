/*
 * Draws a filled dot in the given colour at the start of each paragraph it covers, and indents
 * every line by the dot's diameter plus the gap.
 */
package com.jf.qszy.ui.scenic;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * 段首带彩色圆点的文字样式（景区介绍、门票说明的各段）
 * Unlike android.text.style.BulletSpan, whose dot is 3 pixels on any screen, the dot here is 3dp.
 */
public class MyBulletSpan implements LeadingMarginSpan {
	private static final float BULLET_RADIUS_DP = 3;

	private final int mGapWidth;
	private final int mColor;
	private final int mRadius;

	public MyBulletSpan(int gapWidth, int color) {
		mGapWidth = gapWidth;
		mColor = color;
		// Uses the system display density: at density 2 the radius is round(6.0) = 6px, so the
		// margin is 12px plus the gap.
		mRadius = Math.round(BULLET_RADIUS_DP * Resources.getSystem().getDisplayMetrics().density);
	}

	@Override
	public int getLeadingMargin(boolean first) {
		return 2 * mRadius + mGapWidth;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline,
			int bottom, CharSequence text, int start, int end, boolean first, Layout l) {
		// Only the first line of the paragraph gets the dot.
		if (((Spanned) text).getSpanStart(this) != start) {
			return;
		}
		// The shared Paint's colour and style are restored afterwards, so text drawn later is
		// unaffected.
		Paint.Style style = p.getStyle();
		int oldColor = p.getColor();
		p.setColor(mColor);
		p.setStyle(Paint.Style.FILL);
		// dir is 1 or -1 by text direction, so the centre sits one radius inside the margin's edge
		// on either side, halfway down the line.
		c.drawCircle(x + dir * mRadius, (top + bottom) / 2.0f, mRadius, p);
		p.setColor(oldColor);
		p.setStyle(style);
	}
}
