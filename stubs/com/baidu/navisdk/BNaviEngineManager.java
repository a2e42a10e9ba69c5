// Stand-in for the Baidu Navi SDK's BNaviEngineManager (com.baidu.navisdk); the code uses only its
// engine-init listener.
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
