/*
 * Lists the scenic areas of the current city that are downloaded, opens one on tap and deletes one
 * after a long-press confirmation. onCreate finds the views first, then calls loadDownloads, which
 * needs recyclerView, noDownloadView and goButton to exist already. loadDownloads takes every area
 * built by queryDownloads, which runs three queries under DatabaseHelper.LOCK, and keeps only
 * items in state 2 in downloadList. The adapter shows that same list object, so taps and deletes
 * index it by adapter position. Opening an area copies its record into the shared
 * AppConfig.currentScenic before ScenicActivity starts.
 */
package com.jf.qszy.ui.my;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.common.codec.CodecUtil;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.GeoUtil;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.database.DatabaseHelper;
import com.jf.qszy.adapters.DownloadItem;
import com.jf.qszy.adapters.DownloadItemAdapter;
import com.jf.qszy.basicclass.ScenicInfo;
import com.jf.qszy.ui.DownloadActivity;
import com.jf.qszy.ui.ScenicActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MyDownloadActivity extends AppCompatActivity {
    private Context context;
    AppConfig appData;
    private View titleBar;
    private ImageView titleLeftView;
    private TextView titleMidView;
    private RecyclerView recyclerView;
    private SQLiteDatabase database;
    private List<DownloadItem> downloadList, allList;     //已下载的景区放在downloadList，查询到的所有景区放在allList
    private DownloadItemAdapter adapter;
    private Button goButton;
    private View noDownloadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);

        context = this;
        appData = AppConfig.getInstance();

        initViews();                //初始化页面
        loadDownloads();            //加载已经下载的景区的数据
    }

    /**
     * Shared by the title's back arrow, which closes this screen, and the go button, which opens
     * DownloadActivity so areas can be fetched.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.download_go:
                    Intent intent = new Intent(context,DownloadActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Builds fresh lists and a fresh adapter on each call, wires the item callbacks, then fills
     * downloadList from the database and either shows it or shows the empty placeholder.
     */
    private void loadDownloads() {
        downloadList = new ArrayList<>();
        allList = new ArrayList<>();
        adapter = new DownloadItemAdapter(this);        //景区下载列表的RecyclerView的Adapter
        adapter.setOnItemClickListener(new DownloadItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {      //点中景区下载，就打开该景区的首页
                // The position is an index into downloadList, which is the list the adapter
                // displays.
                openScenic(downloadList.get(position).spotId);
            }

            @Override
            public void onItemLongClick(View view, final int position) {     //确认后删除该景区的下载
                new MaterialDialog.Builder(context)
                        .content("确认删除该景区？")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Uses the position captured when the long press happened, so the
                                // dialog must be confirmed before the list changes again.
                                deleteDownload(position);
                            }
                        })
                        .show();
            }
        });
        recyclerView.setAdapter(adapter);

        // dataDir is passed as the storage root, so each item's folder is built on the same base
        // directory as its filePath.
        allList = queryDownloads(appData.currentCity.id, appData.currentCity.latitude, appData.currentCity.longitude, appData.dataDir); //查询本地所有景区

        // Only state 2 is kept. A paid area marked 3 because it expires soon is set to 2 later if
        // it is downloaded, so every 3 left here belongs to an area that is not downloaded and is
        // dropped.
        for (DownloadItem item : allList)
            if (2 == item.downloadState)          //已下载
                downloadList.add(item);

        // With nothing downloaded, the placeholder is shown, the go button is hidden and the
        // adapter's items are left unset.
        if (0 == downloadList.size()) {
            noDownloadView.setVisibility(View.VISIBLE);
            goButton.setVisibility(View.GONE);
        } else {
            adapter.items = downloadList;
            adapter.refreshItems();
        }
    }

    //删除景区下载的文件和目录，并删除下载记录
    private void deleteDownload(int position) {
        // Both file deletions run on background threads and return at once, so the record and the
        // list entry are removed without waiting for the disk.
        DownloadItem item = downloadList.get(position);

        //删除下载成功保存的文件
        deleteFile(new File(item.filePath));

        // A spotId such as "a.b.c" maps to the folder dataDir + "a/b/c", so the dots become
        // path separators.
        String spotPath = item.spotId.replace(".", "/");
        String spotFolderPath = appData.dataDir + spotPath;
        deleteFile(new File(spotFolderPath));

        // Removes the downloadDocs record, so the next queryDownloads no longer marks this area as
        // state 2.
        CacheDao.removeDownload(item.spotId);

        //界面删除该景区
        downloadList.remove(position);
        // adapter.items is the same object as downloadList, so refreshing after the removal shows
        // the shorter list.
        adapter.refreshItems();
        if(0==downloadList.size()) {
            noDownloadView.setVisibility(View.VISIBLE);
            goButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new thread on each call and returns nothing, so the caller cannot learn when or
     * whether deletion finished. The two calls in deleteDownload therefore run at the same time.
     */
    public static void deleteFile(final File file) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                deleteNow(file);
            }
        });
        thread.start();
    }

    //在当前线程中删除文件，目录先删除其中的内容再删除自身
    private static void deleteNow(File file) {
        // Deletes depth first, emptying a directory before deleting it, because File.delete fails
        // on a non-empty directory. A path that is neither a file nor a directory is left alone,
        // and every delete result is ignored.
        if (file.isFile())
            file.delete();
        else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error. In that case, as for an empty directory, the
            // directory itself is deleted directly.
            if (null == files || 0== files.length)
                file.delete();
            else {
                for (int i = 0; i < files.length; i++)
                    deleteNow(files[i]);
                file.delete();
            }
        }
    }

    //打开景区的详情首页
    public void openScenic(String spotId) {
        // If the tapped area is already current, the lookup is skipped and it opens directly.
        // Otherwise the city's cached scenic list is scanned for a matching id.
        if (!appData.currentScenic.id.equals(spotId)) {     //是否是当前景区
            List<ScenicInfo> list = CacheDao.queryScenicInfos(appData.currentCity.id);
            for (int i=0; i<list.size(); i++) {
                ScenicInfo scenic = list.get(i);
                if (scenic.id.equals(spotId)) {
                    // The existing currentScenic object is updated field by field in place, so
                    // anything holding a reference to it sees the new area.
                    appData.currentScenic.id= scenic.id;
                    appData.currentScenic.name = scenic.name;
                    appData.currentScenic.picture = scenic.picture;
                    appData.currentScenic.guidingFee = scenic.guidingFee;
                    appData.currentScenic.packetSize = scenic.packetSize;
                    appData.currentScenic.payState = scenic.payState;
                    appData.currentScenic.urlDownload = scenic.urlDownload;
                    appData.currentScenic.longitude = scenic.longitude;
                    appData.currentScenic.folder = scenic.folder;
                    appData.currentScenic.latitude = scenic.latitude;
                    appData.currentScenic.brief = scenic.brief;
                    appData.currentScenic.audioUrl = scenic.audioUrl;
                    appData.currentScenic.address = scenic.address;
                    appData.currentScenic.tips = scenic.tips;
                    appData.currentScenic.ticketInfo = scenic.ticketInfo;
                    appData.currentScenic.guideType = scenic.guideType;
                    break;
                }
            }
        }
        // If no matching spot was found and no scenic area was current before, id stays empty
        // and nothing opens.
        if (!appData.currentScenic.id.isEmpty()) {
            Intent intent = new Intent(this, ScenicActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Must run before loadDownloads, which uses recyclerView, goButton and noDownloadView. The
     * title bar is a shared layout whose left arrow is made visible and whose middle text is set
     * here.
     */
    private void initViews() {
        titleBar = findViewById(R.id.download_title);
        titleLeftView = (ImageView) titleBar.findViewById(R.id.title_left);
        titleLeftView.setVisibility(View.VISIBLE);
        titleMidView = (TextView) titleBar.findViewById(R.id.title_mid);
        titleMidView.setText("我的下载");

        recyclerView = (RecyclerView) findViewById(R.id.download_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        titleLeftView.setOnClickListener(clickListener);

        goButton = (Button) findViewById(R.id.download_go);
        goButton.setOnClickListener(clickListener);
        noDownloadView = findViewById(R.id.download_nodownload);
    }

    //查询景区列表，并判断景区是否已下载或即将到期
    private List<DownloadItem> queryDownloads(String regionId, double latitude, double longitude, String storageRootPath) {
        List<DownloadItem> downloadList = new ArrayList<>();
        StringBuffer sb = new StringBuffer();

        // Rounds the kilometre figure to at most one decimal, e.g. 12.36 becomes "12.4" and 5.0
        // becomes "5".
        DecimalFormat format = new DecimalFormat("######0.#");    //解析精度到小数点后一位，不显示无意义的0
        String groupId = "";
        int count = 0, number;
        HashMap<String, Integer> hash = new HashMap<>();

        // calendar1 is now and calendar2 is now plus three months. These two bounds make the
        // window used for the "expiring soon" check.
        long now = System.currentTimeMillis();
        Calendar calendar1 = Calendar.getInstance(), calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(now);
        calendar2.setTimeInMillis(now);
        calendar2.add(Calendar.MONTH, 3);

        Cursor cursor = null;
        // The shared lock keeps these three queries from interleaving with other users of the same
        // database.
        synchronized (DatabaseHelper.LOCK) {
            database = DatabaseHelper.getDatabase();
            try {
                //查询所有讲解区，以分景区的spotId为键，统计分景区下的讲解数
                cursor = database.rawQuery("select spotId,spotType from scenespots where regionId=? and (spotType='讲解区' or spotType='分景区' or spotType='景区详情') order by spotId", new String[]{regionId});
                while (cursor.moveToNext()) {
                    if (cursor.getString(1).equals("分景区")) {
                        // Rows that come before the first 分景区 row have no group yet, so their
                        // count is discarded when the first group starts.
                        if (!groupId.isEmpty())
                            hash.put(groupId, count);
                        groupId = cursor.getString(0);
                        count = 0;
                    } else
                        count++;
                }
                // Stores the last group's count, which the loop never reaches because no later 分景区
                // row follows it.
                hash.put(groupId, count);
                cursor.close();

                //查询本地所有景区
                groupId = regionId + ".%";
                cursor = database.rawQuery("select a.spotId,a.scenicName,a.picture,a.guidingfee,a.urlDownload,a.packetSize,a.scenicFolder,a.payState,b.xGravity,b.yGravity from scenicRegions as a join scenespots as b on a.spotid=b.spotId where a.spotId like ?", new String[]{groupId});
                while (cursor.moveToNext()) {
                    DownloadItem item = new DownloadItem();
                    item.spotId = cursor.getString(0);
                    item.name = cursor.getString(1);
                    item.picture = cursor.getString(2);
                    item.fee = cursor.getInt(3);
                    item.url = cursor.getString(4);
                    // The package file name is the last path segment of the download URL. For
                    // example, ".../pkg/abc.zip" gives dataDir + "abc.zip". With no separator, the
                    // index is -1 and the whole URL is used.
                    int index = item.url.lastIndexOf(File.separator);
                    item.filePath = appData.dataDir + item.url.substring(index + 1);
                    item.packetSize = cursor.getInt(5);
                    String scenicRegion = cursor.getString(6);
                    // Ensures folder always ends with a separator, whether or not the stored
                    // folder value does.
                    if (scenicRegion.endsWith(File.separator))
                        item.folder = storageRootPath + scenicRegion;
                    else
                        item.folder = storageRootPath + scenicRegion + File.separator;

                    // Only paid areas are checked. The payState value is decoded and split on
                    // commas: the first field must equal this spotId, and the second is parsed as
                    // an expiry time in milliseconds. A non-numeric second field throws, which
                    // ends the whole query.
                    if (item.fee > 0) {
                        groupId = cursor.getString(7);
                        if (!groupId.isEmpty()) {
                            String[] fee = CodecUtil.decode(groupId).split(",");
                            if (fee.length >= 2) {
                                if (fee[0].contentEquals(item.spotId)) {
                                    now = Long.parseLong(fee[1]);
                                    Calendar calendar0 = Calendar.getInstance();
                                    calendar0.setTimeInMillis(now);
                                    // The expiry must fall between now and three months ahead. An
                                    // expiry 30 days away gives state 3, while one already past or
                                    // six months away leaves the state unchanged.
                                    if (calendar1.compareTo(calendar0) <= 0) {          //未过期
                                        if (calendar2.compareTo(calendar0) >= 0)          //3个月之内到期
                                            item.downloadState = 3;
                                    }
                                }
                            }
                        }
                    }

                    // The GeoUtil result is divided by 1000 to give the 公里 figure shown in the
                    // description. The city centre comes from the caller and the area's point from
                    // xGravity and yGravity.
                    double distance = GeoUtil.distance(longitude, latitude, cursor.getDouble(8), cursor.getDouble(9)) / 1000.0;
                    number = 0;
                    // Areas without their own 分景区 entry in the count map show 0 explanations.
                    if (hash.containsKey(item.spotId))
                        number = hash.get(item.spotId);

                    // One buffer is reused for every row and cleared before each description is
                    // built.
                    sb.setLength(0);
                    sb.append(number).append("个讲解，距市中心").append(format.format(distance)).append("公里");
                    item.description = sb.toString();

                    downloadList.add(item);
                }
                cursor.close();

                //查询下载的所有列表
                cursor = database.rawQuery("select spotId from downloadDocs where spotId like ? and dType=2", new String[]{regionId + "%"});
                while (cursor.moveToNext()) {
                    groupId = cursor.getString(0);
                    for (DownloadItem item : downloadList) {
                        if (groupId.contentEquals(item.spotId)) {           //是已下载的景区
                            item.downloadState = 2;
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes a cursor that an exception left open.
                if (null != cursor && !cursor.isClosed())
                    cursor.close();
            }
        }
        return downloadList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session. onPause ends it.
        MobclickAgent.onResume(this);  //onResume时友盟统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  //onPause时友盟统计页面
    }
}
