/*
 * Bound service whose Binder returns the service itself, so clients call its download methods
 * directly. startDownloadDB passes the base data folder, URL and spot id to a FileDownLoadManager.
 * Each guide download runs as a DownLoadGuideTask on the shared AsyncTask thread pool and is
 * recorded in tasklist under its spot id, where stopDownloadGuide can find it again.
 */
package com.jf.qszy.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Binder;
import android.os.IBinder;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.task.DownLoadGuideTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownLoadService extends Service {
	private DownLoadServiceBinder mBinder = null;
	/**
	 * Guide tasks paired with their spot ids; entries leave this list only through
	 * stopDownloadGuide.
	 */
	private List<GuideLoader> tasklist;
	
	public void onCreate() {
		mBinder = new DownLoadServiceBinder();
		tasklist=new ArrayList<GuideLoader>();
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public IBinder onBind(Intent arg0) {
		return this.mBinder;
	}

	public void startDownloadDB(String url, String spotId) {
		File file = new File(GlobalVar.basePackageDataPath);
		// mkdir creates only the last directory of basePackageDataPath, not any missing parents.
		if (!file.exists())
			file.mkdir();
		FileDownLoadManager downloadManager = new FileDownLoadManager(this,
				file, url, spotId);
		downloadManager.startDownload();
	}

	public void startDownloadGuide(DownloadFileBean downloadFile) {
		DownLoadGuideTask loadGuideTask = new DownLoadGuideTask(downloadFile,
				this);
		//多线程下载
		loadGuideTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		tasklist.add(new GuideLoader(downloadFile.getSpotId(), loadGuideTask));
	}
	
	public void stopDownloadGuide(String spotId){
		Iterator<GuideLoader> iterator = tasklist.iterator();  
        // Every running task with the matching spot id is stopped, cancelled with interruption and
        // removed through the iterator, which avoids a ConcurrentModificationException. Pending or
        // finished tasks for that id stay in the list.
        while (iterator.hasNext()) {  
            GuideLoader loader = iterator.next();
            if(loader.getId().equals(spotId)&&loader.getLoadGuideTask()!=null&&loader.getLoadGuideTask().getStatus()==Status.RUNNING){
            	loader.getLoadGuideTask().stop();
            	loader.getLoadGuideTask().cancel(true);
            	iterator.remove();
            	System.gc();
            }
        }
	}

	public void onDestroy() {
		this.mBinder = null;
		super.onDestroy();
	}

	public class DownLoadServiceBinder extends Binder {
		public DownLoadService getService() {
			return DownLoadService.this;
		}
	}
	class GuideLoader{
		String id;
		DownLoadGuideTask loadGuideTask;
		public GuideLoader(String id,DownLoadGuideTask loadGuideTask){
			this.id=id;
			this.loadGuideTask=loadGuideTask;
			
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public DownLoadGuideTask getLoadGuideTask() {
			return loadGuideTask;
		}
		public void setLoadGuideTask(DownLoadGuideTask loadGuideTask) {
			this.loadGuideTask = loadGuideTask;
		}
		
	}
}
