package com.jf.qszy;

import android.app.Application;
import android.content.Intent;

import com.jf.qszy.services.PlayService;

/**
 * 应用的Application，保存自身的静态引用，供服务和工具类取得Context。
 */
public class AppController extends Application {

    public static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 新版界面的讲解播放服务随应用启动，界面以flags 0绑定它
        startService(new Intent(this, PlayService.class));
    }
}
