/*
 * Runs a data-pack download behind a progress dialog and, once the pack arrives, restarts the app
 * so it loads the new data. One instance per pack URL is kept by getInstance, which rebuilds the
 * dialogs through initial when a different Context asks for the same pack. downloadToUpgrade shows
 * the progress dialog, turns its dismissal into a cancel confirmation and starts an
 * AsyncFileDownloader whose progress callback writes into the dialog's views. The finish callback
 * first releases the download, then ends quietly after a user cancel (tracked by mCancel), renames
 * the file and relaunches the app on success, or opens a retry dialog on failure. A non-null mTask
 * is the only marker of a running download.
 */
package com.jf.qszy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.jf.qszy.entity.DataPackInfo;
import com.jf.qszy.entity.Version;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新数据下载升级，此类采用对话框
 */
public class NewDataPackUpgradingDialoger implements DownloadToUpgrader {
	
	//此类单例，避免重复显示同一个新数据下载提示
	private static NewDataPackUpgradingDialoger _NewDataPackUpgradingDialoger = null;	
	//上下文Context
	private Context mContext = null;
	//数据包DataPack
	private DataPackInfo mDataPack = null;
	
	//新数据下载器
	private AsyncFileDownloader mDownloader = null;	
	//新数据下载进度
	private DismissInterceptableDialog mDlgDownloading = null;
	//新数据下载停止确认
	private AlertDialog mDlgCancelConfirm = null;
	//新数据下载失败提示
	private AlertDialog mDlgDownloadingFailed = null;
	/**下载进度TextView*/
	private TextView mTxtDownloaderProgress = null;
	/**下载进度ProgressBar*/
	private ProgressBar mPbDownloadProgress = null;
	/**新数据下载务任务创建标识*/
	private String mTask = null;
	/**标识：违背下载线程需要取消而接收的通知，避免下载结束回调重复响应onDownloadFinish*/
	private boolean mCancel = false;
	
	/**
	 * 工具类构造函数，保持单例
	 * @param context	-	上下文
	 * @param dataPack	-	要升级的数据包
	 */
	private NewDataPackUpgradingDialoger(Context context, DataPackInfo dataPack){
		// The pack is checked first because getInstance later calls mDataPack.urlEqual and every
		// download and release reads mDataPack.getUrl().
		if(dataPack == null) throw new NullPointerException("OnlineVersion无效");
		this.mDataPack = dataPack;

		// initial also rejects a null Context, so construction fails before any dialog is built.
		initial(context);
	}
	
	/**
	 * 工具类初始化
	 * @param context	-	上下文
	 */
	private void initial(Context context){
		// getInstance re-runs this method when the same pack is requested from another Context, so
		// mContext and every dialog and view field are replaced together.
		if(context == null) throw new NullPointerException("Context无效");
		this.mContext = context;
		
		//初始化新数据下载提示界面
		this.mDlgDownloading = new DismissInterceptableDialog(mContext);
		this.mDlgDownloading.setTitle("新数据下载…");
		// The layout is inflated without a parent, so its layout params are set by hand before it
		// becomes the dialog content.
		View vItemNewDataPackUpgrading = LayoutInflater.from(mContext).inflate(R.layout.view_new_datapack_downloading, null);
		FrameLayout.LayoutParams dataPackUpgradingLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		dataPackUpgradingLP.bottomMargin = 10;
		vItemNewDataPackUpgrading.setLayoutParams(dataPackUpgradingLP);
		this.mDlgDownloading.setContentView(vItemNewDataPackUpgrading);
		// Touching outside does not close the progress dialog, so the only way out is the dismiss
		// path that downloadToUpgrade intercepts into the cancel confirmation.
		this.mDlgDownloading.setCanceledOnTouchOutside(false);
		
		//初始化新数据下载停止确认页面
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.mContext);
		dlgBuilder.setTitle("取消升级");
		dlgBuilder.setMessage("升级已开始，确定取消？");
		// On "yes", cancelDownloading runs before the progress dialog closes, so mCancel is
		// already set when the downloader's finish callback arrives and no failure dialog appears.
		dlgBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				cancelDownloading();
				if(dialog != null) dialog.dismiss();
				mDlgDownloading.dismissIntercept();
			}
		});		
		// "No" only closes the confirmation; the download and its progress dialog carry on.
		dlgBuilder.setNegativeButton("否", null);		
		this.mDlgCancelConfirm = dlgBuilder.create();
		
		// These views belong to the dialog built for the current Context, and the progress
		// callback reads the fields each time, so after a rebuild it updates the new dialog.
		this.mTxtDownloaderProgress = (TextView)vItemNewDataPackUpgrading.findViewById(R.id.txt_download_progress);
		this.mPbDownloadProgress = (ProgressBar)vItemNewDataPackUpgrading.findViewById(R.id.pb_download_progress);
	}
	
	/**
	 * NewDataPackUpgradingDialoger工具类获取实例
	 * @param context	-	上下文
	 * @param dataPack	-	远程数据包DataPack
	 * @return	NewDataPackUpgradingDialoger实例
	 */
	public synchronized static NewDataPackUpgradingDialoger getInstance(Context context, DataPackInfo dataPack){
		if(_NewDataPackUpgradingDialoger == null){
			_NewDataPackUpgradingDialoger = new NewDataPackUpgradingDialoger(context, dataPack);
		}else{
			// A request for a different pack URL cancels the old download, closes its dialogs, and
			// replaces the whole instance.
			if(!_NewDataPackUpgradingDialoger.mDataPack.urlEqual(dataPack)){
				_NewDataPackUpgradingDialoger.releaseDownloading();//停止下载
				_NewDataPackUpgradingDialoger = new NewDataPackUpgradingDialoger(context, dataPack);
			}else if(!_NewDataPackUpgradingDialoger.mContext.equals(context)){
				// initial() rebuilds every dialog for the new Context, so dialogs shown from the
				// old Context are closed first, and a running download shows its progress again.
				final NewDataPackUpgradingDialoger dialoger = _NewDataPackUpgradingDialoger;
				if(dialoger.mDlgDownloading != null) dialoger.mDlgDownloading.dismissIntercept();
				if(dialoger.mDlgCancelConfirm != null) dialoger.mDlgCancelConfirm.dismiss();
				if(dialoger.mDlgDownloadingFailed != null) dialoger.mDlgDownloadingFailed.dismiss();
				dialoger.initial(context);
				if(dialoger.isDownloading()){
					dialoger.mDlgDownloading.showIntercept(new DismissInterceptableDialog.OnInterceptDismissListener() {
						@Override
						public void onInterceptDismiss() {
							if(dialoger.mDlgCancelConfirm != null) dialoger.mDlgCancelConfirm.show();
						}
					});
				}
			}
		}
		return _NewDataPackUpgradingDialoger;
	}
	
	//-----------------------------------------------检查更新接口/下载更新接口-----------------------------------------------
	/**
	 * 获取是否正在下载…
	 * @return	是否正在下载…
	 */
	public boolean isDownloading(){
		// mTask is set from startDownload and cleared by cancelDownloading and releaseDownloading;
		// since the finish callback calls releaseDownloading, this returns false after any finish.
		return this.mTask != null;
	}	
	
	/**
	 * 下载更新接口
	 */
	@Override
	public void downloadToUpgrade(){
		try{
			// While a task exists a second call does nothing, so repeated taps or a retry cannot
			// start parallel downloads.
			if(this.mTask == null){//非下载中状态，可以开始下载升级包
				//显示下载进度提示
				this.mDlgDownloading.showIntercept(new DismissInterceptableDialog.OnInterceptDismissListener() {									
					@Override
					public void onInterceptDismiss() {
						//阻止新数据下载提示消失，显示停止下载确认页面
						if(NewDataPackUpgradingDialoger.this.mDlgCancelConfirm != null) NewDataPackUpgradingDialoger.this.mDlgCancelConfirm.show();
					}
				});
				
				// The pack's URL and MD5 come from mDataPack, and the file is written under
				// GlobalVar.basePackageDataPath.
				File downloadDir = new File(GlobalVar.basePackageDataPath);
				this.mDownloader = new AsyncFileDownloader(mContext, mDataPack.getUrl(), downloadDir, 3, false, mDataPack.getMD5());
				this.mTask = this.mDownloader.startDownload(new DownloadProgressListener() {
					@Override
					public void onDownloadSize(int total, int size, float progress) {						
						//设置下载进度提示
						NumberFormat percentFormat = NumberFormat.getPercentInstance();
						percentFormat.setMinimumFractionDigits(1);
						percentFormat.setMaximumFractionDigits(1);
						String downloadPercentStr = percentFormat.format(progress);
						String updateTimeStr = "";
						// The update date is optional; without it the message has an empty date
						// slot before the percentage.
						Date updatdTime = mDataPack.getUpdatedDate();
						if(updatdTime != null){
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							updateTimeStr = sdf.format(updatdTime);
						}
						
						String downloadProgressMsg = String.format("正在下载%s数据…%s", updateTimeStr, downloadPercentStr);
						mTxtDownloaderProgress.setText(downloadProgressMsg);
						// The maximum is reset from total on every call, so size fills the bar in
						// the same units the downloader reports.
						mPbDownloadProgress.setMax(total);
						mPbDownloadProgress.setProgress(size);
					}
				}, new DownloadFinishListener() {
					@Override
					public void onDownloadFinish(boolean isFinish, File file, Exception e) {
						// Releasing first clears mTask and closes the dialogs before branching,
						// which lets the retry button start a new download.
						releaseDownloading();//释放下载器数据
						
						// A finish caused by the user's cancel only clears the flag and shows
						// nothing.
						if(mCancel) mCancel = false;
						else if(isFinish){//下载完成
							// A finished download with no file on disk ends here silently, with no
							// restart and no dialog.
							if(file == null || !file.exists()) return;
							//在同一目录下将下载完成的数据包文件重命名为adtapp.zip
							File downloadCompleteFile = new File(file.getParent() + File.separator + "adtapp.zip");
							file.renameTo(downloadCompleteFile);
							
							//重启应用
							Version.releaseInstance();
							// The app's own launch intent is used to start it again after the pack
							// is in place.
							Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
							// CLEAR_TASK clears the current task for the relaunched activity; it
							// only takes effect when NEW_TASK is also set, so this intent adds
							// both.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							mContext.startActivity(intent);
						}else{//下载失败
							// A download that ends without success opens the retry dialog.
							showUpgradingFailed();
						}
					}
				}, null);
			}
		}catch(Exception e){
			// Any exception while showing or starting clears partial state, so mTask is null and
			// the retry dialog can start over.
			releaseDownloading();
			showUpgradingFailed();
		}
	}	
	
	/**
	 * 停止下载…
	 */
	@Override
	public void cancelDownloading(){
		// The flag is raised only while a task exists, so the finish callback can tell this cancel
		// apart from a real failure.
		if(this.mTask != null) this.mCancel = true;
		String downloadUrl = this.mDataPack.getUrl();
		if(this.mDownloader != null && this.mTask != null && downloadUrl != null && downloadUrl.length() > 0){
			AsyncFileDownloader.cancelDownloadTask(this.mTask, downloadUrl);
			this.mTask = null;
		}
	}	
	
	/**
	 * 释放新数据下载器升级资源
	 */
	@Override
	public void releaseDownloading(){
		// Called from the finish callback, from getInstance and from the exception path; it closes
		// all three dialogs but leaves mCancel as it is.
		String downloadUrl = this.mDataPack.getUrl();
		if(this.mDownloader != null && this.mTask != null && downloadUrl != null && downloadUrl.length() > 0){
			AsyncFileDownloader.cancelDownloadTask(this.mTask, downloadUrl);
			this.mTask = null;
		}
		
		if(this.mDlgDownloading != null) this.mDlgDownloading.dismissIntercept();
		if(this.mDlgCancelConfirm != null) this.mDlgCancelConfirm.dismiss();
		if(this.mDlgDownloadingFailed != null) this.mDlgDownloadingFailed.dismiss();
	}
	
	public void checkAndDownloadToUpgrade(){
		
	}
	
	//显示下载失败提示
	private void showUpgradingFailed(){
		//重试新数据下载对话框
		AlertDialog.Builder dlgFailedBuilder = new AlertDialog.Builder(mContext);
		dlgFailedBuilder.setTitle("新数据下载失败");
		View vItemDownloadingFailed = LayoutInflater.from(mContext).inflate(R.layout.view_new_datapack_downloading_failed, null);
		// The retry text in the layout is hidden because the positive button provides the retry.
		vItemDownloadingFailed.findViewById(R.id.txt_download_retry).setVisibility(View.GONE);
		dlgFailedBuilder.setView(vItemDownloadingFailed);
		dlgFailedBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mTask was cleared when the failed download was released, so this call starts a
				// fresh download.
				downloadToUpgrade();
			}
		});
		dlgFailedBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		// show returns the dialog it builds, which is kept so releaseDownloading can dismiss it.
		this.mDlgDownloadingFailed = dlgFailedBuilder.show();
	}
}
