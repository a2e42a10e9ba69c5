/*
 * Draws the text "Broad" in blue 25-pixel type at the x and y of each location set through setLoc,
 * skipping null entries and locations whose z is above zero.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.jf.qszy.entity.Location;

import java.util.List;

public class LocationAwareView extends View {
	private List<Location> mLocs = null;
	private Paint mTxtPaint = null;

	public LocationAwareView(Context context, AttributeSet attrs) {    
	    super(context, attrs);

	    mTxtPaint = new TextPaint();
		Typeface font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		mTxtPaint.setTypeface(font);
		mTxtPaint.setTextSize(25);
		mTxtPaint.setColor(Color.BLUE);
	}

	public void setLoc(List<Location> locs) {
		mLocs = locs;
	}
    
	@Override    
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if( mLocs != null ) {
			for( Location loc : mLocs ) {
				// !(z > 0.0) also accepts a NaN z, since any comparison with NaN is false.
				if( loc != null && !(loc.getZ()>0.0) ) {
					canvas.drawText("Broad", (float)loc.getX(), (float)loc.getY(), mTxtPaint);
				}
			}

			// Invalidating inside onDraw schedules another draw, so the view keeps redrawing while
			// a list is set.
			invalidate();
		}
	}
}
