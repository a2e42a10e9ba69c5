/*
 * Lists offline scenic files grouped by city in an expandable list. onCreate loads the data before
 * building the UI: groupList holds one map per city, and childList entry i holds the files of
 * group i; the adapter receives both lists. Every group is expanded and group clicks are consumed,
 * so groups stay open. Tapping a file opens the scenic detail page for that spot in the current
 * global region. Building the UI also starts DownLoadService. Umeng page analytics are opened in
 * onResume and closed in onPause.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.service.DownLoadService;
import com.jf.qszy.ui.scenic.Scenic_Detail_Act;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileManage extends Activity implements
ExpandableListView.OnGroupClickListener,
ExpandableListView.OnChildClickListener{
	
	private ArrayList<Map<String, String>> groupList;
	public ArrayList<List<DownloadFileBean>> childList;
	private ExpandableListView listView=null;
	private FileManager_Adapter adapter=null;
	private RelativeLayout btnBack=null;
	private TextView btnUpdataAll=null;
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.filemanage);
	    getDatas();
	    initUI();
	}
	
	 /**
	  * onPageStart here is paired with onPageEnd in onPause under the same page name.
	  */
	 protected void onResume() {				    
	     super.onResume();
	     MobclickAgent.onPageStart("FileManage");
	     MobclickAgent.onResume(this);
	 }
	 protected void onPause() {
	      super.onPause();
	      MobclickAgent.onPageEnd("FileManage");
	      MobclickAgent.onPause(this);
	 } 

	private void getFileDatas(){
	}
	
	private void getDatas(){
		groupList = new ArrayList<Map<String,String>>();
		childList = new ArrayList<List<DownloadFileBean>>();
		try {
		    // The query result replaces the empty list created above. If a query throws partway,
		    // the exception is only printed, and childList can hold fewer entries than groupList.
		    groupList=Entities.getInstance(getApplicationContext()).queryScenicFileCity();
			for (Map<String, String> map : groupList) {
				List<DownloadFileBean> child=new ArrayList<DownloadFileBean>();
				// Each group map is looked up by its "cityname" value, and the result replaces the
				// placeholder list from the line above.
				child=Entities.getInstance(getApplicationContext()).queryScenicFileBycityName(map.get("cityname"));
				childList.add(child);
			} 
		} catch (Exception e) {
		   e.printStackTrace();  
		}
	}
	private void initUI(){
		listView=(ExpandableListView) findViewById(R.id.expandablelist);
		btnBack=(RelativeLayout) findViewById(R.id.filemanager_back_layout);
		btnUpdataAll=(TextView) findViewById(R.id.filemanager_btn_updataall);
		
		adapter=new FileManager_Adapter(this, groupList, childList);
		// setEmptyView only toggles visibility, so the empty view is attached to the list's
		// parent. It starts GONE, and the list shows it when the adapter has no groups.
		View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null, false); 
		TextView tv=(TextView) emptyView.findViewById(R.id.empty_tv);
		tv.setText("没有离线数据");
		emptyView.setVisibility(View.GONE); 
		ViewGroup group = (ViewGroup) listView.getParent(); 
		group.addView(emptyView);
		listView.setEmptyView(emptyView); 
		listView.setAdapter(adapter);
		// Groups are expanded once, after the adapter is set, one for each loaded city.
		for (int i = 0; i < groupList.size(); i++) { 
			listView.expandGroup(i); 
			}
		listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        btnUpdataAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
        // The service is started every time the activity is created.
        Intent serviceIntent=new Intent(FileManage.this, DownLoadService.class);
	    startService(serviceIntent);
	}

	/**
	 * Returning true marks the click as handled, so the list never collapses a group.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The spot id comes from the tapped file, while the region id comes from the global region
		// document. Returning false leaves the click unconsumed.
		DownloadFileBean file=(DownloadFileBean) adapter.getChild(groupPosition,childPosition);
		startActivity(new Intent(getApplicationContext(),Scenic_Detail_Act.class)
		.putExtra("regId", GlobalVar.regionDoc.getRegionId())
		.putExtra("spId", file.getSpotId()));
		return false;
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}
}
