/*
 * Adds to FragmentPagerAdapter only two empty hooks. A subclass overrides holding and unHolding to
 * react to paging; without overrides, paging changes nothing.
 */
package com.jf.qszy.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** 
 * Fragment翻页适配器的基类，与DataToViewsListAdapter相对应：
 * LoadingViewPager在翻页滑动时调用holding()，停下后调用unHolding()，子类在此暂停/恢复其页面的加载
 * */
public abstract class DataToViewsPagerAdapter extends FragmentPagerAdapter
{
	public DataToViewsPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	public void holding() {
		
	}
	
	public void unHolding() {
		
	}
}
