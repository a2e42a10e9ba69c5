/*
 * Supplies one BoardHistoryListFragment per board list type and reuses their views. initial must
 * be called first: it stores the types and makes a null slot for each position. instantiateItem
 * records each live fragment in its slot and gives it its type, destroyItem moves the fragment's
 * view to a recycle pool and clears the slot, and getItem hands a pooled view to each new
 * fragment. holding and unHolding are passed to the live fragments, and a fragment created later
 * picks up the current holding state.
 */
package com.jf.qszy.ui.board;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.jf.qszy.ui.DataToViewsPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 写字板列表类型选项卡项适配器
 */
public class BoardsPagerAdapter extends DataToViewsPagerAdapter{
	// 写字板历史记录Fragment列表
	private List<BoardHistoryListFragment> mFragments = null;
	
	// 回收的Fragment视图列表
	private List<View> mRecycledFragmentViews = null;
	
	// 列表类型列表
	private List<BoardListType> mBoardListTypes = null;

	// 是否处于保持状态
	protected boolean mHolding = false;

	public BoardsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void initial(List<BoardListType> boardListTypes) {
		mBoardListTypes = boardListTypes;
		mFragments = new ArrayList<BoardHistoryListFragment>();

		int count = mBoardListTypes.size();
		for (int i = 0; i < count; i++) {
			// Null placeholders let instantiateItem and destroyItem call set by position without
			// going out of range.
			mFragments.add(null);
		}

		mRecycledFragmentViews = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return mBoardListTypes.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (mBoardListTypes == null)
			return null;

		BoardListType boardsType = mBoardListTypes.get(position);
		if (boardsType == null)
			return null;

		return boardsType.getName();
	}

	@Override
	public Fragment getItem(int position) {
		BoardHistoryListFragment boardsFragment = new BoardHistoryListFragment();

		View vRecycledFragment = getRecycledFragmentView();
		boardsFragment.setFragmentView(vRecycledFragment);

		return boardsFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BoardHistoryListFragment fragment;
		try {
			// The superclass may return an existing fragment without calling getItem, so the type
			// and holding state are applied here each time. Any exception makes the page null.
			fragment = (BoardHistoryListFragment) super.instantiateItem(container, position);
			
			BoardListType boardsType = mBoardListTypes.get(position);
			if (fragment != null) {
				if (mHolding) {
					fragment.holding();
				}
				fragment.initial(boardsType);
			}

			mFragments.set(position, fragment);
		} catch (Exception ex) {
			fragment = null;
		}

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);

		BoardHistoryListFragment fragment = mFragments.get(position);
		// Relies on instantiateItem having filled this slot. The fragment's view is pooled for the
		// next getItem.
		View vFragment = fragment.getFragmentView();
		mRecycledFragmentViews.add(vFragment);

		mFragments.set(position, null);
	}

	@Override
	public void holding() {
		mHolding = true;
		if (mFragments == null || mFragments.size() <= 0)
			return;

		for (BoardHistoryListFragment fragment : mFragments) {
			if (fragment == null)
				continue;

			fragment.holding();
		}
	}
	
	@Override
	public void unHolding() {
		// Returns early unless holding was set, so repeated calls do not reach the fragments
		// again.
		if (mHolding == false)
			return;

		mHolding = false;
		if (mFragments == null || mFragments.size() <= 0)
			return;

		for (BoardHistoryListFragment fragment : mFragments) {
			if (fragment == null)
				continue;

			fragment.unHolding();
		}
	}

	protected View getRecycledFragmentView() {
		if (mRecycledFragmentViews.size() <= 0)
			return null;

		// Pooled views are handed out oldest first.
		View vRecycledFragment = mRecycledFragmentViews.remove(0);

		return vRecycledFragment;
	}
}
