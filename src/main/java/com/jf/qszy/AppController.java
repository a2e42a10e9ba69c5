/*
 * Starts the app by recording itself in the static instance, so services and helpers such as
 * AppConfig and SpUtil can reach a Context. It then starts the playback and GPS services and sets
 * up the downloader.
 */
package com.jf.qszy;

import android.app.Application;
import android.content.Intent;

import com.jf.qszy.services.GPSService;
import com.jf.qszy.services.PlayService;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * 应用的Application，保存自身的静态引用，供服务和工具类取得Context。
 */
public class AppController extends Application {

    public static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 新版界面的讲解播放服务随应用启动，界面以flags 0绑定它；定位服务也随应用启动，把定位记入AppConfig.location
        startService(new Intent(this, PlayService.class));
        startService(new Intent(this, GPSService.class));
        // 新版的景区数据包下载（FileDownloader）在应用启动时初始化
        FileDownloader.setup(this);
    }
}
