/*
 * Shows the detail page of one scenic region. The region's JSON comes either from AdtCache or from
 * a DataRequestTask, and both paths deliver it to mHandler as a what-1 message. mHandler parses
 * the text into scenicRegion, caches it when needed and only then calls initView, so initView runs
 * on the main thread with scenicRegion already set. Most buttons open other screens with regId,
 * spId or fields of the loaded region. onDestroy recycles the collected bitmaps and cancels a
 * pending request.
 */
package com.jf.qszy.ui.scenic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.JsonDatas;
import com.jf.qszy.entity.ScenicImage;
import com.jf.qszy.entity.ScenicRegion;
import com.jf.qszy.map.RouteListActivity;
import com.jf.qszy.task.DataRequestTask;
import com.jf.qszy.task.ImageTaskResponse;
import com.jf.qszy.ui.Guide_Activity;
import com.jf.qszy.ui.tucao.Scenic_Tsukkomi_Act;
import com.jf.qszy.util.AdtCache;
import com.jf.qszy.util.ContentCheck;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements ImageTaskResponse so that image loads report back through imageRespones, which also
 * caches and records each bitmap.
 */
public class Scenic_Detail_Act extends Activity implements View.OnClickListener,ImageTaskResponse{
	private	View btn_guide = null;
	private ScrollView scrollView = null;
	private RelativeLayout btn_back = null;
	private ImageView scenic_image = null;
	private RelativeLayout btn_hot = null;
	private RelativeLayout btn_tips = null;	
	private RelativeLayout btn_go = null;
	private TextView btn_tsukkomi = null;	
	private TextView scenic_titlename = null;
	private TextView scenic_describe_name = null;	
	private TextView scenic_describe_type = null;
	private TextView btn_moreTicket = null;
	private TextView scenic_introduce_content = null;
	private TextView scenic_ticket_content = null;
	private ScenesGridView videolist = null;
	private ScenesGridViewAdapter mGridViewAdapter = null;	

	private View video_item = null;
	
	public AdtCache adtCache = null;
	private int heightOffset;  
	
	LayoutInflater mLayoutInflater = null;
	private Resources resources = null;
	
	/**
	 * Holds the bitmaps delivered to imageRespones; onDestroy recycles each one that is not
	 * already recycled.
	 */
	private List<Bitmap>  bitmapList = new ArrayList<Bitmap>();	
	/**
	 * Assigned only when a network request starts, so it stays null on a cache hit; onDestroy uses
	 * it to cancel the request.
	 */
	DataRequestTask requestTask = null;
	
	/**
	 * Null until parseJson sees a success flag; the handler finishes the activity if it is still
	 * null after parsing.
	 */
	private ScenicRegion scenicRegion = null;  //景区实体
	private String regId = "";
	private String spId = "";
	
	/**
	 * With spId appended, this also forms the cache key, so each spot id gets its own cache entry.
	 */
	String url = GlobalVar.texturl3+"Scenic/GetScenicRegion";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_detail_act);
		resources = this.getApplicationContext().getResources();
		mLayoutInflater = LayoutInflater.from(getApplicationContext());		
		// If the extras are missing, or either key is absent, the same fixed pair of identifiers
		// is used.
		Bundle bundle = this.getIntent().getExtras();  
		if(bundle!=null){
			regId = bundle.getString("regId", "hunan.zhangjj");
			spId = bundle.getString("spId", "hunan.zjjgjslgy");				 
			
		}else{
			regId = "hunan.zhangjj";
			spId = "hunan.zjjgjslgy";
		}
		// Must be assigned before getScenicDatas, which reads the cache first.
		adtCache = AdtCache.get(GlobalVar.cachePath, "cache");			
		getScenicDatas();
	}
	
	//景区资源请求数据
	private void getScenicDatas(){
		// A cached copy is posted rather than parsed inline, so the cache path and the network
		// path share one handleMessage branch, which runs after onCreate returns.
		if (adtCache.getAsString(url+spId) != null) {
			Message msg = mHandler.obtainMessage();
			msg.obj = adtCache.getAsString(url+spId);
			msg.what = 1;
			mHandler.sendMessage(msg);		
		}else{
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("regId",regId));				
			param.add(new BasicNameValuePair("spId",spId));
			
			// The task runs on a new cached thread pool of its own rather than on a shared
			// executor, and it reports to mHandler.
			requestTask = new DataRequestTask(param,this);
			requestTask.setHandler(mHandler);
			requestTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[]{url});			
		}
			
	}

	/**
	 * Binds the views and fills them from scenicRegion, so scenicRegion must be non-null; the
	 * handler calls this only after that check.
	 */
	private void initView(){
		btn_guide = findViewById(R.id.btn_download_view);
		scenic_titlename = (TextView)findViewById(R.id.scenic_titlename);
		scenic_describe_name = (TextView)findViewById(R.id.tour_describe_name);
		scenic_describe_type= (TextView)findViewById(R.id.tour_describe_type);
		scenic_image = (ImageView)findViewById(R.id.scenic_imv);
		scrollView = (ScrollView)findViewById(R.id.detail_sv);
	    btn_back  = (RelativeLayout)findViewById(R.id.btn_back);
		btn_hot = (RelativeLayout)findViewById(R.id.btn_hot);
		btn_tips = (RelativeLayout)findViewById(R.id.btn_tips);	
		btn_go = (RelativeLayout)findViewById(R.id.btn_go);		
		btn_tsukkomi = (TextView)findViewById(R.id.btn_tsukkomi);
		btn_moreTicket = (TextView)findViewById(R.id.ticket_more);		
		scenic_introduce_content = (TextView)findViewById(R.id.introduce_content);
		scenic_ticket_content =  (TextView)findViewById(R.id.ticket_content);
		videolist = (ScenesGridView)findViewById(R.id.videolist); 	
		
		//设置景区数据
		scenic_titlename .setText(scenicRegion.getName());
		scenic_describe_name.setText(scenicRegion.getName());
		scenic_describe_type.setText(scenicRegion.getRoutesMemo());
		// The brief is stripped of HTML and split on newlines, and each line becomes a bulleted
		// paragraph. For a brief of "A\nB" the result is "  A \n" plus "  B \n", and each
		// MyBulletSpan covers the padded line but not its newline.
		String pstr = ContentCheck.delHTMLTag2(scenicRegion.getBrief());
		String[] items1 = pstr.trim().split("\n");
		CharSequence allText = "";
		for(int i=0;i<items1.length;i++){
			String text = "  "+items1[i]+" ";
			if(text.length()>0){
				SpannableString s = new SpannableString(text+"\n");	
				s.setSpan(new MyBulletSpan(18, Color.parseColor("#8bd130")), 0, text.length(), 0);									
				allText = TextUtils.concat(allText,s);	               						 
			}
		}
		
		scenic_introduce_content.setText(allText);

		// Posted so that it runs after layout, when getLineCount reflects the real wrapping. The
		// height is the line count times the line height plus 5 px; for example, 4 lines of 30 px
		// give 125.
		scenic_introduce_content.post(new Runnable(){
			@Override
			public void run() {				
				scenic_introduce_content.getLineCount(); 
				int h=scenic_introduce_content.getLineCount() * scenic_introduce_content.getLineHeight() + 5;
				scenic_introduce_content.setHeight(h);
				ViewGroup.LayoutParams params= scenic_introduce_content.getLayoutParams();  
				params.height= h;  
				scenic_introduce_content.setLayoutParams(params); 
			
			}
		});		

		// Unlike the brief, an empty notice is skipped, so scenic_ticket_content keeps whatever
		// text the layout gave it.
		pstr = ContentCheck.delHTMLTag2(scenicRegion.getNotice()).trim();
		if(pstr.length()>0){
			String[] items2 = pstr.split("\n");
			allText = "";
			for(int i=0;i<items2.length;i++){
				String text = "  "+items2[i]+" ";
				if(text.length()>0){
					SpannableString s = new SpannableString(text+"\n");	
					s.setSpan(new MyBulletSpan(18, Color.parseColor("#8bd130")), 0, text.length(), 0);									
					allText = TextUtils.concat(allText,s);	               						 
				}
			}
			
			scenic_ticket_content.setText(allText);
		}

		
		// The label is the count followed by a localized suffix from resources.
		btn_tsukkomi.setText(scenicRegion.getMaxPicksCount()+resources.getString(R.string.scenic_tsukkomi_str));
						
        List<ScenicImage> mDatas = scenicRegion.getScenicImages();
        // An odd-sized image list gets one empty ScenicImage appended, so the grid always receives
        // an even count; for example, 5 images become 6 items.
        if (mDatas.size()%2==1){
        	mDatas.add(new ScenicImage());
        }
                
        mGridViewAdapter = new ScenesGridViewAdapter(this,mDatas,R.layout.scenic_video_item);
        videolist.setAdapter(mGridViewAdapter);


	    // Picasso loads only when a picture URL is present; otherwise scenic_image keeps its
	    // layout content.
	    if(scenicRegion.getPicture() != null && !scenicRegion.getPicture().isEmpty()){
	    	Picasso.with(getApplicationContext())
	    	.load(scenicRegion.getPicture())
	    	.placeholder(R.drawable.myadt_loading_big)
	    	.into(scenic_image);
	    }
		
		 
		// The link appears only when visitingway holds non-blank text, which onClick later opens
		// as a URL.
		if(scenicRegion.getVisitingway() != null && scenicRegion.getVisitingway().trim().isEmpty() == false){  //门票详情显示判断
			btn_moreTicket.setVisibility(View.VISIBLE);
		}

	    // Posted so that the scroll happens after the new content is measured, leaving the page at
	    // its top.
	    scrollView.post(new Runnable(){
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP); 				
			}
		});
		
		btn_guide.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_hot.setOnClickListener(this);	
		btn_tips.setOnClickListener(this);
		btn_go.setOnClickListener(this);
		btn_tsukkomi.setOnClickListener(this);
		btn_moreTicket.setOnClickListener(this);
	}
	@Override
	public void imageRespones(ImageView imageview, Bitmap bitmap) {
		switch (imageview.getId()) {
		case R.id.scenic_imv:
			imageview.setImageBitmap(bitmap);
			break;
		case R.id.video_image:
			imageview.setImageBitmap(bitmap);
			break;
		default:
			break;
		}		
		//将图像存储到缓存文件		
		adtCache.put(imageview.getTag().toString(),bitmap,GlobalVar.cacheTime);
		//添加位图到释放列表
		bitmapList.add(bitmap);		
	}

	@Override
	public void onClick(View view) {
		// The branches that read scenicRegion can rely on it being set, because every listener is
		// attached only at the end of initView.
		switch(view.getId()) {
		   case R.id.btn_back:
		        finish();
		        break;
		   case R.id.btn_download_view:		   		
		        Intent guideIntent = new Intent(getApplicationContext(),Guide_Activity.class);
		        guideIntent.putExtra("regId", regId);
		        guideIntent.putExtra("spId", spId);		     
		        // The guide screen receives the region's download, map and voice-packet details
		        // along with both ids.
		        guideIntent.putExtra("url", scenicRegion.getUrlDownload());	
		        guideIntent.putExtra("scenicname", scenicRegion.getName());	
		        guideIntent.putExtra("guide_map_date", scenicRegion.getMapDate());
		        guideIntent.putExtra("guide_map_url",scenicRegion.getMapUrl());
		        guideIntent.putExtra("voicePacketSize", scenicRegion.getPacketSize());
		        this.startActivity(guideIntent);
		   		
		        break;
		   case R.id.btn_hot:
			    Intent hotscenicIntent = new Intent(getApplicationContext(),Scenic_Hot_Act.class);	
			    hotscenicIntent.putExtra("regId", regId);
			    hotscenicIntent.putExtra("spId", spId);	
		        this.startActivity(hotscenicIntent);
		        break;
		        
		   case R.id.btn_tips: //跳转H5游玩攻略界面
				// A missing or blank tips URL shows the no-content toast instead of opening
				// Scenic_Tips_Act.
				String urltips = scenicRegion.getTips() == null ? null : scenicRegion.getTips().trim();
				if(urltips != null && urltips.isEmpty() == false){
				    startActivity(new Intent(getApplicationContext(),Scenic_Tips_Act.class)
				    .putExtra("url", urltips));
				}else{
					showToast("暂无内容，敬请期待！");
				}
		   
		        break;
		   case R.id.btn_go: //跳转乘车路线界面
			// Any exception while building or starting the route screen is swallowed, so the tap
			// then does nothing.
			try{
				Intent intent = new Intent(this, RouteListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("scenicname", scenicRegion.getName());
				// The longitude comes from the X gravity and the latitude from the Y gravity.
				bundle.putDouble("sceniclongitude", scenicRegion.getXGravity());
				bundle.putDouble("sceniclatitude", scenicRegion.getYGravity());
				intent.putExtras(bundle);
				startActivity(intent);
			}catch (Exception e) {

			}
		        break;
		   case R.id.ticket_more: //跳转H5门票界面
			   
				// Uses the same check and target activity as the tips branch, but with the
				// visitingway URL.
				String ticketurl = scenicRegion.getVisitingway() == null ? null : scenicRegion.getVisitingway().trim();
				if(ticketurl != null && ticketurl.isEmpty() == false){
					startActivity(new Intent(getApplicationContext(),Scenic_Tips_Act.class)
					   .putExtra("url", ticketurl));
				}else{
					showToast("暂无内容，敬请期待！");
				}	
		        
		        break;
		   case R.id.btn_tsukkomi:			   
				Intent tsukkomiIntent = new Intent(getApplicationContext(),Scenic_Tsukkomi_Act.class);	
				tsukkomiIntent.putExtra("regId", regId);
				tsukkomiIntent.putExtra("spId", spId);	
				this.startActivity(tsukkomiIntent);
		   default:
		        break;
		}
	}
	
	/**
	 * 更新数据到UI
	 */
	private Handler mHandler = new Handler(){
        // what 1 carries the JSON text, whether it came from the cache or the task. It is stored
        // only when no valid copy is cached, so a cached copy still expires.
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 1:
            	String jsonStr = (String)msg.obj;
            	parseJson(jsonStr);
            	if (scenicRegion == null) { // 服务器没有该景区的数据
            		showToast("暂无内容，敬请期待！");
            		finish();
            		break;
            	}
            	if (adtCache.getAsString(url+spId) == null) {
            		adtCache.put(url+spId, jsonStr, GlobalVar.cacheTime);
            	}
            	initView();            	
            	break;
            }
        }
   };
   //解析JSON
	private void parseJson(String jsonStr){
		// The envelope is parsed first, then its info field is re-serialized and parsed as a
		// ScenicRegion, which lets info arrive as generic JSON. Any succflag other than "success"
		// leaves scenicRegion unchanged, which is null on the first load.
		Gson gson = new Gson();
		JsonDatas jsonDatas = gson.fromJson(jsonStr, JsonDatas.class);
		if(jsonDatas.getSuccflag().equals("success")){
			scenicRegion = gson.fromJson(gson.toJson(jsonDatas.getInfo()), ScenicRegion.class);
		}
	}
	

	/**
	 *  页面重新显示时运行的方法
	 */

	@Override
	protected void onResume() {
		super.onResume();
	}		
	
	 /** 
     * 销毁 
     */  
	
	@Override  
	protected void onDestroy() {
		// Recycles only bitmaps that are not yet recycled, so a bitmap recorded twice is recycled
		// once.
		if(bitmapList !=null){
			for(Bitmap bm : bitmapList){
				if(bm !=null && bm.isRecycled()==false){
					bm.recycle();
				}
			}
		}
		
		//关闭多线程
		if(requestTask !=null && requestTask.isCancelled()==false){
			requestTask.cancel(true); 
		}
		System.gc();
		super.onDestroy();
	}		
	
	private void showToast(String str){
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show(); 
	}	
	
	@SuppressWarnings("unused")
	private String b2h(byte [] b){
		String rt = "";
		if(b!=null){
			for(int i=0;i<b.length;i++){
				String t = Integer.toHexString(b[i]);
				if(t.length()>2){
					int l = t.length();
					t = t.substring(l-2, l);
				}
				if(t.length()==1){
					t = "0"+t;
				}
				rt += t;
				rt += "-";
			}
		}else{
			return "";
		}
		return rt;
	} 
}
