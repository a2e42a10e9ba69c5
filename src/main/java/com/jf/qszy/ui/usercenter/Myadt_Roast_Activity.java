/*
 * Shows the signed-in user's own roast posts (吐槽) in a list, lets the user add a comment to a post
 * or delete it, and opens post images in a viewer dialog. Three worker threads fetch the posts,
 * send a comment and delete a post; each POSTs to the server with up to ten attempts and reports
 * back to the handler through integer message codes. The handler is created with the activity on
 * the main thread, and it is the only place that changes myRoastlist and then notifies the
 * adapter. Codes 900 and 800 show and hide the loading overlay, and mycommentRoast holds the post
 * chosen for commenting from the moment its comment button is tapped until a send succeeds.
 */
package com.jf.qszy.ui.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.MyComment;
import com.jf.qszy.communal.MyImages;
import com.jf.qszy.communal.MyRoast;
import com.jf.qszy.ui.MyDialog;
import com.jf.qszy.ui.MyDialog.MyDialogListener;
import com.jf.qszy.util.ContentCheck;
import com.jf.qszy.util.MyGridView;
import com.jf.qszy.util.MyListView;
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
 * 吐槽
 */
public class Myadt_Roast_Activity extends FragmentActivity implements OnClickListener{
	
	/**
	 * back closes the screen; loading is the progress overlay toggled by messages 900 and 800;
	 * commentlayout is the input bar shown for commenting; nodate is the empty-state view.
	 */
	private View back,loading,commentlayout,nodate;
	//吐槽列表
	private ListView listView;
	/**
	 * commentbtn submits the text of commented for the post held in mycommentRoast.
	 */
	private Button commentbtn;
	private EditText commented;
	//吐槽list
	private ArrayList<MyRoast> myRoastlist = new ArrayList<MyRoast>();
	//吐槽适配器
	private MyRoastAdapter adapter;
	//当前评论的吐槽
	private MyRoast mycommentRoast;
	/**
	 * Kept in a field so the confirm listener created inside it can dismiss the same dialog.
	 */
	private MyDialog dialog;
	private Myadt_ShowImage_FmDialog adt_ShowImage_Dialog;
	/**
	 * Assigned in onCreate after the fetch thread starts, and used by hidecommentlayout and the
	 * per-row comment toggles.
	 */
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_roast_layout);		
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listview);
		loading = findViewById(R.id.progress_loading_layout);
		commentlayout = findViewById(R.id.sendcommentlayout);
		commented = (EditText) findViewById(R.id.commented);
		commentbtn = (Button) findViewById(R.id.commenbtn);
		commentbtn.setOnClickListener(this);
		nodate = findViewById(R.id.nodate);
		nodate.setVisibility(View.GONE);
		
		// The adapter wraps the same list instance that the handler fills, so a handler change
		// followed by notifyDataSetChanged is enough to refresh the rows.
		adapter = new MyRoastAdapter(myRoastlist);
		listView.setAdapter(adapter);
		
		// The fetch runs off the main thread; its first message, 900, shows the loading overlay.
		new MyGetToastThread().start();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// Any scroll state change, including the start of a drag, closes the comment bar and
		// discards its draft.
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hidecommentlayout();
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// The keyboard stays hidden on entry, and the window resizes so the comment bar sits above
		// the keyboard when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session analytics calls; each start here is paired with the end in onPause.
		MobclickAgent.onPageStart("Myadt_Roast_Activity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Myadt_Roast_Activity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.commenbtn://提交评论
			// Trimmed, so input made only of spaces is treated as empty and rejected with a toast.
			String scomment = commented.getText().toString().trim();
			if (scomment == null||scomment.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请输入评论的内容", Toast.LENGTH_SHORT).show();
			}else {
				// If no post has been chosen, nothing is sent, but the bar is still closed below.
				if (mycommentRoast != null) {
					//评论字数在一百字以内
					String scheck = ContentCheck.contentValidityCheck(scomment, 0, 100);
					// An empty result means the text passed the 0 to 100 check; any other result
					// is itself the message shown to the user.
					if (scheck.isEmpty()) {
						// The thread receives the post and text now, so clearing mycommentRoast
						// later does not change what is sent.
						new MyRoastSendRoastThread(mycommentRoast,scomment).start();
					}else {
						Toast.makeText(getApplicationContext(), scheck, Toast.LENGTH_SHORT).show();
					}
				}
				// Closing the bar also clears the edit text, so the typed comment is not kept
				// after submitting.
				hidecommentlayout();
			}
			
			break;


		default:
			break;
		}
		
	}
	
	
	//更新吐槽信息
	Handler handler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100://吐槽信息下载成功
				// msg.obj is the server's info string, parsed here as a JSON array of posts; the
				// old list is cleared first, so a new fetch replaces rather than appends.
				String jsonresult = (String)msg.obj;
				try {
					//有数据了就清除
					if (myRoastlist.size() > 0) {
						myRoastlist.clear();
					}
					JSONArray array = new JSONArray(jsonresult);					
					// An empty array shows the empty-state view; any other length hides it, so a
					// later fetch with data removes it.
					if (array.length() == 0) {
						Toast.makeText(getApplicationContext(), "暂无吐槽信息", Toast.LENGTH_SHORT).show();
						nodate.setVisibility(View.VISIBLE);
					}else {
						nodate.setVisibility(View.GONE);
					}
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						MyRoast myRoast  = new MyRoast();
						myRoast.setName(getStringfromjson(object, "Name"));
						myRoast.setInfo(getStringfromjson(object, "Content"));
						myRoast.setTime(getStringfromjson(object, "PublishTime"));
						myRoast.setLocation(getStringfromjson(object, "Position"));
						myRoast.setShowtime(getStringfromjson(object, "ShowTime"));
						myRoast.setPhotourl(getStringfromjson(object, "PhotoUrl"));
						myRoast.setSpotId(getStringfromjson(object, "SpotId"));
						myRoast.setUsetId(getStringfromjson(object, "UserId"));
						myRoast.setTopicId(getintfromjson(object, "TopicId"));
						myRoast.setHotTopic(getintfromjson(object, "HotTopic"));
						myRoast.setCommentunm(getintfromjson(object, "Counting"));
						//评论数据
						ArrayList<MyComment> commlist = new ArrayList<MyComment>();
						// Comments and NitpickPicts are required: getJSONArray throws when either
						// is absent, and the catch then ends parsing of the remaining posts.
						JSONArray arraycomm = object.getJSONArray("Comments");
						for (int j = 0; j < arraycomm.length(); j++) {
							JSONObject objectcomm = arraycomm.getJSONObject(j);
							MyComment myComment = new MyComment();
							myComment.setId(getintfromjson(objectcomm, "Id"));
							myComment.setDiscoverid(getintfromjson(objectcomm, "TopicId"));
							myComment.setSpotid(getStringfromjson(objectcomm, "SpotId"));
							myComment.setInfo(getStringfromjson(objectcomm, "Commenting"));
							myComment.setUserid(getStringfromjson(objectcomm, "UserId"));
							myComment.setName(getStringfromjson(objectcomm, "Name"));
							commlist.add(myComment);
						}
						myRoast.setList(commlist);
						
						ArrayList<MyImages> imlist = new ArrayList<MyImages>();
						JSONArray arrayim = object.getJSONArray("NitpickPicts");
						for (int k = 0; k < arrayim.length(); k++) {
							JSONObject objectim = arrayim.getJSONObject(k);
							MyImages myImages = new MyImages();
							myImages.setId(getintfromjson(objectim, "Id"));
							myImages.setDiscoverId(getintfromjson(objectim, "TopicId"));
							myImages.setUrlPict(getStringfromjson(objectim, "UrlPict"));
							myImages.setUrlThurmb(getStringfromjson(objectim, "UrlThurmb"));
							myImages.setSeq(getintfromjson(objectim, "SeqNo"));
							imlist.add(myImages);
						}
						myRoast.setImagelist(imlist);
						
						myRoastlist.add(myRoast);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case 200://access_token过期
				Toast.makeText(getApplicationContext(), "登录信息超时，请重新登录", Toast.LENGTH_SHORT).show();
				// Opens the login screen on top of this one; this activity is not finished.
				Intent intent = new Intent(getApplicationContext(),Myadt_Login_Activity.class);
				startActivity(intent);				
				break;
			case 300:
				Toast.makeText(getApplicationContext(), "获取吐槽信息失败", Toast.LENGTH_SHORT).show();
				break;
			case 400:
				Toast.makeText(getApplicationContext(), "无吐槽信息", Toast.LENGTH_SHORT).show();
				nodate.setVisibility(View.VISIBLE);
				break;	
			case 500:
				Toast.makeText(getApplicationContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
				break;
				
			case 600:
				// msg.obj is the boxed topic id from the delete thread; only the first post with
				// that id is removed.
				int id = (Integer)msg.obj;
				for (int i = 0; i < myRoastlist.size(); i++) {
					if (id == myRoastlist.get(i).getTopicId()) {
						myRoastlist.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				
				break;
				
			case 700://删除时access_token过期
				Toast.makeText(getApplicationContext(), "请重新登录", Toast.LENGTH_SHORT).show();
				break;
			
			//加载框
			case 800:
				loading.setVisibility(View.GONE);
				break;
			case 900:
				loading.setVisibility(View.VISIBLE);
				break;
				
			case 1000://评论上报成功
				// The new comment is built locally from the device nickname and the sent text, so
				// fields such as its id stay unset.
				String scomm = (String)msg.obj;
				MyComment comment = new MyComment();
				comment.setName(GlobalVar.handDevice.getNickName());
				comment.setInfo(scomm);
				//将评论添加到当前吐槽
				for (int i = 0; i < myRoastlist.size(); i++) {
					// Matches the topic id carried in the message. The selection is cleared below,
					// after the comment is placed at the head of the matching item's list.
					if (myRoastlist.get(i).getTopicId() == msg.arg1) {
						// Inserted at index 0, so it appears first in the row's comment preview
						// even when the preview is truncated.
						myRoastlist.get(i).getList().add(0, comment);
						break;
					}
				}
				mycommentRoast = null;
				adapter.notifyDataSetChanged();
				
				break;

			default:
				break;
			}			
		}		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 解析String
	 */ 
	private String getStringfromjson(JSONObject json,String key) throws JSONException{
		String str = "";
		if (json.has(key)) {
			str = json.getString(key);
		}
		if (str == null||str.isEmpty()) {
			str = "";
		}
		return str;
	}
	
	/**
	 * A missing key gives 0; a value that getInt cannot turn into a number throws JSONException to
	 * the caller.
	 */
	private int getintfromjson(JSONObject json,String key) throws JSONException{
		int i = 0;
		if (json.has(key)) {
			i = json.getInt(key);
		}
		return i;
		
	}	
	
	//隐藏键盘，隐藏评论框
	private void hidecommentlayout(){
		// Does nothing when the bar is already hidden; otherwise closes the keyboard, discards the
		// draft text and hides the bar.
		if (commentlayout.getVisibility() == View.VISIBLE) {
			imm.hideSoftInputFromWindow(commented.getWindowToken(), 0);
			commented.setText("");
			commentlayout.setVisibility(View.GONE);
		}
	}
	
	//吐槽列表适配器
	class MyRoastAdapter extends BaseAdapter{
		/**
		 * This is the activity's myRoastlist, so rows always reflect the handler's latest changes.
		 */
		private ArrayList<MyRoast> list;
		/**
		 * Replaced on every getView call, so it refers only to the grid of the row bound most
		 * recently.
		 */
		private MyGridviewAdapter gridadapter;

		public MyRoastAdapter(ArrayList<MyRoast> list2) {
			this.list = list2;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// Inflates a row and caches its child views only when no recycled view is passed in;
			// recycled rows reuse the holder saved in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.myadt_roast_listitem, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.time = (TextView) convertView.findViewById(R.id.date);
				holder.location = (TextView) convertView.findViewById(R.id.location);
				holder.imageView = (ImageView) convertView.findViewById(R.id.qrimage);
				holder.singleimageview = (ImageView) convertView.findViewById(R.id.singleimage);
				holder.myListView = (MyListView) convertView.findViewById(R.id.mylistview);
				holder.myGridView = (MyGridView) convertView.findViewById(R.id.gridview);
				holder.deleteroast = convertView.findViewById(R.id.jiantou);
				holder.comment = convertView.findViewById(R.id.comment);
				holder.showmorecomment = convertView.findViewById(R.id.showallcomment);
				holder.commentlistlayout = convertView.findViewById(R.id.commentlistlayout);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final MyRoast myRoast = list.get(position);
			holder.name.setText(myRoast.getName());
			holder.time.setText(myRoast.getTime());
			holder.info.setText(myRoast.getInfo());
			holder.location.setText(myRoast.getLocation());
			// Listeners are re-created on every bind so they capture this row's position and post
			// rather than those of an earlier use of the view.
			holder.comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Acts as a toggle. Opening records this row's post as the comment target;
					// closing keeps the earlier target and does not clear the draft text.
					if (commentlayout.getVisibility() != View.VISIBLE) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						commentlayout.setVisibility(View.VISIBLE);
						//这句是点击评论后评论框能够获取焦点
						commented.setFocusableInTouchMode(true);
						commented.requestFocus();
						mycommentRoast = list.get(position);
					}else {
						imm.hideSoftInputFromWindow(commented.getWindowToken(), 0);
						commentlayout.setVisibility(View.GONE);
					}					
				}
			});
			//头像
			Picasso.with(getApplicationContext())
			.load(myRoast.getPhotourl())
			.placeholder(R.drawable.myadt_touxiang)
			.error(R.drawable.myadt_touxiang)
			.into(holder.imageView);
			
			
			//设置评论内容
			ArrayList<MyComment> clist = new ArrayList<MyComment>();
			
			// The comment area is hidden only when the post has no comments at all.
			if (myRoast.getList().size() == 0) {
				holder.commentlistlayout.setVisibility(View.GONE);
				
			}else {
				holder.commentlistlayout.setVisibility(View.VISIBLE);
				
			}
			
			// The preview limit is getShowcommentnum() + 2. With showcommentnum at 0 and five
			// comments, the first two are copied and "show more" appears; one tap raises the count
			// to 20, the limit becomes 22, and all five then show.
			if (myRoast.getList().size() > myRoast.getShowcommentnum() + 2) {
				for (int i = 0; i < myRoast.getShowcommentnum()+2; i++) {
					clist.add(myRoast.getList().get(i));
				}
				//显示查看更多评论
				holder.showmorecomment.setVisibility(View.VISIBLE);
			}else {
				// Within the limit the post's own list is used directly rather than copied.
				clist = myRoast.getList();
				//不显示查看更多评论
				holder.showmorecomment.setVisibility(View.GONE);
			}
			MyListViewAdapter adap = new MyListViewAdapter(clist);
			holder.myListView.setAdapter(adap);			
			
			holder.showmorecomment.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// myRoastlist.get(position) is the same object as myRoast, so the added 20
					// takes effect on the next bind, which the notify call below triggers.
					int showCount = myRoast.getShowcommentnum(); 
					myRoastlist.get(position).setShowcommentnum(showCount+20);
					adapter.notifyDataSetChanged();
					hidecommentlayout();
				}
			});
			
			//删除吐槽
			holder.deleteroast.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The delete thread removes nothing itself; the row goes away only when the
					// server reports success and the handler receives 600.
					dialog = new MyDialog(Myadt_Roast_Activity.this,"确认删除此吐槽信息？", new MyDialogListener() {
						@Override
						public void onClick(View view) {
							new MyDeleteRoastThread(myRoast.getTopicId()).start();
							dialog.dismiss();
						}
					});
					dialog.show();
					hidecommentlayout();
				}
			});
			//九宫格
			if (myRoast.getImagelist().size() == 0) {
				//什么都不显示
				holder.myGridView.setVisibility(View.GONE);
				holder.singleimageview.setVisibility(View.GONE);
			}else if(myRoast.getImagelist().size() == 1){
				//只有一个图片则显示大图
				holder.myGridView.setVisibility(View.GONE);
				holder.singleimageview.setVisibility(View.VISIBLE);
				MyImages images = myRoast.getImagelist().get(0);
				Picasso.with(getApplicationContext())
				.load(images.getUrlThurmb())
				.placeholder(R.drawable.myadt_loading)
				.error(R.drawable.myadt_loading)
				.fit()
				.centerCrop()
				.into(holder.singleimageview);
				holder.singleimageview.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						hidecommentlayout();
						// The viewer opens with the post's whole image list, starting at index 0.
						adt_ShowImage_Dialog = new Myadt_ShowImage_FmDialog(Myadt_Roast_Activity.this, myRoast.getImagelist(), 0);
						adt_ShowImage_Dialog.show(getSupportFragmentManager(),"");
						
					}
				});
			}else {
				holder.myGridView.setVisibility(View.VISIBLE);
				holder.singleimageview.setVisibility(View.GONE);
			}
			// The grid adapter is set for every row, even when the grid is hidden, so a recycled
			// view never keeps an earlier post's images.
			gridadapter = new MyGridviewAdapter(myRoast.getImagelist());
			holder.myGridView.setAdapter(gridadapter);
			
			return convertView;
		}
		
		class ViewHolder{
			View commentlistlayout;
			View showmorecomment;
			TextView name;
			TextView time;
			TextView info;
			TextView location;
			ImageView imageView;
			ImageView singleimageview;
			View deleteroast;
			View comment;
			MyListView myListView;
			MyGridView myGridView;
		}
		
	}
	
	class MyListViewAdapter extends BaseAdapter{
		private ArrayList<MyComment> list;

		public MyListViewAdapter(ArrayList<MyComment> list) {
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

		@SuppressLint({ "ViewHolder", "InflateParams" }) 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new view is inflated for every comment, with no recycling, since each row's
			// comment list is rebuilt on every bind.
			View view2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.myadt_roast_listitemitem, null);
			TextView textView = (TextView) view2.findViewById(R.id.info);
			MyComment comment = list.get(position);
			
			// Span bounds are derived from the name plus a full-width colon. For name "Li" and
			// info "ok", length is 3 and the total is 5, so characters 0 to 3 get the name color
			// and 3 to 5 the comment color.
			int length = (comment.getName()+"：").length();
			int tatallength = (comment.getName()+"："+comment.getInfo()).length();
			SpannableStringBuilder sp = new SpannableStringBuilder(comment.getName()+"："+comment.getInfo());
			//设置评论名字颜色
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#448cd7")), 0,length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			//设置评论
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#362f2f")), length,tatallength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			textView.setText(sp);			
			return view2;
		}
		
	}
	
	/**
	 * 发送评论
	 */
	private class MyRoastSendRoastThread extends Thread{
		private MyRoast roast;
		private String content;

		public MyRoastSendRoastThread(MyRoast roast,String content) {
			this.roast = roast;
			this.content = content;
		}

		@Override
		public void run() {
			super.run();
			// Shows the loading overlay; it is hidden by the 800 sent at the end of run.
			handler.sendEmptyMessage(900);
			String url = GlobalVar.texturl2 + "Scenic/CreateComments";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The device id and user id are encrypted with XXTEA2 before sending; the token and
			// content go as they are.
			params.add(new BasicNameValuePair("imei", XXTEA2.Encrypt(GlobalVar.deviceId)));
			params.add(new BasicNameValuePair("regId", "hunan.zhangjj"));
			params.add(new BasicNameValuePair("spId", roast.getSpotId()));
			params.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(GlobalVar.handDevice.getUserId())));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("topicId", String.valueOf(roast.getTopicId())));
			params.add(new BasicNameValuePair("token", GlobalVar.handDevice.getAccess_Token()));
			String sresult = "";
			// Up to ten POSTs. A non-empty response sets i to 10 to end the loop, but the
			// one-second sleep still runs after that attempt, so even a first-try success waits
			// about a second before handling.
			for (int i = 0; i < 10; i++) {
				sresult = NetUtil.getResponseForPost(url, params, null);
				if (!sresult.isEmpty()) {
					i = 10;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("我的吐槽评论上报"+roast.getTopicId()+"========>"+sresult);
			try {
				// If every attempt returned empty, parsing "" throws and the catch reports 500.
				JSONObject jsonObject = new JSONObject(sresult);
				String flag = jsonObject.getString("succflag");
				String info = jsonObject.getString("info");
				if (flag.equals("success")) {
					// arg1 carries the topic id so the handler can find the post again, and obj
					// carries the sent text it shows as the comment.
					Message message = new Message();
					message.what = 1000;
					message.obj = content;					
					message.arg1 = roast.getTopicId();
					handler.sendMessage(message);
				}else if (flag.equals("error")&&info.equals("21327")) {//access_token过期
					// This error info code goes to the same 200 handling as the fetch, which opens
					// the login screen.
					handler.sendEmptyMessage(200);
				}else {
					handler.sendEmptyMessage(500);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(500);
			}
			// Sent after the result message, so the overlay is hidden once the list has been
			// updated.
			handler.sendEmptyMessage(800);
			
		}
		
	}
	
	class MyGridviewAdapter extends BaseAdapter{
		private ArrayList<MyImages> list;
		
		public MyGridviewAdapter(ArrayList<MyImages> list2) {
			this.list = list2;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.myadt_surprise_imgriditem, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.qrimage);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Picasso.with(getApplicationContext())
			.load(list.get(position).getUrlThurmb())
			.placeholder(R.drawable.myadt_loading)
			.error(R.drawable.myadt_loading)
			.fit()
			.centerCrop()
			.into(holder.imageView);
			
			holder.imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hidecommentlayout();
					adt_ShowImage_Dialog = new Myadt_ShowImage_FmDialog(Myadt_Roast_Activity.this, list, position);
					adt_ShowImage_Dialog.show(getSupportFragmentManager(),"");
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView imageView;
		}

	}

	/**
	 * 获取吐槽信息
	 */
	private class MyGetToastThread extends Thread{

		@Override
		public void run() {
			super.run();
			// Shows the overlay; unlike the send thread, this one hides it with 800 before parsing
			// the reply.
			handler.sendEmptyMessage(900);
			String url = GlobalVar.texturl2 + "User/GetNitpicksInfo";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The token is sent here under the key access_token, while the send and delete threads
			// use token.
			params.add(new BasicNameValuePair("access_token", GlobalVar.handDevice.getAccess_Token()));
			params.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(GlobalVar.handDevice.getUserId())));
			String sstr= "";
			// Same retry loop as the send thread: up to ten attempts, ending after the first
			// non-empty reply, with a one-second sleep after each attempt.
			for (int i = 0; i < 10; i++) {
				sstr = NetUtil.getResponseForPost(url, params, null);
				if (!sstr.isEmpty()) {
					i = 10;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("我的吐槽============》"+sstr);
			handler.sendEmptyMessage(800);
			try {
				// The reply must carry succflag and info; if either is missing, getString throws
				// and the catch reports 300.
				JSONObject jsonObject = new JSONObject(sstr);
				String flag = jsonObject.getString("succflag");
				String info = jsonObject.getString("info");
				Message message = new Message();
				if (flag.equals("success")) {
					message.what = 100;
					// On success, info is handed on as text and parsed as a JSON array by the
					// handler under code 100.
					message.obj = info;
					handler.sendMessage(message);
				}else if (flag.equals("error")&&info.equals("21327")) {//access_token过期
					handler.sendEmptyMessage(200);
				}else if (flag.equals("error")&&info.equals("无数据")) {
					handler.sendEmptyMessage(400);
				}else {
					handler.sendEmptyMessage(300);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(300);
			}
		}
		
	
	}
	
	/**
	 * 删除吐槽
	 */
	private class MyDeleteRoastThread extends Thread{
		/**
		 * Topic id of the post to delete; it is also sent back to the handler so the matching row
		 * can be removed.
		 */
		int id;

		public MyDeleteRoastThread(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(900);
			String surl = GlobalVar.texturl2 + "Scenic/CancellNitPicks";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The topic id is sent as tpId together with the encrypted user id and the plain
			// token.
			params.add(new BasicNameValuePair("tpId", String.valueOf(id)));
			params.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(GlobalVar.handDevice.getUserId())));
			params.add(new BasicNameValuePair("token", GlobalVar.handDevice.getAccess_Token()));
			String sresult = "";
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
			System.out.println("删除吐槽"+id+"========>"+sresult);
			// Hides the overlay before the reply is parsed, as the fetch thread does.
			handler.sendEmptyMessage(800);
			try {
				JSONObject jsonObject = new JSONObject(sresult);
				String sflag = jsonObject.getString("succflag");
				String info = jsonObject.getString("info");
				if (sflag.equals("success")) {
					Message message = new Message();
					message.what = 600;
					// Autoboxed to Integer, which the handler's 600 case casts back to compare
					// against each post's topic id.
					message.obj = id;
					handler.sendMessage(message);
				}else if (sflag.equals("error")&&info.equals("21327")) {
					// A token error on delete only asks the user to log in again (700) and does
					// not open the login screen.
					handler.sendEmptyMessage(700);
				}else {
					handler.sendEmptyMessage(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(500);
			}
			
		}
		
	}

}
