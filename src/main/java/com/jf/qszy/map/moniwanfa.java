/*
 * Builds guided-tour playlists for scenic spots. It reads file names, text and folders from the
 * shared SQLite database and turns them into local file paths or remote URLs.
 * chooseOrientationFile picks one of eight direction slots from where the visitor stands relative
 * to a spot, and getfilename reads the file name stored in the matching column of scenespots.
 * play_mp3 and play_mp32 return a fresh Bundle holding a serializable voice list and photo paths,
 * while play_mp31 fills the instance Bundle with voice paths, photos and text-to-speech strings.
 * Every database read holds the DBOpenHelper.dbFlag lock, and in local-file mode the play methods
 * drop any path whose file is absent before returning.
 */
package com.jf.qszy.map;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.Utilities.Utilities;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.guiding.PlayInfoList;
import com.jf.qszy.voiceplayer.service.PlayListItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

//场景讲解相关的数据、方法等全部在这
public class moniwanfa {

    /**
     * Released at the end of play_mp31, if it is non-null, once that call has found audio or
     * speech text to return.
     */
    private PowerManager.WakeLock wl;
    private Context ctx = null;

    /**
     * Only play_mp31 uses this field, and it keeps its contents between calls. The static play_mp3
     * and play_mp32 build their own local Bundle of the same name and cannot reach it.
     */
    private Bundle bundlemp3 = new Bundle();

    // 选择对应方向的语音
    public int chooseOrientationFile(Spotlocate spotlocate,
                                                                             Spotlocate lastspot,double mapLongitude,double mapLatitude) {

        // The results 0–3 and 4–7 match positions 0–7 in getfilename's select list: the eastern to
        // northern columns, then the eastward to northward ones.
        int orientation = 0;

        // A directionfile other than the four direction characters, including an empty one, falls
        // through to the azimuth branch at the end. A null directionfile throws a
        // NullPointerException here.
        if (spotlocate.directionfile.equalsIgnoreCase("东")) {
            // 播放spot的东向文件，东向
            // 判断用户的经度是大于spot的经度还是小于spot的经度，大于为0，否则为4
            if (lastspot != null) {
                // 如果有上一个讲解热点,利用上一个热点的经纬度进行判断
                if (lastspot.getLontitude() > spotlocate.getLontitude()) {
                    orientation = 0;
                } else {
                    orientation = 4;
                }
            } else {
                // 利用地图经纬度判断
                if (mapLongitude > spotlocate.getLontitude()) {
                    orientation = 0;
                } else {
                    orientation = 4;
                }
            }

        }else if (spotlocate.directionfile.equalsIgnoreCase("南")) {
            // 南
            if (lastspot != null) {
                // 如果有上一个讲解热点,利用上一个热点的经纬度进行判断
                if (lastspot.getLatitude() < spotlocate.getLatitude()) {
                    orientation = 1;
                } else {
                    orientation = 5;
                }
            } else {
                // 利用地图经纬度判断
                if (mapLatitude < spotlocate.getLatitude()) {
                    orientation = 1;
                } else {
                    orientation = 5;
                }
            }

        }else if (spotlocate.directionfile.equalsIgnoreCase("西")) {
            // 西
            if (lastspot != null) {
                // 如果有上一个讲解热点,利用上一个热点的经纬度进行判断
                if (lastspot.getLontitude() < spotlocate.getLontitude()) {
                    orientation = 2;
                } else {
                    orientation = 6;
                }
            } else {
                // 利用地图经纬度判断
                if (mapLongitude < spotlocate.getLontitude()) {
                    orientation = 2;
                } else {
                    orientation = 6;
                }
            }

        } else if (spotlocate.directionfile.equalsIgnoreCase("北")) {
            // 北
            if (lastspot != null) {
                // 如果有上一个讲解热点,利用上一个热点的经纬度进行判断
                if (lastspot.getLatitude() > spotlocate.getLatitude()) {
                    orientation = 3;
                } else {
                    orientation = 7;
                }
            } else {
                // 利用地图经纬度判断
                if (mapLatitude > spotlocate.getLatitude()) {
                    orientation = 3;
                } else {
                    orientation = 7;
                }
            }

        } else {
            // 计算讲解点的方位角,重新定义方向
            int azimuth = Utilities.calcAzimuth(spotlocate.getLontitude(),
                    spotlocate.getLatitude(), mapLongitude, mapLatitude);
            // The azimuth is bucketed into four 90-degree sectors centred on 0, 90, 180 and 270.
            // Values up to 45 or above 315 give 0, 46–135 give 3, 136–225 give 2 and 226–315 give
            // 1. For example, 100 gives 3, 200 gives 2, 300 gives 1 and 316 gives 0.
            if ((azimuth <= 45) || (azimuth > 315)) {
                orientation = 0;
            } else if ((azimuth > 45) && (azimuth <= 135)) {
                orientation = 3;
            } else if ((azimuth > 135) && (azimuth <= 225)) {
                orientation = 2;
            } else if ((azimuth > 225) && (azimuth <= 315)) {
                orientation = 1;
            } else {
                orientation = 0;
            }
        }

        return orientation;
    }

    /**
     * 取得要播放的文件名
     * */
    public String getfilename(int ini, String spotid) {
        // Stays empty when the database is unavailable, spotid matches no row, or the query or
        // column read throws, so the caller gets an empty string in each of these cases.
        String st = "";
        Cursor cursor = null;
        // The lock serialises this read with every other DBOpenHelper.dbFlag user in this class.
        // The value is returned while the lock is still held.
        synchronized (DBOpenHelper.dbFlag) {
            SQLiteDatabase sqd = DBOpenHelper.getReadDatabase();
            if (sqd != null) {
                try {
                    // ini selects a column by position. Positions 0–7 are the direction files in
                    // the order east, south, west, north, then the four -ward variants. Positions
                    // 8–15 are the guiding columns in that same order.
                    String sql = "select easternFile,southernFile,westernFile,northernFile,eastwardFile,southwardFile,westwardFile,northwardFile,"
                            + "guidingei,guidingsi,guidingwi,guidingni,guidingeo,guidingso,guidingwo,guidingno"
                            + " from scenespots where spotId=?";
                    cursor = sqd.rawQuery(sql, new String[] { spotid });
                    // Only the first row for spotid is read, and a null column becomes an empty
                    // string.
                    if (cursor.moveToNext()) {
                        st = cursor.getString(ini);
                        if (st != null) {
                            st = st.trim();
                        } else {
                            st = "";
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the cursor when an exception skipped the close call above.
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }

            }
            return st;
        }

    }
    /**
     * 生成要播放的语音列表及图片列表
     *
     * @param spotId
     *            其场景id用作本地文件目录
     * */
    public static Bundle play_mp3(boolean downloadDocs, String spotId, String mn,
                              String regionId, int audioAdv, String spotid,
                              String SpotJingdianName) {
        // The keys filled at the end are jingdianname, playlist and spotphotolist. mn is not read
        // by this method.
        Bundle bundlemp3=new Bundle();

        StringBuilder folderBuilder = new StringBuilder(100);
        StringBuilder filenameBuilder = new StringBuilder(300);
        StringBuilder docsFolderBuilder = new StringBuilder(300);

        String spotidJingdian = "";
        String media = "";
        ArrayList<PlayListItemInfo> spotVoiceList = new ArrayList<PlayListItemInfo>();
        ArrayList<String> spotPhotoList = new ArrayList<String>();
        // The part of spotId after its last dot (see getscenice) names the spot's own folder under
        // the region folder.
        spotidJingdian = getscenice(spotId);
        SQLiteDatabase sqd = null;
        Cursor cursorAudio = null;
        Cursor cursorFolder = null;
        Cursor cursorPhoto = null;
        Cursor cursorPhotoFiles = null;

        synchronized(DBOpenHelper.dbFlag)
        {
            sqd = DBOpenHelper.getReadDatabase();
            if (sqd != null) {
                try{
                    // Local-file mode builds paths under the app data folder and checks them on
                    // disk afterwards. The other mode, further down, prefixes names with the row's
                    // voiceUrl and photoUrl.
                    if (downloadDocs)
                    {
                        // Example: basePackageDataPath P, cityFolder "bj" and spotId "x.17" give
                        // the folder P/bj/17/ with the platform separator. If regionId has no row,
                        // folderBuilder stays empty, so the paths below become relative, such as
                        // audios/a.mp3.
                        cursorFolder = sqd.rawQuery("select cityFolder from cityCache where regionId=?",new String[]{regionId});
                        if(cursorFolder.moveToNext()) {
                            String regionFolder = cursorFolder.getString(0).trim();
                            if (regionFolder != null) {
                                regionFolder = regionFolder.trim();
                            }else {
                                regionFolder = "";
                            }
                            folderBuilder.setLength(0);
                            folderBuilder.append(GlobalVar.basePackageDataPath);
                            folderBuilder.append(File.separator).append(regionFolder).append(File.separator);
                            folderBuilder.append(spotidJingdian).append(File.separator);
                        }

                        cursorFolder.close();
                        // Only the first row for spotid is used. Its fileName and photoFile may
                        // each hold several names joined by ASCII commas.
                        String sql1 = "SELECT distinct(spotId),fileName,photoFile FROM guidingFiles WHERE spotId=?";
                        spotPhotoList.clear();
                        cursorAudio = sqd.rawQuery(sql1,new String[]{spotid});
                        if(cursorAudio.moveToNext()) {
                            String str = cursorAudio.getString(1);
                            String temp = cursorAudio.getString(2);
                            String photoStr = "";

                            // A value without an ASCII comma splits into a single piece and goes
                            // to the single-name branch, which uses the whole string.
                            String[] stringName = str.split(",");
                            String[] stringName_del = str.split("，");

                            String[] stringNamephoto = temp.split(",");
                            String[] stringNamephoto_del = temp.split("，");
                            // Each piece becomes its own playlist entry, in stored order. The
                            // audios/ prefix is added only when audioAdv is 1. Example: with
                            // folder F and audioAdv 1, "a.mp3,b.mp3" gives F/audios/a.mp3 and
                            // F/audios/b.mp3; with audioAdv 0 it gives just a.mp3 and b.mp3.
                            if (stringName.length > 1){
                                for (int nnn = 0; nnn < stringName.length; nnn++){

                                    if (!(stringName[nnn].isEmpty())) {
                                        media = "";

                                        filenameBuilder.setLength(0);
                                        if(audioAdv==1)
                                            filenameBuilder.append(folderBuilder).append("audios").append(File.separator);
                                        filenameBuilder.append(stringName[nnn]);

                                        media=filenameBuilder.toString();
                                    }
                                    if(!media.isEmpty())
                                    {
                                        // Every PlayListItemInfo created in this class is given
                                        // type 1.
                                        spotVoiceList.add(new PlayListItemInfo(1,media));
                                    }
                                }
                            }else if(stringName.length == 1)
                            {
                                if (!(str.isEmpty())) {
                                    media = "";

                                    filenameBuilder.setLength(0);
                                    if(audioAdv==1)
                                        filenameBuilder.append(folderBuilder).append("audios").append(File.separator);
                                    filenameBuilder.append(str);

                                    media=filenameBuilder.toString();
                                }
                                if(!media.isEmpty())
                                {
                                    spotVoiceList.add(new PlayListItemInfo(1,media));
                                }

                            }
                            // Photo paths always get the folder and images/ prefix, whatever
                            // audioAdv is.
                            if (stringNamephoto.length > 1){
                                for (int nnn = 0; nnn < stringNamephoto.length; nnn++){
                                    if (!(stringNamephoto[nnn].isEmpty())) {
                                        photoStr = "";

                                        filenameBuilder.setLength(0);
                                        filenameBuilder.append(folderBuilder).append("images").append(File.separator);
                                        filenameBuilder.append(stringNamephoto[nnn]);

                                        photoStr=filenameBuilder.toString();
                                    }

                                    if (!photoStr.isEmpty())
                                    {
                                        spotPhotoList.add(photoStr);
                                    }
                                }
                            }

                            // A single photo name takes the images/ prefix, as in the multi-name
                            // loop above.
                            if (stringNamephoto.length == 1 ){
                                if (!(temp.isEmpty())) {
                                    photoStr = "";

                                    filenameBuilder.setLength(0);
                                    filenameBuilder.append(folderBuilder).append("images").append(File.separator);
                                    filenameBuilder.append(temp);
                                    photoStr=filenameBuilder.toString();
                                }

                                if (!(temp.isEmpty()))
                                {
                                    spotPhotoList.add(photoStr);
                                }
                            }

                        }
                        cursorAudio.close();
                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Closes any cursor still open because an exception skipped the close calls in
                    // the try block.
                    if(cursorFolder!=null&&!cursorFolder.isClosed())
                        cursorFolder.close();
                    if(cursorAudio!=null&&!cursorAudio.isClosed())
                        cursorAudio.close();
                    if(cursorPhoto!=null&&!cursorPhoto.isClosed())
                        cursorPhoto.close();
                    if(cursorPhotoFiles!=null&&!cursorPhotoFiles.isClosed())
                        cursorPhotoFiles.close();
                }
            }
        }
        if(downloadDocs)
        {
            // Walks backwards so that removing index j does not shift entries still waiting to be
            // checked. Example: with three paths and the middle file missing, index 1 is removed
            // and index 0 is still checked.
            for (int j = spotPhotoList.size() - 1; j >= 0; j--)
            {
                String temp = spotPhotoList.get(j);
                if (!Utilities.isFileExist(temp)) // 文件不存在则从集合中移除
                {
                    spotPhotoList.remove(j);
                }
            }
            // Voice entries get the same on-disk check, read from each item's URL.
            for (int j = spotVoiceList.size() - 1; j >= 0; j--)
            {
                String temp_1 = spotVoiceList.get(j).getUrl();
                if (!Utilities.isFileExist(temp_1)) // 文件不存在则从集合中移除
                {
                    spotVoiceList.remove(j);
                }
            }
        }
        // Remote mode reads every guidingFiles row for spotid, not only the first. Names are not
        // checked on disk here.
        if(!downloadDocs)
        {
            synchronized(DBOpenHelper.dbFlag)
            {
                sqd = DBOpenHelper.getReadDatabase();
                if (sqd != null) {
                    try{
                        String sql1_1 = "select distinct(spotId),fileName,photoFile,voiceUrl,photoUrl "
                                + "from guidingFiles "
                                + "where  spotId=?";
                        cursorAudio = sqd.rawQuery(sql1_1,new String[]{spotid});
                        while (cursorAudio.moveToNext())
                        {
                            // Example: voiceUrl "v/" and fileName "a.mp3,b.mp3" give the voice
                            // entries v/a.mp3 and v/b.mp3, and photoFile names are prefixed with
                            // photoUrl in the same way.
                            String mp3name = cursorAudio.getString(1);
                            String photoName = cursorAudio.getString(2);
                            String mp3url = cursorAudio.getString(3);
                            mp3url = mp3url + "";
                            String photourl = cursorAudio.getString(4);
                            photourl = photourl + "";
                            String photoStr = "";

                            String[] stringName = mp3name.split(",");
                            String[] stringName_del = mp3name.split("，");

                            String[] stringNamephoto = photoName.split(",");
                            String[] stringNamephoto_del = photoName.split("，");

                            // The multi-name and single-name handling mirrors the local branch,
                            // with the URL prefix taking the place of the folder path.
                            if (stringName.length > 1){
                                for (int nnn = 0; nnn < stringName.length; nnn++){
                                    if (!(stringName[nnn].isEmpty())) {
                                        media = "";
                                        media = mp3url + stringName[nnn];
                                    }
                                    if(!media.isEmpty())
                                    {
                                        spotVoiceList.add(new PlayListItemInfo(1,media));
                                    }
                                }
                            }else if(stringName.length == 1)
                            {
                                if (!(mp3name.isEmpty())) {
                                    media = "";
                                    media = mp3url + mp3name;
                                }
                                if(!media.isEmpty())
                                {
                                    spotVoiceList.add(new PlayListItemInfo(1,media));
                                }

                            }
                            if (stringNamephoto.length > 1){
                                for (int nnn = 0; nnn < stringNamephoto.length; nnn++){
                                    if (!(stringNamephoto[nnn].isEmpty())) {
                                        photoStr = "";
                                        photoStr = photourl + stringNamephoto[nnn];
                                    }

                                    if (!photoStr.isEmpty())
                                    {
                                        spotPhotoList.add(photoStr);
                                    }
                                }
                            }

                            if (stringNamephoto.length == 1 ){
                                if (!(photoName.isEmpty())) {
                                    photoStr = "";
                                    photoStr = photourl + photoName;
                                }

                                if (!photoStr.isEmpty())
                                {
                                    spotPhotoList.add(photoStr);
                                }
                            }
                        }
                        // If a read fails, the empty catch below keeps whatever entries were
                        // already added.
                        cursorAudio.close();

                    }
                    catch (Exception e) {
                    }
                    finally
                    {
                        if(cursorAudio!=null&&!cursorAudio.isClosed())
                            cursorAudio.close();
                    }
                }
            }
        }
        // The voice list travels inside a PlayInfoList stored with putSerializable, while the
        // photos go in as a plain string list.
        PlayInfoList playInfoList = new PlayInfoList();
        playInfoList.playItemList = spotVoiceList;
        bundlemp3.putString("jingdianname", SpotJingdianName);
        bundlemp3.putSerializable("playlist",playInfoList);
        bundlemp3.putStringArrayList("spotphotolist", spotPhotoList);

        return bundlemp3;
    }
    /**
     * 生成要播放的语音列表及图片列表
     * @param spotId 其场景id用作本地文件目录
     * @return
     */
    public static Bundle play_mp32(boolean downloadDocs,String spotId, String mn, String regionId,
                                   int audioAdv, String spotid, String SpotJingdianName) {
        // Uses the same Bundle keys as play_mp3. In this version the audio name is used whole
        // rather than split on commas, and in local mode photos come from every matching row
        // instead of only the first.
        Bundle bundlemp3=new Bundle();

        StringBuilder folderBuilder=new StringBuilder(100);
        StringBuilder filenameBuilder = new StringBuilder(300);
        String media = "";
        String spotidJingdian = "";
        ArrayList<PlayListItemInfo> spotVoiceList = new ArrayList<PlayListItemInfo>();
        ArrayList<String> spotPhotoList = new ArrayList<String>();
        spotidJingdian = getscenice(spotId);
        SQLiteDatabase sqd = null;
        Cursor cursorAudio = null;
        Cursor cursorFolder = null;
        Cursor cursorPhoto = null;
        Cursor cursorPhotoFiles = null;

        synchronized(DBOpenHelper.dbFlag)
        {
            sqd = DBOpenHelper.getReadDatabase();
            if (sqd != null) {
                try
                {
                    if (downloadDocs)
                    {
                        // Folder layout is the same as in play_mp3: basePackageDataPath, the
                        // region folder, then the part of spotId after its last dot.
                        cursorFolder = sqd.rawQuery("select cityFolder from cityCache where regionId=?",new String[]{regionId});
                        if(cursorFolder.moveToNext()) {
                            String regionFolder = cursorFolder.getString(0).trim();
                            if (regionFolder != null) {
                                regionFolder = regionFolder.trim();
                            }else {
                                regionFolder = "";
                            }
                            folderBuilder.setLength(0);
                            folderBuilder.append(GlobalVar.basePackageDataPath);
                            folderBuilder.append(File.separator).append(regionFolder).append(File.separator);
                            folderBuilder.append(spotidJingdian).append(File.separator);

                        }
                        cursorFolder.close();


                        // Only the first row's fileName is used, taken whole. The audios/ prefix
                        // is added only when audioAdv is 1.
                        String sql1 = "SELECT distinct(spotId),fileName FROM guidingFiles WHERE spotId=?";
                        cursorAudio=sqd.rawQuery(sql1, new String[]{spotid});
                        if(cursorAudio.moveToNext()) {
                            String str = cursorAudio.getString(1);

                            if (!str.isEmpty()) {

                                media = "";

                                filenameBuilder.setLength(0);
                                if(audioAdv==1)
                                    filenameBuilder.append(folderBuilder).append("audios").append(File.separator);
                                filenameBuilder.append(str);

                                media=filenameBuilder.toString();
                            }

                            // media starts empty, so nothing is added when no row matched or the
                            // name was empty.
                            if(!media.isEmpty())
                            {
                                spotVoiceList.add(new PlayListItemInfo(1,media));
                            }

                        }

                        cursorAudio.close();

                        spotPhotoList.clear();
                        // Every row's photoFile, trimmed, becomes one path under the images/
                        // folder, in cursor order.
                        String sql1_1 = "select photoFile from guidingFiles where spotId=?";
                        cursorPhoto = sqd.rawQuery(sql1_1, new String[] { spotid });
                        while(cursorPhoto.moveToNext()) {

                            filenameBuilder.setLength(0);
                            filenameBuilder.append(folderBuilder).append("images").append(File.separator);
                            String photoStr = cursorPhoto.getString(0);
                            if (photoStr != null) {
                                photoStr.trim();
                            }

                            filenameBuilder.append(cursorPhoto.getString(0).trim());
                            spotPhotoList.add(filenameBuilder.toString());

                        }

                        cursorPhoto.close();


                    }

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    if(cursorFolder!=null&&!cursorFolder.isClosed())
                        cursorFolder.close();
                    if(cursorAudio!=null&&!cursorAudio.isClosed())
                        cursorAudio.close();
                    if(cursorPhoto!=null&&!cursorPhoto.isClosed())
                        cursorPhoto.close();
                    if(cursorPhotoFiles!=null&&!cursorPhotoFiles.isClosed())
                        cursorPhotoFiles.close();
                }
            }
        }
        // Backward removal of missing files, for the same reason as in play_mp3.
        if(downloadDocs)
        {
            for (int j = spotPhotoList.size() - 1; j >= 0; j--)
            {
                String temp = spotPhotoList.get(j);
                if (!Utilities.isFileExist(temp)) // 文件不存在则从集合中移除
                {
                    spotPhotoList.remove(j);
                }
            }
            for (int j = spotVoiceList.size() - 1; j >= 0; j--)
            {
                String temp_1 = spotVoiceList.get(j).getUrl();
                if (!Utilities.isFileExist(temp_1)) // 文件不存在则从集合中移除
                {
                    spotVoiceList.remove(j);
                }
            }
        }
        else
        {
            // Remote mode adds one voice entry and one photo entry for every row. It does not
            // split on commas or skip empty names, so a row with an empty fileName still adds its
            // bare voiceUrl.
            synchronized(DBOpenHelper.dbFlag)
            {
                sqd = DBOpenHelper.getReadDatabase();
                if (sqd != null) {
                    try
                    {
                        String sql1_1 = "select distinct(spotId),fileName,photoFile,voiceUrl,photoUrl "
                                + "from guidingFiles "
                                + "where  spotId=?";
                        cursorAudio = sqd.rawQuery(sql1_1,new String[]{spotid});
                        while (cursorAudio.moveToNext())
                        {
                            String mp3name = cursorAudio.getString(1);
                            String photoName = cursorAudio.getString(2);
                            String mp3url = cursorAudio.getString(3);
                            mp3url = mp3url + "";
                            String photourl = cursorAudio.getString(4);
                            photourl = photourl + "";
                            String str = mp3name;
                            String temp = photoName;
                            // Example: voiceUrl "v/" and fileName "a.mp3" give v/a.mp3, and
                            // photoUrl "p/" with photoFile "1.jpg" gives p/1.jpg.
                            media = mp3url+str;

                            spotVoiceList.add(new PlayListItemInfo(1,media));


                            String photoStr = photourl+temp;
                            spotPhotoList.add(photoStr);
                        }

                        cursorAudio.close();

                    }
                    catch (Exception e) {
                    }
                    finally
                    {
                        if(cursorAudio!=null&&!cursorAudio.isClosed())
                            cursorAudio.close();
                    }
                }
            }
        }
        // The Bundle is packed the same way as in play_mp3.
        PlayInfoList playInfoList = new PlayInfoList();
        playInfoList.playItemList = spotVoiceList;
        bundlemp3.putString("jingdianname", SpotJingdianName);
        bundlemp3.putSerializable("playlist",playInfoList);
        bundlemp3.putStringArrayList("spotphotolist", spotPhotoList);
        return bundlemp3;

    }
    /**
     * 生成要播放的语音、图片及文本转语音列表
     * @param spotId 讲解点id,其扩展名前的部分为景区id
     * @param mediaFile 要播放的主语音文件名
     * */
    public Bundle play_mp31(String spotId,String mediaFile, String strOrientation,int audioAdv,
                            boolean isOnStation, String basestationid){
        // Paths and texts are collected in lists local to this call. Only at the end, and only if
        // something was found, are they copied into the shared bundlemp3 field.
        StringBuilder filenameBuilder = new StringBuilder(60);

        StringBuilder folderBuilder = new StringBuilder(100);
        String media = "";
        ArrayList<String> spotVoiceList = new ArrayList<String>();
        ArrayList<String> spotPhotoList = new ArrayList<String>();

        ArrayList<String> TTSList = new ArrayList<String>();
        // Set below from scenicRegions. It is true only when the scenic area has a row whose
        // downloadStatus is 1.
        boolean downloadDocs = false;
        String guidingtxt = "";
        String warningtxt = "";

        // Per the parameter note, this is the scenic-area id taken from spotId. It keys the
        // scenicRegions, scenicFolders and bgmusics queries, while spotId keys the rest.
        String jingquId = Utilities.removeExtension(spotId);

        SQLiteDatabase sqd = null;
        Cursor cursor = null;
        Cursor cursorAr = null;
        Cursor cursorAr1 = null;
        Cursor cursorAr3 = null;
        Cursor cursorAr2_1 = null;
        Cursor cursorAr2 = null;
        synchronized(DBOpenHelper.dbFlag)
        {
            sqd = DBOpenHelper.getReadDatabase();
            if (sqd != null)
            {
                try
                {
                    // 取得下一站的指引文本
                    String guidestring = "select txt from spotRouteDetails where "
                            + "lineId like ? and basestationId=?";

                    // lineId is matched by prefix: with spotId S, any lineId starting with S
                    // qualifies when basestationId matches. Only the first row's txt is used.
                    cursor = sqd.rawQuery(guidestring,new String[] { spotId + "%",basestationid });
                    if(cursor.getCount() > 0 && cursor.moveToNext()) {
                        guidingtxt = cursor.getString(0);
                    }

                    cursor.close();

                    if (warningtxt != null && warningtxt.length() > 0)
                    {
                        TTSList.add(warningtxt);
                    }

                    // The route text is queued for text-to-speech before the mode check, so it is
                    // sent in both local and remote mode.
                    if(guidingtxt != null && guidingtxt.length()>0)
                        TTSList.add(guidingtxt);

                    String sql1 = "select name,belongTo from scenespots where spotId=?";
                    cursor = sqd.rawQuery(sql1, new String[] { spotId });
                    if (cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        if (name != null) {
                            name = name.trim();
                        } else {
                            name = "";
                        }

                        String locationName = cursor.getString(1);
                        if (locationName != null) {
                            locationName = locationName.trim();
                        } else {
                            locationName = "";
                        }

                    }
                    cursor.close();

                    // Only the row count matters here: any matching row turns on local-file mode,
                    // whatever its downloadDocs value.
                    cursorAr = sqd.rawQuery("select downloadDocs from scenicRegions where spotId=? and downloadStatus=1",new String[]{jingquId});
                    if(cursorAr.getCount()>0)
                        downloadDocs=true;
                    cursorAr.close();
                    if (downloadDocs)
                    {
                        // The folder becomes basePackageDataPath/folder/. With no row the builder
                        // stays empty, and the paths below start at the audios, adverts or images
                        // folder.
                        cursorAr1 = sqd.rawQuery("select folder from scenicFolders where spotId=?",new String[]{jingquId});
                        if(cursorAr1.moveToNext()) {
                            String fo = cursorAr1.getString(0).trim();
                            if (fo != null) {
                                fo = fo.trim();
                            }else {
                                fo = "";
                            }
                            folderBuilder.setLength(0);
                            folderBuilder.append(GlobalVar.basePackageDataPath);
                            folderBuilder.append(File.separator).append(fo).append(File.separator);
                        }
                        cursorAr1.close();

                        // An empty mediaFile leaves media empty, so no main voice is added below.
                        if (!mediaFile.isEmpty()) {
                            //是否是广告文件
                            media = "";
                            filenameBuilder.setLength(0);
                            // audioAdv 1 selects the audios folder, and any other value selects
                            // the adverts folder.
                            if(audioAdv==1)
                                filenameBuilder.append(folderBuilder).append("audios").append(File.separator);
                            else
                                filenameBuilder.append(folderBuilder).append("adverts").append(File.separator);
                            // Stored files use an encoded base name. When the last dot is past the
                            // first character, the part before it is upper-cased in the default
                            // locale, passed through XXTEA2.Encrypt, and the original extension is
                            // appended. For example, a01.mp3 becomes Encrypt("A01") plus ".mp3". A
                            // name with no dot, or whose last dot is its first character, is used
                            // as it is.
                            int iPos = mediaFile.lastIndexOf('.');
                            if(iPos > 0)
                            {
                                String realFile=mediaFile.substring(0, iPos);
                                realFile=realFile.toUpperCase(Locale.getDefault());
                                realFile= XXTEA2.Encrypt(realFile);
                                realFile = realFile +mediaFile.substring(iPos);
                                filenameBuilder.append(realFile);
                            }
                            else
                                filenameBuilder.append(mediaFile);
                            media=filenameBuilder.toString();

                            Log.d("play_mediaFile:", mediaFile);
                        }
                        // The main and follow-up voices are queued only when not on a station. On
                        // a station, only the background music below can reach the voice list.
                        if (!isOnStation) // 要播放伴随语音时
                        {
                            //主语音
                            if(!media.isEmpty()) {
                                spotVoiceList.add(media);
                                Log.d("mp3:", mediaFile);
                            }

                            // Follow-up voices are keyed by spotId with strOrientation appended,
                            // so spotId S and orientation "2" give S2. They are added in seqNo
                            // order after the main voice.
                            String sql2 = "select mediaFile,delay from followVoices "
                                    + "where relatingId=? order by seqNo";
                            cursorAr2 = sqd.rawQuery(sql2, new String[] { spotId+strOrientation });

                            while (cursorAr2.moveToNext()) {
                                String name = cursorAr2.getString(0);
                                if (name != null) {
                                    name = name.trim();
                                } else {
                                    name = "";
                                }
                                if (!(name.isEmpty())) {

                                    filenameBuilder.setLength(0);
                                    filenameBuilder.append(folderBuilder).append("audios").append(File.separator);
                                    // Same name encoding as the main voice, but these files always
                                    // live in the audios folder.
                                    int iPos = name.lastIndexOf('.');
                                    if(iPos > 0)
                                    {
                                        String realFile=name.substring(0, iPos);
                                        realFile=realFile.toUpperCase(Locale.getDefault());
                                        realFile= XXTEA2.Encrypt(realFile);
                                        filenameBuilder.append(realFile);
                                        filenameBuilder.append(name.substring(iPos));
                                    }
                                    else
                                        filenameBuilder.append(name);

                                    spotVoiceList.add(filenameBuilder.toString());

                                }

                            }

                            cursorAr2.close();

                        }

                        // 插入背景音乐
                        String insertBgmSql = "SELECT mediaFile FROM bgmusics where spotId=? ORDER BY random() LIMIT 1";
                        // ORDER BY random() with LIMIT 1 picks at most one background track per
                        // call, so this loop runs once or not at all. The track is appended after
                        // the voices whether or not the visitor is on a station.
                        cursorAr3 = sqd.rawQuery(insertBgmSql,new String[]{jingquId});
                        while(cursorAr3.moveToNext())
                        {
                            String bgm = cursorAr3.getString(0);
                            bgm=bgm.trim();
                            if(bgm==null)bgm="";
                            if(!bgm.isEmpty())
                            {
                                filenameBuilder.setLength(0);
                                filenameBuilder.append(folderBuilder).append("audios").append(File.separator);
                                // The background file name is encoded the same way as the voice
                                // files.
                                int iPos = bgm.lastIndexOf('.');
                                if(iPos > 0)
                                {
                                    String realFile=bgm.substring(0, iPos);
                                    realFile=realFile.toUpperCase(Locale.getDefault());
                                    realFile= XXTEA2.Encrypt(realFile);
                                    filenameBuilder.append(realFile);
                                    filenameBuilder.append(bgm.substring(iPos));
                                }
                                else
                                    filenameBuilder.append(bgm);

                                bgm=filenameBuilder.toString();

                                spotVoiceList.add(bgm);

                            }
                        }
                        cursorAr3.close();

                        spotPhotoList.clear();
                        // Photos use the same spotId-plus-orientation key as the follow-up voices
                        // and keep their stored names, without encoding.
                        String sql22 = "select photoFile from spotPhotos where relatingId=? order by seqNo";
                        cursorAr2_1 = sqd.rawQuery(sql22, new String[] { spotId+strOrientation });
                        while (cursorAr2_1.moveToNext()) {

                            filenameBuilder.setLength(0);
                            filenameBuilder.append(folderBuilder).append("images").append(File.separator);
                            String photoStr = cursorAr2_1.getString(0);
                            if (photoStr != null) {
                                photoStr.trim();
                            }

                            filenameBuilder.append(cursorAr2_1.getString(0).trim());
                            spotPhotoList.add(filenameBuilder.toString());

                        }

                        cursorAr2_1.close();

                        // Logs how many photo paths were collected before the on-disk check.
                        Log.d("process_7:","spotPhotos"+spotPhotoList.size());

                    }
                    else
                    {
                        //播放发现点文本转语音
                        if(!isOnStation)
                        {
                            // Without local files, the explanation text stored for mediaFile is
                            // queued for text-to-speech in place of audio. On a station nothing is
                            // added in this branch.
                            if(mediaFile!=null&&mediaFile.length()>0)
                            {
                                cursorAr3 = sqd.rawQuery("select txt from explainingtts where fileName=?",new String[]{mediaFile});
                                if(cursorAr3.getCount()>0 && cursorAr3.moveToNext())
                                {
                                    String explainingtxt = cursorAr3.getString(0);
                                    TTSList.add(explainingtxt);
                                }
                                cursorAr3.close();
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally
                {
                    if(cursor!=null&&!cursor.isClosed())
                        cursor.close();
                    if(cursorAr!=null&&!cursorAr.isClosed())
                        cursorAr.close();
                    if(cursorAr1!=null&&!cursorAr1.isClosed())
                        cursorAr1.close();
                    if(cursorAr2!=null&&!cursorAr2.isClosed())
                        cursorAr2.close();
                    if(cursorAr3!=null&&!cursorAr3.isClosed())
                        cursorAr3.close();
                    if(cursorAr2_1!=null&&!cursorAr2_1.isClosed())
                        cursorAr2_1.close();
                }

            }
        }
        // Backward removal of missing files, as in the other play methods. It runs only in
        // local-file mode, since remote mode collected no file paths.
        if (downloadDocs)
        {
            for (int j = spotPhotoList.size() - 1; j >= 0; j--)
            {
                String temp = spotPhotoList.get(j);
                if (!Utilities.isFileExist(temp)) // 文件不存在则从集合中移除
                {
                    spotPhotoList.remove(j);
                }
            }
            for (int j = spotVoiceList.size() - 1; j >= 0; j--)
            {
                String temp_1 = spotVoiceList.get(j);
                if (!Utilities.isFileExist(temp_1)) // 文件不存在则从集合中移除
                {
                    spotVoiceList.remove(j);

                }
            }
        }

        // The shared bundle is replaced only when there is audio or speech text: it is cleared and
        // refilled. Otherwise it is returned untouched, still holding the previous call's
        // contents, or empty on the first call. Photos alone do not trigger a refill.
        if (spotVoiceList.size() > 0 || TTSList.size() > 0){
            bundlemp3.clear();
            // mp3path is always set in this branch, and may be an empty list when only speech text
            // exists. The photo key here is spotPhotoList, while play_mp3 and play_mp32 use
            // spotphotolist.
            bundlemp3.putStringArrayList("mp3path", spotVoiceList);
            if(spotPhotoList.size() > 0)
            {
                bundlemp3.putStringArrayList("spotPhotoList", spotPhotoList);
            }
            if(TTSList.size()>0)
                bundlemp3.putStringArrayList("TTSList", TTSList);
            // The wake lock, if one is held in the field, is released once something is ready to
            // play.
            if(wl!=null)
                wl.release();
        }

        return bundlemp3;
    }

    // 获取到热点的场景id
    public static String getscenice(String imei1) {
        // Returns the text after the last dot: "A.17" gives "17" and "abc." gives "". A string
        // without a dot, empty input or null comes back unchanged.
        if(imei1!=null&&imei1.length()>0){
            final int i = imei1.lastIndexOf('.');

            if ((i > -1) && (i < (imei1.length()))) {
                imei1=imei1.substring(i + 1, imei1.length());
            }
        }

        return imei1;
    }
    /**
     * 根据名称查询到热点id
     * */
    public static String getstationbyname(String spotname, String spId){
        // Matches the exact name among spots of type 讲解区 whose spotId starts with spId, using the
        // same prefix LIKE pattern as the route query in play_mp31.
        String sql_1 = " select spotId from scenespots where name = ? and spotType='讲解区' and spotId like ?";
        String basestationID = null;
        Cursor cursor = null;
        synchronized(DBOpenHelper.dbFlag)
        {
            try {
                SQLiteDatabase sqd = DBOpenHelper.getReadDatabase();
                // If getReadDatabase returns null, the rawQuery call throws a
                // NullPointerException, the catch prints it, and null is returned.
                cursor = sqd.rawQuery(sql_1, new String[] { spotname, spId + "%" });
                if(cursor.moveToFirst()){
                    // Each matching row overwrites basestationID, so with several matches the last
                    // row in cursor order wins. With no match, the result stays null.
                    while (!cursor.isAfterLast()) {
                        basestationID = cursor.getString(0);
                        cursor.moveToNext();
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                if(cursor!=null&&!cursor.isClosed())
                    cursor.close();
            }
            return basestationID;
        }
    }
}
