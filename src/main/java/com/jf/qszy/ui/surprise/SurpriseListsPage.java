/*
 * Shows the surprise lists in two tabs, newest and hot, and opens the creating page so the user
 * can publish a surprise. onCreate builds the two SurpriseListType entries in tab order and hands
 * that list to SurprisesPagerAdapter. The adapter keeps one slot for each tab, holding the
 * fragment currently instantiated there. When the creating page returns RESULT_OK for the
 * publishing request, the adapter passes upRefresh to each fragment that currently exists.
 */
package com.jf.qszy.ui.surprise;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.jf.qszy.R;
import com.jf.qszy.ui.DataToViewsPagerAdapter;
import com.jf.qszy.ui.TitleTabLoadingViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 惊喜列表页面：按"最新""热门"分选项卡显示本地区的惊喜，可发布新的惊喜
 */
public class SurpriseListsPage extends FragmentActivity {

	/**
	 * Request code for the creating page; onActivityResult compares against it to pick out the
	 * publishing result.
	 */
	private final int SURPRISE_PUBLISHING = 1;

	// 选项卡类型列表加载视图翻页视图组件
	private TitleTabLoadingViewPager mTTLVPSurprises = null;
	// 列表类型列表
	private List<SurpriseListType> mSurpriseListTypes = null;
	// 选项卡适配器
	private SurprisesPagerAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_surprise_list);

		findViewById(R.id.txt_surprise_lists_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.txt_surprise_publishing).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The creating page asks for a login itself when the user publishes.
				startActivityForResult(new Intent(SurpriseListsPage.this, SurpriseCreatingPage.class),
						SURPRISE_PUBLISHING);
			}
		});

		mTTLVPSurprises = (TitleTabLoadingViewPager) findViewById(R.id.ttlvp_surprise_lists);

		Resources res = getResources();
		mTTLVPSurprises.setTitleTabHeight((int) res.getDimension(R.dimen.height_tab_items));
		mTTLVPSurprises.setTitleTabBackground(res.getColor(R.color.bg_tab_items));
		mTTLVPSurprises.setOffscreenPageLimit(1);

		// Insertion order is tab order: index 0 is newest and index 1 is hot, and the adapter uses
		// the same indexes for titles and fragments.
		mSurpriseListTypes = new ArrayList<SurpriseListType>();
		SurpriseListType newestType = new SurpriseListType();
		newestType.setName("最新惊喜");
		newestType.setValue(SurpriseListType.Value.NEWEST);
		mSurpriseListTypes.add(newestType);

		SurpriseListType hotType = new SurpriseListType();
		hotType.setName("热门惊喜");
		hotType.setValue(SurpriseListType.Value.HOT);
		mSurpriseListTypes.add(hotType);

		mAdapter = new SurprisesPagerAdapter(getSupportFragmentManager(), mSurpriseListTypes);
		mTTLVPSurprises.setAdapter(mAdapter);
		// The tab list is built locally with nothing to wait for, so the loaded state is shown
		// straight away.
		mTTLVPSurprises.showLoaded();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new surprise was published: the lists fetch what is newer than they show.
		if (requestCode == SURPRISE_PUBLISHING && resultCode == RESULT_OK) {
			mAdapter.upRefresh();
		}
	}

	/**
	 * 惊喜列表类型选项卡项适配器
	 */
	private static class SurprisesPagerAdapter extends DataToViewsPagerAdapter {
		/**
		 * Shared with the activity. Its size fixes getCount and the number of slots in mFragments.
		 */
		private List<SurpriseListType> mSurpriseListTypes = null;
		/**
		 * One slot for each position. instantiateItem sets it and destroyItem sets it back to
		 * null, so the loops below reach only live fragments.
		 */
		private List<SurpriseListFragment> mFragments = new ArrayList<SurpriseListFragment>();
		/**
		 * Remembers a holding request, so a fragment instantiated later is also put on hold in
		 * instantiateItem.
		 */
		private boolean mHolding = false;

		public SurprisesPagerAdapter(FragmentManager fm, List<SurpriseListType> surpriseListTypes) {
			super(fm);
			mSurpriseListTypes = surpriseListTypes;
			// Pre-filling with null lets set(position, ...) work for any position; set on an empty
			// list would throw IndexOutOfBoundsException.
			for (int i = 0; i < mSurpriseListTypes.size(); i++) {
				mFragments.add(null);
			}
		}

		@Override
		public int getCount() {
			return mSurpriseListTypes.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mSurpriseListTypes.get(position).getName();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns a bare fragment with no arguments; instantiateItem gives it its list type.
			return new SurpriseListFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Restored fragments also come through here, so the list type is set each time, before
			// the fragment's first load reads it.
			SurpriseListFragment fragment = (SurpriseListFragment) super.instantiateItem(container, position);
			fragment.initial(mSurpriseListTypes.get(position));
			if (mHolding) {
				fragment.holding();
			}
			mFragments.set(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			mFragments.set(position, null);
		}

		@Override
		public void holding() {
			mHolding = true;
			for (SurpriseListFragment fragment : mFragments) {
				if (fragment != null) {
					fragment.holding();
				}
			}
		}

		@Override
		public void unHolding() {
			// When nothing is on hold there is nothing to undo, so unHolding is not passed on to
			// the fragments.
			if (!mHolding) {
				return;
			}
			mHolding = false;
			for (SurpriseListFragment fragment : mFragments) {
				if (fragment != null) {
					fragment.unHolding();
				}
			}
		}

		public void upRefresh() {
			// Only fragments in live slots are refreshed. A tab whose fragment has been destroyed
			// is skipped.
			for (SurpriseListFragment fragment : mFragments) {
				if (fragment != null) {
					fragment.upRefresh();
				}
			}
		}
	}
}
