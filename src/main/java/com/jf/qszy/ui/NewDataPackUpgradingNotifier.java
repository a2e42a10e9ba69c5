/*
 * Runs a data-pack download while showing its progress in a status-bar notification, and reacts on
 * completion or failure. One instance per pack URL is kept by getInstance, which re-runs initial
 * when a different Context asks for the same pack. initial and downloadToUpgrade build a
 * Notification with RemoteViews and a tap target that opens NewDataPackDownloadingPage with the
 * pack. Each progress callback edits the RemoteViews and re-posts the notification under one fixed
 * id. The finish callback releases the download, which removes the notification, then either
 * swallows a user cancel, renames the file and opens NewDataPackDownloadCompleteDialog when this
 * app is on top, or posts a failure notification whose tap broadcasts a retry with the pack.
 */
package com.jf.qszy.ui;

import android.view.View;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.downloading.AsyncFileDownloader;
import com.jf.qszy.downloading.DownloadFinishListener;
import com.jf.qszy.downloading.DownloadProgressListener;
import com.jf.qszy.entity.DataPackInfo;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 新数据下载升级，此类采用notification
 *
 */
public class NewDataPackUpgradingNotifier implements DownloadToUpgrader {
	
	//此类单例，避免重复显示同一个新数据下载提示
	private static NewDataPackUpgradingNotifier _NewDataPackUpgradingNotifier = null;
	//新数据升级通知id
	private final int NEW_DATAPACK_UPGRADING_NOTIFICATION = 0;	
	//上下文Context
	private Context mContext = null;
	//新数据包DataPack
	private DataPackInfo mDataPack = null;	
	//新数据下载进度提示
	private RemoteViews mRVSUpgrading = null;
	//新数据下载进度通知
	private Notification mNewDataPackUpgradingNotification = null;
	//通知管理器
	private NotificationManager mNotificationManager = null;	
	//新数据下载器
	private AsyncFileDownloader mDownloader = null;	
	//新数据下载务任务创建标识
	private String mTask = null;
	//标识：违背下载线程需要取消而接收的通知，避免下载结束回调重复响应onDownloadFinish
	private boolean mCancel = false;
	
	/**
	 * 工具类构造函数，保持单例
	 * @param context	-	上下文
	 * @param dataPack	-	新数据包
	 */
	private NewDataPackUpgradingNotifier(Context context, DataPackInfo dataPack){
		// The pack is checked first because getInstance and the cancel and release paths all read
		// it.
		if(dataPack == null) throw new NullPointerException("DataPack无效");		
		this.mDataPack = dataPack;
		this.initial(context);
	}
	
	/**
	 * 工具类初始化
	 * @param context	-	上下文
	 */
	private void initial(Context context){
		// Re-run by getInstance for a new Context, this replaces the context, the notification,
		// its views and the notification manager.
		if(context == null) throw new NullPointerException("Context无效");
		this.mContext = context;
		
		//初始化新数据下载通知
		this.mNewDataPackUpgradingNotification = new Notification();
		this.mNewDataPackUpgradingNotification.icon = R.drawable.ic_notification;
		this.mNewDataPackUpgradingNotification.tickerText = "正在下载轻松智游新数据…";
		this.mNewDataPackUpgradingNotification.when = System.currentTimeMillis();
		// Progress updates change this RemoteViews object in place and then re-post the
		// notification that holds it.
		this.mRVSUpgrading = new RemoteViews(this.mContext.getPackageName(), R.layout.notification_new_datapack_downloading);
		this.mNewDataPackUpgradingNotification.contentView = this.mRVSUpgrading;
		Intent upgradingPageIntent = new Intent(this.mContext, NewDataPackDownloadingPage.class);
		// The pack travels to the page as an extra under "DownloadingDataPack".
		upgradingPageIntent.putExtra("DownloadingDataPack", this.mDataPack);
		// With request code 0 and no flags, an equal existing PendingIntent is reused and keeps
		// its original extras rather than taking this pack.
		PendingIntent upgradingPendingIntent = PendingIntent.getActivity(this.mContext, 0, upgradingPageIntent, 0);
		this.mNewDataPackUpgradingNotification.contentIntent = upgradingPendingIntent;
		
		//取得系统通知管理器
		this.mNotificationManager = (NotificationManager)this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * NewDataPackUpgradingNotifier工具类获取实例
	 * @param context	-	上下文
	 * @param dataPack	-	远程数据包DataPack
	 * @return	NewDataPackUpgradingNotifier实例
	 */
	public synchronized static NewDataPackUpgradingNotifier getInstance(Context context, DataPackInfo dataPack){
		if(_NewDataPackUpgradingNotifier == null){
			_NewDataPackUpgradingNotifier = new NewDataPackUpgradingNotifier(context, dataPack);
		}else{
			// A request for a different pack URL cancels the old download, removes its
			// notification, and replaces the instance.
			if(!_NewDataPackUpgradingNotifier.mDataPack.urlEqual(dataPack)){
				_NewDataPackUpgradingNotifier.releaseDownloading();//停止下载
				_NewDataPackUpgradingNotifier = new NewDataPackUpgradingNotifier(context, dataPack);
			}else if(!_NewDataPackUpgradingNotifier.mContext.equals(context)){
				// The callbacks read the notification and view fields each time, so after this
				// rebuild a running download updates the new objects.
				_NewDataPackUpgradingNotifier.initial(context);
			}
		}
		return _NewDataPackUpgradingNotifier;
	}
	
	//-----------------------------------------------检查更新接口/下载更新接口-----------------------------------------------
	/**
	 * 获取是否正在下载…
	 * @return	是否正在下载…
	 */
	public boolean isDownloading(){
		return this.mTask != null;
	}
	
	/**
	 * 下载更新接口
	 */
	@Override
	public void downloadToUpgrade(){
		try{
			// While a task exists a second call does nothing, so a retry cannot start a parallel
			// download.
			if(this.mTask == null){//非下载中状态，可以开始下载升级包
				//显示下载进度通知
				this.mNewDataPackUpgradingNotification.tickerText = "正在下载轻松智游新数据…";
				this.mNewDataPackUpgradingNotification.when = System.currentTimeMillis();
				// Fresh progress views are built on each start, so a retry switches the
				// notification back from the failed layout.
				this.mRVSUpgrading = new RemoteViews(this.mContext.getPackageName(), R.layout.notification_new_datapack_downloading);
				this.mNewDataPackUpgradingNotification.contentView = this.mRVSUpgrading;
				Intent upgradingPageIntent = new Intent(this.mContext, NewDataPackDownloadingPage.class);
				upgradingPageIntent.putExtra("DownloadingDataPack", this.mDataPack);
				PendingIntent upgradingPendingIntent = PendingIntent.getActivity(this.mContext, 0, upgradingPageIntent, 0);
				this.mNewDataPackUpgradingNotification.contentIntent = upgradingPendingIntent;
				// Every post uses the same id, so progress, failure and retry all replace one
				// entry instead of adding new ones.
				this.mNotificationManager.notify(NEW_DATAPACK_UPGRADING_NOTIFICATION, this.mNewDataPackUpgradingNotification);
				
				File downloadDir = new File(GlobalVar.basePackageDataPath);
				// The pack's URL and MD5 come from mDataPack, and the file is written under
				// GlobalVar.basePackageDataPath.
				this.mDownloader = new AsyncFileDownloader(mContext, this.mDataPack.getUrl(), downloadDir, 3, false, mDataPack.getMD5());
				this.mTask = this.mDownloader.startDownload(new DownloadProgressListener() {
					@Override
					public void onDownloadSize(int total, int size, float progress) {					
						//设置下载进度提示
						NumberFormat percentFormat = NumberFormat.getPercentInstance();
						percentFormat.setMinimumFractionDigits(1);
						percentFormat.setMaximumFractionDigits(1);
						// One fraction digit on a percent format turns a progress of 0.4567 into
						// about 45.7%.
						String downloadPercentStr = percentFormat.format(progress);
						String updateTimeStr = "";
						Date updatdTime = mDataPack.getUpdatedDate();
						if(updatdTime != null){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							updateTimeStr = updatdTime != null ? sdf.format(updatdTime) : "";
						}
						
						String downloadProgressMsg = String.format("正在下载%s数据…%s", updateTimeStr, downloadPercentStr);
						mRVSUpgrading.setTextViewText(R.id.txt_download_progress, downloadProgressMsg);
						mRVSUpgrading.setProgressBar(R.id.pb_download_progress, total, size, false);
						// Changing the RemoteViews alone does not update the status bar; the
						// notification must be posted again on each tick.
						mNotificationManager.notify(NEW_DATAPACK_UPGRADING_NOTIFICATION, mNewDataPackUpgradingNotification);
					}
				}, new DownloadFinishListener() {
					@Override
					public void onDownloadFinish(boolean isFinish, File file, Exception e) {
						// Releasing clears mTask and cancels the notification, so the failure
						// branch posts a new entry under the same id.
						releaseDownloading();//释放下载器数据
						
						// A finish caused by the user's cancel only clears the flag and leaves no
						// notification.
						if(mCancel) mCancel = false;
						else if(isFinish){//下载完成
							// A finished download with no file on disk ends silently.
							if(file == null || !file.exists()) return;
							//在同一目录下将下载完成的数据包文件重命名为adtapp.zip
							File downloadCompleteFile = new File(file.getParent() + File.separator + "adtapp.zip");
							file.renameTo(downloadCompleteFile);
							
							//判断应用是否处于启动状态，启动状态下显示下载完成确认提示
							String thisPackName = mContext.getPackageName();
							if(thisPackName != null && thisPackName.length() > 0){
								ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
								// getRunningTasks(1) returns at most one task; since API 21 it is
								// deprecated and limited to the caller's own tasks.
								List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
								if(taskList != null && taskList.size() > 0){
									ActivityManager.RunningTaskInfo task = taskList.get(0);
									if(task != null){
										ComponentName topActivityCompName = task.topActivity;
										if(topActivityCompName != null){
											String runningPackName = topActivityCompName.getPackageName();
											if(runningPackName != null && runningPackName.length() > 0 
													&& runningPackName.equals(thisPackName)){//判断目前顶部显示的应用是否是本应用
										        Intent intent = new Intent(mContext, NewDataPackDownloadCompleteDialog.class);
										        // NEW_TASK is needed because mContext may not be an
										        // Activity.
										        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										        mContext.startActivity(intent);
											}
										}
									}
								}
							}							
						}else{//下载失败
							//显示下载失败提示
							mNewDataPackUpgradingNotification.tickerText = "轻松智游新数据下载失败";
							// The failed layout replaces the progress views, and its retry text is
							// made visible.
							mRVSUpgrading = new RemoteViews(mContext.getPackageName(), R.layout.notification_new_datapack_downloading_failed);
							mRVSUpgrading.setViewVisibility(R.id.txt_download_retry, View.VISIBLE);
							mNewDataPackUpgradingNotification.contentView = mRVSUpgrading;
							
							// Setting the package keeps the retry broadcast inside this app.
							Intent newDataRetryIntent = new Intent("com.jf.qszy.new_datapack_download_retry_intent.action.DOWNLOAD_RETRY").setPackage(mContext.getPackageName());
							// The retry broadcast carries the pack under "DataPack", a different
							// key from the page intent's.
							newDataRetryIntent.putExtra("DataPack", mDataPack);
							PendingIntent newDataRetryPendingIntent = PendingIntent.getBroadcast(mContext, 0, newDataRetryIntent, 0);
							mNewDataPackUpgradingNotification.contentIntent = newDataRetryPendingIntent;
							mNotificationManager.notify(NEW_DATAPACK_UPGRADING_NOTIFICATION, mNewDataPackUpgradingNotification);
						}
					}
				}, null);
			}
		}catch(Exception e){
			// The exception path posts the same failure notification, but leaves the retry text at
			// the layout's own visibility.
			releaseDownloading();					
			//显示下载失败提示
			mNewDataPackUpgradingNotification.tickerText = "轻松智游新数据下载失败";
			mRVSUpgrading = new RemoteViews(mContext.getPackageName(), R.layout.notification_new_datapack_downloading_failed);
			mNewDataPackUpgradingNotification.contentView = mRVSUpgrading;
			
			Intent newDataRetryIntent = new Intent("com.jf.qszy.new_datapack_download_retry_intent.action.DOWNLOAD_RETRY").setPackage(mContext.getPackageName());
			newDataRetryIntent.putExtra("DataPack", mDataPack);
			PendingIntent newDataRetryPendingIntent = PendingIntent.getBroadcast(mContext, 0, newDataRetryIntent, 0);
			mNewDataPackUpgradingNotification.contentIntent = newDataRetryPendingIntent;
			mNotificationManager.notify(NEW_DATAPACK_UPGRADING_NOTIFICATION, mNewDataPackUpgradingNotification);
		}
	}
	
	/**
	 * 停止下载…
	 */
	@Override
	public void cancelDownloading(){
		if(this.mTask != null) this.mCancel = true;
		String downloadUrl = this.mDataPack.getUrl();		
		// Unlike the dialog version, cancelling here does not depend on mDownloader being set.
		if(this.mTask != null && downloadUrl != null && downloadUrl.length() > 0){
			AsyncFileDownloader.cancelDownloadTask(this.mTask, downloadUrl);
			this.mTask = null;
		}
	}
	
	/**
	 * 释放新数据下载器升级资源
	 */
	@Override
	public void releaseDownloading(){	
		String downloadUrl = this.mDataPack.getUrl();
		if(this.mTask != null && downloadUrl != null && downloadUrl.length() > 0){
			AsyncFileDownloader.cancelDownloadTask(this.mTask, downloadUrl);
			this.mTask = null;
		}
		
		// The notification is removed whether or not a task was running.
		if(this.mNotificationManager != null) this.mNotificationManager.cancel(NEW_DATAPACK_UPGRADING_NOTIFICATION);
	}
}
