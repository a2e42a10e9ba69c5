/*
 * Runs the same new-version download as the dialog variant but reports it only through a
 * status-bar notification. When the download ends it opens the system installer, or switches the
 * notification to a failure view whose tap sends a retry broadcast. getInstance keeps one shared
 * instance per download URL. A new URL releases the old task and notification and builds a fresh
 * instance, while a new Context only rebuilds the notification objects. Every notify and cancel
 * uses one notification id, so each post replaces what is shown. mTask marks the single running
 * task, and cancelDownloading and releaseDownloading clear it.
 */
package com.jf.qszy.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.downloading.AsyncFileDownloader;
import com.jf.qszy.downloading.DownloadFinishListener;
import com.jf.qszy.downloading.DownloadProgressListener;
import com.jf.qszy.entity.Version;

import java.io.File;
import java.text.NumberFormat;

/**
 * Model : 下载新版本UI显示模块(此模块为只显示Notification通知类型)
 */
public class NewVersionUpgradingNotifier implements DownloadToUpgrader {

    /**
     * Shared instance, replaced by getInstance whenever the requested download URL differs from
     * the stored version's URL.
     */
    private static NewVersionUpgradingNotifier _NewVersionUpgradingNotifier = null;//单例

    // 上下文信息
    private Context mContext = null;//上下文信息对象

    // 新版本信息
    private Version mVersion = null;

    // UI部分
    private RemoteViews mRVSUpgrading = null;//通知栏显示视图
    /**
     * One id for every notify and cancel call, so each post replaces the shown notification and
     * cancel removes whichever view is up.
     */
    private final int NEW_VERSION_UPGRADING_NOTIFICATION = 0;//通知栏显示
    private Notification mNewVUpgradingNotification = null;//Notification
    private NotificationManager mNotificationManager = null;//Notification管理器(通知栏管理器)

    // 下载器
    private AsyncFileDownloader mDownloader = null;

    /**
     * Handle from startDownload; non-null means a task is running.
     */
    private String mTask = null;//下载任务句柄
    /**
     * Set by cancelDownloading so that, if the cancelled task's finish callback runs, it neither
     * installs nor posts the failure view, and resets the flag.
     */
    private boolean mCancel = false;//是否是取消

    /**
     * @param context Context 上下文信息对象，用于获取上下文信息
     * @param version Version 正在下载升级的版本信息
     * @see #NewVersionUpgradingNotifier(Context, Version)
     */
    private NewVersionUpgradingNotifier(Context context, Version version) {
        // Checked before initial, so a null version fails at once; getInstance later calls
        // urlEqual on the stored version.
        if (version == null) {//版本信息无效
            throw new NullPointerException("Version无效");
        } // end if

        mVersion = version;//获取正在下载升级的版本信息对象
        initial(context);//基于上下文信息对象，初始化
    }

    /**
     * 获取 NewVersionUpgradingNotifier 的单例对象
     * @param context Context 上下文信息对象，用于获取上下文信息
     * @param version Version 正在下载升级的版本信息
     * @see #NewVersionUpgradingNotifier(Context, Version)
     */
    public synchronized static NewVersionUpgradingNotifier getInstance(Context context, Version version) {
        if (_NewVersionUpgradingNotifier == null) {//不存在
            _NewVersionUpgradingNotifier = new NewVersionUpgradingNotifier(context, version);
        } // end if
        else {//存在单例对象，需要校验
            // The URL is compared before the Context, so a changed URL always yields a new
            // instance.
            if (!_NewVersionUpgradingNotifier.mVersion.urlEqual(version)) {//URL不等，重新下载
                // Cancels the old task and removes its notification before the old instance is
                // dropped.
                _NewVersionUpgradingNotifier.releaseDownloading();//释放现有资源（释放前次下载任务，关闭前次下载通知等）
                _NewVersionUpgradingNotifier = new NewVersionUpgradingNotifier(context, version);
            } // end if
            else if (!_NewVersionUpgradingNotifier.mContext.equals(context)) {//上下文信息变化
                // Only rebuilds the Notification, RemoteViews and manager on the new context and
                // posts nothing; the running task's next progress callback reads the new objects,
                // fills them and posts them.
                _NewVersionUpgradingNotifier.initial(context);
            } // end else if
        } // end else

        return _NewVersionUpgradingNotifier;
    }

    /**
     * 利用上下文信息初始化本类
     * @param context Context 上下文信息对象
     * @see #initial(Context)
     */
    private void initial(Context context) {
        if (context == null) {//上下文无效
            throw new NullPointerException("Context无效");
        } //end if
        mContext = context;//获取此界面模块适用的上下文信息对象

        //轻松智游新版本更新实例化与初始化
        //轻松智游新版本下载Notification
        mNewVUpgradingNotification = new Notification();//新版本更新Notification实例化
        // Built through the public Notification fields; whatever RemoteViews is held in
        // contentView is what the status bar draws.
        mNewVUpgradingNotification.icon = R.drawable.ic_notification;//新版本更新Notification图标
        mNewVUpgradingNotification.tickerText = "正在下载轻松智游新版本…";//新版本更新Notification文本
        mNewVUpgradingNotification.when = System.currentTimeMillis();//通知显示界面时间
        mRVSUpgrading = new RemoteViews(mContext.getPackageName(), R.layout.notification_new_version_downloading);//获取拓展布局RemoteViews对象mRVSUpgrading,Remote_View_Status_Upgrading
        mNewVUpgradingNotification.contentView = mRVSUpgrading;//Notification显示视图关联
        Intent upgradingPageIntent = new Intent(mContext, NewVersionDownloadingPage.class);//新版本更新Notification事件界面
        // The page opened by tapping receives the Version as the "DownloadingNewVersion" extra.
        upgradingPageIntent.putExtra("DownloadingNewVersion", mVersion);//下载升级界面，获取正在下载的升级信息
        // Tapping the progress notification opens NewVersionDownloadingPage through this
        // PendingIntent.
        PendingIntent upgradingPendingIntent = PendingIntent.getActivity(mContext, 0, upgradingPageIntent, 0);//新版本更新Notification事件界面的延迟触发界面
        mNewVUpgradingNotification.contentIntent = upgradingPendingIntent;//Notification事件界面的延迟触发界面关联
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);//获取通知服务NotificationManager对象mNotificationManager,Notification_Manager

    }

    /**
     * 是否正在下载
     * @return boolean 正在下载：true ; 未在下载：false
     * @see #isDownloading()
     */
    @Override
    public boolean isDownloading() {
        return mTask != null;
    }

    /**
     * 下载新版本，并升级
     * @see #downloadToUpgrade()
     */
    @Override
    public void downloadToUpgrade() {
        try {
            // While a task is running, repeated calls do nothing, so at most one download runs at
            // a time.
            if (mTask == null) {
                // Notification显示
                mNewVUpgradingNotification.tickerText = "正在下载轻松智游新版本…";//新版本更新Notification文本
                mNewVUpgradingNotification.when = System.currentTimeMillis();//通知显示界面时间
                mRVSUpgrading = new RemoteViews(mContext.getPackageName(), R.layout.notification_new_version_downloading);//获取拓展布局RemoteViews对象mRVSUpgrading,Remote_View_Status_Upgrading
                mNewVUpgradingNotification.contentView = mRVSUpgrading;//Notification显示视图关联
                Intent upgradingPageIntent = new Intent(mContext, NewVersionDownloadingPage.class);//新版本更新Notification事件界面
                upgradingPageIntent.putExtra("DownloadingNewVersion", mVersion);//下载升级界面，获取正在下载的升级信息
                PendingIntent upgradingPendingIntent = PendingIntent.getActivity(mContext, 0, upgradingPageIntent, 0);//新版本更新Notification事件界面的延迟触发界面
                mNewVUpgradingNotification.contentIntent = upgradingPendingIntent;//Notification事件界面的延迟触发界面关联

                // Posted before the downloader is built, so the notification appears even if
                // starting then throws; the catch then replaces it with the failure view.
                mNotificationManager.notify(NEW_VERSION_UPGRADING_NOTIFICATION, mNewVUpgradingNotification);

                // 获取下载工具
                File downloadDir = new File(GlobalVar.basePackageDataPath);
                // Targets the version's URL and the package data directory and passes the
                // version's MD5 to the downloader.
                mDownloader = new AsyncFileDownloader(mContext, mVersion.getUrl(), downloadDir, 3, false, mVersion.getMD5());

                // 开始下载
                mTask = mDownloader.startDownload(new DownloadProgressListener() {
                    @Override
                    public void onDownloadSize(int total, int size, float progress) {

                        //下载进度文本设置
                        NumberFormat percentFormat = NumberFormat.getPercentInstance();//获取百分比格式化实例化对象
                        percentFormat.setMinimumFractionDigits(1);//百分比格式化实例化对象属性，最少小数位数
                        percentFormat.setMaximumFractionDigits(1);//百分比格式化实例化对象属性，最多小数位数
                        double downloadPercent = progress;
                        String downloadPercentStr = percentFormat.format(downloadPercent);
                        String downloadProgressMsg = String.format("正在下载轻松智游%s…%s",
                                mVersion.getVersionName(), downloadPercentStr);//下载进度信息

                        //下载进度条进度
                        mRVSUpgrading.setTextViewText(R.id.txt_download_progress, downloadProgressMsg);//设置下载进度信息
                        // Raw counts as max and progress with indeterminate off: total 2000 and
                        // size 500 show a quarter-full bar.
                        mRVSUpgrading.setProgressBar(R.id.pb_download_progress, total, size, false);
                        // Each progress callback reposts under the same id, replacing the previous
                        // state.
                        mNotificationManager.notify(NEW_VERSION_UPGRADING_NOTIFICATION, mNewVUpgradingNotification);

                    } //end onDownloadSize(int, int, float)
                }, new DownloadFinishListener() {
                    @Override
                    public void onDownloadFinish(boolean isFinish, File file, Exception se) {

                        // Clears mTask and removes the progress notification before the outcome is
                        // handled, so success leaves nothing in the status bar.
                        releaseDownloading();//释放资源

                        // mCancel takes priority over isFinish and is reset so the next download's
                        // result is handled normally.
                        if (mCancel) mCancel = false;//取消，不作处理
                        else if (isFinish) {
                            //启动新版本安装
                            Intent upgradingIntent = new Intent(Intent.ACTION_VIEW);
                            // Hands the file to the package installer as an APK; NEW_TASK is set
                            // because mContext need not be an Activity.
                            upgradingIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            upgradingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(upgradingIntent);
                        } //end else if
                        else {//下载失败
                            //通知栏显示界面变化（下载失败与重试）
                            mNewVUpgradingNotification.tickerText = "轻松智游新版本下载失败";//新版本更新Notification文本
                            // Failure switches to a separate layout; since release just removed
                            // the progress notification, this is posted afresh under the same id.
                            mRVSUpgrading = new RemoteViews(mContext.getPackageName(), R.layout.notification_new_version_downloading_failed);//获取拓展布局RemoteViews对象mRVSUpgrading,Remote_View_Status_Upgrading
                            // Makes the retry hint visible in the failure layout.
                            mRVSUpgrading.setViewVisibility(R.id.txt_download_retry, View.VISIBLE);
                            mNewVUpgradingNotification.contentView = mRVSUpgrading;//Notification显示视图关联
                            // Tapping the failure notification sends this action as a broadcast
                            // limited to this app's package, with the Version as the "Version"
                            // extra.
                            Intent newVersionRetryIntent = new Intent("com.jf.qszy.new_version_download_retry_intent.action.DOWNLOAD_RETRY").setPackage(mContext.getPackageName());//新版本重下Receiver预期界面，Expected_Retry
                            newVersionRetryIntent.putExtra("Version", mVersion);//新版本更新Notification事件界面
                            PendingIntent newVersionRetryPendingIntent = PendingIntent.getBroadcast(mContext, 0, newVersionRetryIntent, 0);//新版本重下Receiver预期界面的延迟触发界面
                            mNewVUpgradingNotification.contentIntent = newVersionRetryPendingIntent;//新版本优化升级界面关联延迟触发广播界面

                            mNotificationManager.notify(NEW_VERSION_UPGRADING_NOTIFICATION, mNewVUpgradingNotification);

                        } // end else
                    } // end onDownloadFinish(boolean, File, Exception)
                }, null);//下载新版本，并获取任务句柄

            } // end if
        } //end try
        catch (Exception e) {
            // Any exception from posting, building the downloader or starting the task ends in a
            // failure notification with the same retry broadcast as a failed download.
            releaseDownloading();
            //更新Notification变量值
            mNewVUpgradingNotification.tickerText = "轻松智游新版本下载失败";//新版本更新Notification文本
            mRVSUpgrading = new RemoteViews(mContext.getPackageName(), R.layout.notification_new_version_downloading_failed);//获取拓展布局RemoteViews对象mRVSUpgrading,Remote_View_Status_Upgrading
            mNewVUpgradingNotification.contentView = mRVSUpgrading;//Notification显示视图关联
            Intent newVersionRetryIntent = new Intent("com.jf.qszy.new_version_download_retry_intent.action.DOWNLOAD_RETRY").setPackage(mContext.getPackageName());//新版本重下Receiver预期界面，Expected_Retry
            newVersionRetryIntent.putExtra("Version", mVersion);//新版本更新Notification事件界面
            PendingIntent newVersionRetryPendingIntent = PendingIntent.getBroadcast(mContext, 0, newVersionRetryIntent, 0);//新版本重下Receiver预期界面的延迟触发界面
            mNewVUpgradingNotification.contentIntent = newVersionRetryPendingIntent;//新版本优化升级界面关联延迟触发广播界面
            //更新Notification
            mNotificationManager.notify(NEW_VERSION_UPGRADING_NOTIFICATION, mNewVUpgradingNotification);
        } //end catch
    }

    /**
     * 取消下载升级任务
     * @see #cancelDownloading()
     */
    @Override
    public void cancelDownloading() {
        // The flag is set only when a task exists, so cancelling while idle leaves mCancel false.
        if (mTask != null) mCancel = true;//标记取消
        String downloadUrl = mVersion.getUrl();
        // With a null or empty URL nothing is cancelled and mTask stays set, so isDownloading
        // keeps reporting true.
        if (mTask != null && downloadUrl != null && downloadUrl.length() > 0) {//取消下载
            AsyncFileDownloader.cancelDownloadTask(mTask, downloadUrl);
            mTask = null;
        } // end if

    }

    /**
     * 释放下载资源
     * @see #releaseDownloading()
     */
    @Override
    public void releaseDownloading() {

        // Same task cancel as cancelDownloading but without setting mCancel, and it also removes
        // the notification.
        String downloadUrl = mVersion.getUrl();
        if (mTask != null && downloadUrl != null && downloadUrl.length() > 0) {//取消下载
            AsyncFileDownloader.cancelDownloadTask(mTask, downloadUrl);
            mTask = null;
        } // end if

        // Removes whatever is posted under the id, whether the progress or the failure view.
        if (mNotificationManager != null) mNotificationManager.cancel(NEW_VERSION_UPGRADING_NOTIFICATION);//取消新版本下载通知

    }
}
