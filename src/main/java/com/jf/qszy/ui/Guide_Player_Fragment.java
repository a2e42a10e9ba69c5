/*
 * Shows a spot's name, a swipeable pager of its images with dot indicators, and audio controls.
 * All displayed data and every button action go through the host activity, which must implement
 * Guide_Player_Getinfo because onAttach casts it. onCreateView pulls the name and image paths from
 * the host and builds the pager, and refuseview pulls them again after the host's data changes.
 * The host sets the play, last and next button images through the set methods.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class Guide_Player_Fragment extends Fragment implements OnClickListener {
	
	private Guide_Player_Getinfo getinfo;
	/**
	 * getInstance returns this when it is non-null and a new fragment otherwise.
	 */
	private static Guide_Player_Fragment player_Fragment;
	
	public static Guide_Player_Fragment getInstance(){
		if(player_Fragment==null){
			return new Guide_Player_Fragment();
		}
		else {
			return player_Fragment;
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement Guide_Player_Getinfo.
		getinfo=(Guide_Player_Getinfo)activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach; refuseview and onClick use it without a null check, so they must only
		// run while the fragment is attached.
		getinfo=null;
	}

	private String sname;
    private ArrayList<String> imagelist=new  ArrayList<String>();
	private View back;
	private View line;
	private ImageView last, next, play;
	private TextView name;
	private ViewPager pager;
	private LinearLayout layout;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.guide_player_fmlayout, null);
		initview(view);
		// Makes the pager a square as wide as the screen in pixels.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(GlobalVar.widthPixels, GlobalVar.widthPixels);
		pager.setLayoutParams(lp);
		// Without a host the image list stays empty, so no pages are built, and the name is set to
		// null.
		if(getinfo!=null){
			imagelist=getinfo.getimagelist();
			sname=getinfo.getspotname();
		}
		
		initviewpager();
		name.setText(sname);
		
		return view;
	}
	
	/**
	 * Rebuilds the pager and title from the host's current spot; it needs both an attached host
	 * and a created view.
	 */
	public void refuseview(){
		sname=getinfo.getspotname();
		imagelist=getinfo.getimagelist();
		
		initviewpager();
		name.setText(sname);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Guide_Player_Fragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Guide_Player_Fragment");
	}
	
	
	@Override
	public void onClick(View v) {
		// Each button forwards to the matching host callback, so the host decides what play,
		// previous and next do.
		switch (v.getId()) {
		case R.id.back:
			getinfo.fragmenthide();
			break; 
		case R.id.guide_fmplayer_line:
			getinfo.tospotline();
			break;
		case R.id.guide_fmplayer_last:
			getinfo.lastmp3();
			break;
		case R.id.guide_fmplayer_play:
			getinfo.playmp3();
			break;
		case R.id.guide_fmplayer_next:
			getinfo.nextmp3();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called by the host to switch the same button between the play and pause icons.
	 */
	public void setplaybtn(){
		play.setImageResource(R.drawable.guide_fmplayer_play);
	}
	
	public void setpausebtn(){
		play.setImageResource(R.drawable.guide_fmplayer_pause);
	}
	
	/**
	 * The host passes the drawable id, so it chooses how the previous and next buttons look.
	 */
	public void setlastbtn(int resid){
		last.setImageResource(resid);
	}
	
	public void setnextbtn(int resid){
		next.setImageResource(resid);
	}
	
	
	/**
	 * Holds a fixed list of image pages. getItemPosition keeps the default POSITION_UNCHANGED, so
	 * changed data needs a new adapter, which initviewpager creates each time.
	 */
	private class MyFragementPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> list; 
		
		public MyFragementPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public MyFragementPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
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
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	
	/**
	 * Removes the old dots first. With no images it returns before touching the pager, so the
	 * earlier adapter stays. Otherwise each image gets a page fragment and a 5 dp dot with 5 dp
	 * side margins, and dot 0 starts selected to match page 0.
	 */
	private void initviewpager() {
		ArrayList<Fragment> fms = new ArrayList<Fragment>();

	    int length=imagelist.size();
		ImageView[] imageViews;
		layout.removeAllViews();
		if (length != 0) {
			imageViews = new ImageView[length];
		} else {
			return;
		}
		for (int i = 0; i < imageViews.length; i++) {
			Guide_Player_Showimage fm = Guide_Player_Showimage.getInteance(imagelist.get(i));
			fms.add(fm);
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(5 * GlobalVar.density), (int)(5 * GlobalVar.density));
			params.setMargins((int)(5 * GlobalVar.density), 0, (int)(5 * GlobalVar.density), 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[0].setBackgroundResource(R.drawable.guide_player_imagepoint_selected);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.guide_player_imagepoint_noselected);
			}
			layout.addView(imageViews[i]);
		}
		// Uses the child fragment manager because the pages are nested inside this fragment.
		MyFragementPagerAdapter adapter=new MyFragementPagerAdapter(getChildFragmentManager(), fms);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Resets every dot, then highlights the one at the new page index.
				for(int i = 0; i < imageViews.length; i++){
					imageViews[i].setBackgroundResource(R.drawable.guide_player_imagepoint_noselected);
				}
				imageViews[arg0].setBackgroundResource(R.drawable.guide_player_imagepoint_selected);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	private void initview(View view) {
		back = view.findViewById(R.id.back);
		line = view.findViewById(R.id.guide_fmplayer_line);

		last = (ImageView) view.findViewById(R.id.guide_fmplayer_last);
		next = (ImageView) view.findViewById(R.id.guide_fmplayer_next);
		play = (ImageView) view.findViewById(R.id.guide_fmplayer_play);

		back.setOnClickListener(this);
		line.setOnClickListener(this);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
		play.setOnClickListener(this);

		layout = (LinearLayout) view.findViewById(R.id.guide_fmplayer_pointlist);
		pager = (ViewPager) view.findViewById(R.id.viewpager);
		
		name = (TextView) view.findViewById(R.id.guide_fmplayer_name);
	}

}
