/*
 * Manages the app's data folder on external storage. The private constructor picks a storage root
 * and publishes it through GlobalVar, and the path getters build paths from that root, the current
 * region's city folder and fixed subfolder names. checkAndUpgradeDataToSDCard unpacks the bundled
 * asset zip, and then any zip of the same name already in the root, whenever this app version has
 * no done-flag or the database file is missing or small. During extraction, .db entries go through
 * DBUpgrader, regiondoc.xml entries are compared by version, and other files pass a timestamp test
 * kept in FileUpdatedTimes. One shared instance lives in a static field until releaseInstance
 * clears it.
 */
package com.jf.qszy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.CurrentRegion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 位置：在SD卡中，路径规则：
 * .
 *      --- database : 本应用的数据库文件夹（数据库升级将在这里发生）
 *          -- andaotong.db : 本应用的数据库文件
 *      --- images:本应用首次安装时，从本应用Assets中扫描出来的图片文件夹
 *      --- regiondoc.xml 地区文档
 *      --- others:本应用缓存文件保存
 *
 *  ADTFolder类：本应用文件夹管理的对象。
 *
 */
public class ADTFolder {
    private String TAG = "ADTFolder";
    /**
     * 数据包zip文件名
     */
    public static final String ZIP_PATHNAME = "adtapp.zip";
    private final String QSZY_OTG_PATHNAME = "qszy.otg";
    /**
     * 地区文档文件名
     */
    private final String REGION_DOC_FILENAME = "regiondoc.xml";
    private final String CITIES_FILENAME = "city.xml";
    private final String DATABASE_PATHNAME = "database";
    /**
     * Every .db entry in a package is written under this one name inside the database folder,
     * whatever folder the entry sits in.
     */
    private final String DATABASE_FILE_PATHNAME = "andaotong.db";
    /**
     * Appended to the database path to name the temporary copy that extraction writes before
     * handing it to DBUpgrader, for example "andaotong.db.upgrading".
     */
    private final String UPGRADING_DATABASE_FILE_EXNAME = ".upgrading";
    /**
     * VIDEO_PATHNAME, DIAGRAM_PATHNAME and IMAGES_PATHNAME all hold "images", so the video,
     * diagram and region image getters all resolve into the same subfolder of a city folder.
     */
    private final String VIDEO_PATHNAME = "images";
    private final String DIAGRAM_PATHNAME = "images";
    /**
     * Shared instance created by getInstance and cleared by releaseInstance.
     */
    private static ADTFolder _ADTFolder = null;

    private final String TICKETS_PATHNAME = "tickets";// 门票
    private final String MERCHANTS_PATHNAME = "merchants";
    private final String SURPRISES_PATHNAME = "surprises"; // 伴手礼
    private final String BOARDS_PATHNAME = "boards"; // 看板
    private final String SCENES_PATHNAME = "scenes"; // 景点
    private final String AUDIOS_PATHNAME = "audios"; // 音频
    private final String VIDEOS_PATHNAME = "videos"; // 动画
    private final String IMAGES_PATHNAME = "images"; // 图片
    private final String ICONS_PATHNAME = "icons"; // 图标
    private final String ADVERTS_PATHNAME = "adverts"; // 广告
    private final String MANUALDOCS_PATHNAME = "manualdocs";
    private final String MAPDATAS_PATHNAME = "mapdatas"; // 定位数据
    private final String OTHERS_PATHNAME = "others";


    /**
     * JPG图片扩展名
     */
    private final String JPG_EXNAME = ".jpg";

    /**
     * 本应用存放在外存中的文件夹路径。
     */
    private String baseDataPath;
    /**
     * 1 * 50 * 1024 * 1024 = 52,428,800 bytes, the free-space threshold that hasSpace tests
     * against.
     */
    private final long MIN_FOLDER_SIZE = 1 * 50 * 1024 * 1024;// SD卡最小容量50M
    /**
     * 上下文，用于获取各类Android系统服务。
     */
    private Context mContext = null;
    /**
     * Opens the bundled zip by name during extraction; release sets it to null.
     */
    private AssetManager mADTAsset = null;//默认为空
    /**
     * Changes only through setHasRegionDoc; nothing else in this class writes it.
     */
    private boolean mHasRegionDoc = false;
    /**
     * Keeps, per target file path, the entry time of the last copy that completed. The skip test
     * in extraction compares against it before falling back to the file's own modification time.
     */
    private FileUpdatedTimes mFileUpdatedTimes = null;

    /**
     * Picks the data root among the external cache dirs, using each one's parent folder. A root
     * whose "database" path is an existing folder wins outright. Next comes the primary external root
     * when it has more than 700,000,000 bytes free. Otherwise the root with the most free space is
     * chosen. With a null context or no usable root, baseDataPath stays null and the GlobalVar
     * paths are left untouched.
     */
    private ADTFolder(Context context) {
        if (context == null) return;
        mContext = context;
        mADTAsset = mContext.getAssets();
        mFileUpdatedTimes = new FileUpdatedTimes(mContext);
        // 检查并找出最优可用存储地址
        File[] allPaths = {mContext.getExternalCacheDir()};
        // On KitKat and later, every external volume's cache folder is checked instead of only the
        // primary one. Entries for unavailable volumes may be null, hence the null check in the
        // loop.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            allPaths = mContext.getExternalCacheDirs();
        }
        if (allPaths == null || allPaths.length <= 0) return;
        long st = 0;
        for (File cacheFile : allPaths) {
            if ((cacheFile != null)) {
                // The parent of a cache folder is the app's own folder on that volume, so the data
                // root sits beside "cache" rather than inside it.
                String fPath = cacheFile.getParentFile().getAbsolutePath();
                if (fPath != null && fPath.length() > 0) {
                    File exfile = new File(fPath);
                    if (exfile.exists() && exfile.isDirectory() && exfile.getTotalSpace() > 0 && exfile.getFreeSpace() > 0) {
                        // 已有数据库的存储优先
                        String SHBIPath=fPath + File.separator + DATABASE_PATHNAME;
                        File df = new File(SHBIPath);
                        // An existing database folder means an earlier run stored data here. That
                        // root is kept even if another volume has more room, so existing data is
                        // not stranded.
                        if ((null != df) && df.isDirectory() && df.exists()) {
                            baseDataPath = fPath;
                            break;
                        }
                        long freespace = exfile.getFreeSpace();
                        // Traced example: the primary root has 600,000,000 bytes free and a second
                        // root has 2,000,000,000, and neither has a database folder. The primary
                        // fails this test but sets st, then the second root's larger figure
                        // replaces it in the else branch.
                        if (freespace > 700000000 &&
                                fPath.equals(mContext.getExternalCacheDir().getParentFile().getAbsolutePath())) {//继承遗留未被破坏的路径
                            baseDataPath = fPath;
                            break;
                        } else if (freespace > st) {//取最大的
                            st = exfile.getFreeSpace();
                            baseDataPath = fPath;
                        }
                    }
                }
            }

        }
        //赋GLOBALVAR
        if ((null != baseDataPath) && (baseDataPath.length() > 0)) {
            // The cache path is the same root with a trailing separator, so callers can append
            // file names directly.
            GlobalVar.basePackageDataPath = baseDataPath;
            //缓存路径赋值
            GlobalVar.cachePath = GlobalVar.basePackageDataPath + File.separator;
        }
    }

    /**
     * 获得安道通文件夹管理对象的单实例。
     *
     * @param context 上下文。
     * @return 安道通文件夹管理对象的单实例。
     */
    public static synchronized ADTFolder getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance and
        // ignore their argument until releaseInstance runs.
        if (_ADTFolder == null) {
            _ADTFolder = new ADTFolder(context);
        }
        return _ADTFolder;
    }

    /**
     * 释放文件夹管理资源对象。
     */
    public static synchronized void releaseInstance() {
        if (_ADTFolder != null) {
            // Clears the instance's root path before dropping it, so the next getInstance builds a
            // fresh object and chooses the storage root again.
            _ADTFolder.release();
            _ADTFolder = null;
        }
    }

    private String getDbPath() {
        // Built from GlobalVar.basePackageDataPath rather than baseDataPath; the constructor sets
        // both to the same value when it finds a root.
        String DB_PATH = GlobalVar.basePackageDataPath + File.separator + DATABASE_PATHNAME;
        File f = new File(DB_PATH);
        // Creating the folder here means every call to getDatabasePath also ensures the database
        // folder exists on disk.
        if (!f.exists()) {
            f.mkdirs();
        }
        return DB_PATH;
    }

    /**
     * 判断本应用存放在SD卡中的文件夹是否存在。
     *
     * @return true表示存在，false表示不存在。
     */
    public boolean isMounted() {
        if (baseDataPath == null) return false;
        File adtRootDir = new File(baseDataPath);
        // A root on an unmounted volume reports zero total space, so this reads as "the chosen
        // volume is present".
        return (adtRootDir.getTotalSpace() > 0);
    }

    /**
     * 判断本应用存放在SD卡中的文件夹是否还有可用空间。
     *
     * @return true表示有，false表示无。
     */
    public boolean hasSpace() {
        if (baseDataPath == null) return false;
        File adtRootDir = new File(baseDataPath);
        // For example, 40 MB free gives false, because it is below the 52,428,800-byte threshold.
        return adtRootDir.getFreeSpace() >= MIN_FOLDER_SIZE;
    }

    /**
     * 判断当前数据包（zip）中是否有地区文档XML文件。
     *
     * @return true表示有，false表示无。
     */
    public boolean hasRegionDoc() {
        return mHasRegionDoc;
    }

    /**
     * 设置当前数据包（zip）中是否有地区文档XML文件。
     */
    public void setHasRegionDoc(boolean has) {
        mHasRegionDoc = has;
    }

    /**
     * 获取当前数据包（zip）名称。
     *
     * @return 数据包名称。
     */
    public String getZipName() {
        return ZIP_PATHNAME;
    }

    /**
     * 重置数据（升级、数据清除）。
     */
    public void resetData() {
        // getDatabasePath also creates the database folder if it is absent.
        String databasePath = getDatabasePath();
        DBUpgrader dbUpgrader = new DBUpgrader(mContext);
        // Clears the update record DBUpgrader keeps for this database path.
        dbUpgrader.resetUpdatedTime(databasePath);

        String cityFilePath = getCitiesPath();
        File cityFile = new File(cityFilePath);
        // Removing city.xml means the next reader finds no cached city list.
        if (cityFile.isFile() && cityFile.exists()) {
            cityFile.delete();
        }
    }

    /**
     * 删除本应用在外存中文件夹与所有下级文件夹。
     *
     * @param rootFile 指定的外存中本应用根文件夹（参数可以为null）。
     */
    private void deleteData(File rootFile) {
        // Returns at once for null, missing or non-folder input, so callers need not check first.
        if (rootFile == null || (!rootFile.exists()) || rootFile.isFile() || (!rootFile.isDirectory())) return;
        File[] files = rootFile.listFiles();
        if (files == null) return;
        // Children are deleted depth-first, but rootFile itself is left in place. For example,
        // root/a/b.txt loses b.txt and then a, while root remains.
        for (File file : files) {
            if (file == null || (!file.exists())) continue;
            if (file.isFile()) {
                file.delete();
            } else {
                deleteData(file);
                file.delete();
            }
        }
    }

    /**
     * 释放文件夹管理对象所占用的资源。
     */
    public void release() {
        // After this the path getters would build strings on a null root, so the instance should
        // be dropped, as releaseInstance does.
        baseDataPath = null;
        if (mADTAsset != null) {
            mADTAsset = null;
        }
    }

    public void checkAndUpgradeDataToSDCard() {
        // Throws IllegalArgumentException when no storage root was found, because the callee
        // rejects an empty parent path.
        checkAndUpgradeData(ZIP_PATHNAME, baseDataPath);
    }

    public void checkAndUpgradeDataFromAppPath(String zipFileName) {
        // Looks for zipFileName directly inside the data root. A missing file returns quietly, and
        // a null root or empty name throws IllegalArgumentException.
        String appPath = getAdtAppPath();
        checkAndUpgradeDataSpec(zipFileName, appPath);
    }

    public String getDatabasePath() {
        return getDbPath() + File.separator + DATABASE_FILE_PATHNAME;
    }

    /**
     * 获取示意图文件的全路径
     *
     * @param diagramFilePathName 示意图文件路径名（相对地区文件夹）
     * @return 示意图文件全路径
     * @throws IllegalArgumentException
     */
    public String getDiagramPath(String diagramFilePathName) {
        // Like the other region getters, this needs GlobalVar.regionDoc with a non-empty city
        // folder, and it throws IllegalArgumentException otherwise.
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionId = GlobalVar.regionDoc.getCityFolder();
        if (regionId == null || regionId.length() <= 0) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        if (diagramFilePathName == null || diagramFilePathName.length() <= 0) {
            throw new IllegalArgumentException("示意图文件路径名diagramFilePathName无效");
        }

        return baseDataPath + File.separator + regionId + File.separator + DIAGRAM_PATHNAME + File.separator
                + diagramFilePathName;
    }

    /**
     * 获取示意图景点-图文件的全路径<br>
     *
     * @param diagramSpotPathName 示意图景点图文件路径名（相对地区文件夹）
     * @return 示意图景点图文件全路径
     * @throws IllegalArgumentException
     */
    public String getDiagramSpotImgPath(String diagramSpotPathName) {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionId = GlobalVar.regionDoc.getCityFolder();
        if (regionId == null || regionId.length() <= 0) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        if (diagramSpotPathName == null || diagramSpotPathName.length() <= 0) {
            throw new IllegalArgumentException("示意图景点图文件路径名diagramSpotPathName无效");
        }

        // For example, "gate.png" resolves to <root>/<city>/images/img_gate.png.
        String dsiPathName = "img_" + diagramSpotPathName;

        return baseDataPath + File.separator + regionId + File.separator + DIAGRAM_PATHNAME + File.separator
                + dsiPathName;
    }

    /**
     * 获取示意图标文件的全路径<br>
     *
     * @param diagramSpotPathName 示意图标文件路径名（相对地区文件夹）
     * @return 示意图标文件全路径
     * @throws IllegalArgumentException
     */
    public String getDiagramSpotIconPath(String diagramSpotPathName) {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionId = GlobalVar.regionDoc.getCityFolder();
        if (regionId == null || regionId.length() <= 0) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        if (diagramSpotPathName == null || diagramSpotPathName.length() <= 0) {
            throw new IllegalArgumentException("示意图标文件路径名diagramSpotIconPathName无效");
        }

        // For example, "gate.png" resolves to <root>/<city>/images/icon_gate.png.
        String dsiPathName = "icon_" + diagramSpotPathName;

        return baseDataPath + File.separator + regionId + File.separator + DIAGRAM_PATHNAME + File.separator
                + dsiPathName;
    }

    /**
     * 获取示意图景点文字标文件的全路径<br>
     *
     * @param diagramSpotPathName 示意图景点文字标文件路径名（相对地区文件夹）
     * @return 示意图景点文字标文件全路径
     * @throws IllegalArgumentException
     */
    public String getDiagramSpotTextIconPath(String diagramSpotPathName) {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionId = GlobalVar.regionDoc.getCityFolder();
        if (regionId == null || regionId.length() <= 0) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        if (diagramSpotPathName == null || diagramSpotPathName.length() <= 0) {
            throw new IllegalArgumentException("示意图标文件路径名diagramSpotIconPathName无效");
        }

        int spotPathNameSplitIdx = diagramSpotPathName.lastIndexOf(".");
        String dsitiPathName = "text_" + diagramSpotPathName.substring(0, spotPathNameSplitIdx) + "@2x" + diagramSpotPathName.substring(spotPathNameSplitIdx);

        return baseDataPath + File.separator + regionId + File.separator + DIAGRAM_PATHNAME + File.separator
                + dsitiPathName;
    }

    /**
     * 获得地区视频图片文件
     *
     * @param regionVideoImagePathName 地区视频图片路径名（相对地区文件夹）
     * @return 地区视频图片文件
     * @throws IllegalArgumentException
     */
    public String getRegionVideoImagePath(String regionVideoImagePathName) {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionId = GlobalVar.regionDoc.getCityFolder();
        if (regionId == null || regionId.length() <= 0) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        if (regionVideoImagePathName == null || regionVideoImagePathName.length() <= 0) {
            throw new IllegalArgumentException("地区视频路径名regionVideoImagePathName无效");
        }

        return baseDataPath + File.separator + regionId + File.separator + VIDEO_PATHNAME + File.separator + regionVideoImagePathName;
    }

    /**
     * 获得地区背景视频文件
     *
     * @param regionVideoPathName 地区背景视频路径名（相对地区文件夹）
     * @return 地区背景视频文件
     * @throws IllegalArgumentException
     */
    public String getRegionVideoPath(String regionVideoPathName) {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionId = GlobalVar.regionDoc.getCityFolder();
        if (regionId == null || regionId.length() <= 0) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        if (regionVideoPathName == null || regionVideoPathName.length() <= 0) {
            throw new IllegalArgumentException("地区视频路径名regionVideoPathName无效");
        }

        // Uses IMAGES_PATHNAME, which holds the same "images" value as VIDEO_PATHNAME, so this and
        // getRegionVideoImagePath point into one folder.
        return baseDataPath + File.separator + regionId + File.separator + IMAGES_PATHNAME + File.separator + regionVideoPathName;
    }

    public String getEntertainmentImagePath(String imageFileName) {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionPath = GlobalVar.regionDoc.getCityFolder();
        if (regionPath == null || regionPath.length() <= 0) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        if (imageFileName == null || imageFileName.length() <= 0) {
            throw new IllegalArgumentException("图像文件名无效");
        }

        // Entertainment images live in the city's "merchants" folder.
        return baseDataPath + File.separator + regionPath + File.separator + MERCHANTS_PATHNAME + File.separator
                + imageFileName;
    }

    /**
     * 获得娱乐图片目录路径
     *
     * @return
     */
    public String getEntertainmentImagesDirPath() {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        // Unlike the file getters, the city folder name is not checked here, so only a null
        // regionDoc throws.
        String regionPath = GlobalVar.regionDoc.getCityFolder();

        return baseDataPath + File.separator + regionPath + File.separator + MERCHANTS_PATHNAME;
    }

    /**
     * 获得景点视频图片目录路径
     *
     * @return
     */
    public String getSpotVideoImagesDirPath() {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionPath = GlobalVar.regionDoc.getCityFolder();

        return baseDataPath + File.separator + regionPath + File.separator + VIDEO_PATHNAME;
    }

    /**
     * 当前地区文件夹路径
     *
     * @return
     */
    public String getCityFolderPath() {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionPath = GlobalVar.regionDoc.getCityFolder();

        return baseDataPath + File.separator + regionPath;
    }

    public String getAdtAppPath() {
        // Null when the constructor found no usable root or after release.
        return baseDataPath;
    }

    public String getRegionDocPath() {
        return baseDataPath + File.separator + REGION_DOC_FILENAME;
    }

    public String getCitiesPath() {
        return baseDataPath + File.separator + CITIES_FILENAME;
    }

    /**
     * 获取本地区伴手礼图片文件夹路径
     *
     * @return 外存中伴手礼图片文件夹路径
     * @throws IllegalArgumentException
     */
    public String getSurpriseImagesDirPath() {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionPath = GlobalVar.regionDoc.getCityFolder();

        return baseDataPath + File.separator + regionPath + File.separator + SURPRISES_PATHNAME;
    }

    /**
     * 获取本地区场景文件夹路径
     *
     * @return 外存中场景文件夹路径
     * @throws IllegalArgumentException
     */
    public String getScenesDirPath() {
        if (GlobalVar.regionDoc == null) {
            throw new IllegalArgumentException("当前地区无效或未设置");
        }
        String regionPath = GlobalVar.regionDoc.getCityFolder();

        return baseDataPath + File.separator + regionPath + File.separator + SCENES_PATHNAME;
    }

    /**
     * 获取看板图片文件夹路径,可能在规格上有差异
     *
     * @return 外存中看板图片文件夹路径
     * @throws IllegalArgumentException
     */
    public String getBoardImagesDirPath() {
        // Without a current region, this returns the root followed by a separator instead of
        // throwing.
        if (GlobalVar.regionDoc == null) {
            return baseDataPath + File.separator;
        }
        String regionPath = GlobalVar.regionDoc.getCityFolder();

        return baseDataPath + File.separator + regionPath + File.separator + BOARDS_PATHNAME;
    }

    /**
     * 获取地区背景居于外存中存储文件夹，可能在规格上有差异
     *
     * @return
     */
    public String getRegionBgPath() {
        // Same fallback as getBoardImagesDirPath: the bare root with a trailing separator when no
        // region is set.
        if (GlobalVar.regionDoc == null) {
            return baseDataPath + File.separator;
        }
        String regionPath = GlobalVar.regionDoc.getCityFolder();

        return baseDataPath + File.separator + regionPath + File.separator + IMAGES_PATHNAME;
    }

    private void checkAndUpgradeDataSpec(String zipFileName, String parentPath) {
        if (zipFileName == null || zipFileName.length() <= 0) {
            throw new IllegalArgumentException("zipFileName无效");
        }
        if (parentPath == null || parentPath.length() <= 0) {
            throw new IllegalArgumentException("parentPath无效");
        }
        // The package is expected directly inside parentPath, for example <root>/adtapp.zip.
        String packUpgradingZipFullPath = parentPath + File.separator + zipFileName;
        File packUpgradingZip = new File(packUpgradingZipFullPath);
        if (!packUpgradingZip.exists()) {
            return;
        }
        try {
            InputStream packUpgradingZipIn = new FileInputStream(packUpgradingZip);
            ZipInputStream packUpgradingZIn = new ZipInputStream(new BufferedInputStream(packUpgradingZipIn));
            boolean applied = checkAndUpgradeData(packUpgradingZIn, parentPath);
            // The raw file stream is closed first, then the zip wrapper. Any exception in this
            // block is swallowed, so the zip stays on disk for a later attempt.
            if (packUpgradingZipIn != null) {
                packUpgradingZipIn.close();
            }
            if (packUpgradingZIn != null) {
                packUpgradingZIn.close();
            }

            // A pack that failed on some entry is kept, so it can be applied again.
            if (applied)
                packUpgradingZip.delete();
        } catch (Exception e) {
        }
    }

    private void checkAndUpgradeData(String upgradingZipPath, String curDataParentPath) {
        if (upgradingZipPath == null || upgradingZipPath.length() <= 0) {
            throw new IllegalArgumentException("PathName无效");
        }
        if (curDataParentPath == null || curDataParentPath.length() <= 0) {
            throw new IllegalArgumentException("TargetParentPath无效");
        }

        // 按版本记录升级标记；数据库缺失或不完整时从数据包重新解压
        int versionCode = 300;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // One flag per version code, so installing a build with a new code, such as 301, finds no
        // flag and extracts again.
        String pageName = String.format("page_ADTFolder%d", versionCode);
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        // The default is false, so a version that has not been marked yet starts the
        // extraction.
        Boolean inited = preferences.getBoolean(pageName, false);
        Boolean DbIsOk=false;
        // Same file that getDatabasePath names, built here without creating the folder. A file of
        // 1,000,000 bytes or less counts as missing.
        File dbfile=new File(GlobalVar.basePackageDataPath + "/database"+"/andaotong.db");
        if((null!=dbfile)&&(dbfile.exists())&& (dbfile.length()>1000000))
        {
            DbIsOk=true;
        }
        // Runs when either condition fails. A flagged version whose database is only 500,000 bytes
        // still re-extracts.
        if ((!inited) || (!DbIsOk)) {
            SharedPreferences.Editor editor = preferences.edit();
            // The flag is committed before extraction, so a run that dies midway is not retried
            // because of the flag. It is retried only when the database size check fails.
            editor.putBoolean(pageName, true);
            editor.commit();


            try {
                // The zip name is a path relative to the APK's assets folder.
                InputStream versionUpgradingZipIn = mADTAsset.open(upgradingZipPath);
                ZipInputStream versionUpgradingZIn = new ZipInputStream(new BufferedInputStream(versionUpgradingZipIn));
                checkAndUpgradeData(versionUpgradingZIn, curDataParentPath);
                if (versionUpgradingZipIn != null) {
                    versionUpgradingZipIn.close();
                }
                if (versionUpgradingZIn != null) {
                    versionUpgradingZIn.close();
                }
            } catch (Exception e) {
            }

            try {
                // After the bundled package, a downloaded package with the same name in the data
                // root is applied on top, and deleted when every entry succeeded.
                checkAndUpgradeDataSpec(upgradingZipPath, curDataParentPath);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Extracts every entry of an open zip stream under curDataParentPath; the first getNextEntry
     * result is discarded, so the first entry in the archive is never written. A failure on one
     * entry is noted and the loop moves to the next entry; a failure to read the next header
     * ends the whole extraction. Returns false when any entry failed.
     */
    private boolean checkAndUpgradeData(ZipInputStream upgradingZIn, String curDataParentPath) {
        boolean applied = true;
        try {
            // Reads the first entry header before the loop, so the loop's first getNextEntry moves
            // past it.
            upgradingZIn.getNextEntry();
        } catch (Exception e) {
            return false;
        }

        while (true) {
            ZipEntry upgradingZipEntry;
            try {
                upgradingZipEntry = upgradingZIn.getNextEntry();
            } catch (Exception e) {
                applied = false;
                break;
            }
            if (upgradingZipEntry == null) {
                break;
            }
            try {
                String entryName = upgradingZipEntry.getName();
                // Strips the 7-character "adtapp/" prefix, so "adtapp/gz/images/a.jpg" is written
                // as "gz/images/a.jpg" under the parent path.
                if (entryName.startsWith("adtapp/")) {// 去掉根目录
                    entryName = entryName.substring(7);
                }
                // 跳过指向数据文件夹之外的条目
                if (entryName.startsWith("/") || entryName.contains("../")) {
                    continue;
                }
                if (upgradingZipEntry.isDirectory()) {
                    File curDataDir = new File(curDataParentPath + File.separator + entryName);
                    curDataDir.mkdirs();
                } else {
                    if (entryName.endsWith(".db")) {
                        String oriDBFilePath = getDatabasePath();
                        // The entry is written to a temporary file beside the live database, and
                        // only DBUpgrader touches the live file.
                        String upgradingDBFilePath = oriDBFilePath + UPGRADING_DATABASE_FILE_EXNAME;
                        File upgradingDBFile = new File(upgradingDBFilePath);
                        File upgradingDBDir = upgradingDBFile.getParentFile();
                        if (upgradingDBDir != null && (!upgradingDBDir.exists())) {
                            upgradingDBDir.mkdirs();
                        }
                        OutputStream upgradingDBFileOut = new FileOutputStream(upgradingDBFilePath);
                        try {
                            unZipAndWirteFile(upgradingDBFileOut, upgradingZIn);
                            upgradingDBFileOut.close();
                            // The entry is closed before the upgrade, so the next getNextEntry
                            // starts from a clean position even if the upgrade throws.
                            upgradingZIn.closeEntry();

                            DBUpgrader adtDBUpgrader = new DBUpgrader(mContext);
                            // Receives the live database path and the freshly extracted copy. The
                            // copy is deleted only when this returns without throwing.
                            adtDBUpgrader.upgradeDB(oriDBFilePath, upgradingDBFilePath);
                            upgradingDBFile.delete();
                        } catch (Exception e) {
                            upgradingDBFileOut.close();
                            upgradingZIn.closeEntry();
                            applied = false;
                        }
                    } else if (entryName.endsWith(REGION_DOC_FILENAME)) {
                        CurrentRegion upgradingCurRegion = new CurrentRegion();
                        upgradingCurRegion.readXml(upgradingZIn);
                        String curRegionDocPath = getRegionDocPath();
                        File curRegionDoc = new File(curRegionDocPath);
                        String curInLoopRegionDocPath = curDataParentPath + File.separator + entryName;
                        File curInLoopRegionDoc = new File(curInLoopRegionDocPath);
                        // The root document is rewritten when it is missing, empty or of a
                        // different version. The number only has to differ, so an older package
                        // version also overwrites.
                        if ((!curRegionDoc.exists()) || (curRegionDoc.length() <= 0)) {
                            upgradingCurRegion.writeXml(curRegionDoc);
                        } else {
                            CurrentRegion curRegion = new CurrentRegion();
                            curRegion.readXml(GlobalVar.basePackageDataPath);
                            if (upgradingCurRegion.getVersion() != curRegion.getVersion()) {
                                upgradingCurRegion.writeXml(curRegionDoc);
                            }
                        }
                        // For an entry named just "regiondoc.xml", this target is the same root
                        // file written above. It then exists with the same version, so it is not
                        // written twice.
                        if ((!curInLoopRegionDoc.exists()) || (curInLoopRegionDoc.length() <= 0)) {
                            upgradingCurRegion.writeXml(curInLoopRegionDoc);
                        } else {
                            CurrentRegion curInLoopRegion = new CurrentRegion();
                            InputStream curInLoopRegionIn = new FileInputStream(curInLoopRegionDoc);
                            curInLoopRegion.readXml(curInLoopRegionIn);
                            curInLoopRegionIn.close();
                            if (upgradingCurRegion.getVersion() != curInLoopRegion.getVersion()) {
                                upgradingCurRegion.writeXml(curInLoopRegionDoc);
                            }
                        }

                        // Closing the entry skips any bytes the XML reader left unread.
                        upgradingZIn.closeEntry();
                    } else {
                        String curDataFilePath = curDataParentPath + File.separator + entryName;// 当前数据文件（在外存中）全路径
                        File curDataFile = new File(curDataFilePath);
                        mContext.getSharedPreferences(mContext.getPackageName(), 0);

                        // Zip entry time in milliseconds, or -1 when the entry has none. With -1,
                        // any existing non-empty file is skipped.
                        long entryTime = upgradingZipEntry.getTime();
                        // For example, a stored time of 10:00 and an entry time of 09:00 skip the
                        // file. An entry time of 11:00 rewrites it, whatever the file's own
                        // modification time says.
                        Date curFileUpdatedTime = mFileUpdatedTimes.getUpdatedTime(curDataFilePath);
                        // 外存中的文件不比数据包中的旧时跳过
                        if (curDataFile.exists() && (curDataFile.length() > 0)
                                && (((curFileUpdatedTime != null) && (curFileUpdatedTime.getTime() >= entryTime))
                                || ((curFileUpdatedTime == null) && (curDataFile.lastModified() >= entryTime)))) {
                            continue;
                        }

                        // Creating parent folders here lets file entries appear in the zip without
                        // separate directory entries.
                        File curDataDir = curDataFile.getParentFile();
                        if (curDataDir != null && (!curDataDir.exists())) {
                            curDataDir.mkdirs();
                        }
                        OutputStream curDataFileOut = new FileOutputStream(curDataFile);
                        try {
                            unZipAndWirteFile(curDataFileOut, upgradingZIn);
                        } catch (Exception e) {
                            curDataFileOut.close();
                            // Rethrowing lands in the outer catch, which marks the package as not
                            // fully applied and continues with the next entry.
                            throw e;
                        }
                        curDataFileOut.close();
                        upgradingZIn.closeEntry();
                        // Both the file time and the stored time are set to the entry time, so the
                        // next run's skip test sees them as equal and skips this file. A copy that
                        // threw stores no time, so the same package writes the file again.
                        curDataFile.setLastModified(entryTime);
                        mFileUpdatedTimes.setUpdatedTime(curDataFilePath, new Date(entryTime));
                    }
                }
            } catch (Exception e) {
                // Catches failures from any branch for this entry, including parse and write
                // errors on region documents.
                applied = false;
            }
        }
        return applied;
    }

    private void unZipAndWirteFile(File targetFile, ZipInputStream sourceZIn) {
        try {
            // Creates missing parent folders, copies the current entry into targetFile and
            // swallows any error, so callers cannot tell whether the write succeeded.
            File targetDir = targetFile.getParentFile();
            if (targetDir != null && (!targetDir.exists())) {
                targetDir.mkdirs();
            }
            OutputStream curRegionDocOut = new FileOutputStream(targetFile);
            unZipAndWirteFile(curRegionDocOut, sourceZIn);
            curRegionDocOut.close();
        } catch (Exception e) {
        }
    }

    /**
     * Copies only the current zip entry, because ZipInputStream.read returns -1 at the entry's
     * end. The stream stays open, and closing it or moving to the next entry is left to the
     * caller.
     */
    private void unZipAndWirteFile(OutputStream targetFileOut, ZipInputStream sourceZIn) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int readCount = sourceZIn.read(buffer);
            if (readCount < 0) {
                break;
            }
            targetFileOut.write(buffer, 0, readCount);
        }
        targetFileOut.flush();
    }
}
