/*
 * Asks the user whether to update the local data pack when DataPackInfo reports a structure or
 * data upgrade. checkAndUpgrade shows a dialog whose confirm button hands the pack to
 * NewDataPackUpgradingNotifier to start the download, and it returns whether the dialog was shown.
 * getInstance keeps one shared instance, and release closes any toast or dialog that is still
 * open.
 */
package com.jf.qszy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jf.qszy.entity.DataPackInfo;

/** 新数据包升级的提醒者: 提醒客户更新新数据包到本地程序
 */

public class DataUpgradeAlertor
{
	private Context mContext = null;
	private DataPackInfo mDataPack = null;
	private Toast mToast = null;
	private AlertDialog mDlgAlert = null;
	private DownloadToUpgrader mDownloadToUpgrade = null;
	/**
	 * Shared instance created by the first getInstance call.
	 */
	private static DataUpgradeAlertor _UpgradeAlertor = null;
	
	public DataUpgradeAlertor(Context context, DataPackInfo dataPack)
	{
		if(context != null)
			mContext = context;
		else
			throw new NullPointerException("Context无效");
		
		if(dataPack != null)
			mDataPack = dataPack;
		else
			throw new NullPointerException("dbUpgradingInfo无效");
	}
	
	public synchronized static DataUpgradeAlertor getInstance(Context context, DataPackInfo dataPack)
	{
		// Later calls only swap in a non-null context; once the instance exists the dataPack
		// argument is ignored, so setDataPack is the way to change it.
		if(_UpgradeAlertor == null)
			_UpgradeAlertor = new DataUpgradeAlertor(context, dataPack);
		else if(context != null)
			_UpgradeAlertor.mContext = context;
		return _UpgradeAlertor;
	}
	
	public void setDataPack(DataPackInfo dataPack)
	{
		if(dataPack != null)
			mDataPack = dataPack;
		else
			throw new NullPointerException("datapack无效");
	}
	
	//returned boolean: upgrade or not
	public boolean checkAndUpgrade() throws Exception
	{
		boolean toUpgrade = false;
		//if existing new data package:
		if(mDataPack.isDBStructUpgrading() || mDataPack.isDBDataUpgrading())
		{
			toUpgrade = true;
	        AlertDialog.Builder newDataPackAlertBuilder = new AlertDialog.Builder(mContext);
	        newDataPackAlertBuilder.setTitle("新数据提醒");
	        newDataPackAlertBuilder.setPositiveButton("立即更新", 
	        		new DialogInterface.OnClickListener()
	        		{
	        			public void onClick(DialogInterface dialog, int which)
	        			{
	        				// mContext and mDataPack are read when the button is pressed, so
	        				// values changed after the dialog was built are the ones used.
	        				mDownloadToUpgrade = NewDataPackUpgradingNotifier.getInstance(mContext, mDataPack);
	        				mDownloadToUpgrade.downloadToUpgrade();
	        			}
	        		}
	        	);
	        newDataPackAlertBuilder.setNegativeButton("稍后再说", null);
	        // show() builds and displays the dialog in one call; the reference is kept for
	        // isAlerting and release.
	        mDlgAlert = newDataPackAlertBuilder.show();
		}
		else
			toUpgrade = false;
		
		return toUpgrade;
	}
	
	public boolean isAlerting()
	{
		return mDlgAlert == null ? false:mDlgAlert.isShowing();
	}
	
	
	
	private void showToast(String msg)
	{
		if(mToast == null)
			mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
		else
			mToast.setText(msg);
		mToast.show();
	}
	
	public void dismissToast()
	{
		if(mToast != null)
			mToast.cancel();
	}
	
	public void release()
	{
       if(mToast != null)
         mToast.cancel();
       if(mDlgAlert != null)
    	   mDlgAlert.dismiss();
	}
	
}
