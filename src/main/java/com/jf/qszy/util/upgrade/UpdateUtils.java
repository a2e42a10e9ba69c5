/*
 * Must be used from the UI thread. checkVersion cancels any earlier check, builds the check URL
 * and a ClientCheckObserver, can show a progress dialog that cancels the check, and runs
 * observer.check on a new thread. The result is posted back to the UI thread. onChecked applies it
 * only if that observer is still mObserver, so results from replaced or cancelled checks are
 * dropped. onChecked shows an upgrade alert or a no-update toast, or passes failures to the
 * observer's onError.
 */
package com.jf.qszy.util.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;

/**
 * 应用版本检查：向服务器询问有无新版本，有则提示下载新的安装包。
 * showDialog为false时（启动时的后台检查）只在有新版本时提示。
 */
public class UpdateUtils {
    private static final String CHECK_METHOD = "HandDevice/GetVersionInfo";

    private final Activity mActivity;
    private final String mChannel;
    private final boolean mShowDialog;
    private HttpUpdateObserver mObserver = null;
    private ProgressDialog mWaiting = null;
    private AlertDialog mAlert = null;

    public UpdateUtils(Activity activity, String channel) {
        this(activity, channel, true);
    }

    public UpdateUtils(Activity activity, String channel, boolean showDialog) {
        mActivity = activity;
        mChannel = channel;
        mShowDialog = showDialog;
    }

    /**
     * @param query 查询参数模板，%d为当前版本号，%s为渠道（地区），如"appNo=%d&regionId=%s"
     */
    public void checkVersion(String query) {
        // Stops any earlier check and closes its dialogs, so only one check at a time can reach
        // onChecked.
        cancel();
        int versionCode = 0;
        String versionName = "";
        // If the package lookup fails, the check still runs and sends version 0 with an empty
        // name.
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: the query "appNo=%d&regionId=%s" with versionCode 12 and channel "r1" gives
        // texturl3 + "HandDevice/GetVersionInfo?appNo=12&regionId=r1".
        String checkUrl = GlobalVar.texturl3 + CHECK_METHOD + "?" + String.format(query, versionCode, mChannel);
        // Kept in a final local, so the thread and the dialog listener hold on to this observer
        // even after mObserver changes.
        final HttpUpdateObserver observer = new ClientCheckObserver(mActivity, versionName, versionCode, mChannel,
                checkUrl, mShowDialog);
        mObserver = observer;
        if (mShowDialog) {
            mWaiting = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.update_please_wait), true,
                    true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            observer.cancel();
                        }
                    });
        }
        new Thread() {
            @Override
            public void run() {
                final CheckResult result = observer.check();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // cancel() sets mObserver to null and a newer checkVersion replaces it, so
                        // this identity test drops stale results.
                        if (observer == mObserver) {
                            onChecked(observer, result);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 取消进行中的检查，关闭提示。
     */
    public void cancel() {
        if (mObserver != null) {
            mObserver.cancel();
            mObserver = null;
        }
        dismiss();
    }

    private void dismiss() {
        if (mWaiting != null) {
            mWaiting.dismiss();
            mWaiting = null;
        }
        if (mAlert != null) {
            mAlert.dismiss();
            mAlert = null;
        }
    }

    private void onChecked(HttpUpdateObserver observer, final CheckResult result) {
        dismiss();
        // No dialog is shown for an activity that is finishing, since its window is going away.
        if (mActivity.isFinishing()) {
            return;
        }
        int checkResult = result.getCheckResult();
        if (checkResult == CheckResult.HAS_UPDATE) {
            // Example: an installed 12 with forceVersion 12 forces the update, which gives a
            // non-cancelable dialog with no dismiss button; forceVersion 0 never forces a positive
            // version code.
            boolean force = observer.mVersionCode <= result.getForceVersion();
            String versionName = result.getVersionName() == null ? "" : result.getVersionName();
            String versionInfo = result.getVersionInfo() == null ? "" : result.getVersionInfo();
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.update_alert_title)
                    .setMessage(mActivity.getString(force ? R.string.update_force_info : R.string.update_info,
                            versionName, versionInfo))
                    .setCancelable(!force)
                    .setPositiveButton(R.string.update_alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(result.getUrl());
                        }
                    });
            if (!force) {
                builder.setNegativeButton(R.string.update_alert_no, null);
            }
            mAlert = builder.show();
        } else if (checkResult == CheckResult.NO_UPDATE) {
            if (mShowDialog) {
                Toast.makeText(mActivity, R.string.update_alert_not_need, Toast.LENGTH_SHORT).show();
            }
        } else if (checkResult != CheckResult.CANCELLED) {
            // Negative codes go to onError; nothing is shown for CANCELLED.
            observer.onError(mActivity, checkResult);
        }
    }

    private void download(String url) {
        try {
            // Opens the package URL in whatever app handles ACTION_VIEW; any exception here, such
            // as no handler being found, shows an error toast instead.
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(mActivity, R.string.update_alert_error, Toast.LENGTH_SHORT).show();
        }
    }
}
