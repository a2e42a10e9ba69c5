/*
 * Shows a modal progress dialog while a new app package downloads, then opens the system installer
 * for the file, or shows a retry dialog if the download fails. getInstance keeps one shared
 * instance per download URL. A new URL releases the old task and dialogs and builds a fresh
 * instance. A new Context with the same URL rebuilds the dialogs on that Context and re-shows
 * progress if a task is running. mTask marks the single running task: downloadToUpgrade sets it,
 * and cancelDownloading and releaseDownloading clear it. Any attempt to dismiss the progress
 * dialog opens a confirm dialog whose "是" button cancels the download.
 */
package com.jf.qszy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.downloading.AsyncFileDownloader;
import com.jf.qszy.downloading.DownloadFinishListener;
import com.jf.qszy.downloading.DownloadProgressListener;
import com.jf.qszy.entity.Version;

import java.io.File;
import java.text.NumberFormat;

/**
 * Model : 弹出式对话框，下载新版本UI显示模块
 */
public class NewVersionUpgradingDialoger implements DownloadToUpgrader {
    /**
     * Shared instance, replaced by getInstance whenever the requested download URL differs from
     * the stored version's URL.
     */
    private static NewVersionUpgradingDialoger _NewVersionUpgradingDialoger = null;//单例

    // 上下文信息
    private Context mContext = null;//上下文信息对象

    // 新版本信息
    private Version mOnlineVersion = null;

    // 下载器
    private AsyncFileDownloader mDownloader = null;

    // 以下涉及UI部分
    private DismissInterceptableDialog mDlgDownloading = null;//新版本下载对话框
    private AlertDialog mDlgCancelConfirm = null;//新版本下载取消确认对话框
    private AlertDialog mDlgDownloadingFailed = null;//新版本下载失败对话框
    private TextView mTxtDownloaderProgress = null;//轻松智游新版本下载进度文本视图
    private ProgressBar mPbDownloadProgress = null;//轻松智游新版本下载进度指示条

    /**
     * Handle returned by startDownload; non-null means a task is running, and cancel and release
     * pass it with the URL to cancelDownloadTask before nulling it.
     */
    private String mTask = null;//下载任务句柄
    /**
     * Set by cancelDownloading so that, if the cancelled task's finish callback runs, it skips
     * both installing and the failure dialog and resets the flag to false.
     */
    private boolean mCancel = false;//是否是取消

    /**
     * @param context Context 上下文信息对象，用于获取上下文信息
     * @param onlineVersion Version 用户正在下载升级的线上最新版本信息
     * @see #NewVersionUpgradingDialoger(Context, Version)
     */
    private NewVersionUpgradingDialoger(Context context, Version onlineVersion) {
        // Checked before initial, so a null version fails at once; getInstance later calls
        // urlEqual on the stored version, which relies on it being non-null.
        if (onlineVersion == null) {//版本信息无效
            throw new NullPointerException("OnlineVersion无效");
        } // end if

        mOnlineVersion = onlineVersion;//获取正在下载升级的线上最新版本
        initial(context);//利用上下文信息初始化本类

    }

    /**
     * 获取 NewVersionUpgradingDialoger 的单例对象
     * @param context Context 上下文信息对象，用于获取上下文信息
     * @param onlineVersion Version 用户正在下载升级的线上最新版本信息
     * @see #NewVersionUpgradingDialoger(Context, Version)
     */
    public synchronized static NewVersionUpgradingDialoger getInstance(Context context, Version onlineVersion) {
        if (_NewVersionUpgradingDialoger == null) {//不存在
            _NewVersionUpgradingDialoger = new NewVersionUpgradingDialoger(context, onlineVersion);
        } // end if
        else {//存在单例对象，需要校验
            // The URL is compared before the Context, so a changed URL always yields a new
            // instance even when the Context is the same.
            if (!_NewVersionUpgradingDialoger.mOnlineVersion.urlEqual(onlineVersion)) {//URL不等，重新下载
                // Cancels the old task and closes all three of its dialogs before the old instance
                // is dropped, so no download or dialog is left running without an owner.
                _NewVersionUpgradingDialoger.releaseDownloading();//释放现有资源（释放前次下载任务，关闭前次下载对话框等）
                _NewVersionUpgradingDialoger = new NewVersionUpgradingDialoger(context, onlineVersion);
            } // end if
            else if (!_NewVersionUpgradingDialoger.mContext.equals(context)) {//上下文信息变化
                final NewVersionUpgradingDialoger dialoger = _NewVersionUpgradingDialoger;
                if (dialoger.mDlgDownloading != null) dialoger.mDlgDownloading.dismissIntercept();//隐藏旧的下载对话框
                if (dialoger.mDlgCancelConfirm != null) dialoger.mDlgCancelConfirm.dismiss();//隐藏旧的确认取消下载对话框
                // initial replaces the dialog and progress-view fields; the running task's
                // listeners read those fields on every call, so later progress updates land in the
                // new dialog.
                dialoger.initial(context);
                if (dialoger.isDownloading()) {//正在下载，显示新的下载对话框
                    // Same intercept wiring as in downloadToUpgrade: a dismiss attempt opens the
                    // confirm dialog instead of closing progress.
                    dialoger.mDlgDownloading.showIntercept(new DismissInterceptableDialog.OnInterceptDismissListener() {
                        @Override
                        public void onInterceptDismiss() {
                            if (dialoger.mDlgCancelConfirm != null) dialoger.mDlgCancelConfirm.show();//显示确认取消下载对话框
                        } //end onInterceptDismiss(Void)
                    });
                } // end if
            } // end else if
        } // end else

        return _NewVersionUpgradingDialoger;
    }

    /**
     * 利用上下文信息初始化本类
     * @param context Context 上下文信息对象
     * @see #initial(Context)
     */
    private void initial(Context context) {
        // Throws before any field changes, so a failed call leaves the previous context and
        // dialogs in place.
        if (context == null) {//上下文无效
            throw new NullPointerException("Context无效");
        } //end if
        mContext = context;//获取此界面模块适用的上下文信息对象

        //进度下载对话框
        mDlgDownloading = new DismissInterceptableDialog(mContext);//下载升级对话框初始化
        mDlgDownloading.setTitle("新版本下载…");//下载对话框标题
        // Inflated with no parent, which is why the layout params are built and set by hand on the
        // next lines.
        View vItemNewVersionUpgrading = LayoutInflater.from(mContext).inflate(R.layout.view_new_version_downloading, null);//下载升级项显示视图
        FrameLayout.LayoutParams versionUpgradingLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);//显示布局参数
        versionUpgradingLP.bottomMargin = 10;//布局参数，底边距
        vItemNewVersionUpgrading.setLayoutParams(versionUpgradingLP);//下载升级布局参数应用
        mDlgDownloading.setContentView(vItemNewVersionUpgrading);//应用下载升级视图到下载升级对话框
        // Keeps a stray touch from closing the progress dialog while a download runs.
        mDlgDownloading.setCanceledOnTouchOutside(false);//下载升级对话框，禁止触摸消失

        //确认取消下载对话框
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext);//下载升级对话框建造实例化
        dlgBuilder.setTitle("取消升级");//下载升级对话框对话框标题
        dlgBuilder.setMessage("升级已开始，确定取消？");//下载升级对话框对话框消息体
        dlgBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {//下载升级对话框肯定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel comes first, while mTask is still non-null, so the cancel flag gets set;
                // only then are the confirm and progress dialogs closed.
                cancelDownloading();//取消下载
                if (dialog != null) dialog.dismiss();
                mDlgDownloading.dismissIntercept();//隐藏下载升级对话框
            } // end void
        });
        // A null listener means "否" just closes the confirm dialog and the download carries on.
        dlgBuilder.setNegativeButton("否", null);//下载升级对话框否定按钮
        mDlgCancelConfirm = dlgBuilder.create();//下载升级取消确认对话框创建

        //下载进度与进度条
        mTxtDownloaderProgress = (TextView)vItemNewVersionUpgrading.findViewById(R.id.txt_download_progress);//轻松智游新版本下载进度文本视图
        mPbDownloadProgress = (ProgressBar)vItemNewVersionUpgrading.findViewById(R.id.pb_download_progress);//轻松智游新版本下载进度指示条实例化
    }

    /**
     * 是否正在下载
     * @return boolean 正在下载：true ; 未在下载：false
     * @see #isDownloading()
     */
    @Override
    public boolean isDownloading() {
        // Only mTask is consulted; startDownload's return value sets it and cancel or release
        // clears it.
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
                //新版本下载升级对话框显示
                mDlgDownloading.showIntercept(new DismissInterceptableDialog.OnInterceptDismissListener() {
                    @Override
                    public void onInterceptDismiss() {
                        if (mDlgCancelConfirm != null) mDlgCancelConfirm.show();//显示确认取消下载对话框
                    } //end onInterceptDismiss(Void)
                });//设置Dismiss拦截监听器

                // 获取下载工具
                File downloadDir = new File(GlobalVar.basePackageDataPath);
                // Targets the version's URL and the package data directory and passes the
                // version's MD5 to the downloader.
                mDownloader = new AsyncFileDownloader(mContext, mOnlineVersion.getUrl(), downloadDir, 3, false, mOnlineVersion.getMD5());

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
                                mOnlineVersion.getVersionName(), downloadPercentStr);//下载进度信息
                        mTxtDownloaderProgress.setText(downloadProgressMsg);//设置下载进度信息

                        //下载进度条进度
                        mPbDownloadProgress.setMax(total);//进度最大值
                        mPbDownloadProgress.setProgress(size);//当前进度值

                    } //end onDownloadSize(int, int, float)
                }, new DownloadFinishListener() {
                    @Override
                    public void onDownloadFinish(boolean isFinish, File file, Exception se) {

                        // Runs before the outcome is handled, so mTask is cleared and the dialogs
                        // closed on success, failure or cancel alike; a retry or a new call can
                        // then start a task.
                        releaseDownloading();//释放资源

                        // mCancel takes priority over isFinish and is reset here so the next
                        // download's result is handled normally.
                        if (mCancel) mCancel = false;//取消，不作处理
                        else if (isFinish) {
                            //启动新版本安装
                            Intent upgradingIntent = new Intent(Intent.ACTION_VIEW);
                            // Hands the downloaded file to the package installer as an APK;
                            // NEW_TASK is set because mContext need not be an Activity.
                            upgradingIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            upgradingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(upgradingIntent);
                        } //end else if
                        else {
                            showUpgradingFailed();//弹出下载失败提示
                        } // end else
                    } // end onDownloadFinish(boolean, File, Exception)
                }, null);//下载新版本，并获取任务句柄

            } // end if
        } //end try
        catch (Exception e) {
            // Any exception while showing the dialog, building the downloader or starting the task
            // clears state and reports failure the same way a failed download does.
            releaseDownloading();//释放资源
            showUpgradingFailed();//弹出下载失败提示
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

        String downloadUrl = mOnlineVersion.getUrl();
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

        // Same task cancel as cancelDownloading but without setting mCancel, and it also closes
        // every dialog.
        String downloadUrl = mOnlineVersion.getUrl();
        if (mTask != null && downloadUrl != null && downloadUrl.length() > 0) {//取消下载
            AsyncFileDownloader.cancelDownloadTask(mTask, downloadUrl);
            mTask = null;
        } // end if

        // Each dialog is null-checked; mDlgDownloadingFailed stays null until the first failure.
        if (mDlgDownloading != null) mDlgDownloading.dismissIntercept();//隐藏新版本下载对话框
        if (mDlgCancelConfirm != null) mDlgCancelConfirm.dismiss();//隐藏确认取消下载对话框
        if (mDlgDownloadingFailed != null) mDlgDownloadingFailed.dismiss();//隐藏新版本下载失败对话框

    }

    /**
     * 显示下载失败对话框
     * @see #showUpgradingFailed()
     */
    private void showUpgradingFailed() {

        //新版本下载失败对话框
        AlertDialog.Builder dlgFailedBuilder = new AlertDialog.Builder(mContext);//下载失败对话框建造实例化
        dlgFailedBuilder.setTitle("新版本下载失败");
        // A new failure dialog is built on the current mContext for each failure, and its handle
        // replaces the previous one.
        View vItemDownloadingFailed = LayoutInflater.from(mContext).inflate(R.layout.view_new_version_downloading_failed, null);
        // The retry hint text is hidden because retrying is offered by the dialog's own button.
        vItemDownloadingFailed.findViewById(R.id.txt_download_retry).setVisibility(View.GONE);
        dlgFailedBuilder.setView(vItemDownloadingFailed);
        dlgFailedBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // releaseDownloading cleared mTask before this dialog appeared, so this call
                // passes the guard and starts a new task.
                downloadToUpgrade();//下载升级
            } // end void
        });//下载失败对话框的肯定按钮
        // An empty cancel listener: backing out just closes the dialog without retrying.
        dlgFailedBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            } //end onCancel(DialogInterface)
        });//Dialog取消事件

        mDlgDownloadingFailed = dlgFailedBuilder.show();

    }
}
