/*
 * A pager with two fixed pages, a guide page backed by ScenesFragment and a discovery page backed
 * by DiscoveryFragment. mDisplays sets their order and titles. mFragments runs parallel to it,
 * holding the live fragment at each position: instantiateItem fills a slot and destroyItem empties
 * it. reLoad uses these slots to reach only instantiated ScenesFragment pages. holding and
 * unHolding do nothing.
 */
package com.jf.qszy.ui.scenic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.jf.qszy.ui.DataToViewsPagerAdapter;
import com.jf.qszy.ui.DiscoveryFragment;

import java.util.ArrayList;
import java.util.List;

public class ScenesDiscoveryPagerAdapter extends DataToViewsPagerAdapter {
	
	private final String GUIDE = "导游";
	private final String DISCOVERY = "发现";
	
	//Fragment 列表
	private List<Fragment> mFragments = null;
	/**
	 * Index is the pager position; mFragments always has the same size.
	 */
	private List<Display> mDisplays = null;
	
	public enum DisplayType {
		SCENES,							//导游
		DISCOVERY,						//发现
	}
	
	private class Display {
		private String mName = null;
		private DisplayType mType = DisplayType.SCENES;
		
		public Display(String name, DisplayType type) {
			mName = name;
			mType = type;
		}
		
		public String getName() {
			return mName;
		}
		
		public void setName(String name) {
			mName = name;
		}
		
		public DisplayType getType() {
			return mType;
		}
		
		public void setType(DisplayType type) {
			mType = type;
		}
	}
	
	protected boolean mHolding = false;
	
	public ScenesDiscoveryPagerAdapter(FragmentManager fm) {
		super(fm);
		initial();
	}
	
	/**
	 * Must run before any position is instantiated: filling mFragments with nulls keeps
	 * set(position) in range. Calling it again drops references to live fragments.
	 */
	public void initial() {
		mDisplays = new ArrayList<Display>();
		mDisplays.add(new Display(GUIDE, DisplayType.SCENES));
		mDisplays.add(new Display(DISCOVERY, DisplayType.DISCOVERY));
		
		mFragments = new ArrayList<Fragment>();
		int count = mDisplays.size();
		for (int i = 0; i < count; ++i) {
			mFragments.add(null);
		}
	}
	
	public void reLoad(){
		for (Fragment fragment : mFragments) {
			// Null slots belong to pages not currently instantiated and are skipped.
			if(fragment != null && fragment instanceof ScenesFragment){
				ScenesFragment fragmentScenes = (ScenesFragment) fragment;
				fragmentScenes.reloadScenes();
			}
		}
	}
	
	@Override
	public int getCount() {
		return mDisplays.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position){
		Display display = mDisplays.get(position);
		return (display == null ? "" : display.getName());
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		Display display = mDisplays.get(position);
		DisplayType displayType = display.getType();
		switch(displayType) {
		case DISCOVERY:
			fragment = new DiscoveryFragment();
			break;
		case SCENES:
		default:
			fragment = new ScenesFragment();
			break;
		}
		
		return fragment;
	}

	@Override
	public void holding() {}

	@Override
	public void unHolding() {}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = null;
		
		// Any exception from the base class returns null and leaves the slot unchanged.
		try {
			fragment = (Fragment) super.instantiateItem(container, position);
			if (fragment  == null) {
				fragment = null;
			} else {
				mFragments.set(position, fragment);
			}
		} catch (Exception e) {
			fragment = null;
		}
		
		return fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Clearing the slot keeps reLoad from calling into a destroyed fragment.
		mFragments.set(position, null);
	}
}
