/*
 * Lists downloadable guide packs in an expandable list, grouped by city, and lets each row start a
 * download, pause it or delete the pack. Row state lives on each DownloadFileBean in childList:
 * the download thread writes a percentage and final status onto the bean, then posts to the
 * handler, whose notifyDataSetChanged makes getChildView redraw from those flags. The upData flag
 * picks the row's action: false starts a DownloadTask, true opens a full-screen popup with pause,
 * delete and cancel. Delete runs a DeleteGuideDataTask that removes the folder, then the list
 * entry and database record. The popup and progress dialog are single shared fields, so only one
 * of each is tracked at a time.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.service.DownloadProgressListener;
import com.jf.qszy.service.FileDownloader;
import com.jf.qszy.util.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManager_Adapter extends BaseExpandableListAdapter {

	/**
	 * Every message, whatever its what value (1 and 10 are sent), only triggers a redraw; the
	 * download thread uses it to get the refresh onto the handler's thread.
	 */
	private Handler handler;
	/**
	 * Set by initPopuptWindow and cleared by closePopupWindow, so it refers to the most recently
	 * shown popup only.
	 */
	private PopupWindow popupWindow = null;
	private Activity context;
	private ArrayList<Map<String, String>> groupList = null;
	/**
	 * Indexed in step with groupList: childList.get(g) holds the rows of group g, and group
	 * counts, labels and the delete and download tasks all address rows as (g, c) in this
	 * structure.
	 */
	private ArrayList<List<DownloadFileBean>> childList = null;
	private LayoutInflater inflater;

	public FileManager_Adapter(Activity context,
			ArrayList<Map<String, String>> groupList,
			ArrayList<List<DownloadFileBean>> childList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
		inflater = LayoutInflater.from(context);

		// 收到任意消息后刷新适配器
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
					notifyDataSetChanged();
					super.handleMessage(msg);
			}
		};
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		Map<String, String> map = new HashMap<String, String>();

		// The label reads the "cityname" key, and the count comes from the matching child list,
		// e.g. 3 rows show "(3)".
		map = groupList.get(groupPosition);
		// A recycled view already carries its holder as its tag, so findViewById runs only when a
		// row view is first inflated.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.filemanager_groupitem,
					null);
			groupHolder.textView = (TextView) convertView
					.findViewById(R.id.file_group_scenic_name);
			groupHolder.num =(TextView) convertView.findViewById(R.id.file_group_num);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		
		groupHolder.textView.setText(map.get("cityname"));
		groupHolder.num.setText("("+childList.get(groupPosition).size()+")");

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		DownloadFileBean info = (DownloadFileBean) this.getChild(groupPosition,
				childPosition);
		final ChildHolder holder;
		
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.filemanager_childitem, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.file_child_name);
			holder.size = (TextView) convertView
					.findViewById(R.id.file_child_filesize);
			holder.btn = (TextView) convertView
					.findViewById(R.id.file_child_btn);
			holder.choosestate = (TextView) convertView.findViewById(R.id.file_child_choose_state);
			holder.progress = (TextView) convertView.findViewById(R.id.file_child_fileprogress);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		
		holder.name.setText(info.getName());
		holder.size.setText(info.getFileSize());
		
		// Status 1 marks a finished pack: it shows the blue done label and forces upData to true,
		// so the button opens the popup instead of downloading again.
		if (info.getDownloadStatus() == 1){
			holder.progress.setText("已下载");
			holder.progress.setTextColor(Color.parseColor("#51a7ff"));
			info.setUpData(true);
		} else if (info.isUpData() || info.getDownloadLength() > 0) {
			// Shows the stored percentage, e.g. downloadLength 42 gives "已下载42%"; the value comes
			// from the progress listener in DownloadTask.
			holder.progress.setText("已下载" + info.getDownloadLength() + "%");
		}
		
		// upData decides both the icon here and which branch the click below takes.
		if (info.isUpData())
			holder.btn.setBackgroundResource(R.drawable.file_more_operation);
		else
			holder.btn.setBackgroundResource(R.drawable.file_updata_icon);
		final ChildHolder holder1 = holder;
		holder.btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With upData false the click starts a new download thread, marks the bean so the
				// next click opens the popup, and posts a message so the icon changes at once.
				if (info.isUpData()){
					initPopuptWindow(holder1.btn, info,groupPosition, childPosition);
				}else {
					download(info,groupPosition, childPosition);
					info.setUpData(true);
					info.setStopDownload(false);//设置为true 线程就结束了 退出了
					handler.sendEmptyMessage(10);
				}
			}
		});

		return convertView;
	}

	class ChildHolder {
		TextView name,size,btn,progress,choosestate;
	}

	class GroupHolder {
		TextView textView,num;
	}

	/**
	 * 弹出删除框
	 */
	protected void initPopuptWindow(View v,final DownloadFileBean file,final int gp,final int cp) {
		// 获取手机指标
		WindowManager windowManager = context.getWindowManager();
		// Screen size is read so the popup below can span the whole display.
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		// 初始化各种
		View popupWindow_view = LayoutInflater.from(context).inflate(
				R.layout.filepop, null);
		Button btnPause = (Button) popupWindow_view
				.findViewById(R.id.pop_btn_pause);
		Button btnDelete = (Button) popupWindow_view
				.findViewById(R.id.pop_btn_delete);
		Button btnCancel = (Button) popupWindow_view
				.findViewById(R.id.pop_btn_cancel);
		// 为按钮加监听
		btnPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pausing only flips flags on the bean and redraws; with upData false the next
				// click on the row starts a fresh DownloadTask.
				file.setStopDownload(true);//暂停下载
				file.setUpData(false);//设置为可以下载的状态
				
				handler.sendEmptyMessage(10);
				closePopupWindow();
			
			}
		});
		// The pack folder is looked up by spot id; a blank or null result shows a toast instead of
		// starting the delete task.
		btnDelete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				 try {
					String path=Entities.getInstance(context).queryScenicFileFolder(file.getSpotId());
				  	if(path!=null&&!path.trim().isEmpty()){
					  	// Runs on the thread-pool executor so it is not queued behind other
					  	// AsyncTasks on the default serial executor.
					  	new DeleteGuideDataTask(path,gp,cp,file.getSpotId(),context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
				  	}else{
				  		showToast("filepath=null");
				  	}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The popup closes whether or not deletion started or the lookup threw.
				closePopupWindow();
				
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopupWindow();

			}
		});

		// Full-screen and focusable, so touches go to the popup while it is shown.
		popupWindow = new PopupWindow(popupWindow_view, dm.widthPixels,
				dm.heightPixels, true);

		// 设置动画
		popupWindow.setAnimationStyle(R.style.dialogbottonstyle);
		// A touch that reaches the root view's listener closes the popup; returning false leaves
		// the event unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});

		// 在指定位置显示
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}

	/**
	 * Deletes a pack folder in the background and, only on success, removes the row at (gp, cp)
	 * and its database record; positions are the ones captured when the popup opened.
	 */
	private class DeleteGuideDataTask extends AsyncTask<Integer, Integer, Boolean> {

		
		String folderPath = null;//要删除的文件的路径
		String spid=null;
		Context context;
		int gp;
		int cp;

		public DeleteGuideDataTask(String folderPath,final int gp,final int cp,String spid,Context context) {
			this.folderPath = folderPath;
			this.gp=gp;
			this.cp=cp;
			this.spid=spid;
			this.context=context;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the outer dialog field so onPostExecute can dismiss it.
			dialog = new ProgressDialog(context);
			dialog.setTitle("提示");
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage("正在删除...");
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			boolean finished = false;
			try {
				if (folderPath != null && folderPath.length() > 0) {
					// The stored folder path is relative to the package data root, e.g. "a"
					// becomes basePackageDataPath + "/a"; any exception leaves finished false.
					folderPath = GlobalVar.basePackageDataPath +File.separator+ folderPath;
					finished = ZipUtils.deleteFile(new File(folderPath));
				}
			} catch (Exception e) {
			}
			return finished;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On failure the row and record stay; the dialog is dismissed in either case.
			if (result) {
				childList.get(gp).remove(cp);
				try {
					Entities.getInstance(context).deleteDownloadGuide(spid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}
			if (dialog != null)
				if (dialog.isShowing())
					dialog.dismiss();
		}

	}

	private void closePopupWindow() {
		// The guard makes repeated calls no-ops; closing also resets the activity window alpha to
		// fully opaque.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params = context.getWindow()
					.getAttributes();
			params.alpha = 1.0f;
			context.getWindow().setAttributes(params);
		}
	}

	private ProgressDialog dialog;

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	//等待下载 文件
	private void download(final DownloadFileBean file,final int gp,final int cp) {
		 // Each start uses a new plain thread; nothing here keeps a reference to it.
		 DownloadTask task=new DownloadTask(file,gp,cp);
		 new Thread(task).start();
	}
	
	/**
	 * Runs a FileDownloader into the qszy3 folder on external storage; progress is posted to the
	 * handler as a percentage on the bean, and a finished pack is unzipped into the data folder.
	 */
	class DownloadTask implements Runnable{
		DownloadFileBean file;
		int gp,cp;
		public DownloadTask(DownloadFileBean file,final int gp,final int cp){
			this.file=file;
			this.gp=gp;
			this.cp=cp;
		}
		@Override
		public void run() {
			File sdcardDir = Environment.getExternalStorageDirectory();//得到SD卡，内存的路径
			File dir = new File(sdcardDir + File.separator + "qszy3");
			// mkdir creates only the last folder level.
			if(!dir.exists())
				dir.mkdir();
			try {
				FileDownloader fileDownloader =new FileDownloader(context,file,dir);
				int size = fileDownloader.download(new DownloadProgressListener() {
					
					@Override
					public void onDownloadSize(int size,int filesize) {
						Message message = new Message();
						message.what = 1;
						message.getData().putInt("size", size);
						float num = (float) size / (float) filesize;
						int result = (int) (num * 100);
						childList.get(gp).get(cp).setDownloadLength(result);
						handler.sendMessage(message);
					}
				});
				// Unzipping runs only when the returned size equals the full file size, thanks to
				// the short-circuit &&; a full download whose unzip fails leaves status unchanged.
				if (size == fileDownloader.getFileSize()
						&& ZipUtils.unZipFileByApache(dir + File.separator + FileDownloader.getFileName(file.getDownloadUrl()), GlobalVar.basePackageDataPath)) {
					// The database and the bean are both set to status 1, so getChildView then
					// shows the done label.
					Entities.getInstance(context).upDatadownloadStatusbySpotId(file.getSpotId(), 1, 1);
					file.setDownloadStatus(1);
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private void showToast(String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
