/*
 * Holds the app-wide mutable state in one lazily created singleton: the chosen city and scenic
 * area, the listening state of the current area, the last location fix, the playback service and
 * its state, and paths and display values read from the Application. getInstance creates the
 * object on its first call. The constructor reads the files directory and screen width from
 * AppController.instance, so if that is still null, dataDir stays empty and screenWidth stays 0
 * for the life of the singleton. Callers read and write the public fields directly, with no
 * locking beyond the creation.
 */
package com.jf.qszy;

import com.alibaba.mobileim.YWIMKit;
import com.jf.qszy.basicclass.LocationInfo;
import com.jf.qszy.basicclass.ScenicInfo;
import com.jf.qszy.guiding.LocationFix;
import com.jf.qszy.services.PlayService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 全局状态：当前城市、区域、景区、讲解区，定位，播放服务与状态，数据目录与服务页地址。
 */
public class AppConfig {

    /** 当前城市 */
    public static class City {
        public String id = "";
        public String name = "";
        public String cityDir = "";
        public String jetlag = "";
        public String floorList = "";
        public double latitude;
        public double longitude;
        public boolean offline;
        public LocationInfo area = new LocationInfo();    //城市范围
    }

    /** 当前讲解区的收听状态（讲解区本身是currentScenic，其楼层是currentCity.floorList） */
    public static class Area {
        public int listenCount;
        public int noteState;
    }

    public static class Config {
        public String specialUrl = "";
        public String specialTitle = "";
    }

    private static AppConfig instance;

    public City currentCity = new City();
    public ScenicInfo currentScenic = new ScenicInfo();
    public Area area = new Area();
    public LocationFix location = new LocationFix(0, 0, 0);    //最近一次定位，time为0时尚无定位
    public Config config = new Config();

    public PlayService playService;
    public int playState;   //0 停止，1 播放，2 暂停
    public YWIMKit ywImKit;

    /** 数据目录（以分隔符结尾） */
    public String dataDir;
    public String serviceUrl = "";
    public String serviceDetailUrl = "";
    public String prefsName = "qszy";
    public int screenWidth;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public boolean requestDefaultCity = true;
    public boolean trackingEnabled;

    /**
     * Synchronized so that two threads calling at once cannot each build a separate instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        String dir = "";
        // The separator is appended here so callers can add a file name to dataDir directly.
        if (AppController.instance != null) {
            dir = AppController.instance.getFilesDir().getPath() + File.separator;
            screenWidth = AppController.instance.getResources().getDisplayMetrics().widthPixels;
        }
        dataDir = dir;
    }
}
