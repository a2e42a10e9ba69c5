/*
 * Turns a PlayDoc into a play list of text and audio items and hands it to PlayService. play and
 * playNavigation each build playList, bind the service if not connected, stamp lastTime and start
 * a PlayAsyncTask. The binding completes later through mConnection, so the task polls for
 * mPlayService before loading the list. Category 0 gives text only, 1 audio files only, and 2 text
 * then audio; other categories give an empty list.
 */
package com.jf.qszy.guiding;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.voiceplayer.service.PlayListItemInfo;
import com.jf.qszy.voiceplayer.service.PlayService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 在定位是，播放相关文档。
 * 文档指的是纯文本和音频
 * 多个文档要按照  次序播放，采用服务的方式进行播放
 * */
public class PlayGuidingDoc extends ContextWrapper {
	private Context ctx=null;	
	/**
	 * Shared path prefix builder, reset with setLength(0) before every use.
	 */
	private StringBuilder tmpstrbud=new StringBuilder(300);
	private PlayService mPlayService;
	/**
	 * The last started task; playNavigation cancels it if it is still running.
	 */
	private PlayAsyncTask anysPlayTask;
	/**
	 * Start of the wait of up to 5 seconds for the service connection.
	 */
	private long lastTime;
	private List<PlayListItemInfo> playList=null;
	
	public PlayGuidingDoc(Context base) {
		super(base);
		ctx=base;
	}
	
	public void play(PlayDoc doc){
		ArrayList<String> pictList=new ArrayList<String>();
		PlayInfoList playItemList = new PlayInfoList();
		// With flags 0 the binding does not create the service; mPlayService stays null until
		// onServiceConnected runs.
		if(mPlayService==null)
			bindService(new Intent(ctx, PlayService.class), mConnection, 0);
		//	对播放列表进行处理
		if (doc.category==0){
			// Category 0 skips empty text, while category 2 adds its text even when empty.
			if(!doc.txt.isEmpty())
				playItemList.add(0, doc.txt);
		}else if(doc.category==1){
			String[] strs=doc.fileName.split(",");
			tmpstrbud.setLength(0);
			tmpstrbud.append(GlobalVars.getVars().currentRegionFolder).append(File.separator).append("audios").append(File.separator);
			for(int ii=0;ii<strs.length;ii++){
				// Audio items get the full path. Example: folder F and fileName "a.mp3,,b.mp3"
				// give F/audios/a.mp3 and F/audios/b.mp3, and the empty piece is skipped.
				if(!strs[ii].isEmpty())
					playItemList.add(1, tmpstrbud.toString()+strs[ii]);
			}
		}else if(doc.category==2){
			playItemList.add(0, doc.txt);
			String[] strs=doc.fileName.split(",");
			tmpstrbud.setLength(0);
			tmpstrbud.append(GlobalVars.getVars().currentRegionFolder).append(File.separator).append("audios").append(File.separator);
			for(int ii=0;ii<strs.length;ii++){
				if(!strs[ii].isEmpty())
					playItemList.add(1, tmpstrbud.toString()+strs[ii]);
			}
		}		
		//	添加照片
		String[] pictStrs=doc.pictFile.split(",");
		tmpstrbud.setLength(0);
		tmpstrbud.append(GlobalVars.getVars().currentRegionFolder).append(File.separator).append("images").append(File.separator);
		// Photo names are kept bare in pictList, with empty entries from the split dropped.
		for(int ii=0;ii<pictStrs.length;ii++){
			if(!pictStrs[ii].isEmpty())
				pictList.add(pictStrs[ii]);
		}
		Bundle bundle=new Bundle();
		bundle.putString("jingdianId", doc.spotId);
		bundle.putString("jingdianname", doc.scenicName);
		bundle.putSerializable("playlist", playItemList);
		bundle.putStringArrayList("spotphotolist", pictList);
		// The list is handed to the play service, as playNavigation does.
		playList = playItemList.playItemList;
		lastTime=System.currentTimeMillis();
		anysPlayTask = new PlayAsyncTask(this);
		// Each call starts the task on a new cached thread pool.
		anysPlayTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	/**
	 * Unlike play, audio items carry bare file names without the folder prefix, and a
	 * still-running earlier task is cancelled first.
	 */
	public void playNavigation(PlayDoc doc){
		playList = new ArrayList<PlayListItemInfo>();
		if(mPlayService==null)
			bindService(new Intent(ctx, PlayService.class), mConnection, 0);
		//	对播放列表进行处理
		if (doc.category==0){
			if(!doc.txt.isEmpty())
				playList.add(new PlayListItemInfo(0, doc.txt));
		}else if(doc.category==1){
			String[] strs=doc.fileName.split(",");
			tmpstrbud.setLength(0);
			tmpstrbud.append(GlobalVars.getVars().currentRegionFolder).append(File.separator).append("audios").append(File.separator);
			for(int ii=0;ii<strs.length;ii++){
				if(!strs[ii].isEmpty())
					playList.add(new PlayListItemInfo(1, strs[ii]));
			}
		}else if(doc.category==2){
			playList.add(new PlayListItemInfo(0, doc.txt));
			String[] strs=doc.fileName.split(",");
			tmpstrbud.setLength(0);
			tmpstrbud.append(GlobalVars.getVars().currentRegionFolder).append(File.separator).append("audios").append(File.separator);
			for(int ii=0;ii<strs.length;ii++){
				if(!strs[ii].isEmpty())
					playList.add(new PlayListItemInfo(1, strs[ii]));
			}
		}		
		// cancel(true) interrupts a task still waiting in its sleep; the exception is caught, so
		// that task ends without loading a list.
		if(anysPlayTask!=null && anysPlayTask.getStatus()==AsyncTask.Status.RUNNING){
			anysPlayTask.cancel(true);
		}
		lastTime=System.currentTimeMillis();
		anysPlayTask = new PlayAsyncTask(this);
		anysPlayTask.executeOnExecutor(Executors.newCachedThreadPool());
	}
	
	/**
	 * 当Service连接时，获得Service 的引用
	 * */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so the next play call binds again.
			mPlayService=null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mPlayService=((PlayService.PlayServiceBinder) service).getService();
		}
	};	
	//	异步调用播放
	class PlayAsyncTask extends AsyncTask<String, Integer, Double> {
		public PlayAsyncTask(Context context) {
		}

		@Override
		protected Double doInBackground(String... params) {
			double dou = 0;
			try {
				// Polls every 200 ms until connected or until 5000 ms after lastTime, about 25
				// checks.
				while(mPlayService==null && (System.currentTimeMillis()-lastTime)<5000){
					Thread.sleep(200);
				}
				// Still unbound after the wait, so the list is not handed over.
				if(mPlayService==null){
					//	服务未连接
				}else{
					// Current playback stops before the new list is loaded, then initTone runs.
					if(mPlayService.isPlaying())
						mPlayService.stop();
					mPlayService.initPlayListItems(playList);
					mPlayService.initTone();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return dou;
		}

		@Override
		protected void onPostExecute(Double result) {
			super.onPostExecute(result);
		}
	}
}
