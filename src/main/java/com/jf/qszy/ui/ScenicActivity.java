/*
 * Shows the detail screen for the scenic area held in AppConfig.currentScenic. onCreate builds
 * every view from that shared object, including the header image, the text sections and a photo
 * strip read from cache. It then counts the area's guide spots in the local database for the
 * header title and starts LoadMapTask, which refreshes the area map in the background. The task
 * compares the cached map date with the date stored for the region. If the cache is stale, it
 * deletes the old file and starts a FileDownloader task; that task's listener checks the result
 * and records the new cache date. Clicks go through onClick to the companion, special-project,
 * audio-guide, map, feedback and back actions. Database reads hold DatabaseHelper.LOCK and share
 * the database field.
 */
package com.jf.qszy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.FileChecker;
import com.jf.qszy.Util.FileUtil;
import com.jf.qszy.Util.GeoUtil;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.database.DatabaseHelper;
import com.jf.qszy.adapters.NavigationPageAdapter;
import com.jf.qszy.adapters.PictureItemAdapter;
import com.jf.qszy.apimodel.ScenicPhotoBean;
import com.jf.qszy.apimodel.companionInfo.PhotosBean;
import com.jf.qszy.basicclass.SpotRegion;
import com.jf.qszy.guiding.AudioActivity;
import com.jf.qszy.guiding.GalleryAudioActivity;
import com.jf.qszy.guiding.PlayEntity;
import com.jf.qszy.ui.findtrip.TripInfoActivity;
import com.jf.qszy.ui.special.SpecialActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ScenicActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Singleton; its currentScenic and currentCity supply every value this screen displays or
     * passes on.
     */
    private AppConfig appConfig = null;//全局的配置

    //景区顶部布局
    RelativeLayout topLayout;
    SimpleDraweeView topImage;
    ImageView backButton;
    ImageView reportButton;  //投诉
    TextView leftTitle;

    TextView listenButton;

    TextView pictureTitle;
    RecyclerView recyclerView;
    TextView addressView;

    TextView briefTitle;
    LinearLayout briefLayout;
    TextView noteTitle;
    LinearLayout noteLayout;
    TextView ticketTitle;
    LinearLayout ticketLayout;

    TextView companyButton;
    TextView specialButton;

    ScrollView scrollView;

    private PictureItemAdapter pictureAdapter;
    /**
     * Filled from CacheDao in initViews; the picture adapter and openPhotoWall both read this same
     * list.
     */
    private List<ScenicPhotoBean> photos = null;

    private NavigationPageAdapter fAdpter;

    private PopupWindow popupWindow;

    private ImageView mapButton;

    /**
     * Replaced by a new builder on every showNoGuideDialog call.
     */
    private AlertDialog.Builder  dialogBuilder;

    /**
     * Reassigned from DatabaseHelper.getDatabase() inside each locked query, on whichever thread
     * runs it.
     */
    private SQLiteDatabase database;

    /**
     * Reloaded from CacheDao on every listen click, so it reflects the cache at the time of the
     * tap.
     */
    private ArrayList<PlayEntity> playList;

    //景区地图下载
    private BaseDownloadTask downloadTask;
    /**
     * The map-refresh task started in onCreate; it runs off the main thread.
     */
    private LoadMapTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic);

        appConfig = AppConfig.getInstance();

        initViews(this);//获取布局实例

        int spotCount =0;

        // The scenic id serves as the prefix for matching spot ids in countSpots.
        spotCount = countSpots(appConfig.currentScenic.id);

        // With 12 matching spots the header reads "12个景点讲解". If the query fails, countSpots
        // returns 0 and the header shows 0.
        leftTitle.setText(spotCount + "个" + "景点讲解");

        loadTask = new LoadMapTask(ScenicActivity.this);
        // Runs on a new cached thread pool instead of AsyncTask's shared serial executor, so it
        // does not wait behind other tasks. The empty array arrives in downloadMap as photoUrls.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(),
                new String[]{}
        );
    }

    private void initViews(Context context) {
        String url = "";


        topLayout = (RelativeLayout) findViewById(R.id.ly_topScense) ;
        topImage = (SimpleDraweeView) findViewById(R.id.ivPictureScense);

        if (!appConfig.currentScenic.picture.isEmpty())
        {
            String topUrl = appConfig.currentScenic.picture;
            if (topUrl.isEmpty() == false)
            {
                if (!(topUrl.startsWith("http")))
                {
                    url = "file://" + topUrl;
                }
                else
                {
                    url = topUrl + "?x-oss-process=image/resize,m_lfit,h_1000,w_1000";
                }

                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
                // setOldController lets Fresco reuse the view's existing controller instead of
                // replacing its hierarchy state.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(topImage.getController()).setImageRequest(request).build();
                topImage.setController(controller);
                ImageLoader.loadPicture(topImage, url);
            }
        }

        backButton = (ImageView) findViewById(R.id.ivBackScense);
        backButton.setOnClickListener(this);
        reportButton = (ImageView) findViewById(R.id.ivReportScense);
        reportButton.setOnClickListener(this);
        leftTitle = (TextView) findViewById(R.id.txtLeftScense);

        listenButton = (TextView) findViewById(R.id.txtListenScense);
        // The button text wraps the area name, e.g. "听" + name + "讲解".
        listenButton.setText("听" + appConfig.currentScenic.name + "讲解");
        listenButton.setOnClickListener(this);

        pictureTitle = (TextView) findViewById(R.id.txtPictureTitleScense);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewScense);

        addressView = (TextView) findViewById(R.id.txtAddressScense);
        addressView.setText(appConfig.currentScenic.address);

        briefTitle = (TextView) findViewById(R.id.txtBriefTitleScense);
        briefLayout = (LinearLayout) findViewById(R.id.txtBriefScense);
        // addSectionItems stops at the first blank line, so any text after a blank line in brief,
        // tips or ticketInfo is never shown.
        addSectionItems(briefLayout, appConfig.currentScenic.brief);

        noteTitle = (TextView) findViewById(R.id.txtNoteTitleScense);
        noteLayout = (LinearLayout) findViewById(R.id.txtNoteScense);
        addSectionItems(noteLayout, appConfig.currentScenic.tips);

        ticketTitle = (TextView) findViewById(R.id.txtTicketTitleScense);
        ticketLayout = (LinearLayout) findViewById(R.id.txtTicketScense);
        addSectionItems(ticketLayout, appConfig.currentScenic.ticketInfo);

        companyButton = (TextView) findViewById(R.id.btnCompanyScense);
        companyButton.setOnClickListener(this);
        specialButton = (TextView) findViewById(R.id.btnSpecialScense);
        specialButton.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.detail_sv);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A horizontal LinearLayoutManager makes the photo strip scroll sideways.
        recyclerView.setLayoutManager(mLayoutManager);
        //判断是否有正常的缓存数据
        String dt = CacheDao.getCacheDate(appConfig.currentScenic.id, 2);
        appConfig.currentScenic.hasImageCache = !dt.isEmpty();

        // Local images are looked for under dataDir + the area folder + "images/".
        photos = CacheDao.getPhotos(appConfig.currentScenic.id, //先读取，优先使用缓存的数据，使得访问速度更快。
                appConfig.currentScenic.hasImageCache, appConfig.dataDir + appConfig.currentScenic.folder + "images/");

        // The adapter is created only after the first layout, because item width depends on the
        // measured strip width. The listener removes itself first, so this runs once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 一旦view树布局变化或者view 的可见性发生了变化就会调用此方法。
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 创建adapter 之前先得测量高宽.
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

                int width = recyclerView.getWidth();
                params.width = width;

                // Each item is half the strip's width: a 1080 px strip gives 540 px photos, two
                // visible at a time.
                pictureAdapter = new PictureItemAdapter(ScenicActivity.this, photos,
                        width / 2);
                pictureAdapter.setOnItemClickListener(new PictureItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The clicked position is an index into photos and becomes the photo
                        // wall's start page.
                        openPhotoWall(position);
                    }
                });


                recyclerView.setAdapter(pictureAdapter);
            }
        });

        mapButton = (ImageView) findViewById(R.id.scenice_imageView);
        mapButton.setOnClickListener(this);
    }

    /**
     * 逐项格式化文本，形成终端可以识别的分段形式。
     * 遇到空行即停止。
     */
    private void addSectionItems(LinearLayout layout, String text) {
        // Clears the layout first, so calling this again replaces the rows instead of appending to
        // them.
        layout.removeAllViews();
        // Splits on "\n" only. For "A\nB\n\nC" rows A and B are added and C is dropped, because
        // the blank line ends the loop; a leading blank line adds nothing at all.
        String[] ayVals=text.split("\n");
        for (int i=0;i<ayVals.length;i++)
        {
            String lin=ayVals[i];
            // Whitespace-only lines count as blank, but a non-blank line is shown untrimmed, with
            // its spaces or a trailing "\r" kept.
            if(!TextUtils.isEmpty(lin.trim()))
            {
                LayoutInflater inflater= LayoutInflater.from(this);
                View rowView=inflater.inflate(R.layout.yk_item_scenice, null);

                TextView tv = (TextView) rowView.findViewById(R.id.notice_text);
                tv.setText(lin);

                layout.addView(rowView);
            } else break;
        }
    }

    private void openPhotoWall(int position){
        // Each ScenicPhotoBean is copied into a PhotosBean carrying its url and download flag,
        // because PhotoWallActivity reads a Parcelable PhotosBean list under "photos".
        ArrayList<PhotosBean> pics = new ArrayList<>();
        for (int i = 0;i<photos.size();i++){
            PhotosBean pos = new PhotosBean(1,photos.get(i).getUrl(),photos.get(i).isDownload());
            pics.add(pos);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("photos", pics);
        // The "photos" and "position" keys must match those read in PhotoWallActivity.readIntent.
        bundle.putInt("position",position);

        PhotoWallActivity.start(this,bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnCompanyScense://陪游中心
            {
                Intent intent = new Intent();

                // The city id and name go to TripInfoActivity as the "cityId" and "cityName"
                // extras.
                String cityId = appConfig.currentCity.id;
                String cityTitle = appConfig.currentCity.name;
                intent.putExtra("cityId", cityId);
                intent.putExtra("cityName", cityTitle);

                intent.setClass(this, TripInfoActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.btnSpecialScense://特色项目
                // Instead of intent extras, the city id and the button's own text are written onto
                // the shared config object before the special-project screen starts.
                appConfig.config.specialUrl = appConfig.currentCity.id;
                appConfig.config.specialTitle = ((TextView) v).getText().toString();

                // This variable's scope runs to the end of the switch block, which is why the
                // feedback case below can assign it without a new declaration.
                Intent intent = new Intent(this, SpecialActivity.class);
                startActivity(intent);

                break;
            case R.id.txtListenScense://听讲解
                playGuide();
                break;
            case R.id.scenice_imageView: //景区地图
            {
                // Logs the map directory and name; the map screen is started with no extras and
                // reads the current area from elsewhere.
                Log.e("rxf", appConfig.currentScenic.mapDir + "//" + appConfig.currentScenic.mapName);
                Intent intent2 = new Intent();
                intent2 = new Intent(this, ScenicMapActivity.class);
                startActivity(intent2);
            }
                break;
            case R.id.ivBackScense:
                finish();
                break;
            case R.id.ivReportScense:
            {//投诉
                // Assigns the intent declared in the special-project case; Java requires the
                // assignment here, since that earlier declaration never ran on this path.
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
            }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the map URL and date for one region while holding the lock. If several rows match, the
     * last row's values win; if none match, the SpotRegion keeps its defaults. Any exception is
     * logged and the partly filled region is still returned.
     */
    private SpotRegion loadRegion(String spotId){
        SpotRegion region = new SpotRegion();
        synchronized (DatabaseHelper.LOCK) {
            database = DatabaseHelper.getDatabase();

            Cursor cursor = null;
            try {
                String sql = "SELECT mapUrl,mapDate FROM scenicRegions where spotId=?";
                cursor = database.rawQuery(sql, new String[]{spotId});

                while (cursor.moveToNext()) {
                    region.mapUrl = cursor.getString(0);
                    String dt = cursor.getString(1);
                    // A NULL mapDate column makes getString return null, which throws here and is
                    // caught below; mapUrl from that row stays set.
                    if (dt.isEmpty() == false) {
                        region.mapDate = GeoUtil.parseDate(dt);
                    }
                }

                // The cursor is closed on the normal path; finally closes it only if it is still
                // open after an exception.
                cursor.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null && cursor.isClosed() == false) {
                    cursor.close();
                }
            }
            return region;
        }
    }

    /**
     * 获取当前景区内有效的景点数量
     */
    private int countSpots(String cityCode) {


        // Counts spots whose id is the scenic id followed by a dot and whose type is one of the
        // three listed. Id "A1" matches "A1.03" but not "A10.03". Any query error leaves the count
        // at 0.
        int spotCount = 0;
        synchronized (DatabaseHelper.LOCK) {
            database = DatabaseHelper.getDatabase();
            Cursor cursor = null;
            try {
                String sql = "SELECT count(*) FROM scenespots where spotId like ? and (spotType='讲解区' or spotType='景区详情' or spotType='室内地图') ";
                cursor = database.rawQuery(sql, new String[]{cityCode + ".%"});
                if (cursor.moveToNext()) {
                    spotCount = cursor.getInt(0);
                }
                cursor.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {

                if (cursor != null && cursor.isClosed() == false) {
                    cursor.close();
                }
            }
        }
        return spotCount;
    }


    private void playGuide() {
        // The play list is read from the cache using the area's data folder.
        playList = CacheDao.getPlayList(appConfig.currentScenic.id, appConfig.dataDir + appConfig.currentScenic.folder);

        // guideType 1, 2 and 3 choose AudioActivity, GuideActivity or GalleryAudioActivity. Each
        // receives the whole list and starts at index 0, and an empty list shows the no-guide
        // dialog instead. Any other guideType makes the click do nothing.
        if (appConfig.currentScenic.guideType == 1) { //讲解语音
            if (playList.size() > 0) {

                Intent intent = new Intent(this, AudioActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("playList", playList);
                intent.putExtras(bundle);
                intent.putExtra("playIndex", 0);

                startActivity(intent);
            } else {
                showNoGuideDialog();
            }
        } else if (appConfig.currentScenic.guideType == 2) {//文本交互
            if (playList.size() > 0) {

                Intent intent = new Intent(this, GuideActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("playList", playList);
                intent.putExtras(bundle);
                intent.putExtra("playIndex", 0);

                startActivity(intent);
            } else {
                showNoGuideDialog();
            }
        }
        else if (appConfig.currentScenic.guideType == 3) {//图文交互
            if (playList.size() > 0) {
                Intent intent = new Intent(this, GalleryAudioActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("playList", playList);
                intent.putExtras(bundle);
                intent.putExtra("playIndex", 0);

                startActivity(intent);
            } else {
                showNoGuideDialog();
            }
        }
    }

    private void showNoGuideDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        // The titled dialog has only a confirm button with an empty handler, so tapping it just
        // closes the dialog.
        dialogBuilder.setTitle(appConfig.currentScenic.name)
                .setMessage("暂无景点讲解")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialogBuilder.create();
        dialogBuilder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 声明自定义的监听器
    private class PopupPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            // Closes popupWindow whenever a different page is selected.
            popupWindow.dismiss(); // 移动时关闭popupWindow
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Runs downloadMap on a worker thread and returns a Double that is always 0. onPostExecute
     * hands it to finishLoad, which calls AsyncTask's base onPostExecute.
     */
    class LoadMapTask extends AsyncTask<String, Integer, Double> {
        SpotRegion region;
        String text = "";
        Context context;

        public LoadMapTask(Context context) {
            this.context = context;
        }

        /**
         * 在后台检查并下载景区地图。
         */
        @Override
        protected Double doInBackground(String... params) {

            return downloadMap(params);

        }

        @Override
        protected void onPostExecute(Double result) {

            finishLoad(result);
        }

        /**
         * 下载地图
         */
        protected Double downloadMap(String... photoUrls) {
            boolean doLoad = false;

            String scenicId = appConfig.currentScenic.id;
            // loadRegion runs here on the worker thread and takes DatabaseHelper.LOCK, so it waits
            // while main-thread queries hold the lock.
            region = loadRegion(scenicId);
            if (region.mapUrl.isEmpty() ==false) {

                {
                    String dt = CacheDao.getCacheDate(scenicId, 3);
                    // A download happens when no map cache date exists or the cached date is
                    // earlier than the region's mapDate. An equal or later cached date skips the
                    // download.
                    if (dt.isEmpty() || GeoUtil.parseDate(dt).compareTo(region.mapDate) < 0) {
                        doLoad = true;
                    }
                }

                if (doLoad) {

                    String targetUrl = region.mapUrl;// 地图二进制数据的网络地址
                    // If the URL cannot be turned into a local relative path, the result is empty
                    // and no download starts.
                    String linkUrl = GeoUtil.toLocalPath(targetUrl);
                    if (linkUrl.isEmpty() == false) {

                        String tPath = appConfig.dataDir + linkUrl; // 当前景点的地图保存目录

                        // Any existing file at the target path is removed first, so the download
                        // writes a fresh copy.
                        if (FileUtil.exists(tPath)) {
                            FileUtil.delete(tPath);
                        }

                        // The scenic id is stored as the task tag; completed reads it back to know
                        // which area's cache date to update.
                        downloadTask = FileDownloader.getImpl().create(targetUrl)
                                .setPath(tPath)
                                .setTag(scenicId);

                        // start() returns at once and the download continues on its own, so
                        // downloadMap finishes before the file arrives.
                        downloadTask.setListener(downloadListener).start();
                    }
                }
            }
            return Double.valueOf(0);
        }

        protected void finishLoad(Double result) {

            super.onPostExecute(result);
        }

    }

    /**
     * Only completed does any work. Errors, pauses and warnings leave the cache date unchanged, so
     * the next visit to this screen tries the download again.
     */
    FileDownloadListener downloadListener = new FileDownloadListener(){
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }
        @Override
        protected void warn(BaseDownloadTask task) {
        }
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {//下载失败
        }

        @Override
        protected void completed(BaseDownloadTask task) {

            String mapPath = task.getPath();
            FileChecker fileChecker = new FileChecker();

            // The cache date is written only when check returns true. A failed check keeps the old
            // date and leaves the downloaded file in place.
            boolean r = fileChecker.check(mapPath, appConfig.dataDir);

            if (r)
            {//替换完成
                // 保存地图文件的最后更新时间
                CacheDao.updateCacheDate((String) task.getTag(), 3);

                if (FileUtil.exists(mapPath)) {
                    FileUtil.delete(mapPath);// 删除下载成功后的压缩包
                }
            }
        }
    };
}
