/*
 * Shows the signed-in user's own surprise posts from the server and lets the user open, like and
 * delete them. A background thread fetches the list and hands the JSON "info" payload to the
 * handler. The handler parses it into MySurprise objects in surpriselist, the one list the row
 * adapter also reads. Worker threads report back only through handler message codes: 800/900 show
 * and hide the spinner, 100 delivers data, 600 removes an entry, and 400/500 raise toasts. Two
 * broadcast receivers, registered in onCreate and unregistered in onDestroy, patch like and
 * comment counts in place, and the detail screen's result removes an entry by discover id.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.MyComment;
import com.jf.qszy.communal.MyImages;
import com.jf.qszy.communal.MySurprise;
import com.jf.qszy.util.CricleTransformation;
import com.jf.qszy.ui.MyDialog;
import com.jf.qszy.ui.MyDialog.MyDialogListener;
import com.jf.qszy.ui.MySuprisePraiseThread;
import com.jf.qszy.util.NetUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的惊喜
 */
public class Myadt_Surprise_Activity extends FragmentActivity implements
		OnClickListener {
	private ListView listView;
	private MySurpriseAdapter adapter;
	/**
	 * Backing list shared by reference with MySurpriseAdapter, so every add, remove or field
	 * change must be followed by adapter.notifyDataSetChanged(); the handler and receivers do this
	 * on the main thread.
	 */
	private ArrayList<MySurprise> surpriselist;
	private View back;
	/**
	 * Kept in a field so the confirm listener created with the dialog can dismiss that same dialog
	 * after starting the delete.
	 */
	private MyDialog dialog;
	private Myadt_ShowImage_FmDialog adt_ShowImage_Dialog;
	private MySurpriseGetPraiseResultReceive getPraiseResultReceive;
	private MySurpriseGetCommentReceive getCommentReceive;
	/**
	 * Empty-state view, made visible only when a fetch returns a zero-length array and hidden
	 * otherwise.
	 */
	private View nodate;
	private View progresslayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_surprise_layout);
		// init assigns listView, so it must run before listView.setAdapter below or that call
		// would hit a null field.
		init();
		nodate = findViewById(R.id.nodate);
		// The list and adapter exist before the fetch thread starts, so case 100 in the handler
		// always finds a non-null list to clear and fill.
		surpriselist = new ArrayList<MySurprise>();
		adapter = new MySurpriseAdapter(getApplicationContext(), surpriselist);
		progresslayout = findViewById(R.id.progress_loading_layout);
		listView.setAdapter(adapter);
		
		
		// Broadcasts that arrive before this fetch has filled the list simply find no matching
		// discover id and change nothing.
		new MyGetSupriseThread().start();

		getPraiseResultReceive = new MySurpriseGetPraiseResultReceive();
		registerReceiver(getPraiseResultReceive, new IntentFilter(
				GlobalVar.MYSURPRISE_PRAISE_RESULT));

		getCommentReceive = new MySurpriseGetCommentReceive();
		registerReceiver(getCommentReceive, new IntentFilter(
				GlobalVar.MYSURPRISE_COMMENTBACK));
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onPageStart("Myadt_Surprise_Activity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPageEnd("Myadt_Surprise_Activity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener, in init; any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void init() {
		listView = (ListView) findViewById(R.id.listview);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {

			// The detail screen returns the discover id of an entry to drop under "d"; a result
			// with no Intent throws here and the catch leaves the list as it was.
			int d = data.getExtras().getInt("d");
			// Removes only the first entry whose id matches, and the break stops the scan so the
			// shifted indexes after remove(i) are never visited.
			for (int i = 0; i < surpriselist.size(); i++) {
				if (d == surpriselist.get(i).getDiscoverid()) {
					surpriselist.remove(i);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getPraiseResultReceive != null) {
			unregisterReceiver(getPraiseResultReceive);
		}

		if (getCommentReceive != null) {
			unregisterReceiver(getCommentReceive);
		}

	}

	/**
	 * Returns "" both for a missing key and for an empty value, so setters never receive null from
	 * a merely absent field.
	 */
	private String getStringfromjson(JSONObject j, String s)
			throws JSONException {
		String str = "";
		if (j.has(s)) {
			str = j.getString(s);
		}
		if (str == null || str.isEmpty()) {
			str = "";
		}
		return str;
	}

	/**
	 * A missing key yields 0, but a value that is present and not numeric makes getInt throw,
	 * which aborts the rest of the parse in case 100.
	 */
	private int getintfromjson(JSONObject j, String s) throws JSONException {
		int i = 0;
		if (j.has(s)) {
			i = j.getInt(s);
		}
		return i;
	}

	/**
	 * Created during construction on the main thread, so every message sent by the worker threads
	 * is handled on the UI thread, where touching views and surpriselist is allowed.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// msg.obj is the server's "info" string, which must itself be JSON array text.
				String s = (String) msg.obj;
				try {
					JSONArray array = new JSONArray(s);
					// Clearing before refilling keeps a repeated fetch from duplicating rows.
					if (surpriselist.size() > 0) {
						surpriselist.clear();
					}
					if (array.length() == 0) {
						Toast.makeText(getApplicationContext(), "暂无惊喜信息",
								Toast.LENGTH_SHORT).show();
						nodate.setVisibility(View.VISIBLE);
					} else {
						nodate.setVisibility(View.GONE);
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						MySurprise mySurprise = new MySurprise();
						mySurprise.setNickname(getStringfromjson(object,
								"Name"));
						mySurprise.setInfo(getStringfromjson(object, "Content"));
						mySurprise.setLocation(getStringfromjson(object,
								"DisAddress"));
						mySurprise.setTime(getStringfromjson(object,
								"PublishTime"));
						mySurprise.setShowtime(getStringfromjson(object,
								"ShowTime"));
						mySurprise.setImageurl(getStringfromjson(object,
								"PhotoUrl"));
						mySurprise.setRegion(getStringfromjson(object, "Region"));
						mySurprise.setUserid(getStringfromjson(object, "UserId"));
						mySurprise.setSingleimageurl(getStringfromjson(object,
								"UrlPict1"));
						mySurprise.setPraisenum(getintfromjson(object,
								"Praisecnt"));
						mySurprise.setComment(getintfromjson(object, "Counting"));
						mySurprise.setDiscoverid(getintfromjson(object,
								"DiscoverId"));
						mySurprise.setPraised(getintfromjson(object, "Praise"));
						// 查看是否是热门惊喜
						mySurprise.setHotTopic(getintfromjson(object,"HotTopic"));

						ArrayList<MyImages> imlist = new ArrayList<MyImages>();
						// getJSONArray throws if "DiscoverPicts" is absent; parsing then stops at
						// that entry, and the entries already added stay in the list.
						JSONArray arrayim = object.getJSONArray("DiscoverPicts");
						for (int k = 0; k < arrayim.length(); k++) {
							JSONObject objectim = arrayim.getJSONObject(k);
							MyImages myImages = new MyImages();
							myImages.setId(getintfromjson(objectim, "Id"));
							myImages.setDiscoverId(getintfromjson(objectim,
									"TopicId"));
							myImages.setUrlPict(getStringfromjson(objectim,
									"UrlPict"));
							myImages.setUrlThurmb(getStringfromjson(objectim,
									"UrlThurmb"));
							myImages.setSeq(getintfromjson(objectim, "SeqNo"));

							imlist.add(myImages);
						}
						mySurprise.setImagelist(imlist);

						surpriselist.add(mySurprise);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the catch as well, so a partly parsed list is still shown.
				adapter.notifyDataSetChanged();
				break;
			case 200:
				// A failed fetch (code 200) changes nothing here; the spinner was already hidden
				// by the 900 message the thread sends before it.
				break;
			case 300:
				Toast.makeText(getApplicationContext(), "点赞成功",
						Toast.LENGTH_SHORT).show();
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
				// The delete thread boxes its int id into msg.obj, so the cast back to Integer
				// matches what it sent.
				int d = (Integer) msg.obj;
				for (int i = 0; i < surpriselist.size(); i++) {
					if (d == surpriselist.get(i).getDiscoverid()) {
						surpriselist.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();

				break;
			case 800:
				// Each worker thread sends 800 before its first request and 900 after its retry
				// loop ends, so the spinner covers every attempt.
				progresslayout.setVisibility(View.VISIBLE);
				break;
			case 900:
				progresslayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Grid of thumbnails for a post with two or more images; tapping any cell opens the image
	 * viewer over the whole list at that cell's index.
	 */
	class MyGridviewAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<MyImages> list;

		public MyGridviewAdapter(Context context, ArrayList<MyImages> list) {
			super();
			this.list = list;
			this.context = context;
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

		@Override
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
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

			// fit() scales the thumbnail to the ImageView's measured bounds, so cell size comes
			// from the item layout.
			Picasso.with(context).load(list.get(position).getUrlThurmb())
					.fit().into(holder.imageView);
			// The listener is set again on every bind so a recycled cell opens the position it now
			// shows, not the one it was inflated for.
			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					adt_ShowImage_Dialog = new Myadt_ShowImage_FmDialog(
							Myadt_Surprise_Activity.this, list, position);
					adt_ShowImage_Dialog.show(
							getSupportFragmentManager(), "");
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}

	}

	// 列表的适配器
	class MySurpriseAdapter extends BaseAdapter {
		private ArrayList<MySurprise> list;
		private Context context;
		/**
		 * Overwritten for each multi-image row; every GridView keeps the adapter it was given at
		 * setAdapter, so earlier rows are unaffected.
		 */
		private MyGridviewAdapter gridviewAdapter;

		public MySurpriseAdapter(Context context, ArrayList<MySurprise> list) {
			super();
			this.list = list;
			this.context = context;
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.myadt_surprise_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.praise = (ImageView) convertView
						.findViewById(R.id.praise);
				holder.comment = (TextView) convertView
						.findViewById(R.id.comment);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.qrimage);
				holder.singleImageView = (ImageView) convertView
						.findViewById(R.id.singleimage);
				holder.gridView = (GridView) convertView
						.findViewById(R.id.gridview);
				holder.time = (TextView) convertView.findViewById(R.id.date);
				holder.location = (TextView) convertView
						.findViewById(R.id.location);
				holder.layout = convertView.findViewById(R.id.layout);
				holder.delete = convertView.findViewById(R.id.jiantou);
				holder.praisenum = (TextView) convertView
						.findViewById(R.id.praisenum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Final copy of the holder so the like listener below can update this row's views
			// directly.
			final ViewHolder holder1 = holder;

			final MySurprise mySurprise = list.get(position);
			holder.name.setText(mySurprise.getNickname());
			holder.time.setText(mySurprise.getTime());
			holder.info.setText(mySurprise.getInfo());
			holder.location.setText(mySurprise.getLocation());
			holder.praisenum.setText(String.valueOf(mySurprise.getPraisenum()));
			holder.comment.setText("评论(" + mySurprise.getComment() + ")");
			// Only the value 1 shows the filled like icon; any other value shows the plain one.
			if (mySurprise.getPraised() == 1) {
				// 已经点赞了
				holder.praise.setImageResource(R.drawable.myadt_surprise_praised);
			} else {
				holder.praise.setImageResource(R.drawable.myadt_surprise_praise);
			}

			// Layout is picked by image count: none hides both image views, exactly one uses the
			// single image view, and two or more use the grid, for example three images give a
			// three-cell grid.
			if (mySurprise.getImagelist() == null
					|| mySurprise.getImagelist().size() == 0) {
				// 图片列表为空
				holder.singleImageView.setVisibility(View.GONE);
				holder.gridView.setVisibility(View.GONE);
			} else {

				if (mySurprise.getImagelist().size() == 1) {
					// 单图
					holder.singleImageView.setVisibility(View.VISIBLE);
					holder.gridView.setVisibility(View.GONE);
					MyImages images = mySurprise.getImagelist().get(0);
					Picasso.with(context).load(images.getUrlThurmb()).fit()
							.into(holder.singleImageView);
					holder.singleImageView
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									adt_ShowImage_Dialog = new Myadt_ShowImage_FmDialog(
											Myadt_Surprise_Activity.this,
											mySurprise.getImagelist(), 0);
									adt_ShowImage_Dialog
											.show(getSupportFragmentManager(),
													"");
								}
							});
				} else {
					// 九宫格
					holder.singleImageView.setVisibility(View.GONE);
					holder.gridView.setVisibility(View.VISIBLE);
					gridviewAdapter = new MyGridviewAdapter(context,
							mySurprise.getImagelist());
					holder.gridView.setAdapter(gridviewAdapter);
				}
			}

			// The poster's image goes through CricleTransformation before display.
			Picasso.with(context).load(mySurprise.getImageurl())
					.transform(new CricleTransformation()).into(holder.imageView);

			// Delete asks for confirmation first; only the dialog's confirm click starts
			// MyDeleteSupriseThread with this post's discover id.
			holder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog = new MyDialog(Myadt_Surprise_Activity.this,
							"删除此条惊喜", new MyDialogListener() {

								@Override
								public void onClick(View view) {
									new MyDeleteSupriseThread(mySurprise
											.getDiscoverid()).start();
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			});

			// Both the row body (type 1) and the comment label (type 2) open the detail screen
			// with request code 3; onActivityResult does not check the code or resultCode.
			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getApplicationContext(),
							Myadt_Surprise_Detailed.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mysurprise", mySurprise);
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 3);
				}
			});

			holder.comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							Myadt_Surprise_Detailed.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("mysurprise", mySurprise);
					bundle.putInt("type", 2);
					intent.putExtras(bundle);
					startActivityForResult(intent, 3);
				}
			});

			holder.praise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// A like is applied at once, before any server reply: the flag becomes 1 and
					// the count goes up by one, for example 4 to 5, and the thread is given the
					// new count 5; a post already liked ignores taps.
					if (mySurprise.getPraised() == 0) {
						// 没点赞，点赞
						surpriselist.get(position).setPraised(1);
						surpriselist.get(position).setPraisenum(
								mySurprise.getPraisenum() + 1);
						holder1.praisenum.setText(String.valueOf(mySurprise
								.getPraisenum()));
						holder1.praise
								.setImageResource(R.drawable.myadt_surprise_praised);
						// 开启上传点赞结果线程
						new MySuprisePraiseThread(mySurprise.getDiscoverid(),
								mySurprise.getPraisenum(),
								getApplicationContext()).start();
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView info;
			ImageView imageView;
			ImageView singleImageView;
			ImageView praise;
			TextView comment;
			GridView gridView;
			TextView time;
			TextView location;
			View delete;
			View layout;
			TextView praisenum;
		}

	}

	// 接收点赞返回信息
	private class MySurpriseGetPraiseResultReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String s = intent.getAction();
				if (s != null && s.equals(GlobalVar.MYSURPRISE_PRAISE_RESULT)) {
					String sres = intent.getExtras().getString(
							"mypraiseresult");
					int pnum = intent.getExtras().getInt("mypraisenum");
					int did = intent.getExtras().getInt("mysuprised");
					try {
						JSONObject object = new JSONObject(sres);
						String sflag = object.getString("succflag");
						String info = object.getString("info");
						for (int i = 0; i < surpriselist.size(); i++) {
							if (surpriselist.get(i).getDiscoverid() == did) {
								// On "success" the count becomes pnum and the post is marked
								// liked; any other flag sets pnum - 1, so with pnum 5 the row
								// shows 4. Only the first matching id is updated.
								if (sflag.equals("success")) {
									surpriselist.get(i).setPraisenum(pnum);
									surpriselist.get(i).setPraised(1);
								} else {
									surpriselist.get(i).setPraisenum(pnum - 1);
								}
								adapter.notifyDataSetChanged();
								break;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	// 接收我的惊喜评论结果
	private class MySurpriseGetCommentReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String s = intent.getAction();
				if (s != null && s.equals(GlobalVar.MYSURPRISE_COMMENTBACK)) {
					// The returned MyComment carries the discover id; the matching post's comment
					// count goes up by exactly one per broadcast.
					MyComment myComment = (MyComment) intent.getExtras()
							.getSerializable("mycomment");
					for (int i = 0; i < surpriselist.size(); i++) {
						if (surpriselist.get(i).getDiscoverid() == myComment
								.getDiscoverid()) {
							int count = surpriselist.get(i).getComment();
							surpriselist.get(i).setComment(count + 1);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}

	}

	/**
	 * Deletes one post by discover id through a POST carrying the id, the XXTEA2-encrypted user id
	 * and the access token.
	 */
	private class MyDeleteSupriseThread extends Thread {

		int d;

		public MyDeleteSupriseThread(int d) {
			super();
			this.d = d;
		}

		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(800);
			String surl = GlobalVar.texturl2 + "Scenic/CancellDiscover";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("dicoverId", String.valueOf(d)));
			params.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(GlobalVar.handDevice.getUserId())));
			params.add(new BasicNameValuePair("token", GlobalVar.handDevice.getAccess_Token()));
			
			String sresult = "";
			int i = 0;
			// An empty reply counts as a failed attempt; a non-empty reply sets i to 10 to leave
			// the loop. The one-second sleep also runs after the successful attempt, so at most
			// ten attempts take about ten seconds.
			while (i < 10) {
				sresult = NetUtil.getResponseForPost(surl, params, null);
				if (sresult.isEmpty()) {
					i++;
				} else {
					i = 10;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(900);
			System.out.println("删除惊喜"+d+"========>"+sresult);
			try {
				JSONObject jsonObject = new JSONObject(sresult);
				String sflag = jsonObject.getString("succflag");
				String error = jsonObject.getString("info");
				// "success" sends 600 with the id so the handler removes the row; an "error" flag
				// with info "21327" sends 400; any other flag, or a reply that is not JSON (such
				// as the empty string after ten failures), sends 500.
				if (sflag.equals("success")) {
					Message message = new Message();
					message.what = 600;
					message.obj = d;
					handler.sendMessage(message);					
				} else if (sflag.equals("error")&&error.equals("21327")) {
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

	/**
	 * Fetches the post list with a GET whose query string carries the token, the encrypted user id
	 * and a fixed regId, using the same ten-attempt retry loop as the delete thread.
	 */
	private class MyGetSupriseThread extends Thread {

		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(800);
			String url = GlobalVar.texturl2+ "Scenic/GetMySurprise?token=" + GlobalVar.handDevice.getAccess_Token()+ "&userId=" + XXTEA2.Encrypt(GlobalVar.handDevice.getUserId())+"&regId=hunan.zhangjj";
			String sresult = "";
			int i = 0;
			while (i < 10) {
				sresult = NetUtil.getResponseForGet(url, null);
				if (sresult.isEmpty()) {
					i++;
				} else {
					i = 10;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			
			System.out.println("我的惊喜列表===========>" + sresult);
			handler.sendEmptyMessage(900);
			try {
				JSONObject jsonObject = new JSONObject(sresult);
				String sflag = jsonObject.getString("succflag");
				String s = jsonObject.getString("info");
				// Only a "success" flag passes the "info" text on as message 100; another flag, a
				// missing key or a reply that is not JSON all become 200, which leaves the current
				// list untouched.
				if (sflag.equals("success")) {
					Message message = new Message();
					message.what = 100;
					message.obj = s;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(200);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(200);
			}
		}
	}

}
