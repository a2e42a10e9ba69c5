/*
 * An Activity whose onCreate only calls the base class, setting no content view or state.
 */
package com.jf.qszy.ui.cityswitch;

import android.app.Activity;
import android.os.Bundle;

public class CityChoosingPage extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
