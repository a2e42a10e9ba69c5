/*
 * Lists the stored messages of type 2 from the shared SQLite database and lets the user delete one
 * by long press, or all at once. getmessage rebuilds myMessagelist from a query and marks each row
 * read in the database as it goes, and the adapter renders that list. Deletion removes entries
 * from the in-memory list first and then calls deletemessage, which deletes the matching rows and
 * refreshes the list view. Database work synchronizes on DBOpenHelper.dbFlag. onResume and onPause
 * report page start and end to Umeng analytics.
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.MyMessage;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.ui.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @descirpition 消息系统
 */

public class Myadt_Message_Activity extends Activity{

	private ListView listView;
	private ArrayList<MyMessage> myMessagelist = new ArrayList<MyMessage>();
	private MymessageAdapter adapter;
	private MyDialog dialog;
	private View back,delete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_message_layout);
		back=findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Myadt_Message_Activity.this.finish();
			}
		});
		delete=findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty list the button does nothing. Confirming clears the whole list and
				// passes id 0, which deletemessage treats as delete all.
				if(myMessagelist.size()!=0){
					dialog=new MyDialog(Myadt_Message_Activity.this, "是否删除全部消息？", new MyDialog.MyDialogListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							myMessagelist.clear();
							deletemessage(0);
						}
					});
					dialog.show();
				}
			}
		});
		adapter = new MymessageAdapter();
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				dialog=new MyDialog(Myadt_Message_Activity.this, "是否删除此信息？", new MyDialog.MyDialogListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// Reads the row id before removing by position, since remove shifts later
						// entries down.
						int i= myMessagelist.get(position).getId();
						myMessagelist.remove(position);
						deletemessage(i);
					}
				});
				dialog.show();
				return true;
			}
		});
		getmessage();
	}
	/**
	 * @descirpition 从数据库中读取消息数据，并将其设为已读
	 */
	private void getmessage() {
		// Clearing first keeps repeated calls from duplicating rows.
		if (myMessagelist.size() > 0) {
			myMessagelist.clear();
		}
		try {
			// changeread locks the same object again from inside this block; Java monitors are
			// reentrant, so the nested lock does not block.
			synchronized (DBOpenHelper.dbFlag) {
				Cursor cursor = DBOpenHelper.getReadDatabase().rawQuery("select * from userMessages where messageType = 2;", null);
				while (cursor.moveToNext()) {
					MyMessage myMessage = new MyMessage();
					myMessage.setId(cursor.getInt(cursor.getColumnIndex("id")));
					myMessage.setName(cursor.getString(cursor.getColumnIndex("title")));
					myMessage.setInfo(cursor.getString(cursor.getColumnIndex("content")));
					myMessage.setTime(cursor.getString(cursor.getColumnIndex("date")));
					int readValue = cursor.getInt(cursor.getColumnIndex("isRead"));
					if (readValue == 0) {
						myMessage.setRead(false);
					} else {
						myMessage.setRead(true);
					}
					// Each row is marked read as soon as it is loaded, so its flag is true by the
					// time it is drawn unless the update threw.
					changeread(myMessage);
					myMessagelist.add(myMessage);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * @descirpition 删除消息数据
	 */
	private void deletemessage(int i) {
		try {
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
				// 0 selects all type-2 rows; any other value deletes the single type-2 row with
				// that id.
				if (i == 0) {
					db.execSQL("delete from userMessages where messageType = 2");
				} else {
					db.execSQL("delete from userMessages where messageType = 2 and id = "+ i + ";");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The caller has already removed the entries from myMessagelist, so this refresh shows the
		// removal even if the SQL failed.
		adapter.notifyDataSetChanged();
	}

	/**
	 * @descirpition 标示消息为已读
	 */
	private void changeread(MyMessage message) {
		try {
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
				db.execSQL("UPDATE userMessages SET isRead = 1 WHERE id = "+ message.getId() + ";");
			}
			// Set only after the update succeeds. On an exception the message keeps the flag read
			// from the cursor, and the error is dropped.
			message.setRead(true);
		} catch (Exception e) {
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * @descirpition ListView数据适配器，显示消息、标题、时间等信息
	 */
	private class MymessageAdapter extends BaseAdapter{
		
		@Override
		public boolean isEnabled(int position) {
			// Rows cannot be selected or clicked as list items; taps go to the inner layout
			// listener instead, and a long press on the inner layout is passed to the list's listener.
			return false;
		}
		
		@Override
		public int getCount() {
			return myMessagelist.size();
		}

		@Override
		public Object getItem(int position) {
			return myMessagelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the row id passed to the long-click listener.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			// New rows are inflated once and their child views cached in a Viewholder tag;
			// recycled rows reuse that holder.
			if(convertView==null){
				holder=new Viewholder();
				convertView=LayoutInflater.from(Myadt_Message_Activity.this.getApplicationContext()).inflate(R.layout.myadt_message_item, null);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.info=(TextView) convertView.findViewById(R.id.info);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.point=convertView.findViewById(R.id.point);
				holder.layout=convertView.findViewById(R.id.layout);
				convertView.setTag(holder);
			}else{
				holder=(Viewholder) convertView.getTag();
			}
			final MyMessage message=myMessagelist.get(position);
			holder.name.setText(message.getName());
			holder.info.setText(message.getInfo());
			holder.time.setText(message.getTime());
			// Unread messages show the point marker; INVISIBLE rather than GONE keeps the marker's
			// space in the row layout.
			if(message.isRead()){
				holder.point.setVisibility(View.INVISIBLE);
			}else{
				holder.point.setVisibility(View.VISIBLE);
			}
			// Listeners are set anew on every bind, so a recycled row acts on its current message
			// and position, not the one it last showed.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), message.getUrl(), Toast.LENGTH_SHORT).show();
				}
			});
			holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returns the list listener's result, which is true, so the long press is
					// consumed and no click follows.
					return listView.getOnItemLongClickListener().onItemLongClick(listView, v, position, getItemId(position));
				}
			});
			return convertView;
		}
		class Viewholder{
			View layout;
			TextView name,info,time;
			View point;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPageStart here and onPageEnd in onPause use the same page name, so the two calls pair
		// up.
		MobclickAgent.onPageStart("Myadt_Message_Activity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Myadt_Message_Activity");
		MobclickAgent.onPause(this);
	}
}
