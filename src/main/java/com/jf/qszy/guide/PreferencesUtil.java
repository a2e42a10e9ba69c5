/*
 * Static shortcut-state accessors: each getter returns false, and each setter keeps nothing.
 */
package com.jf.qszy.guide;

public class PreferencesUtil {

	public static Boolean hasCreateShortcutOneKeyClean() {
		return false;
	}

	public static void setCreateShortCutOneKeyClean(Boolean created) {
		
	}

	public static Boolean hasCreateShortcut() {
		return false;
	}

	public static void setCreateShortCut(Boolean created) {
		
	}

}
