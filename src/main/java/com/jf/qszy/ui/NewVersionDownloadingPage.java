/*
 * Shows a dialog that lets the user stop or continue a new-version download, then closes itself.
 * The Version comes from the launching intent or from saved state, and the stop choice cancels
 * through the upgrader from NewVersionUpgradingNotifier.getInstance. Every dialog outcome, and any
 * input without a Version, finishes the activity.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.jf.qszy.R;
import com.jf.qszy.entity.Version;

import java.io.Serializable;

public class NewVersionDownloadingPage extends Activity {
	/**
	 * The same key names the intent extra and the saved-state entry.
	 */
	public static final String DOWNLOADING_NEW_VERSION_KEY = "DownloadingNewVersion";
	
	private DownloadToUpgrader mDownloadToUpgrader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{		
			super.onCreate(savedInstanceState);
			
			//恢复保存的退出时信息
			Bundle downloadingInfo = null;
			// On first creation the Version comes from the intent; after recreation it comes from
			// the bundle written in onSaveInstanceState.
			if(savedInstanceState == null) downloadingInfo = this.getIntent().getExtras();
			else downloadingInfo = savedInstanceState;
			
			if(downloadingInfo != null){
				Serializable downloadingObj = downloadingInfo.getSerializable(DOWNLOADING_NEW_VERSION_KEY);
				// Only a Version opens the dialog; anything else falls through to finish.
				if(downloadingObj != null && downloadingObj instanceof Version){
					Resources res = this.getResources();
					String title = res.getString(R.string.new_version_downloading_title);
					String message = res.getString(R.string.new_version_downloading);
					
					String downloadingStop = res.getString(R.string.downloading_stop);
					String downloadingContinue = res.getString(R.string.downloading_continue);
					
					this.mDownloadToUpgrader = NewVersionUpgradingNotifier.getInstance(this, (Version)downloadingObj);
					
					//设置新版本下载通知对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(title);
					builder.setMessage(message);
					builder.setPositiveButton(downloadingStop, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Stop cancels through the upgrader fetched above and then closes the
							// page.
							mDownloadToUpgrader.cancelDownloading();
							finish();
						}
					});
					builder.setNegativeButton(downloadingContinue, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					// Back or a cancel also finishes, so closing the dialog never leaves an empty
					// activity.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					builder.show();
					return;
				}
			}
			// With no Version to show, the page closes instead of staying open blank.
			finish();
		}catch(Exception e){}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle extras = this.getIntent().getExtras();
		// The Version is copied from the launching intent's extras, so nothing is saved when the
		// intent had none.
		if(extras != null) outState.putSerializable(DOWNLOADING_NEW_VERSION_KEY, extras.getSerializable(DOWNLOADING_NEW_VERSION_KEY));
	}
}
