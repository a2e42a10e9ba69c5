/*
 * Activity that only hosts an AlertDialog asking whether to restart after a new data pack has
 * downloaded. Restart finishes this activity, releases the Version singleton and starts the app's
 * own launch intent; the later button and cancelling just finish it. Any exception while building
 * or showing the dialog is caught and ignored, and in that case this code does not call finish.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.jf.qszy.entity.Version;

/**
 * 新数据包下载完毕后，提示是否重启程序的对话框。
 */
public class NewDataPackDownloadCompleteDialog extends Activity {
    /**
     * 对话框提示的主入口
     * @param savedInstanceState 保存的Activity状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            dlgBuilder.setTitle("新数据下载完毕");
            dlgBuilder.setMessage("新数据已下载完毕，需要重启轻松智游更新数据");
            dlgBuilder.setPositiveButton("立即重启",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NewDataPackDownloadCompleteDialog.this.finish();

                        // 释放Version单例实例，重新启动APP以加载新数据
                        Version.releaseInstance();
                        // getLaunchIntentForPackage returns null when the package declares no
                        // launcher activity.
                        Intent intent = NewDataPackDownloadCompleteDialog.this.getPackageManager().
                                       getLaunchIntentForPackage(NewDataPackDownloadCompleteDialog.this.getPackageName());
                        // The launch intent already carries FLAG_ACTIVITY_NEW_TASK, which
                        // CLEAR_TASK needs; together they clear the existing task so the app
                        // starts again from its launcher activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            dlgBuilder.setNegativeButton("稍后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NewDataPackDownloadCompleteDialog.this.finish();
                    }
                });
            dlgBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NewDataPackDownloadCompleteDialog.this.finish();
                }
            });
            dlgBuilder.show();
        } catch( Exception ex ) {
            // 忽略所有异常
        }
    }
 }
