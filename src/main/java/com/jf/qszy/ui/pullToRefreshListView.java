/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both inflated once in
 * initView. Touch events drive a state machine (NONE, PULL, RELEASE, REFRESHING) in onTouchEvent
 * and whenMove. Every state change calls refreshHeaderViewByState, which sets the header's top
 * padding, tip text and arrow. Scroll callbacks record the first visible item, which gates
 * pulling, and on idle trigger a page load through ifNeedLoad. The caller closes each cycle:
 * onRefreshComplete returns the header to NONE, and onLoadComplete plus setResultSize re-enable
 * and relabel the footer.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.qszy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部自动加载更多的ListView
 * 下拉超过头部高度后松开，回调OnRefreshListener.onRefresh()；数据回来后调用onRefreshComplete()。
 * 停在最后一项（页脚）时回调OnLoadListener.onLoad()；数据回来后调用onLoadComplete()和setResultSize()。
 * setResultSize()收到的条数少于每页条数时，认为已到最后一页，不再加载更多。
 */
public class pullToRefreshListView extends ListView implements AbsListView.OnScrollListener
{
	public interface OnRefreshListener
	{
		void onRefresh();
	}

	public interface OnLoadListener
	{
		void onLoad();
	}

	// 下拉距离与头部移动距离之比
	private static final int RATIO = 3;
	// 下拉状态
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// 超过头部高度多少像素后提示松开刷新
	private static final int SPACE = 20;

	private View mHeader;
	private ImageView mArrow;
	private ProgressBar mRefreshing;
	private TextView mTip;
	private TextView mLastUpdate;
	private View mFooter;
	private TextView mTxtLoadFull;
	private TextView mTxtNoData;
	private TextView mTxtMore;
	private ProgressBar mLoading;
	private RotateAnimation mArrowUp;
	private RotateAnimation mArrowDown;

	private OnRefreshListener mOnRefreshListener;
	private OnLoadListener mOnLoadListener;

	/**
	 * Natural header height. A top padding of -mHeaderContentHeight hides the header, and 0 shows
	 * it fully.
	 */
	private int mHeaderContentHeight;
	/**
	 * Set by onScroll. A pull can start only while the header, list position 0, is the first
	 * visible row.
	 */
	private int mFirstVisibleItem;
	/**
	 * Tells whether mStartY holds the start of the current gesture; it is cleared on up or cancel.
	 */
	private boolean mRecorded;
	private int mStartY;
	private int mState = NONE;
	/**
	 * Set when a short or empty page is reported, and it blocks loading until a full page is
	 * reported again.
	 */
	private boolean mLoadFull = false;
	/**
	 * Set when onLoad fires and cleared only by onLoadComplete, so at most one load runs at a
	 * time.
	 */
	private boolean mIsLoading = false;
	private int mPageSize = 10;

	public pullToRefreshListView(Context context)
	{
		super(context);
		initView(context);
	}

	public pullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public pullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context)
	{
		// Each arrow animation turns 180° about its centre in 100ms and keeps its end pose, so the
		// arrow stays flipped while in RELEASE.
		mArrowUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mArrowUp.setInterpolator(new LinearInterpolator());
		mArrowUp.setDuration(100);
		mArrowUp.setFillAfter(true);
		mArrowDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mArrowDown.setInterpolator(new LinearInterpolator());
		mArrowDown.setDuration(100);
		mArrowDown.setFillAfter(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.customizelistview_head, null);
		mArrow = (ImageView) mHeader.findViewById(R.id.head_arrowImageView);
		mRefreshing = (ProgressBar) mHeader.findViewById(R.id.head_progressBar);
		mTip = (TextView) mHeader.findViewById(R.id.head_tipsTextView);
		mLastUpdate = (TextView) mHeader.findViewById(R.id.head_lastUpdatedTextView);

		mFooter = inflater.inflate(R.layout.customizelistview_foot, null);
		mTxtLoadFull = (TextView) mFooter.findViewById(R.id.loadFull);
		mTxtNoData = (TextView) mFooter.findViewById(R.id.noData);
		mTxtMore = (TextView) mFooter.findViewById(R.id.more);
		mLoading = (ProgressBar) mFooter.findViewById(R.id.loading);

		// The header sits above the list, pushed up by its own height until it is pulled down.
		measureView(mHeader);
		// The header has not been laid out yet, so it is measured by hand to learn how far to push
		// it up.
		mHeaderContentHeight = mHeader.getMeasuredHeight();
		setHeaderTopPadding(-mHeaderContentHeight);
		refreshHeaderViewByState();

		// Added before any adapter, so the header is position 0, which the mFirstVisibleItem == 0
		// checks rely on.
		addHeaderView(mHeader);
		addFooterView(mFooter);
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener)
	{
		mOnRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener)
	{
		mOnLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize)
	{
		mPageSize = pageSize;
	}

	/**
	 * 刷新完成：收起头部，记下更新时间
	 */
	public void onRefreshComplete()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mLastUpdate.setText("最近更新: " + sdf.format(new Date()));
		// Going back to NONE also hides the header again through refreshHeaderViewByState.
		mState = NONE;
		refreshHeaderViewByState();
	}

	/**
	 * 加载更多完成，可以再次加载
	 */
	public void onLoadComplete()
	{
		mIsLoading = false;
	}

	/**
	 * 按本次返回的条数设置页脚：0条为"暂无数据"，不足一页为"已加载全部"（都不再加载更多），
	 * 满一页则显示"加载更多"
	 */
	public void setResultSize(int resultSize)
	{
		if (resultSize == 0)
		{
			mLoadFull = true;
			showFooter(mTxtNoData);
		} else if (resultSize < mPageSize)
		{
			mLoadFull = true;
			showFooter(mTxtLoadFull);
		} else
		{
			mLoadFull = false;
			showFooter(mTxtMore);
		}
	}

	private void showFooter(TextView visible)
	{
		// Exactly one label stays visible, and the spinner is hidden because a result has arrived.
		mTxtLoadFull.setVisibility(visible == mTxtLoadFull ? View.VISIBLE : View.GONE);
		mTxtNoData.setVisibility(visible == mTxtNoData ? View.VISIBLE : View.GONE);
		mTxtMore.setVisibility(visible == mTxtMore ? View.VISIBLE : View.GONE);
		mLoading.setVisibility(View.GONE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		mFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		ifNeedLoad(view, scrollState);
	}

	/**
	 * Loads the next page when the list comes to rest with the footer as its last visible row,
	 * unless a load is running or the last page has arrived.
	 */
	private void ifNeedLoad(AbsListView view, int scrollState)
	{
		if (mOnLoadListener == null)
			return;
		try
		{
			// The footer's position equals the last visible position only when the list rests at
			// the very bottom.
			if (scrollState == SCROLL_STATE_IDLE && !mIsLoading && !mLoadFull
					&& view.getLastVisiblePosition() == view.getPositionForView(mFooter))
			{
				mIsLoading = true;
				// The spinner stays next to the "more" label until setResultSize hides it.
				mTxtMore.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.VISIBLE);
				mOnLoadListener.onLoad();
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Recording starts here only at the top. whenMove can also start it mid-gesture once
			// the list reaches the top.
			if (mFirstVisibleItem == 0)
			{
				mRecorded = true;
				mStartY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Releasing short of the threshold snaps the header back. Releasing past it enters
			// REFRESHING and fires onRefresh once.
			if (mState == PULL)
			{
				mState = NONE;
				refreshHeaderViewByState();
			} else if (mState == RELEASE)
			{
				mState = REFRESHING;
				refreshHeaderViewByState();
				if (mOnRefreshListener != null)
					mOnRefreshListener.onRefresh();
			}
			mRecorded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		}
		// Every event is passed on, so the list still scrolls and handles clicks during a pull.
		return super.onTouchEvent(ev);
	}

	private void whenMove(MotionEvent ev)
	{
		if (!mRecorded)
		{
			if (mFirstVisibleItem != 0)
				return;
			mRecorded = true;
			mStartY = (int) ev.getY();
		}
		// Finger travel is divided by RATIO, so 300px of drag moves the header 100px. With a 60px
		// header, 240px of drag gives 80, which is not above 60+20; 243px gives 81 and enters
		// RELEASE.
		int space = ((int) ev.getY() - mStartY) / RATIO;
		switch (mState)
		{
		case NONE:
			if (space > 0)
			{
				mState = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			// Padding equals space minus the height, so the header slides from hidden (space 0) to
			// fully shown (space equal to the height) and beyond.
			setHeaderTopPadding(space - mHeaderContentHeight);
			if (space > mHeaderContentHeight + SPACE)
			{
				mState = RELEASE;
				refreshHeaderViewByState();
			} else if (space <= 0)
			{
				mState = NONE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			setHeaderTopPadding(space - mHeaderContentHeight);
			// A space of exactly height plus SPACE matches neither branch, so the state holds at
			// that boundary.
			if (space > 0 && space < mHeaderContentHeight + SPACE)
			{
				mState = PULL;
				refreshHeaderViewByState();
			} else if (space <= 0)
			{
				mState = NONE;
				refreshHeaderViewByState();
			}
			break;
		}
	}

	private void refreshHeaderViewByState()
	{
		// NONE hides the header. REFRESHING pins it fully open at padding 0 until
		// onRefreshComplete.
		switch (mState)
		{
		case NONE:
			setHeaderTopPadding(-mHeaderContentHeight);
			mTip.setText("下拉刷新");
			mRefreshing.setVisibility(View.GONE);
			mArrow.clearAnimation();
			mArrow.setVisibility(View.VISIBLE);
			break;
		case PULL:
			mArrow.setVisibility(View.VISIBLE);
			mRefreshing.setVisibility(View.GONE);
			mTip.setText("下拉刷新");
			mArrow.clearAnimation();
			// mArrowDown turns from -180 back to 0, undoing mArrowUp when a pull drops below the
			// threshold.
			mArrow.startAnimation(mArrowDown);
			break;
		case RELEASE:
			mArrow.setVisibility(View.VISIBLE);
			mRefreshing.setVisibility(View.GONE);
			mTip.setText("松开刷新");
			mArrow.clearAnimation();
			mArrow.startAnimation(mArrowUp);
			break;
		case REFRESHING:
			setHeaderTopPadding(0);
			mRefreshing.setVisibility(View.VISIBLE);
			mArrow.clearAnimation();
			mArrow.setVisibility(View.GONE);
			mTip.setText("正在刷新...");
			break;
		}
	}

	private void setHeaderTopPadding(int topPadding)
	{
		mHeader.setPadding(mHeader.getPaddingLeft(), topPadding, mHeader.getPaddingRight(),
				mHeader.getPaddingBottom());
		mHeader.invalidate();
	}

	private void measureView(View child)
	{
		// A header inflated with a null parent may have no LayoutParams, so a match-parent width
		// and wrap-content height are assumed.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
		{
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec is built against a zero parent size. The height is exact when positive,
		// and otherwise unbounded, so the header reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
