/*
 * Shows one scenic hot spot as a page (name, brief text, picture) with a play button that opens a
 * video screen for ".mp4" links or sends ".mp3" links to the host activity's audio player. The
 * host must implement GuideAudition; each play request passes this fragment as the status
 * callback, and the host reports back through playstatus. A reported status 1 is posted to the
 * handler, which resets the button icon and the isPlay flag.
 */
package com.jf.qszy.ui.scenic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.ScenicSpot;
import com.jf.qszy.task.GuideAudition;
import com.jf.qszy.task.GuideAuditionStatus;
import com.jf.qszy.task.ImageTaskResponse;
import com.jf.qszy.util.AdtCache;
import com.jf.qszy.viewplayer.VideoplayActivity;
import com.jf.qszy.voiceplayer.service.PlayListItemInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Scenic_Hot_Fragment extends Fragment implements GuideAuditionStatus,ImageTaskResponse{
	/**
	 * Page number read from the "num" argument; 0 when there are no arguments.
	 */
	private int mNum;
	/**
	 * Tracks which icon the play button shows: true means the pause icon is shown.
	 */
	private boolean isPlay = false;
	private TextView btn_play_icon;
	/** 景点热点 */
	private ScenicSpot scenicSpot; 

	private AdtCache adtCache; // 缓存
	private List<PlayListItemInfo> audition_list = null; // 播放列表
	private GuideAudition audition;
	private Resources resources;

	/**
	 * Message 1 is the only case handled. It is sent by playstatus, so the icon reset runs on the
	 * thread that created the handler and not on the caller's thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				btn_play_icon.setBackgroundResource(R.drawable.scenic_hot_play_icon);
				isPlay = false;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 当Fragment被绑定到Activity中调用
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			// Fails at attach time if the host cannot receive play requests, instead of failing
			// later on the first mp3 click.
			audition = (GuideAudition) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement GuideAudition");
		}
		super.onAttach(activity);
	}

	/**
	 * 当Activity中的onCreate方法执行完后调用
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Arguments travel in a Bundle so the page number and spot survive the fragment being
	 * recreated; ScenicSpot must be Serializable for putSerializable.
	 */
	static Scenic_Hot_Fragment newInstance(int num,ScenicSpot scenicSpot) {
		Scenic_Hot_Fragment f = new Scenic_Hot_Fragment();
		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putSerializable("scenicSpot", scenicSpot);
		f.setArguments(args);
		return f;
	}
	/**
	 * 当创建Fragment时调用，做一些初始化工作。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt("num") : 0;
		// Without arguments the spot keeps whatever setScenicSpot stored. onCreateView
		// dereferences it, so one of the two must supply a non-null spot.
		scenicSpot = (ScenicSpot) (getArguments() != null ?getArguments().getSerializable("scenicSpot") : scenicSpot);  
		resources = getActivity().getResources();
		audition_list = new ArrayList<PlayListItemInfo>();
		// Cache used by imageRespones to store downloaded bitmaps.
		adtCache = AdtCache.get(GlobalVar.cachePath, "cache");
	}
	/**
	 * 当创建Fragment时调用， 一般这里我们初始化Fragment显示的界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scenic_hot_fragment, container, false);
		RelativeLayout btnPlay = (RelativeLayout) view.findViewById(R.id.scenic_hot_btnplay_layout);
		btn_play_icon = (TextView) view.findViewById(R.id.scenic_hot_btnplay);
		ImageView scenic_hot_iv = (ImageView) view.findViewById(R.id.scenic_hot_iv);
		TextView name = (TextView) view.findViewById(R.id.scenic_hot_name);
		TextView introduce = (TextView) view.findViewById(R.id.scenic_hot_introduce);
		name.setText(scenicSpot.getName());
		introduce.setText(scenicSpot.getBrief());
		//播放
		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String playUrl = scenicSpot.getUrl();
				if(playUrl == null || "".equals(playUrl.trim())){
					Toast.makeText(getActivity(), "暂无播放资源", Toast.LENGTH_SHORT).show();
					return;
				}
				// 文件格式
				String fileformat = playUrl.substring(playUrl.lastIndexOf(".")+1);
				// 切换播放/暂停图标
				if(isPlay){
					btn_play_icon.setBackgroundResource(R.drawable.scenic_hot_play_icon);
					isPlay = false;
				}else{
					btn_play_icon.setBackgroundResource(R.drawable.scenic_hot_pause_icon);
					isPlay = true;
				}
				
				// Video plays in its own activity, so the icon goes back to "play" right after
				// launching it.
				if(fileformat.equals("mp4")){
					Intent intent=new Intent(getActivity(),VideoplayActivity.class);
					intent.putExtra("fileurl", playUrl);//传值
					startActivity(intent);
					btn_play_icon.setBackgroundResource(R.drawable.scenic_hot_play_icon);
					isPlay = false;
				}else if(fileformat.equals("mp3")){
					// The list always holds only the current spot's track, with id 1.
					if (audition_list.size() > 0) {
						audition_list.clear();
					}
					audition_list.add(new PlayListItemInfo(1, playUrl));
					// The host plays the list and later calls playstatus on this fragment.
					audition.guideplay(audition_list, Scenic_Hot_Fragment.this);
				}else{
					Toast.makeText(getActivity(), "暂无播放资源", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// 获取图片
		Picasso.with(getActivity())
		.load(scenicSpot.getUrljpg())
		.placeholder(R.drawable.myadt_loading_big)
		.error(R.drawable.myadt_loading_big)
		.into(scenic_hot_iv);

		return view;
	}
	// 处理图片下载响应
	@Override
	public void imageRespones(ImageView btn, Bitmap bitmap) {
		// Stores the bitmap under the view's tag, so the tag must be set (non-null) before the
		// download that calls this.
		btn.setImageBitmap(bitmap);
		adtCache.put(btn.getTag().toString(), bitmap,
				GlobalVar.cacheTime);
	}

	/**
	 * 当Fragment销毁时调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 当activity将fragment从存在的View中移除的时候调用
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	// 处理播放状态
	@Override
	public void playstatus(int playstatus) {
		// Only status 1 (playback stopped or finished) is acted on; other values are ignored.
		switch (playstatus) {
		// 状态1：恢复界面为播放
		case 1:
			handler.sendEmptyMessage(1);
			break;
		}
	}

	public ScenicSpot getScenicSpot() {
		return scenicSpot;
	}

	public void setScenicSpot(ScenicSpot scenicSpot) {
		this.scenicSpot = scenicSpot;
	}

}
