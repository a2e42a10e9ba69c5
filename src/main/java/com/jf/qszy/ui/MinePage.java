/*
 * An Activity whose onCreate only calls the superclass, so it sets no content view.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.os.Bundle;

public class MinePage extends Activity{
    /**
     * 程序方法入口
     * @param savedInstanceState Bundle数据变量
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
