/*
 * Draws a translucent yellow sector mAngle degrees wide, centred on straight up, inside a fixed
 * box at the view's top-left corner.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FanView extends View {
	
	private float mAngle = 60.0f;//扇形角
	private RectF mExternalRect = null;

	public FanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint fanPaint = new Paint();//画笔
		
		// Alpha 0x77 is about 47% opacity; full red and green with no blue give yellow.
		fanPaint.setARGB(0x77, 0xff, 0xff, 0);//画笔ARBG设置
		
		// The box is 150 by 150 pixels regardless of view size. With mAngle 60 the start is -90 -
		// 30 = -120 and the sweep is 60, covering -120..-60 around -90, which points up because
		// Canvas angles run clockwise from 3 o'clock.
		mExternalRect = new RectF(0.0f, 
				0.0f, 
				150.0f, 
				150.0f);
		//画扇
		canvas.drawArc(mExternalRect, -90 - mAngle / 2, mAngle, true, fanPaint);
	}
	
}
