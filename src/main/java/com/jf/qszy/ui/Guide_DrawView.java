/*
 * Draws one arc in a translucent light color inside a 100dp square inset by 6dp on each side.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.jf.qszy.communal.GlobalVar;

public class Guide_DrawView extends View {

	public Guide_DrawView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setColor(Color.parseColor("#99decdff"));
		// Sizes are in dp scaled by density, e.g. density 2 gives w 12 and a rect from 12 to 188;
		// the arc sweeps 140 degrees clockwise from 20.
		int w = (int) (6 * GlobalVar.density);
		RectF f = new RectF(w, w, (int) (100 * GlobalVar.density) - w,
				(int) (100 * GlobalVar.density) - w);
		canvas.drawArc(f, 20f, 140f, false, p);
	}
}
