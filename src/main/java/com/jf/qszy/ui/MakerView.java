/*
 * A plain View that adds nothing beyond the two-argument inflation constructor.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MakerView extends View{

	public MakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
