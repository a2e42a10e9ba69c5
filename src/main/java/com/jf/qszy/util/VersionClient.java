package com.jf.qszy.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Version;
import com.jf.qszy.task.IGet;
import com.jf.qszy.util.upgrade.CheckResult;
import com.jf.qszy.util.upgrade.ClientCheckObserver;
import com.jf.qszy.web.WebClient;

/**
 * Asks the server for the newest app version, with the same check and reply as UpdateUtils. The
 * Version returned has a package URL only when there is an upgrade; otherwise it describes the
 * installed version. get() and quit()/release() may run on different threads, so mCancel is
 * checked under the WebClient lock.
 */
public class VersionClient implements IGet<Version> {
	/**
	 * Filled with the server base URL, the installed version code and the region id, which is
	 * empty when no region is known.
	 */
	private final String GETTING_URL = "%sHandDevice/GetVersionInfo?appNo=%d&regionId=%s";

	private Context mContext = null;
	private WebClient mWebClient = null;
	private boolean mCancel = false;

	public VersionClient(Context context) {
		if (context == null) throw new NullPointerException("context无效");
		mContext = context;
		mWebClient = new WebClient();
	}

	@Override
	public Version get() throws Exception {
		// Reset on each call, so a quit() from an earlier call does not cancel this one; a quit()
		// that lands before the check below still does.
		mCancel = false;
		PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		String regionId = "";
		if (GlobalVar.regionDoc != null && GlobalVar.regionDoc.getRegionId() != null)
			regionId = GlobalVar.regionDoc.getRegionId();
		String url = String.format(GETTING_URL, GlobalVar.texturl3, packInfo.versionCode, regionId);
		mWebClient.setRequestUrl(url);
		// Read under the lock that quit() and release() hold, so a cancel before this point
		// returns null without sending any request.
		synchronized (mWebClient) {
			if (mCancel) {
				mCancel = false;
				return null;
			}
		}
		Object versionObj = mWebClient.get();
		// A reply that is not a String, or is empty, is an error rather than "no update".
		if (versionObj == null || !(versionObj instanceof String) || ((String) versionObj).length() <= 0)
			throw new Exception("versionJson无效");

		CheckResult result = new ClientCheckObserver(mContext, packInfo.versionName, packInfo.versionCode, null,
				url, false).doCheck((String) versionObj);
		// Only negative results throw; NO_UPDATE and CANCELLED (3) fall through and return the
		// installed version.
		if (result.getCheckResult() < 0) throw new Exception("版本信息无效");

		Version version = new Version();
		version.setVersionCode(packInfo.versionCode);
		version.setVersionName(packInfo.versionName);
		if (result.getCheckResult() == CheckResult.HAS_UPDATE) {
			version.setVersionCode(result.getVersionCode());
			version.setVersionName(result.getVersionName());
			version.setMessage(result.getVersionInfo());
			version.setUrl(result.getUrl());
			// Forced when the installed code is at or below forceVersion, e.g. installed 12 with
			// forceVersion 12 is forced; forceVersion 0 forces no positive code.
			version.setForceUpdating(packInfo.versionCode <= result.getForceVersion());
			version.setMD5(result.getMd5());
		}
		return version;
	}

	@Override
	public void quit() {
		synchronized (mWebClient) {
			mCancel = true;
			mWebClient.abort();
		}
	}

	public void release() {
		synchronized (mWebClient) {
			mCancel = true;
			mWebClient.release();
		}
	}
}
