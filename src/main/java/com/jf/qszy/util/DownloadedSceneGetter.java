package com.jf.qszy.util;

import android.content.Context;

import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.task.IGet;

import java.util.Iterator;
import java.util.List;

/**
 * Lists the downloaded scenic files for one region name. With a null Context, get() always returns
 * null.
 */
public class DownloadedSceneGetter implements IGet<List<DownloadFileBean>> {
	private Entities mEntities = null;
	private String mRegionName = null;
	private boolean mCancel = false;
	
	public DownloadedSceneGetter(Context context) {
		if (context != null)
			mEntities = Entities.getInstance(context);
	}
	
	public void setRegionName(String regionName) {
		mRegionName = regionName;
	}
	
	@Override
	public List<DownloadFileBean> get() throws Exception {
		mCancel = false;
		if (mEntities != null) {						
			// The lock only orders the cancel check against quit(); the query itself runs outside
			// it.
			synchronized (mEntities) {
				if (mCancel) {
					mCancel = false;
					return null;
				}
			}			
			List<DownloadFileBean> scenes = mEntities.queryScenicFileBycityName(mRegionName);
			// The region's pack lists every scenic pack of the city: only those downloaded are scenes
			// to guide, and the city's own data pack (named as the city) is none.
			for (Iterator<DownloadFileBean> it = scenes.iterator(); it.hasNext();) {
				DownloadFileBean scene = it.next();
				if (scene.getDownloadStatus() != 1 || mRegionName.equals(scene.getName())) it.remove();
			}
			return scenes;
		}
		return null;
	}

	@Override
	public void quit() {
		// Throws NullPointerException when constructed with a null Context, since mEntities is
		// then null.
		synchronized (mEntities) {
			mCancel = true;
		}
	}
}
