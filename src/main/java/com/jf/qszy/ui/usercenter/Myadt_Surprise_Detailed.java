/*
 * Shows one surprise entry passed in through the launching intent, with its images, like count and
 * comments, and lets the viewer like it, comment on it or, if they own it, delete it. Network work
 * runs on two background threads that post numeric codes to the shared handler, which updates
 * views, shows toasts or finishes the screen on the main thread. Liking and commenting are
 * reported back through two broadcast receivers registered in onCreate and unregistered in
 * onDestroy. The comment list is shared by the adapter, the comment-loading thread's result and
 * the comment receiver, all touching it on the main thread.
 */
package com.jf.qszy.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.MyComment;
import com.jf.qszy.communal.MyImages;
import com.jf.qszy.communal.MySurprise;
import com.jf.qszy.ui.MyDialog;
import com.jf.qszy.ui.MySuprisePraiseThread;
import com.jf.qszy.util.CricleTransformation;
import com.jf.qszy.util.MyListView;
import com.jf.qszy.util.NetUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Myadt_Surprise_Detailed extends FragmentActivity implements
		OnClickListener {
	private GridView gridView;
	private TextView comment;// 评论
	private TextView info;// 简介
	private TextView praisenum;// 点赞数量
	private TextView name;
	private TextView time;
	private TextView location;
	private ImageView imageView;
	private ImageView singleImageView;
	private ImageView praise;
	/**
	 * Delete trigger, shown only when the entry's user id matches the current device user's id.
	 */
	private View deletejiantou;
	private View writecomment;
	private MyListView listView;
	/**
	 * Reads the commentlist field on every call, so replacing that list in init is still seen by
	 * the adapter.
	 */
	private MySurpriseDetailedAdapter adapter;
	private View back;
	private ScrollView sv;
	private View slayout;
	/**
	 * Created only when the entry has two or more images; otherwise left null.
	 */
	private MyGridviewAdapter gridviewAdapter;
	/** 我的惊喜 */
	private MySurprise mySurprise;
	/** 评论列表 */
	private ArrayList<MyComment> commentlist = new ArrayList<MyComment>();
	/** 对话框 */
	private MyDialog dialog;
	/** 0表示什么也不做 */
	private int type = 0;
	private View progresslayout;
	// 接收点赞结果、添加评论
	private MySurpriseGetPraiseResultReceive getPraiseResultReceive;
	private MySurpriseGetCommentReceive getCommentReceive;

	// 图片浏览对话框
	private Myadt_ShowImage_FmDialog adt_ShowImage_Dialog;

	/**
	 * Dispatches the background threads' codes: 100 parses comments, 400 and 500 show error
	 * toasts, 600 ends the screen after a delete, and 800 and 900 show and hide the loading
	 * overlay.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				String result = (String) msg.obj;
				// Clearing first makes a reload replace the list instead of appending to it.
				if (commentlist.size() > 0) {
					commentlist.clear();
				}
				// A JSONException partway through stops the loop but keeps earlier rows. If the
				// third comment's "Id" is not numeric, the first two stay listed and the rest are
				// dropped.
				try {
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						MyComment mc = new MyComment();
						int id = getintfromjson(jsonObject, "Id");
						mc.setId(id);
						int discoverid = getintfromjson(jsonObject,
								"DiscoverId");
						mc.setDiscoverid(discoverid);
						String Name = getStringfromjson(jsonObject, "Name");
						mc.setName(Name);
						String CommentTime = getStringfromjson(jsonObject,
								"CommentTime");
						mc.setDate(CommentTime);
						String PhotoUrl = getStringfromjson(jsonObject,
								"PhotoUrl");
						mc.setImage(PhotoUrl);
						String Commenting = getStringfromjson(jsonObject,
								"Commenting");
						mc.setInfo(Commenting);
						String UserId = getStringfromjson(jsonObject, "UserId");
						mc.setUserid(UserId);
						commentlist.add(mc);
					}
				} catch (Exception e) {
				}
				// Runs even after a parse failure, so the list always redraws with whatever was
				// collected.
				adapter.notifyDataSetChanged();
				// Posting the scroll runs it in a later pass of the main message loop rather than
				// inline with the data change.
				new Handler().post(runnable);
				break;
			case 400:
				Toast.makeText(getApplicationContext(), "请重新登录",
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(getApplicationContext(), "连接服务器失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 600:
				// The deleted entry's id goes back to the caller as extra "d" with result code 3
				// before the screen closes.
				int discoverId = (Integer) msg.obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("d", discoverId);
				intent.putExtras(bundle);
				setResult(3, intent);
				Myadt_Surprise_Detailed.this.finish();
				break;
			case 800:
				progresslayout.setVisibility(View.VISIBLE);
				break;
			case 900:
				progresslayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.myadt_surprise_detailed);

		// init must run first, because it reads mySurprise and type from the intent and creates
		// the adapter that the handler's code 100 notifies.
		init();
		new MyGetCommentThread().start();
		// Runs before the first layout pass, so the height read here can still be zero; the posted
		// runnable repeats the scroll after comments arrive.
		if (type == 2) {
			int height = slayout.getHeight();
			sv.scrollTo(0, height);
		}
		getPraiseResultReceive = new MySurpriseGetPraiseResultReceive();
		registerReceiver(getPraiseResultReceive, new IntentFilter(
				GlobalVar.MYSURPRISE_PRAISE_RESULT));
		getCommentReceive = new MySurpriseGetCommentReceive();
		registerReceiver(getCommentReceive, new IntentFilter(
				GlobalVar.MYSURPRISE_COMMENTBACK));
		// Draws the poster's image as a 72 by 72 circle in the header view.
		Picasso.with(getApplicationContext())
				.load(mySurprise.getImageurl())
				.resize(72, 72)
				.transform(new CricleTransformation())
				.into(imageView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Myadt_Surprise_Detailed");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Myadt_Surprise_Detailed");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Deletion starts only after the confirmation dialog's button is pressed. The dialog is
		// kept in a field so onDestroy can dismiss it.
		case R.id.jiantou:
			dialog = new MyDialog(this, "确认删除此条惊喜信息？",
					new MyDialog.MyDialogListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							new MyDeleteSupriseThread(mySurprise.getDiscoverid())
									.start();
						}
					});
			dialog.show();
			break;
		case R.id.praise:
			// Acts only when not already liked, so repeated taps cannot raise the count twice. The
			// count is raised on screen before the server answers, and the new total is sent to
			// the praise thread. For example, 5 becomes 6 at once.
			if (mySurprise.getPraised() != 1) {
				mySurprise.setPraised(1);
				mySurprise.setPraisenum(mySurprise.getPraisenum() + 1);
				praisenum.setText(String.valueOf(mySurprise.getPraisenum()));
				praise.setImageResource(R.drawable.myadt_surprise_praised);
				new MySuprisePraiseThread(mySurprise.getDiscoverid(),
						mySurprise.getPraisenum(), getApplicationContext())
						.start();
			}
			break;
		case R.id.writecomment:
			Intent intent = new Intent(getApplicationContext(),
					Myadt_Surprise_Sendcomment.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("mySurprise", mySurprise);
			intent.putExtras(bundle);
			// Request code 2. A new comment comes back through the MYSURPRISE_COMMENTBACK
			// broadcast rather than through an activity result.
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		System.out.println("=======================detailed backpressed");
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("=======================detailed stop");
	}

	@Override
	protected void onDestroy() {
		// Both receivers are registered in onCreate; the null checks keep unregistering from
		// failing if onCreate stopped before registering them.
		if (getPraiseResultReceive != null) {
			unregisterReceiver(getPraiseResultReceive);
		}
		if (getCommentReceive != null) {
			unregisterReceiver(getCommentReceive);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private void init() {
		progresslayout = findViewById(R.id.progress_loading_layout);
		name = (TextView) findViewById(R.id.name);
		info = (TextView) findViewById(R.id.info);
		praise = (ImageView) findViewById(R.id.praise);
		comment = (TextView) findViewById(R.id.comment);
		imageView = (ImageView) findViewById(R.id.qrimage);
		singleImageView = (ImageView) findViewById(R.id.singleimage);
		gridView = (GridView) findViewById(R.id.gridview);
		time = (TextView) findViewById(R.id.date);
		location = (TextView) findViewById(R.id.location);
		listView = (MyListView) findViewById(R.id.mylist);
		writecomment = findViewById(R.id.writecomment);
		back = findViewById(R.id.back);
		deletejiantou = findViewById(R.id.jiantou);
		praisenum = (TextView) findViewById(R.id.praisenum);
		slayout = findViewById(R.id.slayout);
		sv = (ScrollView) findViewById(R.id.sv);
		back.setOnClickListener(this);
		writecomment.setOnClickListener(this);
		praise.setOnClickListener(this);
		deletejiantou.setOnClickListener(this);
		// 获取传递过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// The extra key here is lowercase "mysurprise", while the comment screen is sent
		// "mySurprise". A missing bundle or entry throws a NullPointerException in the lines that
		// follow.
		mySurprise = (MySurprise) bundle.getSerializable("mysurprise");
		type = bundle.getInt("type");

		commentlist = new ArrayList<MyComment>();

		// Ownership check that decides whether the delete control is visible. INVISIBLE keeps its
		// space in the layout.
		if (mySurprise.getUserid().equals(GlobalVar.handDevice.getUserId())) {
			deletejiantou.setVisibility(View.VISIBLE);
		} else {
			deletejiantou.setVisibility(View.INVISIBLE);
		}

		name.setText(mySurprise.getNickname());
		time.setText(mySurprise.getTime());
		info.setText(mySurprise.getInfo());
		location.setText(mySurprise.getLocation());
		// 初始化点赞
		praisenum.setText(String.valueOf(mySurprise.getPraisenum()));
		if (mySurprise.getPraised() == 1) {
			praise.setImageResource(R.drawable.myadt_surprise_praised);
		} else {
			praise.setImageResource(R.drawable.myadt_surprise_praise);
		}

		mySurprise.getImagelist();
		comment.setText("评论(" + mySurprise.getComment() + ")");
		// With no images, both image views are hidden. With exactly one, it is shown as a single
		// thumbnail. With two or more, a grid is used. Each path opens the full-screen viewer at
		// the tapped index.
		if (mySurprise.getImagelist().size() == 0) {
			singleImageView.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		} else if (mySurprise.getImagelist().size() == 1) {
			singleImageView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			MyImages images = mySurprise.getImagelist().get(0);
			Picasso.with(getApplicationContext()).load(images.getUrlThurmb())
					.into(singleImageView);
			singleImageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					adt_ShowImage_Dialog = new Myadt_ShowImage_FmDialog(
							Myadt_Surprise_Detailed.this,
							mySurprise.getImagelist(), 0);
					adt_ShowImage_Dialog.show(getSupportFragmentManager(), "");
				}
			});
		} else {
			singleImageView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			gridviewAdapter = new MyGridviewAdapter(mySurprise.getImagelist());
			gridView.setAdapter(gridviewAdapter);
		}
		back = findViewById(R.id.back);
		back.setOnClickListener(this);

		adapter = new MySurpriseDetailedAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Smoothly scrolls past the header block to the comments when type is 2; posted after every
	 * comment load.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (type == 2) { // 进入在评论 直接滚动到评论处
				int height = slayout.getHeight();
				sv.smoothScrollTo(0, height);
			}
		}
	};

	/**
	 * Returns "" when the key is absent or its string is empty, so callers never store null from
	 * this helper.
	 */
	private String getStringfromjson(JSONObject json, String name)
			throws JSONException {
		String value = "";
		if (json.has(name)) {
			value = json.getString(name);
		}
		if (value == null || value.isEmpty()) {
			value = "";
		}
		return value;
	}

	/**
	 * Returns 0 for an absent key; a present but non-numeric value throws and ends the caller's
	 * parse loop.
	 */
	private int getintfromjson(JSONObject json, String name)
			throws JSONException {
		int value = 0;
		if (json.has(name)) {
			value = json.getInt(name);
		}
		return value;
	}

	// listview适配器
	class MySurpriseDetailedAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentlist.size();
		}

		@Override
		public Object getItem(int position) {
			return commentlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Comment rows cannot be clicked or selected.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the holder tag, inflating a new row only when
			// convertView is null.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.myadt_surprise_detailed_listitem,
								null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyComment comment = commentlist.get(position);
			holder.name.setText(comment.getName());
			holder.date.setText(comment.getDate());
			holder.info.setText(comment.getInfo());

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView date;
			TextView info;
		}
	}

	class MyGridviewAdapter extends BaseAdapter {
		private ArrayList<MyImages> list;

		public MyGridviewAdapter(ArrayList<MyImages> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.myadt_surprise_imgriditem, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.qrimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Thumbnails come from each image's getUrlThurmb.
			Picasso.with(getApplicationContext())
					.load(list.get(position).getUrlThurmb())
					.into(holder.imageView);
			// The listener is set again on every bind, so a recycled cell opens the viewer at its
			// current position rather than an old one.
			holder.imageView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					adt_ShowImage_Dialog = new Myadt_ShowImage_FmDialog(
							Myadt_Surprise_Detailed.this, list, position);
					adt_ShowImage_Dialog
							.show(getSupportFragmentManager(), "");
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}

	// 获取评论结果
	private class MySurpriseGetCommentReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null
						&& action.equals(GlobalVar.MYSURPRISE_COMMENTBACK)) {
					MyComment myComment = (MyComment) intent.getExtras()
							.getSerializable("mycomment");
					// Any screen receiving the broadcast appends the comment without checking
					// which entry it belongs to.
					commentlist.add(myComment);
					mySurprise.setComment(commentlist.size());
					comment.setText("评论(" + mySurprise.getComment() + ")");
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	// 获取点赞结果
	private class MySurpriseGetPraiseResultReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null
						&& action
								.equals(GlobalVar.MYSURPRISE_PRAISE_RESULT)) {
					// "mypraisenum" holds the count sent with the request. On success it is kept.
					// Otherwise it is lowered by one, so a failed like on 6 shows 5 again, while
					// the praised flag and icon stay set.
					String sres = intent.getExtras().getString(
							"mypraiseresult");
					int praisenum = intent.getExtras().getInt("mypraisenum");
					intent.getExtras().getInt("mysuprised");
					try {
						// A missing or non-JSON result throws here; the exception is only printed,
						// and the raised count stays.
						JSONObject jsonObject = new JSONObject(sres);
						String sflag = jsonObject.getString("succflag");
						jsonObject.getString("info");
						if (sflag.equals("success")) {
							mySurprise.setPraisenum(praisenum);
							Myadt_Surprise_Detailed.this.praisenum.setText(String.valueOf(praisenum));
						} else {
							// 恢复点赞数量
							mySurprise.setPraisenum(praisenum - 1);
							Myadt_Surprise_Detailed.this.praisenum.setText(String.valueOf(praisenum - 1));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	// 获取评论线程
	class MyGetCommentThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Shows the loading overlay through the handler, since views must be changed on the
			// main thread.
			handler.sendEmptyMessage(800);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			String stime = formatter.format(calendar.getTime());
			// The current time is sent as "uptime". The space in the "yyyy-MM-dd HH:mm:ss" format
			// is replaced with %20 so the query string stays valid. The user id passes through
			// XXTEA2.Encrypt, and showType, showId and pageSize are fixed at 1, 0 and 100.
			String url = new StringBuilder()
					.append(GlobalVar.texturl2)
					.append("Scenic/GetDisoverComment?token=")
					.append(GlobalVar.handDevice.getAccess_Token())
					.append("&userId=")
					.append(XXTEA2.Encrypt(GlobalVar.handDevice.getUserId()))
					.append("&regId=").append(mySurprise.getRegion())
					.append("&dicoverId=").append(mySurprise.getDiscoverid())
					.append("&showType=").append(1).append("&showId=")
					.append(0).append("&pageSize=").append(100)
					.append("&uptime=").append(stime).toString()
					.replaceAll(" ", "%20");
			String sresult = "";
			// Up to 10 GET attempts. Setting i to 10 ends the loop after the first non-empty
			// reply, but the one-second sleep still runs first, so even a quick success waits a
			// second. Ten empty replies take about ten seconds.
			for (int i = 0; i < 10; i++) {
				sresult = NetUtil.getResponseForGet(url, null);
				if (!sresult.isEmpty()) {
					i = 10;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("获取我的惊喜评论=========》" + sresult);
			// The overlay is hidden before parsing, whether or not a reply arrived.
			handler.sendEmptyMessage(900);
			try {
				// Only a "success" flag forwards the "info" string as code 100. An empty reply or
				// any other flag just leaves the list empty, with no toast.
				JSONObject jsonObject = new JSONObject(sresult);
				String sflag = jsonObject.getString("succflag");
				String info = jsonObject.getString("info");
				if (sflag.equals("success")) {
					Message message = new Message();
					message.what = 100;
					message.obj = info;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除惊喜线程
	 */
	private class MyDeleteSupriseThread extends Thread {
		/**
		 * Copied from the entry when the confirm button is pressed and echoed back in the code 600
		 * message.
		 */
		int discoverId;

		public MyDeleteSupriseThread(int discoverId) {
			super();
			this.discoverId = discoverId;
		}

		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(800);
			String surl = new StringBuilder().append(GlobalVar.texturl2)
					.append("Scenic/CancellDiscover").toString();
			// Sent as form fields in a POST: the entry id under "dicoverId", the user id through
			// XXTEA2.Encrypt, and the access token.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dicoverId", String
					.valueOf(discoverId)));
			params.add(new BasicNameValuePair("userId", XXTEA2
					.Encrypt(GlobalVar.handDevice.getUserId())));
			params.add(new BasicNameValuePair("token",
					GlobalVar.handDevice.getAccess_Token()));
			String sresult = "";
			// Same retry pattern as comment loading: up to ten attempts, stopping after the first
			// non-empty reply, each followed by a one-second sleep.
			for (int i = 0; i < 10; i++) {
				sresult = NetUtil.getResponseForPost(surl, params, null);
				if (!sresult.isEmpty()) {
					i = 10;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(900);
			System.out.println("删除惊喜" + discoverId + "========>" + sresult);
			try {
				JSONObject jsonObject = new JSONObject(sresult);
				String sflag = jsonObject.getString("succflag");
				String info = jsonObject.getString("info");
				// "success" gives code 600, which finishes the screen. "error" with info "21327"
				// gives 400, a re-login toast. Any other reply gives 500.
				if (sflag.equals("success")) {
					Message message = new Message();
					message.what = 600;
					message.obj = discoverId;
					handler.sendMessage(message);
				} else if (sflag.equals("error") && info.equals("21327")) {
					handler.sendEmptyMessage(400);
				} else {
					handler.sendEmptyMessage(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			}
		}
	}
}
