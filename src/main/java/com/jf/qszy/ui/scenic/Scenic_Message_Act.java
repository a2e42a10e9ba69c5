/*
 * Screen with two swipeable tabs: page 0 lists stored notices (userMessages rows with messageType
 * 1) and page 1 shows announcements loaded from a URL. onCreate reads the notices from the
 * database first, then binds the views, then builds the pager, because the notice fragment
 * receives the loaded list as its argument. The tab labels switch pages and recolor themselves,
 * and the delete button, shown only on the notice tab, asks for confirmation and then clears every
 * notice through the notice fragment.
 */
package com.jf.qszy.ui.scenic;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.entity.Notices;
import com.jf.qszy.ui.MyDialog;
import com.jf.qszy.util.MyViewPager;

import java.util.ArrayList;

/**
 * 景区消息
 * 
 */
public class Scenic_Message_Act extends FragmentActivity implements View.OnClickListener{
	private RelativeLayout btnBack = null;
	private TextView btnNotice = null;
	private TextView btnAnnouncement = null;
	private ArrayList<Notices> list = null;
	private MyViewPager myViewPager;
	/**
	 * Announcement page URL from the "url" extra; a default is used when the extra is missing, and
	 * it stays empty when there are no extras at all.
	 */
	String url = "";
	private View deletebtn;
	private MyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_message_act);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url","http://merchants.example/SpotNew/DetailAnnouncement?SysId=33");
		}
		getNotices();
		initView();
		initviewpager();
	}
	/**
	 * Points at the notice fragment the pager actually shows, so the delete action reaches the
	 * live instance.
	 */
	private Scenic_Message_Noticefm message_Noticefm;

	private void getNotices() {
		list = new ArrayList<Notices>();
		try {
			// Database access is serialized on DBOpenHelper.dbFlag, the same lock the notice
			// fragment's deletes use.
			synchronized (DBOpenHelper.dbFlag) {
				Cursor cursor = DBOpenHelper.getReadDatabase()
						.rawQuery(
								"select * from userMessages where messageType = 1;",
								null);
				while (cursor.moveToNext()) {
					Notices notices = new Notices();
					notices.setId(cursor.getInt(cursor.getColumnIndex("id")));
					notices.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					notices.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					notices.setDate(cursor.getString(cursor
							.getColumnIndex("date")));

					int ii = cursor.getInt(cursor.getColumnIndex("isRead"));

					// isRead is stored as an integer: 0 is unread and any other value is read.
					if (ii == 0) {
						notices.setRead(false);
					} else {
						notices.setRead(true);
					}
					list.add(notices);
				}
			}
		} catch (Exception ex) {
			// On failure the list keeps the rows read so far, or stays empty.
			ex.printStackTrace();
		}
	}

	private void initView() {
		btnBack = (RelativeLayout) findViewById(R.id.scenic_message_back);
		btnNotice = (TextView) findViewById(R.id.tv_notice);
		btnAnnouncement = (TextView) findViewById(R.id.tv_gg);
		
		btnBack.setOnClickListener(this);
		btnNotice.setOnClickListener(this);
		btnAnnouncement.setOnClickListener(this);
		
		myViewPager= (MyViewPager) findViewById(R.id.viewpager);

		
		deletebtn = findViewById(R.id.delete);
		deletebtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
			
		switch (v.getId()) {
		case R.id.scenic_message_back:
			finish();
			break;
		case R.id.tv_notice:
			// Tapping the tab that is already selected does nothing. Selected text is red and the
			// other is grey.
			if (myViewPager.getCurrentItem() == 1) {
				myViewPager.setCurrentItem(0);
				btnNotice.setTextColor(Color.parseColor("#ff3c5a"));
				btnAnnouncement.setTextColor(Color.parseColor("#b0b0b0"));
				deletebtn.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.tv_gg:
			if(myViewPager.getCurrentItem() == 0){
				myViewPager.setCurrentItem(1);
				btnNotice.setTextColor(Color.parseColor("#b0b0b0"));
				btnAnnouncement.setTextColor(Color.parseColor("#ff3c5a"));
				deletebtn.setVisibility(View.INVISIBLE);
			}			
			break;
		case R.id.delete:
			
			   dialog = new MyDialog(this, "是否删除所有通知？", new MyDialog.MyDialogListener() {
				
				@Override
				public void onClick(View v) {
					// Id 0 tells deletemessage to remove all notices of this type and clear its
					// list.
					message_Noticefm.deletemessage(0);
					dialog.dismiss();
				}
			});
			   dialog.show();
		default:
			break;
		}

			
	
	}

	private class MyViewPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> list;

		public MyViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;

		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * FragmentPagerAdapter can return a fragment restored by the FragmentManager instead of
		 * the one built in initviewpager, so the reference is refreshed here to keep delete
		 * working after recreation.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (position == 0 && item instanceof Scenic_Message_Noticefm) {
				message_Noticefm = (Scenic_Message_Noticefm) item;
			}
			return item;
		}

	}

	private void initviewpager() {
		ArrayList<Fragment> frmlist = new ArrayList<Fragment>();

		Scenic_Message_Announcementfm announcementfm = Scenic_Message_Announcementfm.getIntance(url);
		message_Noticefm = Scenic_Message_Noticefm.getIntance(list);
		// Order sets the page indexes: notices are page 0 and announcements are page 1, which
		// onClick relies on.
		frmlist.add(message_Noticefm);
		frmlist.add(announcementfm);

		MyViewPagerAdapter adapter = new MyViewPagerAdapter(
				getSupportFragmentManager(), frmlist);

		myViewPager.setAdapter(adapter);
		
	}

}
