/*
 * Lists the current city's offline scenic packs as DownloadView rows and runs their download,
 * unzip, selection and payment flows. onCreate builds the widgets, loadScenicItems reads the packs
 * from the shared SQLite database under DatabaseHelper.LOCK, and initDownloadList turns each pack
 * that has a URL into a row holding a FileDownloader task. When that task completes, the archive
 * is unzipped into appData.dataDir and the finished state is recorded through CacheDao. Rows and
 * the bottom bar share state through each DownloadItem's downloadState and checkState and through
 * selectedCount. The activity reads and overwrites the app-wide AppConfig singleton's currentCity
 * and currentScenic.
 */
package com.jf.qszy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.common.codec.CodecUtil;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.GeoUtil;
import com.jf.qszy.Util.UnZipWithProgressUtil;
import com.jf.qszy.adapters.DownloadItem;
import com.jf.qszy.basicclass.ScenicInfo;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.database.DatabaseHelper;
import com.jf.qszy.ui.my.MyDownloadActivity;
import com.jf.qszy.widget.DownloadView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DownloadActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;

    /**
     * Shared AppConfig singleton. currentCity supplies the title and the region to load, and
     * currentScenic is read when a pack finishes and overwritten by openScenicSpot.
     */
    private AppConfig appData;

    /**
     * Container that initDownloadList fills with one DownloadView per pack that has a URL.
     */
    private LinearLayout listLayout;

    /**
     * Rows in display order. Packs with an empty URL get no row, so an index here need not match
     * the same index in downloadItems.
     */
    private List<DownloadView> downloadViews;
    /**
     * Every pack returned by loadScenicItems, including those without a URL. The button-state and
     * payment scans walk this list, not the rows.
     */
    private List<DownloadItem> downloadItems;

    /**
     * Built once in initViews and shown when an unzip starts. It is shared by all rows, so
     * overlapping unzips reuse one dialog.
     */
    private MaterialDialog unzipDialog;

    LinearLayout activityLayout;

    ImageView backView;

    //顶部标题
    TextView titleView;

    //底部批量下载布局
    RelativeLayout bottomLayout;

    /**
     * Looked up with the same id as bottomLayout, so both fields refer to the same bar. Batch mode
     * shows and hides it.
     */
    private RelativeLayout bottomBar;

    /**
     * Select-all toggle. Its text ("全选" or "反选") is the state flag that onClick tests to choose
     * between selectAll and invertSelection.
     */
    TextView choiceView;

    /**
     * Batch-mode toggle. Its text ("批量下载" or "取消") is the flag onClick checks to enter or leave
     * batch mode.
     */
    TextView batchButton;

    //底部文本代替分割线
    TextView separatorView;

    TextView feeView;

    Button payButton;

    Button downloadButton;

    /**
     * Assigned from DatabaseHelper.getDatabase inside loadScenicItems while DatabaseHelper.LOCK is
     * held.
     */
    private SQLiteDatabase database;

    /**
     * Rebuilt on every showPaymentDialog call that finds a positive total.
     */
    private AlertDialog.Builder payDialogBuilder;

    /**
     * Number of checked packs with downloadState 0. Wherever onClick or onCheckClick change it,
     * the download button is enabled only while it is above zero.
     */
    private int selectedCount;//已选中
    /**
     * Set to true by hasActiveDownload() when some row has downloadState 1.
     */
    private boolean hasActiveDownload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // Kept so the listeners and dialogs created in anonymous classes below can reach the
        // activity.
        context = this;
        appData = AppConfig.getInstance();

        // Must run before initDownloadList, because the row listeners use downloadButton and
        // unzipDialog, which initViews assigns.
        initViews();
        initDownloadList();
    }

    private void checkWifi() {
        //判断是否是WIFI状态;
        if (!isWifiAvailable(context)) {
        }
    }

    /**
     * Binds the widgets, wires click handling to onClick, and starts with the select-all toggle
     * and separator hidden, matching the non-batch layout.
     */
    private void initViews() {

        listLayout=(LinearLayout)findViewById(R.id.download_linear);

        backView = (ImageView) findViewById(R.id.ivBackDownload);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txtWinTitleDownload);
        // Assumes appData.currentCity is already set. A null city or name here fails during
        // onCreate.
        titleView.setText(appData.currentCity.name);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layoutDownload);
        activityLayout = (LinearLayout) findViewById(R.id.activity_download);

        choiceView = (TextView) findViewById(R.id.txtChoiceDownload);
        choiceView.setOnClickListener(this);
        choiceView.setVisibility(View.GONE);

        batchButton = (TextView) findViewById(R.id.txtBatchDownload);
        batchButton.setOnClickListener(this);

        //底部文本代替分割线
        separatorView = (TextView) findViewById(R.id.txtSeperatorDownload);
        separatorView.setVisibility(View.GONE);

        feeView = (TextView) findViewById(R.id.txtFeeDownload);

        payButton = (Button) findViewById(R.id.btnPayDownload);
        payButton.setOnClickListener(this);

        //下载
        downloadButton = (Button) findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(this);

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_layoutDownload);

        //解压提醒框
        unzipDialog = new MaterialDialog.Builder(DownloadActivity.this)
                .progressIndeterminateStyle(false)
                .canceledOnTouchOutside(false)
                .content("解压中...").
                        progress(true, 0)
                .cancelable(true)
                .build();
    }

    /**
     * Builds the row list: it loads the packs for the current city, then for each pack with a URL
     * creates a row, a download task and the row's click handlers. If the city id is empty, both
     * lists stay empty.
     */
    private void initDownloadList() {
        downloadViews = new ArrayList<DownloadView>();
        downloadItems = new ArrayList<DownloadItem>();

        if (!appData.currentCity.id.isEmpty()) {
            // Replaces the empty list created above with the loaded packs, using the city centre
            // coordinates for the distance text and dataDir as the unzip root.
            downloadItems = loadScenicItems(appData.currentCity.id, appData.currentCity.latitude, appData.currentCity.longitude, appData.dataDir);

            for (final DownloadItem item : downloadItems) {
                // Packs without a download URL are skipped entirely, so they never appear and
                // never get a task.
                if (!TextUtils.isEmpty(item.url)) {
                    final DownloadView downloadView = new DownloadView(context);
                    downloadView.setData(item);
                    // Each pack's task saves to item.filePath, which loadScenicItems sets to
                    // dataDir plus the last segment of the URL.
                    downloadView.getDownloadItem().task = FileDownloader.getImpl().create(item.url).setPath(item.filePath);
                    downloadView.getDownloadItem().task.setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Progress percentage computed in double from bytes so far over total
                            // bytes, then cast to int and pushed to the row.
                            item.progress = (int)((soFarBytes * 101.0) / totalBytes);
                            downloadView.setDownloadProgress(item.progress);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {

                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        // Fires once the archive file is fully written. Unzipping starts here, so
                        // a pack only reaches the downloaded state after extraction also succeeds.
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            //完成下载
                            UnZipWithProgressUtil unzip = new UnZipWithProgressUtil();
                            unzip.setOnUnpackListener(new UnZipWithProgressUtil.OnUnpackListener() {

                                @Override
                                public void onStart(int maxProgress, int stepProgress) {
                                    // onStart may be called off the main thread, so showing the
                                    // dialog is posted to the UI thread. The isShowing check keeps
                                    // a second unzip from showing it twice.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!unzipDialog.isShowing())
                                                unzipDialog.show();
                                        }
                                    });

                                }

                                @Override
                                public void onProgress(final int countProgress, final int percentProgress) {

                                }

                                @Override
                                public void onError(int errorCode) {
                                    if (unzipDialog != null)
                                        unzipDialog.dismiss();
                                }

                                @Override
                                public void onFinish(int numFiles) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (unzipDialog != null)
                                                unzipDialog.dismiss();
                                        }
                                    });
                                    downloadView.setDownloadState(2);
                                    //更新下载状态为完成
                                    CacheDao.updateDownloadState(item.spotId, 2);
                                    if (item.spotId.contentEquals(appData.currentScenic.id)) {
                                        appData.currentScenic.downloaded = true;
                                    }
                                }
                            });
                            // Extracts the downloaded archive into dataDir. Progress and
                            // completion arrive only through the listener set above.
                            unzip.unzip(item.filePath, appData.dataDir);
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    });

                    //监听点击
                    downloadView.setListener(new DownloadView.DownloadViewClick() {
                        @Override
                        public void onActionClick(final DownloadView view, View btn, final DownloadItem item) {
                            if (item.downloadState == 2) { //收费景区已下载：支付
                                item.checkState = 2;
                                showPaymentDialog();
                                return;
                            }
                            if (!isWifiAvailable(context)) {
                                // On mobile data, "继续下载" starts the download anyway, while "去设置"
                                // only opens the data roaming settings screen and starts nothing.
                                new MaterialDialog.Builder(context)
                                        .title("警告")
                                        .content("当前正在移动网络状态，下载可能会造成大量资费")
                                        .positiveText("继续下载")
                                        .negativeText("去设置")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                                                startActivity(intent);
                                            }
                                        })
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                item.task.start();//重新下载
                                                view.setDownloadState(1);
                                            }
                                        })
                                        .show();
                            } else {
                                item.task.start();//重新下载
                                view.setDownloadState(1);
                            }
                        }

                        @Override
                        public void onGoClick(DownloadView view, View btn, DownloadItem item) {
                            openScenicSpot(item.spotId);

                        }

                        @Override
                        public void onPauseClick(DownloadView view, View btn, DownloadItem item) {
                            // The row is shown as paused (4) before the task is paused.
                            view.setDownloadState(4);
                            item.task.pause();
                        }

                        @Override
                        public void onResumeClick(DownloadView view, View btn, DownloadItem item) {
                            view.setDownloadState(1);
                            // reuse() lets the same BaseDownloadTask object be started again after
                            // a pause, and start() then continues the download.
                            item.task.reuse();//继续下载
                            item.task.start();
                        }

                        @Override
                        public void onCheckClick(DownloadView view, View btn, DownloadItem item) {
                            if (item.downloadState == 0) {
                                if (view.getDownloadItem().checkState == 2) {
                                    view.getDownloadItem().checkState = 1;
                                    view.setCheckState(1);
                                    selectedCount--;
                                } else {
                                    view.getDownloadItem().checkState = 2;
                                    view.setCheckState(2);
                                    selectedCount++;
                                }
                                Log.e("rxf", selectedCount + "");
                                if (selectedCount > 0) {
                                    downloadButton.setEnabled(true);
                                } else {
                                    downloadButton.setEnabled(false);
                                }
                            }
                        }
                    });

                    // A row is added to the layout and to downloadViews together, so both list the
                    // same rows in the same order.
                    listLayout.addView(downloadView);
                    downloadViews.add(downloadView);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        for (DownloadView downloadView : downloadViews) {
            BaseDownloadTask task = downloadView.getDownloadItem().task;
            if (task != null && task.isRunning())
                task.pause();
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        for (int i = 0; i < downloadViews.size(); i++) {
            if (1 == downloadViews.get(i).getDownloadItem().downloadState)
                downloadViews.get(i).getDownloadItem().task.pause();
        }
        finish();
    }

    /**
     * 有已勾选的项目，启用已勾选项目的支付和下载按钮
     */
    private void enableActionButtons() {
        {
            boolean downloadEnabled = false;

            for (DownloadItem item : downloadItems) {
                if (item.checkState == 2 && item.downloadState == 0) {
                    downloadEnabled = true;
                    break;
                }
            }

            if (downloadEnabled) {
                downloadButton.setEnabled(true);
            }
        }

        {
            boolean payEnabled = false;

            for (DownloadItem item : downloadItems) {
                if (item.checkState == 2 && item.downloadState == 2 && item.fee > 0) {
                    payEnabled = true;
                    break;
                }
            }

            if (payEnabled) {
                payButton.setEnabled(true);
            }
        }
    }

    //刷新按钮状态
    private void refreshButtonStates() {
        boolean downloadEnabled = false;

        for (DownloadItem item : downloadItems) {
            if (item.checkState == 2 && item.downloadState == 0) {
                downloadEnabled = true;
                break;
            }
        }

        if (!downloadEnabled) {
            downloadButton.setEnabled(false);
        }

        boolean payEnabled = false;
        for (DownloadItem item : downloadItems) {
            if (item.checkState == 2 && item.downloadState == 2 && item.fee > 0) {
                payEnabled = true;
                break;
            }
        }

        if (!payEnabled) {
            payButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivBackDownload:
                finish();
                break;
            case R.id.txtChoiceDownload://全选
                Log.e("rxf", choiceView.getText().toString() + "//");
                // Going from "全选" to "反选", the count is reset to 0 first because selectAll counts
                // from scratch, adding 1 for every row in state 0.
                if ("全选".equals(choiceView.getText())) {
                    choiceView.setText("反选");
                    selectedCount = 0;
                    selectAll();
                } else {
                    choiceView.setText("全选");
                    Log.e("rxf", selectedCount + "///");
                    invertSelection();
                }
                if (selectedCount > 0) {
                    downloadButton.setEnabled(true);
                } else {
                    downloadButton.setEnabled(false);
                }
                break;
            case R.id.txtBatchDownload:
                // Entering batch mode shows the bottom bar, the check boxes on every row and the
                // select-all toggle. Leaving it hides them all, disables download and resets the
                // count to 0 without starting anything.
                if (batchButton.getText().equals("批量下载")) {
                    bottomBar.setVisibility(View.VISIBLE);
                    for (DownloadView downloadView : downloadViews) {
                        downloadView.setCheckShow(1);
                        downloadView.updateControls(downloadView.getDownloadItem().downloadState, true);
                    }
                    choiceView.setVisibility(View.VISIBLE);
                    choiceView.setText("全选");
                    separatorView.setVisibility(View.VISIBLE);
                    batchButton.setText("取消");
                    batchButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                    batchButton.setSelected(true);

                } else {//取消
                    bottomBar.setVisibility(View.GONE);
                    for (DownloadView downloadView : downloadViews) {
                        downloadView.setCheckShow(0);
                        downloadView.updateControls(downloadView.getDownloadItem().downloadState, false);
                    }
                    downloadButton.setEnabled(false);
                    choiceView.setVisibility(View.GONE);
                    separatorView.setVisibility(View.GONE);
                    batchButton.setSelected(false);
                    batchButton.setText("批量下载");
                    batchButton.setTextColor(ContextCompat.getColor(this, R.color.gray));
                    selectedCount = 0;
                }
                break;
            case R.id.btnPayDownload://支付已勾选的收费景区
                showPaymentDialog();
                break;
            case R.id.btnDownload:
                // The download button starts the checked packs through exitBatchMode. On mobile
                // data it asks first, and "去设置" opens the data roaming settings without starting
                // anything.
                if (!isWifiAvailable(context)) {//流量状态
                    new MaterialDialog.Builder(this)
                            .title("警告")
                            .content("当前正在移动网络状态，下载可能会造成大量资费")
                            .positiveText("继续下载")
                            .negativeText("去设置")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                                    startActivity(intent);
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    exitBatchMode();
                                }
                            })
                            .show();
                } else {//wifi状态
                    exitBatchMode();
                }

                break;
            case R.id.download_go:
                Intent stngIntent = new Intent(context,
                        MyDownloadActivity.class);
                startActivity(stngIntent);
                break;
        }
    }

    //全选
    private void selectAll() {
        for (int i = 0; i < downloadViews.size(); i++) {
            DownloadView downloadView = downloadViews.get(i);
            if (downloadView.getDownloadItem().downloadState == 0) {
                downloadView.setCheckState(2);
                selectedCount++;
            } else if (downloadView.getDownloadItem().downloadState == 1) {

            }
        }
        Log.e("rxf", selectedCount + "///");


    }

    //反选
    private void invertSelection() {
        for (int i = 0; i < downloadViews.size(); i++) {
            DownloadView downloadView = downloadViews.get(i);
            DownloadItem item = downloadView.getDownloadItem();
            // Downloaded packs are checked too, for 支付; only packs still to download are counted.
            if (item.checkState == 2) {//选中
                item.checkState = 1;
                downloadView.setCheckState(1);
                if (item.downloadState == 0) {
                    selectedCount--;
                }
            } else {
                item.checkState = 2;
                downloadView.setCheckState(2);
                if (item.downloadState == 0) {
                    selectedCount++;
                }
            }

        }
    }

    //退出批量下载模式
    private void exitBatchMode() {
        bottomBar.setVisibility(View.GONE);
        choiceView.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);
        batchButton.setSelected(false);
        batchButton.setText("批量下载");
        batchButton.setTextColor(ContextCompat.getColor(this, R.color.gray));
        for (DownloadView downloadView : downloadViews) {
            if (downloadView.getDownloadItem().checkState == 2 && downloadView.getDownloadItem().downloadState == 0){//选中状态的继续下载
                downloadView.getDownloadItem().task.start();
                // The item's state is set to 1 here as well as on the view, so later scans of
                // downloadItems (back key, active-download check) see the pack as downloading.
                downloadView.getDownloadItem().downloadState = 1;
                downloadView.setDownloadState(1);
            }
            downloadView.setCheckShow(0);
            downloadView.updateControls(downloadView.getDownloadItem().downloadState, false);
        }
    }

    //设置全部未下载项的选中状态
    public void setAllCheckState(int chkstate) {
        for (int i = 0; i < downloadViews.size(); i++) {
            DownloadView downloadView = downloadViews.get(i);
            if (downloadView.getDownloadItem().downloadState == 0) {
                downloadView.setCheckState(chkstate);
                selectedCount++;
            } else if (downloadView.getDownloadItem().downloadState == 1) {

            }
        }
    }

    //继续下载
    public void resumeDownloads() {
        for (int i = 0; i < downloadItems.size(); i++) {//所有的可下载项目
            DownloadItem item = downloadItems.get(i);
            if (item.checkState == 2 && item.downloadState == 0 && !item.url.isEmpty()) {
                item.task = FileDownloader.getImpl().create(item.url).setPath(item.filePath).setTag(Integer.valueOf(i));
                item.downloadState = 1;
            }
        }
    }

    /**
     * 显示支付对话框
     */
    private void showPaymentDialog() {
        StringBuffer scenicNames = new StringBuffer();

        int totalCash = 0;
        for (int i = 0; i < downloadItems.size(); i++) {
            DownloadItem item = downloadItems.get(i);

            if (item.checkState == 2 && item.downloadState == 2) {
                if (scenicNames.length() > 0) {
                    scenicNames.append(',');
                }
                scenicNames.append(item.name);

                totalCash += item.fee;
            }
        }

        if (totalCash > 0) {
            payDialogBuilder = new AlertDialog.Builder(DownloadActivity.this);
            payDialogBuilder.setTitle(scenicNames.toString()).
                    setMessage("讲解费￥"+totalCash).
                    setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).
                    setNegativeButton("取消", null);
            payDialogBuilder.create();
            payDialogBuilder.show();
        }
    }

    //判断是否有活跃的下载任务
    private boolean hasActiveDownload() {
        for (DownloadView dv : downloadViews) {
            if (dv.getDownloadItem().downloadState == 1) {
                hasActiveDownload = true;
                break;
            }
        }
        return hasActiveDownload;
    }

    /**
     * Builds the pack list for a region in three queries under DatabaseHelper.LOCK: it counts
     * guide points per sub-scenic, loads the packs with their coordinates and pay records, then
     * marks the packs already recorded as downloaded. On any exception the items gathered so far
     * are returned.
     */
    private List<DownloadItem> loadScenicItems(String regionId, final double latitude, double longitude, String outDirectory) {
        List<DownloadItem> retItems;

        retItems = new ArrayList<>();

        StringBuffer notesCountInfo = new StringBuffer();

        DecimalFormat distanceFormat = new DecimalFormat("######0.#");

        {
            String notesRegionId;
            String spotType;
            int notesCount = 0;
            notesRegionId = "";

            HashMap<String, Integer> notesCounts = new HashMap<>();

            //Calendar时间设置
            long time = System.currentTimeMillis();
            // curTime is now and tempCurTime is now plus three months. Together they form the
            // window for the pay-record test below.
            Calendar curTime = Calendar.getInstance();
            final Calendar tempCurTime = Calendar.getInstance();
            curTime.setTimeInMillis(time);
            tempCurTime.setTimeInMillis(time);
            tempCurTime.add(Calendar.MONTH, 3);
            synchronized (DatabaseHelper.LOCK) {
                database = DatabaseHelper.getDatabase();
                Cursor cursor = null;
                try {
                    // Rows come sorted by spotId, so each '分景区' row starts a group and the
                    // guide-point rows after it count toward that group. Example: A (分景区), A.1,
                    // A.2, B (分景区), B.1 gives A=2 and B=1.
                    cursor = database.rawQuery("select spotId,spotType from scenespots where regionId=? and (spotType='讲解区' or spotType='分景区' or spotType='景区详情') order by spotId",
                            new String[]{regionId});
                    while (cursor.moveToNext()) {
                        spotType = cursor.getString(1);

                        if (spotType.equals("分景区")) {
                            // The running count is stored only when a new group begins. The put
                            // after the loop stores the last group. Rows before any '分景区' are
                            // counted under the empty id.
                            if (!notesRegionId.isEmpty()) {
                                notesCounts.put(notesRegionId, notesCount);
                            }

                            notesRegionId = cursor.getString(0);
                            notesCount = 0;
                        } else {
                            ++notesCount;
                        }
                    }
                    notesCounts.put(notesRegionId, notesCount);
                    cursor.close();

                    // Loads every pack whose spotId starts with the region id plus a dot, joined
                    // with scenespots for its coordinates (xGravity, yGravity).
                    cursor = database.rawQuery("select a.spotId,a.scenicName,a.picture,a.guidingfee,a.urlDownload,a.packetSize,"
                            + "a.scenicFolder,a.payState,b.xGravity,b.yGravity "
                            + "from scenicRegions as a join scenespots as b on a.spotid=b.spotId where a.spotId like ?", new String[]{regionId + ".%"});

                    while (cursor.moveToNext()) {
                        DownloadItem item = new DownloadItem();

                        item.spotId = cursor.getString(0);
                        item.name = cursor.getString(1);
                        item.picture = cursor.getString(2);
                        item.fee = cursor.getInt(3);
                        item.url = cursor.getString(4);
                        // The local archive path is dataDir plus the file name after the last
                        // separator. Example: a URL ending in /pack.zip gives dataDir +
                        // "pack.zip".
                        item.filePath = appData.dataDir + item.url.substring(item.url.lastIndexOf(File.separator) + 1);
                        item.packetSize = cursor.getInt(5);

                        String folder = cursor.getString(6);
                        // Makes sure the unzip folder always ends with a separator, whether or not
                        // the stored folder name has one.
                        if (folder.endsWith(File.separator)) {
                            item.folder = outDirectory + folder;
                        } else {
                            item.folder = outDirectory + folder + File.separator;
                        }

                        //分析是否支付过
                        if (item.fee > 0) {
                            String payState = cursor.getString(7);

                            if (!payState.isEmpty()) {
                                // The record is decoded by CodecUtil and split on commas. The
                                // first field must equal the pack's spotId, and the second is
                                // parsed as a time in milliseconds.
                                String payRecord = CodecUtil.decode(payState);
                                String[] recordNVs = payRecord.split(",");

                                if (recordNVs.length >= 2) {
                                    if (recordNVs[0].contentEquals(item.spotId)) {
                                        long paymentTime = Long.parseLong(recordNVs[1]);
                                        Calendar payCalendar = Calendar.getInstance();
                                        payCalendar.setTimeInMillis(paymentTime);
                                        // State 3 is set only when the pay time lies from now up
                                        // to three months ahead, inclusive. A time before now or
                                        // after that window leaves the state unchanged.
                                        if (curTime.compareTo(payCalendar) > 0 || tempCurTime.compareTo(payCalendar) < 0) {

                                        } else {
                                            item.downloadState = 3;
                                        }
                                    }
                                }
                            }
                        }

                        // The distance from the city centre to the pack's coordinates is divided
                        // by 1000 for the kilometre figure shown. The pattern "######0.#" keeps at
                        // most one decimal, so 12.34 shows as "12.3" and 5.0 as "5".
                        double distance = GeoUtil.getDistance(longitude, latitude, cursor.getDouble(8), cursor.getDouble(9));

                        distance /= 1000.0;

                        int notesCountInt;
                        if (notesCounts.containsKey(item.spotId)) {
                            notesCountInt = notesCounts.get(item.spotId);
                        } else {
                            notesCountInt = 0;
                        }

                        notesCountInfo.setLength(0);
                        // Example text: a pack with 3 guide points 12.3 km away gets
                        // "3个讲解，距市中心12.3公里". Packs with no counted group show 0.
                        notesCountInfo.append(notesCountInt).append("个讲解，距市中心").append(distanceFormat.format(distance)).append("公里");
                        item.description = notesCountInfo.toString();

                        retItems.add(item);
                    }
                    cursor.close();

                    // Any pack recorded in downloadDocs with dType 2 is set to state 2, which
                    // overrides a state 3 set above, because this runs afterwards.
                    cursor = database.rawQuery("select spotId from downloadDocs where spotId like ? and dType=2", new String[]{regionId + "%"});
                    while (cursor.moveToNext()) {
                        String downloadedRegionId = cursor.getString(0);

                        for (DownloadItem item : retItems) {
                            if (downloadedRegionId.contentEquals(item.spotId)) {
                                item.downloadState = 2;
                            }
                        }
                    }
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Closes whichever cursor is still open when a query throws before its own
                    // close call.
                    if (cursor != null) {
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                }
            }
        }

        return retItems;
    }

    /**
     * 判断当前网络是否是wifi
     */
    public boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiState = false;
        if (netWorkInfo != null) {
            wifiState = netWorkInfo.isConnected();
        }
        return wifiState;
    }

    /**
     * Makes the chosen pack the app-wide current scenic, copying its fields from the city's cached
     * scenic list, then opens ScenicActivity. If no cached scenic matches, currentScenic keeps its
     * old values and the page for that one opens, as long as its id is not empty.
     */
    public void openScenicSpot(final String spotId) {
        if (!appData.currentScenic.id.equals(spotId)) {
            List<ScenicInfo> scenics = CacheDao.getScenics(appData.currentCity.id);

            for (int i = 0; i < scenics.size(); i ++) {
                ScenicInfo t = scenics.get(i);

                if (t.id.equals(spotId)) {
                    appData.currentScenic.id = t.id;
                    appData.currentScenic.name = t.name;
                    appData.currentScenic.picture = t.picture;
                    appData.currentScenic.brief = t.brief;
                    appData.currentScenic.audioUrl = t.audioUrl;
                    appData.currentScenic.folder = t.folder;
                    appData.currentScenic.guidingFee = t.guidingFee;
                    appData.currentScenic.longitude = t.longitude;
                    appData.currentScenic.latitude =t.latitude;
                    appData.currentScenic.packetSize = t.packetSize;
                    appData.currentScenic.payState = t.payState;
                    appData.currentScenic.urlDownload = t.urlDownload;
                    appData.currentScenic.spotType = t.spotType;
                    appData.currentScenic.address = t.address;
                    appData.currentScenic.tips = t.tips;
                    appData.currentScenic.ticketInfo = t.ticketInfo;
                    appData.currentScenic.guideType = t.guideType;
                    break;
                }
            }
        }

        if (!appData.currentScenic.id.isEmpty()) {
            Intent intent = new Intent(this, ScenicActivity.class);
            startActivity(intent);
        }
    }

    //友盟统计
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs from the matching
        // lifecycle methods.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
