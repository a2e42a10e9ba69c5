/*
 * Lists the notices handed in as an argument and lets the user delete them. A long press on a row
 * asks for confirmation, removes that row from the list and deletes its database row by id.
 * deletemessage with 0 instead removes every messageType 1 row and empties the list. The hosting
 * activity calls that form for its delete-all button.
 */
package com.jf.qszy.ui.scenic;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.entity.Notices;
import com.jf.qszy.ui.MessageAdapter;
import com.jf.qszy.ui.MyDialog;

import java.util.ArrayList;

/**
 * 通知列表页
 * 
 */
public class Scenic_Message_Noticefm extends Fragment{
	private ListView listView;
	private MessageAdapter adapter;
	private ArrayList<Notices> list;
	private MyDialog dialog;

	/**
	 * The list must be Serializable, which ArrayList is, to be stored in the Bundle.
	 */
	static Scenic_Message_Noticefm getIntance(ArrayList<Notices> list) {
		Scenic_Message_Noticefm fm = new Scenic_Message_Noticefm();
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", list);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			list = (ArrayList<Notices>) getArguments().getSerializable(
					"notice");
		}else{
			list= new ArrayList<Notices>();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.scenic_message_noticefm, null);
		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_view, null);
		TextView textView = (TextView) emptyView.findViewById(R.id.empty_tv);
		textView.setText("没有通知数据");
		emptyView.setVisibility(View.GONE);
		listView = (ListView) view.findViewById(R.id.listview);
		((ViewGroup) listView.getParent()).addView(emptyView);
		adapter = new MessageAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				dialog = new MyDialog(getActivity(), "是否删除？", new MyDialog.MyDialogListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Reads the id before removing the row, because arg2 is the position and
						// is no longer valid after the removal.
						int i =list.get(arg2).getId();
						list.remove(arg2);
						deletemessage(i);
					}
				});
				dialog.show();
				// Returning true consumes the long press, so no normal item click follows it.
				return true;
			}
		});
		return view;
	}
	/**
	 * The caller must remove a single item from the list itself; only i == 0 clears the list here.
	 * Both paths refresh the adapter afterwards.
	 */
	public void deletemessage(int i ) {
		try {
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
				if(i==0){
				db.execSQL("delete from userMessages where messageType = 1");}
				else{
					db.execSQL("delete from userMessages where messageType = 1 and id = "+i+";");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(i==0){
			list.clear();}
		adapter.notifyDataSetChanged();
		
	}
}
