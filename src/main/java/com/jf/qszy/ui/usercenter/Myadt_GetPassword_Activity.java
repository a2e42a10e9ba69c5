/*
 * An activity implementing a click listener whose onClick does nothing with any view.
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.view.View;

/**
 * @descirpition 找回密码
 */
public class Myadt_GetPassword_Activity extends Activity implements View.OnClickListener{

	@Override
	public void onClick(View v) {
	}
	
	
}
