/*
 * Shows a pull-to-refresh list of scenic "tsukkomi" posts fetched from the server, with an inline
 * box for commenting on one post. onCreate, onRefresh and onLoad call getTsukkomiDatas, which runs
 * a DataRequestTask that reports back through the shared handler. The handler passes a JSON reply
 * (what 1) to parseJson, which merges it into tsukkomis (the list the adapter displays), tracks
 * maxId/minId for paging, and posts follow-up messages that finish the list's refresh or load
 * state. The adapter posts message 5 to open the comment box; onClick validates the text and
 * sendTsukkomiComments posts it, with the reply arriving as message 10.
 */
package com.jf.qszy.ui.tucao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.JsonDatas;
import com.jf.qszy.entity.Tsukkomi;
import com.jf.qszy.entity.TsukkomiComment;
import com.jf.qszy.task.DataRequestTask;
import com.jf.qszy.ui.pullToRefreshListView;
import com.jf.qszy.util.ContentCheck;
import com.jf.qszy.util.NetUtil;
import com.jf.qszy.util.WordsFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Scenic_Tsukkomi_Fragment extends Fragment implements pullToRefreshListView.OnLoadListener,pullToRefreshListView.OnRefreshListener,View.OnClickListener{
	private Scenic_Tsukkomi_Adapter adapter;
	private pullToRefreshListView listView;
	private ArrayList<Tsukkomi> tsukkomis = null;
	private View view = null;
	private TextView btn_send = null;
	private EditText edit = null;
	private View comment_layout = null;
	/**
	 * Count of the last non-empty page; parseJson leaves it unchanged when a page comes back
	 * empty.
	 */
	int resultSize = 0;
	/**
	 * Set just before each request and read again by parseJson when the reply arrives, so it must
	 * not change in between.
	 */
	private int showType = 1;//1-加载第一页的数据，2-加载下一页的数据
	private int itemType = 1;
	private String regId,spId;
	private int pageSize = 10;
	/**
	 * Highest topic id seen so far, sent as showId on refresh; 0 until a page has arrived.
	 */
	private int maxId = 0;
	/**
	 * Lowest topic id seen so far, sent as showId on load-more; 0 means "none yet", which
	 * parseJson relies on.
	 */
	private int minId = 0;
	private int topicId = -1;
	private int position = -1;//点击评论，评论哪个吐槽项的评论(评论的下标)
	/**
	 * Kept after the edit box is cleared so message 10 can append the text that was actually sent.
	 */
	private String commentStr = "";
	
	InputMethodManager imm = null;
	Handler handler=new Handler(){
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			 switch(msg.what){
			 case 0:
				 // Empty page: resultSize still holds the previous page's count here.
				 listView.setResultSize(resultSize);
				 adapter.notifyDataSetChanged();
				 break;
			 case 1:
				 String jsonStr = (String)msg.obj;
				 parseJson(jsonStr);
				 adapter.notifyDataSetChanged();
				 break;
			 case 2:
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				break;
			 case 3:
				listView.onLoadComplete();
				listView.setResultSize(resultSize);
				adapter.notifyDataSetChanged();
				break;
			 case 5://显示评论输入框
				// The map needs both "TopicId" and "position" keys, or unboxing a missing value
				// throws.
				Map<String,Integer> map = (Map<String, Integer>) msg.obj;
				topicId = map.get("TopicId");
				position = map.get("position");
				comment_layout.setVisibility(View.VISIBLE);
				edit.setHint("输入评论");
				edit.setFocusable(true);
				edit.setFocusableInTouchMode(true);
				edit.requestFocus();
				// Brings up the keyboard for the now-focused edit box.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			 // Message 10 is the reply to sendTsukkomiComments; the local comment is appended only
			 // when the server reports success, as an anonymous guest entry.
			 case 10://评论发送后的处理
				 // A non-String or null payload is treated the same as a failed reply.
				 String replyStr = (msg.obj instanceof String) ? (String)msg.obj : null;
				 JsonDatas reply = (replyStr != null) ? new Gson().fromJson(replyStr, JsonDatas.class) : null;
				 if(reply != null && "success".equals(reply.getSuccflag())){
					 TsukkomiComment comment = new TsukkomiComment(1,1,"",commentStr,"","游客","");
					 // Relies on message 5 having set position; with the initial -1, get would
					 // throw.
					 tsukkomis.get(position).getComments().add(comment);
					 adapter.notifyDataSetChanged();
				 }else{
					 // The reply can arrive after the fragment has left its activity.
					 if (getActivity() != null) {
						 Toast.makeText(getActivity(), getActivity().getString(R.string.neterror_str), Toast.LENGTH_LONG).show();
					 }
				 }
				 break;
			 }	
			 super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Builds the fragment with an argument bundle holding only "num"; onCreate reads other keys,
	 * so these fall back to their defaults.
	 */
	static Scenic_Tsukkomi_Fragment newInstance(int num) {
		Scenic_Tsukkomi_Fragment f = new Scenic_Tsukkomi_Fragment();
		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments: itemType 1 and empty ids; null strings become "" so request
		// parameters are never null.
		itemType = (getArguments() != null) ? getArguments().getInt("itemType", 1) : 1;
		regId = (getArguments() != null) ? getArguments().getString("regId") : "";
		if (regId == null) regId = "";
		spId = (getArguments() != null) ? getArguments().getString("spId") : "";
		if (spId == null) spId = "";
		
		tsukkomis = new ArrayList<Tsukkomi>();
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The first page is requested before onCreateView runs; the reply reaches the list through
		// the handler.
		getTsukkomiDatas(showType,itemType,maxId,pageSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tsukkomi_realtime_fragment, container, false);
		
		edit = (EditText)view.findViewById(R.id.tsukkomi_realcomment_ed);
		comment_layout = view.findViewById(R.id.tsukkomi_realcomment_layout);
		btn_send = (TextView)view.findViewById(R.id.btn_send_realcomment);
		listView = (pullToRefreshListView)view.findViewById(R.id.listView1);
		
		// Stays disabled until the text watcher sees non-blank text.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(this);
		
		// Added to the list's parent so setEmptyView can show it beside the list; it starts
		// hidden.
		View emptyView = inflater.inflate(R.layout.empty_view,null, false);
		TextView empty_tv = (TextView)emptyView.findViewById(R.id.empty_tv);
		empty_tv.setText("没有吐槽数据");
		emptyView.setVisibility(View.GONE);
		((ViewGroup)listView.getParent()).addView(emptyView);
		
		//创建适配器,并添加到ListView中
		adapter = new Scenic_Tsukkomi_Adapter(getActivity(),tsukkomis);
		
		listView.setonRefreshListener(this);
		listView.setOnLoadListener(this);
		// Any touch on the list dismisses the comment box and discards its text; returning false
		// lets the list still scroll and handle the touch.
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(listView.getWindowToken(), 0); // 隐藏键盘
				edit.setText("");
				comment_layout.setVisibility(View.GONE);
				return false;
			}
		});
		// Lets the adapter post message 5 when a post's comment action is used.
		adapter.setHandler(handler);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);

		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only text keeps the button disabled.
				if (!"".equals(s.toString().trim())) {
					btn_send.setEnabled(true);
				} else {
					btn_send.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		return view;
	}





	/**
	 * Checks run in order (sensitive words, network, content rules), and each failure shows a
	 * toast and keeps the typed text.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_send_realcomment:
			commentStr = edit.getText().toString();
		
			//违禁词汇判断
			String sensitiveStr = commentStr.replaceAll("[a-z,A-Z,;',./~!@#$%^&*()_+-{}:\"?><·！，。“（）｛｝【】；：‘、？《》……￥——]", "");
			if (WordsFilter.getInstance().isContaintSensitiveWord(sensitiveStr,
					WordsFilter.minMatchTYpe)) {
	            showToast(getResources().getString(R.string.words_str));
				return;
			}
			if (!NetUtil.isConnnected(getActivity())) {
				showToast(getResources().getString(R.string.neterror_str));
				return;
			}
			// A non-empty result is the error message to show; 6 and 100 are the bounds passed to
			// the check.
			String checkStr = ContentCheck.contentValidityCheck(commentStr,6,100);//校验评论内容
			if (checkStr.length() > 0) {
				showToast(checkStr);
				return;
			}
			// Uses what 10 so the reply lands in the handler's comment case.
			sendTsukkomiComments(commentStr,10);
			edit.setText("");
			comment_layout.setVisibility(View.GONE);
			break;
		}
		
	}
	
	//获取吐槽列表数据
	private void getTsukkomiDatas (int showType,int itemType,int showId, int pageSize) {
		String testUrl = GlobalVar.texturl3 + "Scenic/GetNitpicks";
	    Date date = new Date() ;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    List<NameValuePair> param = new ArrayList<NameValuePair>();
	    param.add(new BasicNameValuePair("regId", regId));
	    param.add(new BasicNameValuePair("spId", spId));
	    // Sends the current local time as "yyyy-MM-dd HH:mm:ss".
	    param.add(new BasicNameValuePair("upTime", df.format(date)));
	    param.add(new BasicNameValuePair("showType", showType+""));
	    param.add(new BasicNameValuePair("itemType", itemType+""));
	    // maxId on refresh and minId on load-more, so the server knows where the page starts.
	    param.add(new BasicNameValuePair("showId", showId+""));
	    param.add(new BasicNameValuePair("pageSize", pageSize+""));
	    DataRequestTask requestTask = new DataRequestTask(param, getActivity());
        requestTask.setHandler(handler);
	    // Each request gets its own new cached thread pool.
	    requestTask.executeOnExecutor(Executors.newCachedThreadPool(),
	    		new String[]{testUrl});
	}
	private void showToast(String str){
	    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * num becomes the message code the reply is delivered with; topicId comes from the last
	 * message 5.
	 */
	private void sendTsukkomiComments(String c,int num){
		String url = GlobalVar.texturl3 + "Scenic/CreateComments";
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// The device id is passed through XXTEA2.Encrypt before sending.
		param.add(new BasicNameValuePair("imei", XXTEA2.Encrypt(tm.getDeviceId())));
		param.add(new BasicNameValuePair("regId", regId));
		param.add(new BasicNameValuePair("spId", spId));
		// userId and token are empty, which matches the "游客" entry that message 10 adds locally.
		param.add(new BasicNameValuePair("userId", ""));
		param.add(new BasicNameValuePair("content", c));
		param.add(new BasicNameValuePair("topicId", ""+topicId));
		param.add(new BasicNameValuePair("token", ""));
		
		DataRequestTask requestTask = new DataRequestTask(param, getActivity(),num);
		requestTask.setHandler(handler);
		requestTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});
				
	}

	/**
	 * Sets showType before requesting so parseJson appends the reply at the end.
	 */
	public void onLoad() {
		 showType = 2;
		getTsukkomiDatas(showType,itemType,minId,pageSize);
	}

	public void onRefresh() {
		 showType = 1;
		getTsukkomiDatas(showType,itemType,maxId,pageSize);
	}
	
	/**
	 * Treats the first item as the newest and the last as the oldest. Example: with maxId 50 and
	 * minId 41, a refresh returning ids 55..51 is prepended, giving maxId 55 and minId 41; a
	 * refresh returning 12 items (62..51) exceeds pageSize 10, so the list is cleared and minId
	 * becomes 51.
	 */
	private void parseJson(String jsonStr) {
		Gson gson = new Gson();
		List<Tsukkomi> temporaryTsukkomis = new ArrayList<Tsukkomi>();
		
		JsonDatas jsonDatas = gson.fromJson(jsonStr, JsonDatas.class);
		// A reply without "success" leaves the list and ids untouched and posts no follow-up
		// message.
		if(jsonDatas.getSuccflag().equals("success")){//获取数据成功
			// Round-trips info through JSON to turn Gson's generic structure into a typed
			// List<Tsukkomi>.
			temporaryTsukkomis = gson.fromJson(gson.toJson(jsonDatas.getInfo()),new TypeToken<List<Tsukkomi>>(){}.getType());
		
			switch (showType) {
			case 1://加载第一页的数据
				if(temporaryTsukkomis.size() > 0){
					if(temporaryTsukkomis.size() > pageSize){//数据量超过pageSize时清空原有数据
						tsukkomis.clear();
						minId = 0;
					}
					tsukkomis.addAll(0,temporaryTsukkomis);
				}
				// Sent before resultSize is updated below, but handled only after this
				// handleMessage call returns, so it sees the new values.
				handler.sendEmptyMessage(2);
				break;
			case 2://加载下一次的数据，加载更多（下一页）
				if(temporaryTsukkomis.size() > 0){
					tsukkomis.addAll(temporaryTsukkomis);
				}
				handler.sendEmptyMessage(3);
				break;
			default:
				break;
			}

			if(temporaryTsukkomis.size() > 0){
				resultSize = temporaryTsukkomis.size();
				int max = temporaryTsukkomis.get(0).getTopicId();
				maxId = (max > maxId) ? max : maxId;
				int min = temporaryTsukkomis.get(temporaryTsukkomis.size()-1).getTopicId();
				// minId 0 means no page yet, so the first page's last id is taken as is.
				minId = (minId == 0) ? min : ((min < minId) ? min : minId);
			}else{
				handler.sendEmptyMessage(0);
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
