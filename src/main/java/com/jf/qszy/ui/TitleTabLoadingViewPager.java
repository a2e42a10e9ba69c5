/*
 * Places a fixed row of equal-width tabs above the pages of LoadingViewPager, with a separator
 * view between neighbouring tabs, and keeps the selected tab in step with the current page.
 * setAdapter rebuilds the row from the adapter: each page gets a TextView tagged with its index,
 * and every tab after the first is preceded by a separator made by genTabSplit. mTxtTitles holds
 * only the tabs, so its index equals the page position even though the row's children interleave
 * separators. Taps change the page, the page-selected listener from initial() moves the selection,
 * and both update mTxtCurrent.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 显示Tab的自定义ViewPager
 *
 */
public class TitleTabLoadingViewPager extends LoadingViewPager
{
	LinearLayout mLLTitles = null;// 容纳若干选择tab
	LinearLayout mLLTitle = null;// 显示若干选择Tab
	RelativeLayout.LayoutParams mTitleScrollLP = null;
	private int mTitleSplitId = -1;// 分割符的Id
	private int mTitleSplitSize = 1;// 分割符的窗口大小
	List<TextView> mTxtTitles = null;// 各个tab（标题）
	TextView mTxtCurrent = null;// 当前选择的tab

	public TitleTabLoadingViewPager(Context context)
	{
		super(context);
		initial(context);
	}

	public TitleTabLoadingViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initial(context);
	}

	public TitleTabLoadingViewPager(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initial(context);
	}

	/**
	 * 设置显示Tab的高度
	 * 注意：当修改高度时，内部也将相应调整Pager的位置
	 *
	 * @param height
	 */
	public void setTitleTabHeight(final int height)
	{
		// 设置Pager的topMargin
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRLPages.getLayoutParams();
		if (lp == null)
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		// Pages get a top margin equal to the tab height so they sit right below the row.
		lp.topMargin = height;
		mRLPages.setLayoutParams(lp);

		// 设置Tab的高度
		RelativeLayout.LayoutParams titlesLP = (RelativeLayout.LayoutParams) mLLTitles.getLayoutParams();
		if (titlesLP == null)
			titlesLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		else
			titlesLP.height = height;
		mLLTitles.setLayoutParams(titlesLP);
	}

	/**
	 * 设置Tab的背景色
	 *
	 * @param color
	 */
	public void setTitleTabBackground(final int color)
	{
		// Colours the inner tab row, not the outer container.
		mLLTitle.setBackgroundColor(color);
	}

	/**
	 * 设置分割符视图的布局Id
	 *
	 * @param titleSplitId
	 */
	public void setTitleTabSplit(final int titleSplitId)
	{
		// Read only when setAdapter builds separators, so it must be set before setAdapter to
		// affect the row; initial() defaults it to R.layout.split_tab_item.
		mTitleSplitId = titleSplitId;
	}

	/**
	 * 设置分割符窗口的大小
	 *
	 * @param size
	 */
	public void setTitleTabSplitSize(final int size)
	{
		// Width of each separator, 1 by default; like the layout id, it applies only to separators
		// built by later setAdapter calls.
		mTitleSplitSize = size;
	}

	/**
	 * 由分割符Id生产分割符视图
	 *
	 * @return 返回分割符视图
	 */
	public LinearLayout genTabSplit()
	{
		// The layout's root must be a LinearLayout, since the inflated view is cast to one; each
		// call inflates a new separator.
		LinearLayout split_title = (LinearLayout) mInflater.inflate(
				mTitleSplitId, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				mTitleSplitSize, ViewGroup.LayoutParams.MATCH_PARENT);
		split_title.setLayoutParams(params);
		return split_title;
	}

	/**
	 * Both the outer container and the inner row are hidden, as in every state except loaded.
	 */
	@Override
	public void showLoading()
	{
		// 父类操作
		super.showLoading();
		// 隐藏Tab
		mLLTitle.setVisibility(View.INVISIBLE);
		mLLTitles.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showLoaded()
	{
		// 父类操作
		super.showLoaded();
		// 显示Tab
		mLLTitle.setVisibility(View.VISIBLE);
		mLLTitles.setVisibility(View.VISIBLE);
	}

	@Override
	public void showLoadingFailed(final Exception ex)
	{
		// 父类操作
		super.showLoadingFailed(ex);
		// 隐藏Tab
		mLLTitle.setVisibility(View.INVISIBLE);
		mLLTitles.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showNothingLoaded(final String msg)
	{
		// 父类操作
		super.showNothingLoaded(msg);
		// 隐藏Tab
		mLLTitle.setVisibility(View.INVISIBLE);
		mLLTitles.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setAdapter(final DataToViewsPagerAdapter adapter)
	{
		// Existing tabs and separators are cleared before the tabs are rebuilt.
		mLLTitle.removeAllViews();
		mTxtTitles.clear();
		mTxtCurrent = null;

		// 父类操作
		super.setAdapter(adapter);

		// Clearing ran before super.setAdapter, so a null adapter leaves an empty row with no
		// current tab.
		if (adapter != null) {
			// 初始化各个Tab（标题）
			final int count = adapter.getCount();
			for (int idx = 0; idx < count; idx++) {
				// 显示标题
				String title;
				CharSequence titleCharSeq = adapter.getPageTitle(idx);
				if (titleCharSeq != null)
					title = titleCharSeq.toString();
				else
					title = "";

				// 设置、添加标题
				TextView txtTitle = (TextView) mInflater.inflate(
						R.layout.pager_tab_item, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1;// 根据宽均匀分配分割Tab宽度
				// 左、右Tab需要两倍以上的leftMargin、rightMargin
				int titleMargin = mContext.getResources().getDimensionPixelSize(
						R.dimen.horizontal_margin_pager_tab_item);
				// Edge tabs get double margins: with titleMargin 8 and two tabs, the margins are
				// 16/8 and 8/16; a single tab gets 16 on each side.
				lp.leftMargin = (idx > 0) ? titleMargin : (titleMargin * 2);
				lp.rightMargin = (idx < (count - 1)) ? titleMargin
						: (titleMargin * 2);
				txtTitle.setLayoutParams(lp);
				txtTitle.setText(title);
				txtTitle.setTag(idx);
				txtTitle.setClickable(true);
				txtTitle.setOnClickListener(new OnClickListener()
				{
					// A tap jumps to the tagged page without a smooth scroll and moves the
					// selection to this tab.
					@Override
					public void onClick(final View v)
					{
						// 显示相应地页（Pager）
						mVPPages.setCurrentItem((Integer) v.getTag(), false);

						// 改变当前显示的Tab背景
						if (mTxtCurrent != null)
							mTxtCurrent.setSelected(false);
						mTxtCurrent = (TextView) v;
						mTxtCurrent.setSelected(true);
					}
				});
				txtTitle.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

				// 显示当前选择的 tab
				if (idx <= 0) {
					mTxtCurrent = txtTitle;
					mTxtCurrent.setSelected(true);
				} else {
					// Example: three pages yield the children tab, separator, tab, separator, tab,
					// so a child index in mLLTitle is not a page index.
					LinearLayout splitTab = genTabSplit();
					mLLTitle.addView(splitTab);
				}
				mLLTitle.addView(txtTitle);
				// 保存tab
				mTxtTitles.add(txtTitle);
			}
		}
	}

	/**
	 * 初始化Titles（Tab）
	 *
	 * @param context
	 */
	private void initial(Context context)
	{
		mLLTitles = (LinearLayout) mInflater.inflate(
				R.layout.pager_tab_items, null);
		RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLLTitles.setLayoutParams(titleLP);
		mLLTitles.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		// 默认显示Title（Tab）
		addView(mLLTitles, 0);

		mLLTitle = (LinearLayout) mLLTitles.findViewById(R.id.ll_tab_items);

		// 默认分割符视图
		mTitleSplitId = R.layout.split_tab_item;

		mTxtTitles = new ArrayList<TextView>();// 存放已加入LayoutParams的标题

		// 当界面选择（paged）时，显示对应的Tab选择
		setOnPageSelectedListener(new OnPagedListener()
		{
			@Override
			public void onPaged(final int position)
			{
				final int count = mTxtTitles.size();
				if (count > 0)
				{
					if (mTxtCurrent != null)
						mTxtCurrent.setSelected(false);
					// The row does not scroll, so selecting the tab is all that happens; position
					// must be a valid index into mTxtTitles.
					mTxtCurrent = mTxtTitles.get(position);
					mTxtCurrent.setSelected(true);
				}
			}
		});
	}
}
