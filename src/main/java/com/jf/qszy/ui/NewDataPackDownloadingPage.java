/*
 * Activity that hosts an AlertDialog about a data-pack download in progress. It reads a
 * DataPackInfo under DOWNLOADING_DATA_PACK_KEY and gets the DownloadToUpgrader for it from
 * NewDataPackUpgradingNotifier.getInstance. The stop button cancels the download through that
 * object and finishes; continue and cancel only finish, without touching the downloader. Missing
 * or wrong data finishes the activity without a dialog, and any exception is caught and ignored.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.jf.qszy.R;
import com.jf.qszy.entity.DataPackInfo;

import java.io.Serializable;

/**
 * 继承自Activity的新数据包下载提示功能，使用AlertDialog.Builder显示提示对话框。
 */
public class NewDataPackDownloadingPage extends Activity {
    /**
     * 新数据包的下载升级器
     */
    private DownloadToUpgrader mDownloadToUpgrader = null;

    /**
     * 传递需要下载的新数据包信息所用的键
     */
    public final static String DOWNLOADING_DATA_PACK_KEY = "DownloadingDataPack";

    /**
     * 对话框提示的主入口
     * @param savedInstanceState 保存的Activity状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // 从保存的状态或Activity参数得到数据包信息
            Bundle downloadingInfo = ( savedInstanceState == null ? getIntent().getExtras() : savedInstanceState );
            if( downloadingInfo != null ) {
                Serializable downloadingDataPackObj = downloadingInfo.getSerializable(DOWNLOADING_DATA_PACK_KEY);
                // A missing or wrong-typed data pack closes the activity and returns early.
                if( downloadingDataPackObj == null || downloadingDataPackObj instanceof DataPackInfo == false ) {
                    finish();
                    return;
                }

                // 初始化文字内容
                Resources res = getResources();
                String title = res.getString(R.string.new_datapack_downloading_title);
                String message = res.getString(R.string.new_datapack_downloading);
                String downloadingStop = res.getString(R.string.downloading_stop);
                String downloadingContinue = res.getString(R.string.downloading_continue);

                // 获取下载管理器实例
                mDownloadToUpgrader = NewDataPackUpgradingNotifier.getInstance(this, (DataPackInfo)downloadingDataPackObj);

                // 初始化提示对话框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(message);
                // The positive button carries the stop action and the negative button carries
                // continue.
                builder.setPositiveButton(downloadingStop,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDownloadToUpgrader.cancelDownloading();
                            NewDataPackDownloadingPage.this.finish();
                        }
                    });
                builder.setNegativeButton(downloadingContinue,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NewDataPackDownloadingPage.this.finish();
                        }
                    });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        NewDataPackDownloadingPage.this.finish();
                    }
                });

                // 显示对话框
                builder.show();
            } else {
                // With neither extras nor saved state there is no pack to show, so the activity
                // closes.
                finish();
            }
        } catch( Exception ex ) {
            // 忽略所有异常
        }
    }

    /**
     * 保存需要下载的新数据包信息
     * @param outState 保存的Activity状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pack is copied from the intent, so a recreated activity sees the same pack under the
        // same key. If the extras lack the key, null is stored, and on recreation the null check
        // in onCreate finishes the activity.
        Bundle extras = getIntent().getExtras();
        if( extras != null ) {
            outState.putSerializable(DOWNLOADING_DATA_PACK_KEY, extras.getSerializable(DOWNLOADING_DATA_PACK_KEY));
        }
    }
 }
