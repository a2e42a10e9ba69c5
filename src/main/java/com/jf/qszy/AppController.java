package com.jf.qszy;

import android.app.Application;

/**
 * 应用的Application，保存自身的静态引用，供服务和工具类取得Context。
 */
public class AppController extends Application {

    public static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
