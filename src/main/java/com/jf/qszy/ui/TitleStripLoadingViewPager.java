/*
 * Adds a horizontally scrolling row of tabs above the pages of LoadingViewPager, one tab per
 * adapter page, and keeps the selected tab in step with the current page in both directions.
 * setAdapter inflates a TextView per page, tags it with its page index and stores it in
 * mTxtTitles, so a list index equals a page position. A tap on a tab sets the pager's current
 * item, and the page-selected listener registered in initial() marks the matching tab and scrolls
 * the row to bring it into view. mTxtCurrent is shared by both paths and holds the selected tab or
 * null. The row is hidden in the loading, failed and empty states and shown again when loaded, and
 * its scroll offset can be saved to and restored from a Bundle.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 以"Strip"方式显示若干tab（标题）的自定义ViewPager
 *
 */
public class TitleStripLoadingViewPager extends LoadingViewPager
{
	LinearLayout mLLTitles = null;// 容纳若干选择tab
	HorizontalScrollView mHSVTitle = null;// 水平滚动控件
	LinearLayout mLLTitle = null;// 显示若干选择Tab
	RelativeLayout.LayoutParams mTitleScrollLP = null;// 水平滚动控件的布局参数
	List<TextView> mTxtTitles = null;// 各个tab（标题）
	TextView mTxtCurrent = null;// 当前选择的tab

	public TitleStripLoadingViewPager(Context context)
	{
		super(context);
		initial(context);
	}

	public TitleStripLoadingViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initial(context);
	}

	public TitleStripLoadingViewPager(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initial(context);
	}

	/**
	 * 设置显示Tab的高度 注意：当修改高度时，内部也将相应调整Pager的位置
	 *
	 * @param height
	 */
	public void setTitleStripHeight(final int height)
	{
		// 设置Pager的topMargin
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRLPages.getLayoutParams();
		// The pages are pushed down by a top margin equal to the strip height so they start just
		// below it; for example, height 120 gives the strip a height of 120 and the pages a top
		// margin of 120.
		if (lp == null)
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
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

	public void setTitleStripBackground(final int color)
	{
		mHSVTitle.setBackgroundColor(color);
	}

	/**
	 * The tab row is hidden in every state except loaded, so no tabs show above a loading, failed
	 * or empty page.
	 */
	@Override
	public void showLoading()
	{
		// 父类操作
		super.showLoading();
		// 隐藏水平滚动控件
		mHSVTitle.setVisibility(View.INVISIBLE);
		mLLTitles.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showLoaded()
	{
		// 父类操作
		super.showLoaded();
		// 显示水平滚动控件
		mHSVTitle.setVisibility(View.VISIBLE);
		mLLTitles.setVisibility(View.VISIBLE);
	}

	@Override
	public void showLoadingFailed(final Exception ex)
	{
		// 父类操作
		super.showLoadingFailed(ex);
		// 隐藏水平滚动控件
		mHSVTitle.setVisibility(View.INVISIBLE);
		mLLTitles.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showNothingLoaded(final String msg)
	{
		// 父类操作
		super.showNothingLoaded(msg);
		// 隐藏水平滚动控件
		mHSVTitle.setVisibility(View.INVISIBLE);
		mLLTitles.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setAdapter(final DataToViewsPagerAdapter adapter)
	{
		// 父类操作
		super.setAdapter(adapter);

		// Tabs from any earlier adapter are cleared before the new ones are added, keeping
		// indices in step with mTxtTitles.
		mLLTitle.removeAllViews();
		mTxtTitles.clear();
		mTxtCurrent = null;
		if (adapter != null)
		{
			// 初始化各个Tab（标题）
			final int count = adapter.getCount();
			for (int idx = 0; idx < count; idx++)
			{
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
				// Outer tabs get double margins: with titleMargin 8 and three tabs, the left/right
				// margins are 16/8, 8/8 and 8/16; a single tab gets 16 on both sides.
				lp.leftMargin = (idx > 0) ? titleMargin : (titleMargin * 2);
				lp.rightMargin = (idx < (count - 1)) ? titleMargin
						: (titleMargin * 2);
				txtTitle.setLayoutParams(lp);
				txtTitle.setText(title);
				// The tag carries the page index that the click handler passes to setCurrentItem.
				txtTitle.setTag(idx);
				txtTitle.setClickable(true);
				txtTitle.setOnClickListener(new OnClickListener()
				{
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
				if (idx <= 0)
				{
					// The first tab starts as the selected one.
					mTxtCurrent = txtTitle;
					mTxtCurrent.setSelected(true);
				}
				mLLTitle.addView(txtTitle);
				// 保存tab
				mTxtTitles.add(txtTitle);
			}
		}
	}

	/**
	 * 初始化Titles（Strip）
	 *
	 * @param context
	 */
	private void initial(Context context)
	{
		// initial runs from every constructor, so the strip views and the tab list exist before
		// any setter or setAdapter uses them; the strip is inserted as child 0.
		mLLTitles = (LinearLayout) mInflater.inflate(
				R.layout.pager_strip_items, null);
		RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLLTitles.setLayoutParams(titleLP);
		mLLTitles.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		// 默认显示Title Tabs（Strip）
		addView(mLLTitles, 0);

		mHSVTitle = (HorizontalScrollView) mLLTitles
				.findViewById(R.id.hsv_tab_items);
		mLLTitle = (LinearLayout) mHSVTitle.findViewById(R.id.ll_tab_items);

		mTxtTitles = new ArrayList<TextView>();// 存放已加入LayoutParams的标题

		// 当页选择时，显示对应的Tab选择
		setOnPageSelectedListener(new OnPagedListener()
		{
			@Override
			public void onPaged(final int position)
			{
				final int count = mTxtTitles.size();
				if (count > 0)
				{
					// 将被选择Tab设置为Selected
					if (mTxtCurrent != null)
						mTxtCurrent.setSelected(false);
					// position indexes mTxtTitles directly, relying on setAdapter having added one
					// tab per page in page order.
					mTxtCurrent = mTxtTitles.get(position);
					mTxtCurrent.setSelected(true);

					// 判断Tab是否可见，若不可见，则水平滚动
					final int txtRight = mTxtCurrent.getRight()
							- mHSVTitle.getScrollX();
					// txtRight is the tab's right edge minus the current scroll offset. Example:
					// right 500 and scrollX 100 give 400; with hsvRight 360 the row scrolls 40 to
					// the right. Otherwise, a left edge before hsvLeft scrolls back by the
					// negative difference.
					final int hsvRight = mHSVTitle.getRight();
					if (txtRight > hsvRight)
						mHSVTitle.smoothScrollBy(txtRight - hsvRight, 0);
					else
					{
						final int txtLeft = mTxtCurrent.getLeft()
								- mHSVTitle.getScrollX();
						final int hsvLeft = mHSVTitle.getLeft();
						if (txtLeft < hsvLeft)
							mHSVTitle.smoothScrollBy(txtLeft - hsvLeft, 0);
					}
				}
			}
		});
	}

	/**
	 * 获取水平滚动视图的滚动位置
	 *
	 * @return
	 */
	public int getTitleScrollX()
	{
		// Returns 0 when the scroll view has not been created.
		return (mHSVTitle != null) ? mHSVTitle.getScrollX() : 0;
	}

	/**
	 * 设置水平滚动视图的滚动位置
	 *
	 * @param scrollX
	 */
	public void setTitleScrollX(final int scrollX)
	{
		if (mHSVTitle != null)
			mHSVTitle.scrollTo(scrollX, mHSVTitle.getScrollY());
	}

	/**
	 * 保存Tab状态
	 *
	 * @param outState
	 */
	public void saveTitleSate(final Bundle outState)
	{
		// The offset is stored under the key TitleScrollX, which restoreTitleState reads back.
		if (outState != null && mHSVTitle != null)
			outState.putInt("TitleScrollX", mHSVTitle.getScrollX());
	}

	/**
	 * 恢复标题（Tab）水平滚动位置
	 *
	 * @param savedInstance
	 */
	public void restoreTitleState(final Bundle savedInstance)
	{
		if (savedInstance != null && mHSVTitle != null)
		{
			// Bundle.getInt yields 0 when the key is absent, so a bundle without a saved offset
			// scrolls the row to its start.
			int titleScrollX = savedInstance.getInt("TitleScrollX");
			mHSVTitle.scrollTo(titleScrollX, mHSVTitle.getScrollY());
		}
	}
}
