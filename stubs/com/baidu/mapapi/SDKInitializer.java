// Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi). The real one loads the
// native map engine and checks the app key with Baidu's servers; this stand-in has neither.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
