/*
 * Shows an upgrade dialog when the online version carries a download URL, and on confirmation
 * passes that version to NewVersionUpgradingNotifier's shared instance to start the download. A
 * single shared instance comes from getInstance, and setOnlineVersion can swap its version later.
 * The stored dialog lets isAlerting report whether it is visible and lets release close it along
 * with any toast.
 */
package com.jf.qszy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Version;

public class VersionUpgradeAlertor
{
	private static VersionUpgradeAlertor _UpgradeAlertor = null;
	private Context mContext = null;
	private Version mOnlineVersion = null;
	private AlertDialog mDlgAlert = null;
	private DownloadToUpgrader mDownloadToUpgrade = null;
	private Toast mToast = null;
	
	public VersionUpgradeAlertor(Context context, Version onlineVersion)
	{
		if (context == null)
			throw new NullPointerException("Context无效");
		if (onlineVersion == null)
			throw new NullPointerException("OnlineVersion无效");
		
		mContext = context;
		mOnlineVersion = onlineVersion;
	}
	
	/**
	 * Only the first call's version is used; later calls return the existing instance using
	 * the given context, so callers must use setOnlineVersion to replace the version.
	 */
	public static synchronized VersionUpgradeAlertor getInstance(Context context, Version onlineVersion)
	{
		if (_UpgradeAlertor == null)
			_UpgradeAlertor = new VersionUpgradeAlertor(context, onlineVersion);
		else if (context != null)
			_UpgradeAlertor.mContext = context;
		
		return _UpgradeAlertor;
	}
	
	public void setOnlineVersion(Version onlineVersion)
	{
		if (onlineVersion == null)
			throw new NullPointerException("OnlineVersion无效");
		
		mOnlineVersion = onlineVersion;
	}

	public boolean checkAndUpgrade() throws Exception
	{
		// Throws before building any dialog when the base data path is null or empty, so callers
		// must handle the exception rather than a false result.
		if (GlobalVar.basePackageDataPath == null || GlobalVar.basePackageDataPath.length() <= 0)
			throw new Exception("版本或数据升级提醒失败，SD卡未安装");

		boolean hasNewVersion = false;
		
		// A version counts as new only when its URL is non-empty; otherwise nothing is shown and
		// false is returned.
		if (mOnlineVersion != null && mOnlineVersion.getUrl() != null && mOnlineVersion.getUrl().length() > 0)
		{
			hasNewVersion = true;
			AlertDialog.Builder newVersionAlertBuilder = new AlertDialog.Builder(mContext);
			newVersionAlertBuilder.setTitle("新版本提醒");
			newVersionAlertBuilder.setMessage(mOnlineVersion.getMessage());
			newVersionAlertBuilder.setPositiveButton("立即升级", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The fields are read at click time, so a context or version replaced after
					// the dialog appeared is the one used for the download.
					mDownloadToUpgrade = NewVersionUpgradingNotifier.getInstance(mContext, mOnlineVersion);
					mDownloadToUpgrade.downloadToUpgrade();
				}
			});
			// A null listener means the negative button only closes the dialog.
			newVersionAlertBuilder.setNegativeButton("稍后再说", null);
			// Only the newest dialog is kept, so isAlerting and release see just the dialog from
			// the latest call.
			mDlgAlert = newVersionAlertBuilder.show();
		}
		
		return hasNewVersion;
	}
	
	public boolean isAlerting()
	{
		return (mDlgAlert == null) ? false : mDlgAlert.isShowing();
	}
	
	private void showToast(String msg)
	{
		// One toast is reused, so a new message replaces the text of the visible one instead of
		// queuing another.
		if (mToast == null)
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		else
			mToast.setText(msg);
		
		mToast.show();
	}
	
	public void dismissToast()
	{
		if (mToast != null)
			mToast.cancel();
	}
	
	public void release()
	{
		if (mToast != null)
			mToast.cancel();
		
		if (mDlgAlert != null)
			mDlgAlert.dismiss();
	}
}
