/*
 * Wraps a ListView in a RelativeLayout together with three full-size state overlays (loading,
 * loading failed, nothing loaded), and the show methods switch which one of these four is visible.
 * initial() adds the children in a fixed order: list at index 0, loading at 1, failed at 2,
 * nothing-loaded at 3. The view-replacing setters depend on these indices, so that order must be
 * kept. The list footer is either a loadings container (spinner or click-to-load) or an empty end
 * view, and showFooterStarted/showFooterEnded swap between them. Scroll callbacks pause the
 * adapter while flinging and report reaching the end to an OnScrollOverListener.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.task.OnReLoadListener;
import com.jf.qszy.web.LoginTimeoutException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class LoadingListView extends RelativeLayout {

	protected Context mContext = null;
	private LayoutInflater mInflater = null;
	
	/**
	 * The footer now attached to the list, either mVFooterLoadings or mVFooterEnded;
	 * showFooterEnded/showFooterStarted compare against it so the same footer is never added
	 * twice.
	 */
	private View mVCurrentFooter = null;
	private View mVFooterEnded = null;
	private View mVFooterLoadings = null;
	private View mVFooterLoading = null;
	private View mVFooterClickToLoad = null;
	private View mVLoading = null;
	private View mVLoadingFailed = null;
	private TextView mTxtLoadingFailed = null;
	private View mVNothingLoaded = null;
	private TextView mTxtNothingLoaded = null;

	protected ListView mVList = null;
	/**
	 * Headers inflated through addHeaderView, in the order they were added.
	 */
	protected List<View> mVHeaders = null;

	protected DataToViewsListAdapter mAdapter = null;
	private OnReLoadListener mOnReLoadListener = null;
	private OnScrollOverListener mOnScrollOverListener = null;
	private OnFooterLoadingClickListener mOnFooterLoadingClickListener = null;
	
	/**
	 * Kept here so setAdapter can pass it to any adapter set later; the call order of the two
	 * setters does not matter.
	 */
	private DataToViewsListAdapter.OnInnerItemClickListener mOnInnerItemClickListener = null;
	
	private int mLayoutCount = 0;

	public LoadingListView(Context context) {
		super(context);
		initial(context);
	}

	public LoadingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

	public LoadingListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initial(context);
	}

	/**
	 * ALWAYS_SCROLL makes the list jump to its last row whenever its data changes; NORMAL only
	 * follows new rows when the last row is already visible.
	 */
	public void setScrollToBottom(boolean toScroll) {
		if (mVList != null) {
			if (toScroll) {
				mVList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			} else {
				mVList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
			}
		}
	}

	/**
	 * indexOfChild looks only at the list's current on-screen child views, so a row scrolled off
	 * screen (and recycled) gives false.
	 */
	public boolean containInList(View v) {
		return mVList.indexOfChild(v) >= 0;
	}
	
	public int getFirstPos() {
		return mVList.getFirstVisiblePosition();
	}

	public void setFirstPos(int pos) {
		mVList.setSelection(pos);
	}

	/**
	 * The target position is the adapter's count minus one.
	 */
	public void scrollToLastPos() {
		if (mAdapter != null && mVList != null) {
			int lastPos = mAdapter.getCount() - 1;
			mVList.setSelection(lastPos);
		}
	}

	/**
	 * Gives all three overlays the same top margin. The casts hold because each overlay is added
	 * to this RelativeLayout and therefore carries RelativeLayout.LayoutParams.
	 */
	public void setLoadingsTopMarginDimenId(int dimenId) {
		int loadingTopMargin = (int) getResources().getDimension(dimenId);
		
		LayoutParams loadingLP = (LayoutParams) mVLoading.getLayoutParams();
		loadingLP.topMargin = loadingTopMargin;
		mVLoading.setLayoutParams(loadingLP);

		LayoutParams loadingFailedLP = (LayoutParams) mVLoadingFailed.getLayoutParams();
		loadingFailedLP.topMargin = loadingTopMargin;
		mVLoadingFailed.setLayoutParams(loadingFailedLP);

		LayoutParams nothingLoadedLP = (LayoutParams) mVNothingLoaded.getLayoutParams();
		nothingLoadedLP.topMargin = loadingTopMargin;
		mVNothingLoaded.setLayoutParams(nothingLoadedLP);
	}

	/**
	 * Inflated without a parent and added without params, so the new view gets this layout's
	 * default wrap-content params, without the CENTER_IN_PARENT rule from initial(). Its
	 * visibility is whatever the layout declares, so a show method should follow to resync the
	 * states.
	 */
	public void setLoadingView(int layout) {
		View vLoading = mInflater.inflate(layout, null);
		removeViewAt(1);
		addView(vLoading, 1);
		mVLoading = vLoading;
	}

	/**
	 * Replaces child 2, full size as in initial(). The new view gets the reload click handler and,
	 * when it has txt_loading_failed, the failed-text reference.
	 */
	public void setLoadingFailedView(int layout) {
		View vLoadingFailed = mInflater.inflate(layout, null);
		setReLoadOnClick(vLoadingFailed);
		TextView txt = (TextView) vLoadingFailed.findViewById(R.id.txt_loading_failed);
		if (txt != null) mTxtLoadingFailed = txt;
		removeViewAt(2);
		addView(vLoadingFailed, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mVLoadingFailed = vLoadingFailed;
	}

	/**
	 * Replaces child 3, full size as in initial(). The new view gets the reload click handler and,
	 * when it has txt_nothing_loaded, the nothing-loaded text reference.
	 */
	public void setNothingLoadedView(int layout) {
		View vNothingLoaded = mInflater.inflate(layout, null);
		setReLoadOnClick(vNothingLoaded);
		TextView txt = (TextView) vNothingLoaded.findViewById(R.id.txt_nothing_loaded);
		if (txt != null) mTxtNothingLoaded = txt;
		removeViewAt(3);
		addView(vNothingLoaded, 3, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mVNothingLoaded = vNothingLoaded;
	}

	/**
	 * The listener field is read at click time, so a later setOnReLoadListener still takes effect.
	 */
	private void setReLoadOnClick(View v) {
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnReLoadListener != null) {
					mOnReLoadListener.onReLoad();
				}
			}
		});
	}

	public void showLoading() {
		mVLoading.setVisibility(View.VISIBLE);
		mVLoadingFailed.setVisibility(View.GONE);
		mVNothingLoaded.setVisibility(View.GONE);
		mVList.setVisibility(View.GONE);
	}

	public void showLoadingFailed() {
		mVLoading.setVisibility(View.GONE);
		mVLoadingFailed.setVisibility(View.VISIBLE);
		mVNothingLoaded.setVisibility(View.GONE);
		mVList.setVisibility(View.GONE);
	}

	/**
	 * Chooses the failed text by exception type: ConnectException or UnknownHostException gives
	 * the connecting-failed string, and ConnectTimeoutException gives the timeout string. A null
	 * exception, a LoginTimeoutException or any other type leaves the previously shown text. Every
	 * path then shows the failed state. The text change needs mTxtLoadingFailed to exist in the
	 * current failed layout.
	 */
	public void showLoadingFailed(Exception ex) {
		if(ex != null){
			if (ex instanceof java.net.ConnectException||ex instanceof java.net.UnknownHostException) {
				Resources res = mContext.getResources();
				if (res != null) {
					mTxtLoadingFailed.setText(res.getText(R.string.net_connecting_failed));
				}
			}else if (ex instanceof ConnectTimeoutException) {
				Resources res = mContext.getResources();
				if (res != null) {
					mTxtLoadingFailed.setText(res.getText(R.string.net_connecting_timeout));
				}
			}else if (ex instanceof LoginTimeoutException){
				Resources res = mContext.getResources();
			}
		}
		mVLoading.setVisibility(View.GONE);
		mVLoadingFailed.setVisibility(View.VISIBLE);
		mVNothingLoaded.setVisibility(View.GONE);
		mVList.setVisibility(View.GONE);
	}

	public void showNothingLoaded() {
		// Clears any message left from an earlier showNothingLoaded(String) call.
		mTxtNothingLoaded.setText("");
		mVLoading.setVisibility(View.GONE);
		mVLoadingFailed.setVisibility(View.GONE);
		mVNothingLoaded.setVisibility(View.VISIBLE);
		mVList.setVisibility(View.GONE);
	}

	public void showNothingLoaded(String msg) {
		mTxtNothingLoaded.setText(msg);
		mVLoading.setVisibility(View.GONE);
		mVLoadingFailed.setVisibility(View.GONE);
		mVNothingLoaded.setVisibility(View.VISIBLE);
		mVList.setVisibility(View.GONE);
	}

	public void showLoaded() {
		mVLoading.setVisibility(View.GONE);
		mVLoadingFailed.setVisibility(View.GONE);
		mVNothingLoaded.setVisibility(View.GONE);
		mVList.setVisibility(View.VISIBLE);
	}

	/**
	 * The spinner and the click-to-load area share the mVFooterLoadings container. INVISIBLE
	 * rather than GONE keeps their space, so the footer height does not jump between states.
	 */
	public void showFooterLoading() {
		mVFooterLoading.setVisibility(View.VISIBLE);
		mVFooterClickToLoad.setVisibility(View.INVISIBLE);
		mVFooterLoadings.setVisibility(View.VISIBLE);
	}

	public void showFooterClickToLoad() {
		mVFooterLoading.setVisibility(View.INVISIBLE);
		mVFooterClickToLoad.setVisibility(View.VISIBLE);
		mVFooterLoadings.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the whole container, but it stays attached and still takes its height; use
	 * showFooterEnded to swap it for the empty footer.
	 */
	public void showFooterLoaded() {
		mVFooterLoading.setVisibility(View.INVISIBLE);
		mVFooterClickToLoad.setVisibility(View.INVISIBLE);
		mVFooterLoadings.setVisibility(View.INVISIBLE);
	}

	public void showFooterEnded() {
		// Removes whichever footer is current and attaches the empty end view.
		if (mVCurrentFooter != mVFooterEnded) {
			mVList.removeFooterView(mVCurrentFooter);
			mVCurrentFooter = mVFooterEnded;
			mVList.addFooterView(mVCurrentFooter);
		}
	}

	public void showFooterStarted() {
		// Puts the loadings footer back. Its inner visibility is unchanged, so it shows whatever
		// the last showFooter* state left.
		if (mVCurrentFooter != mVFooterLoadings) {
			mVList.removeFooterView(mVCurrentFooter);
			mVCurrentFooter = mVFooterLoadings;
			mVList.addFooterView(mVCurrentFooter);
		}
	}

	public boolean isShowLoading() {
		return mVLoading.getVisibility() == View.VISIBLE;
	}

	/**
	 * True only when the loadings footer is attached and both the container and its spinner are
	 * visible.
	 */
	public boolean isShowFooterLoading() {
		return mVCurrentFooter == mVFooterLoadings && mVFooterLoadings.getVisibility() == View.VISIBLE && mVFooterLoading.getVisibility() == View.VISIBLE;
	}

	public void setDivider(Drawable divider) {
		mVList.setDivider(divider);
	}

	public void setDividerHeight(int height) {
		mVList.setDividerHeight(height);
	}
	
	public void setHeaderDividersEnabled(boolean enabled){
		mVList.setHeaderDividersEnabled(enabled);
	}

	public void setFooterDividersEnabled(boolean enabled){
		mVList.setFooterDividersEnabled(enabled);
	}

	/**
	 * Added as a non-selectable header with null data, then recorded in mVHeaders.
	 */
	public View addHeaderView(int layout) {
		View vHeader = LayoutInflater.from(mContext).inflate(layout, null);
		mVList.addHeaderView(vHeader, 0, false);
		mVHeaders.add(vHeader);
		return vHeader;
	}

	/**
	 * Non-selectable footer with null data; addFooterViewWithEnabled below adds a selectable one
	 * instead.
	 */
	public View addFooterView(int layout) {
		View vFooter = LayoutInflater.from(mContext).inflate(layout, null);
		mVList.addFooterView(vFooter, 0, false);
		return vFooter;
	}
	
	public View addFooterViewWithEnabled(int layout) {
		View vFooter = LayoutInflater.from(mContext).inflate(layout, null);
		mVList.addFooterView(vFooter);
		return vFooter;
	}

	public void addFooterView(View v) {
		mVList.addFooterView(v, 0, false);
	}

	public void removeFooterView(View v) {
		mVList.removeFooterView(v);
	}

	/**
	 * Returns the cached adapter, or otherwise takes it from the ListView. Once a header or footer
	 * is attached, ListView.getAdapter returns its own wrapping adapter, which fails the
	 * instanceof test, so this path then yields null.
	 */
	public DataToViewsListAdapter getAdapter() {
		if (mAdapter != null) {
			return mAdapter;
		} else {
			ListAdapter listAdapter = mVList.getAdapter();
			if (listAdapter != null && listAdapter instanceof DataToViewsListAdapter) {
				mAdapter = (DataToViewsListAdapter) listAdapter;
			} else {
				mAdapter = null;
			}
			return mAdapter;
		}
	}

	/**
	 * Also passes on the stored inner-item listener, which may have been set before this adapter
	 * existed.
	 */
	public void setAdapter(DataToViewsListAdapter adapter) {
		mAdapter = adapter;
		mVList.setAdapter(mAdapter);
		if (mAdapter != null) {
			mAdapter.setOnInnerItemClickListener(mOnInnerItemClickListener);
		}
	}
	
	/**
	 * Also set on the inner list, because touches over the list are delivered to it rather than to
	 * this container.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		if (mVList != null) {
			mVList.setOnTouchListener(l);
		}
	}
	
	
	public void setOnInnerItemClickListener(DataToViewsListAdapter.OnInnerItemClickListener listener) {
		mOnInnerItemClickListener = listener;
		if (mAdapter != null) {
			mAdapter.setOnInnerItemClickListener(mOnInnerItemClickListener);
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mVList.setOnItemClickListener(listener);
	}
	public void setOnReLoadListener(OnReLoadListener listener) {
		mOnReLoadListener = listener;
	}

	public void setOnScrollOverListener(OnScrollOverListener onScrollOverListener) {
		this.mOnScrollOverListener = onScrollOverListener;
	}

	public void setOnFooterLoadingClickListener(OnFooterLoadingClickListener footerLoadingClickListener) {
		this.mOnFooterLoadingClickListener = footerLoadingClickListener;
	}

	/**
	 * Must run before any other method, since nearly all of them dereference the views built here.
	 * Lint is silenced because setLayoutDirection needs API 17.
	 */
	@SuppressLint("NewApi")
	private void initial(Context context) {
		if (context == null) {
			throw new NullPointerException("context无效");
		}
		mContext = context;

		mVList = new ListView(mContext);
		LayoutParams loadingLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVList.setLayoutParams(loadingLP);
		mVList.setLayoutDirection(android.util.LayoutDirection.LTR);
		mVList.setVisibility(View.VISIBLE);
		mVList.setSelector(R.color.transparent);
		// A fling puts the adapter on hold; idle or touch scrolling releases it.
		mVList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mAdapter != null) {
					// hold item loading while flinging
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						mAdapter.holding();
						break;
					default:
						mAdapter.unHolding();
						break;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Requires at least one real row beyond headers and footers. For example, with
				// only the footer attached, total 1 is not greater than 1, so nothing fires. With
				// 10 rows plus the footer, first 5 and visible 6 give 11 >= 11, so onScrollToEnd
				// fires, and it fires again on every scroll event while the end stays in view.
				int headerFooterCount = mVList.getHeaderViewsCount() + mVList.getFooterViewsCount();
				if (mOnScrollOverListener != null && totalItemCount > headerFooterCount) {
					if (firstVisibleItem < 0) {
						mOnScrollOverListener.onScrollToBegin();
					} else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						mOnScrollOverListener.onScrollToEnd();
					}
				}
			}
		});
		addView(mVList);

		mInflater = LayoutInflater.from(mContext);
		// Plain empty View used as the ended footer, so it adds no visible row content.
		mVFooterEnded = new View(mContext);
		mVFooterEnded.setLayoutDirection(android.util.LayoutDirection.LTR);

		mVFooterLoadings = mInflater.inflate(R.layout.footer_loadings, null);
		mVFooterLoadings.setLayoutDirection(android.util.LayoutDirection.LTR);
		mVFooterLoadings.setVisibility(View.INVISIBLE);
		mVFooterLoading = mVFooterLoadings.findViewById(R.id.ll_footer_loading);
		mVFooterLoading.setLayoutDirection(android.util.LayoutDirection.LTR);
		mVFooterClickToLoad = mVFooterLoadings.findViewById(R.id.ll_footer_click_to_load);
		mVFooterClickToLoad.setLayoutDirection(android.util.LayoutDirection.LTR);
		mVFooterClickToLoad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFooterLoadingClickListener != null) {
					mOnFooterLoadingClickListener.onFooterLoadingClick();
				}
			}
		});
		// Starts with the loadings footer attached but invisible.
		mVCurrentFooter = mVFooterLoadings;
		mVList.addFooterView(mVCurrentFooter);

		// Wrap-content spinner centred over the whole area, hidden until showLoading.
		mVLoading = mInflater.inflate(R.layout.progress_loading, null);
		LayoutParams loadingLP1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingLP1.addRule(RelativeLayout.CENTER_IN_PARENT);
		mVLoading.setLayoutParams(loadingLP1);
		mVLoading.setLayoutDirection(android.util.LayoutDirection.LTR);
		mVLoading.setVisibility(View.GONE);
		addView(mVLoading);

		mVLoadingFailed = mInflater.inflate(R.layout.display_loading_failed, null);
		LayoutParams loadingLP2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVLoadingFailed.setLayoutParams(loadingLP2);
		mVLoadingFailed.setLayoutDirection(android.util.LayoutDirection.LTR);
		mVLoadingFailed.setVisibility(View.GONE);
		mVLoadingFailed.setClickable(true);
		mVLoadingFailed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnReLoadListener != null) {
					mOnReLoadListener.onReLoad();
				}
			}
		});
		// Stays null if the layout lacks txt_loading_failed; showLoadingFailed(Exception) writes
		// to it.
		mTxtLoadingFailed = (TextView) mVLoadingFailed.findViewById(R.id.txt_loading_failed);
		addView(mVLoadingFailed);

		mVNothingLoaded = mInflater.inflate(R.layout.display_nothing_loaded, null);
		LayoutParams loadingLP3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mVNothingLoaded.setLayoutParams(loadingLP3);
		mVNothingLoaded.setLayoutDirection(android.util.LayoutDirection.LTR);
		mVNothingLoaded.setVisibility(View.GONE);
		mVNothingLoaded.setClickable(true);
		mVNothingLoaded.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnReLoadListener != null) {
					mOnReLoadListener.onReLoad();
				}
			}
		});
		// Used by both showNothingLoaded overloads, so the nothing-loaded layout must contain
		// txt_nothing_loaded.
		mTxtNothingLoaded = (TextView) mVNothingLoaded.findViewById(R.id.txt_nothing_loaded);
		addView(mVNothingLoaded);

		// Created last, so addHeaderView works only after initial() has fully run.
		mVHeaders = new ArrayList<View>();
	}	

	/**
	 * onScrollToEnd comes from the list's onScroll callback; onScrollToBegin only when the
	 * reported first visible position is negative.
	 */
	public interface OnScrollOverListener {

		void onScrollToEnd();

		void onScrollToBegin();
	}

	/**
	 * Called when the click-to-load area inside the loadings footer is tapped.
	 */
	public interface OnFooterLoadingClickListener {
		void onFooterLoadingClick();
	}

}
