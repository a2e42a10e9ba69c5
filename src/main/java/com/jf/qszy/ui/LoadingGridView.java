/*
 * Wraps a HeaderFooterGridView in a RelativeLayout and stacks three full-size overlays above it,
 * for loading, load failure and empty results, with a paging footer inside the grid. Children are
 * added in a fixed order: the grid at index 0, then the loading, failed and nothing-loaded
 * overlays at 1, 2 and 3, and the set*View methods replace children at those indices. The show*
 * methods set overlay visibility so that at most one overlay shows, while the showFooter* methods
 * drive the in-grid footer. Clicks on the failed or empty overlays go to the reload listener, and
 * clicks on the footer's click-to-load area go to the footer listener. Scroll events pause the
 * adapter during flings and report when the list reaches its end.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.task.OnReLoadListener;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressLint("NewApi")
public class LoadingGridView extends RelativeLayout
{
    /**
     * Set once in initial() and used for resources and for inflating header and footer layouts.
     */
    protected Context mContext = null;
    
    private LayoutInflater mInflater = null;
    
    /**
     * An empty View with no content, which showFooterEnded puts into the grid as a footer in place
     * of mVFooterLoadings.
     */
    private View mVFooterEnded = null;
    
    /**
     * Footer container inflated from footer_loadings that holds mVFooterLoading and
     * mVFooterClickToLoad, so its own visibility hides or shows both at once.
     */
    private View mVFooterLoadings = null;
    
    private View mVFooterLoading = null;
    
    private View mVFooterClickToLoad = null;
    
    private View mVLoading = null;
    
    private View mVLoadingFailed = null;
    
    private TextView mTxtLoadingFailed = null;
    
    private View mVNothingLoaded = null;
    
    private TextView mTxtNothingLoaded = null;
    
    /**
     * Child 0 of this layout, drawn beneath the overlays because it is added before them.
     */
    protected HeaderFooterGridView mVGrid = null;

    /**
     * Filled only by addHeaderView(int); the View overload and removeHeaderView leave it
     * unchanged.
     */
    protected List<View> mVHeaders = null;
    
    /**
     * Cached by setAdapter and read by the scroll listener and getAdapter; it stays null if the
     * grid's adapter was set any other way.
     */
    private DataToViewsListAdapter mAdapter = null;
    
    private OnReLoadListener mOnReLoadListener = null;
    
    private OnScrollOverListener mOnScrollOverListener = null;
    
    private OnFooterLoadingClickListener mOnFooterLoadingClickListener = null;
    
    public LoadingGridView(Context context)
    {
        super(context);
        this.initial(context);
    }
    
    public LoadingGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initial(context);
    }
    
    public LoadingGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initial(context);
    }
    
    /**
     * Checks the grid's attached child views, not the adapter's data, so a row that has scrolled
     * off screen and been detached gives false, since indexOfChild returns -1 for a non-child.
     */
    public boolean containInList(View v)
    {
        return mVGrid.indexOfChild(v) >= 0;
    }
    
    public void setLoadingsTopMarginDimenId(int dimenId)
    {
        // getDimension yields pixels as a float and the cast truncates, so 12.6 px becomes 12. The
        // same margin goes to all three overlays, whose params are RelativeLayout ones because
        // initial() and the set*View methods create them that way.
        int loadingTopMargin = (int) this.getResources().getDimension(dimenId);
        RelativeLayout.LayoutParams loadingLP = (RelativeLayout.LayoutParams) mVLoading
                .getLayoutParams();
        loadingLP.topMargin = loadingTopMargin;
        mVLoading.setLayoutParams(loadingLP);

        RelativeLayout.LayoutParams loadingFailedLP = (RelativeLayout.LayoutParams) mVLoadingFailed
                .getLayoutParams();
        loadingFailedLP.topMargin = loadingTopMargin;
        mVLoadingFailed.setLayoutParams(loadingFailedLP);

        RelativeLayout.LayoutParams nothingLoadedLP = (RelativeLayout.LayoutParams) mVNothingLoaded
                .getLayoutParams();
        nothingLoadedLP.topMargin = loadingTopMargin;
        mVNothingLoaded.setLayoutParams(nothingLoadedLP);
    }
    
    public void setLoadingView(int layout)
    {
        // A view inflated with a null root carries no layout params, so the replacement is given
        // the same match-parent params the built-in view had, which setLoadingsTopMarginDimenId
        // casts.
        View vLoading = mInflater.inflate(layout, null);
        // Index 1 holds the loading overlay because initial() adds the grid first; removing any
        // other index would leave mVLoading pointing at a view that is not the one replaced.
        this.removeViewAt(1);
        this.addView(vLoading, 1, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mVLoading = vLoading;
    }
    
    public void setLoadingFailedView(int layout)
    {
        View vLoadingFailed = mInflater.inflate(layout, null);
        // Index 2 is the failed view; the replacement gets the reload click listener and, when it
        // has txt_loading_failed, the mTxtLoadingFailed binding.
        this.removeViewAt(2);
        this.addView(vLoadingFailed, 2, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mVLoadingFailed = vLoadingFailed;
        this.setReLoadOnClick(vLoadingFailed);
        TextView txtLoadingFailed = (TextView) vLoadingFailed.findViewById(R.id.txt_loading_failed);
        if (txtLoadingFailed != null)
        {
            mTxtLoadingFailed = txtLoadingFailed;
        }
    }
    
    public void setNothingLoadedView(int layout)
    {
        View vNothingLoaded = mInflater.inflate(layout, null);
        // Index 3 is the nothing-loaded view; mTxtNothingLoaded is rebound to the replacement when
        // it has txt_nothing_loaded.
        this.removeViewAt(3);
        this.addView(vNothingLoaded, 3, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mVNothingLoaded = vNothingLoaded;
        this.setReLoadOnClick(vNothingLoaded);
        TextView txtNothingLoaded = (TextView) vNothingLoaded.findViewById(R.id.txt_nothing_loaded);
        if (txtNothingLoaded != null)
        {
            mTxtNothingLoaded = txtNothingLoaded;
        }
    }
    
    /**
     * Reads mOnReLoadListener when the click happens, not when the listener is attached, so
     * setOnReLoadListener may be called before or after a view is replaced; a null listener makes
     * the click do nothing.
     */
    private void setReLoadOnClick(View v)
    {
        v.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view)
            {
                if (mOnReLoadListener != null)
                {
                    mOnReLoadListener.onReLoad();
                }
            }
        });
    }
    
    public void showLoading()
    {
        mVLoading.setVisibility(View.VISIBLE);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
    }
    
    public void showLoadingFailed(Exception ex)
    {
        // Only the message text depends on the exception. ConnectException and
        // UnknownHostException pick net_connecting_failed, and ConnectTimeoutException picks
        // net_connecting_timeout. Any other exception, or null, leaves whatever text the view
        // already had, such as one set by an earlier call.
        if (ex != null)
        {
            if (ex instanceof ConnectException || ex instanceof UnknownHostException)
            {
                Resources res = mContext.getResources();
                if (res != null)
                {
                    mTxtLoadingFailed.setText(res.getText(R.string.net_connecting_failed));
                }
            }
            else if (ex instanceof ConnectTimeoutException)
            {
                Resources res = mContext.getResources();
                if (res != null)
                {
                    mTxtLoadingFailed.setText(res.getText(R.string.net_connecting_timeout));
                }
            }
        }
        
        mVLoading.setVisibility(View.INVISIBLE);
        mVLoadingFailed.setVisibility(View.VISIBLE);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
    }
    
    public void showNothingLoaded(String msg)
    {
        // The message is shown as given, and clicks on this overlay still trigger a reload.
        mTxtNothingLoaded.setText(msg);
        mVLoading.setVisibility(View.INVISIBLE);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setVisibility(View.VISIBLE);
    }
    
    public void showLoaded()
    {
        // Hides every overlay so the grid beneath them is what shows.
        mVLoading.setVisibility(View.INVISIBLE);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
    }
    
    public void showFooterLoading()
    {
        // Shows the footer container with the spinner part visible and the click-to-load part
        // hidden; showFooterClickToLoad swaps the two and showFooterLoaded hides the container.
        mVFooterLoading.setVisibility(View.VISIBLE);
        mVFooterClickToLoad.setVisibility(View.INVISIBLE);
        mVFooterLoadings.setVisibility(View.VISIBLE);
    }
    
    public void showFooterClickToLoad()
    {
        mVFooterLoading.setVisibility(View.INVISIBLE);
        mVFooterClickToLoad.setVisibility(View.VISIBLE);
        mVFooterLoadings.setVisibility(View.VISIBLE);
    }
    
    public void showFooterLoaded()
    {
        mVFooterLoading.setVisibility(View.INVISIBLE);
        mVFooterClickToLoad.setVisibility(View.INVISIBLE);
        mVFooterLoadings.setVisibility(View.INVISIBLE);
    }
    
    public void showFooterEnded()
    {
        // Takes the loading footer out of the grid rather than hiding it, so after this call the
        // showFooter* methods that set visibility on mVFooterLoadings no longer change what the
        // grid shows.
        mVGrid.removeFooterView(mVFooterLoadings);
        mVGrid.addFooterView(mVFooterEnded, 0, false);
    }
    
    public void setHorizontalSpacing(int horizontalSpacing)
    {
        mVGrid.setHorizontalSpacing(horizontalSpacing);
    }
    
    public void setVerticalSpacing(int verticalSpacing)
    {
        mVGrid.setVerticalSpacing(verticalSpacing);
    }
    
    public void setInnerPadding(int left, int top, int right, int bottom)
    {
        mVGrid.setPadding(left, top, right, bottom);
    }
    
    public void setNumColumns(int numColumns)
    {
        mVGrid.setNumColumns(numColumns);
    }
    
    public View addHeaderView(int layout)
    {
        View vHeader = null;
        // Inflating with a null root drops layout_ attributes on the layout's root element; the
        // header is also recorded in mVHeaders.
        vHeader = LayoutInflater.from(mContext).inflate(layout, null);
        mVGrid.addHeaderView(vHeader, 0, false);
        mVHeaders.add(vHeader);
        return vHeader;
    }
    
    public void addHeaderView(View v)
    {
        mVGrid.addHeaderView(v, 0, false);
    }
    
    public void removeHeaderView(View v)
    {
        mVGrid.removeHeaderView(v);
    }
    
    public View addFooterView(int layout)
    {
        View vFooter = LayoutInflater.from(mContext).inflate(layout, null);
        mVGrid.addFooterView(vFooter, 0, false);
        return vFooter;
    }
    
    public View addFooterViewWithEnabled(int layout)
    {
        View vFooter = LayoutInflater.from(mContext).inflate(layout, null);
        // Uses the single-argument addFooterView, as initial() does for mVFooterLoadings, unlike
        // addFooterView(int), which passes 0 and false.
        mVGrid.addFooterView(vFooter);
        return vFooter;
    }
    
    public void addFooterView(View v)
    {
        mVGrid.addFooterView(v, 0, false);
    }
    
    public void removeFooterView(View v)
    {
        mVGrid.removeFooterView(v);
    }
    
    public DataToViewsListAdapter getAdapter()
    {
        DataToViewsListAdapter mAdapter = null;
        // Prefers the adapter cached by setAdapter. Otherwise it falls back to the grid's current
        // adapter and returns null when that adapter is null or is some other ListAdapter type.
        if (this.mAdapter != null)
        {
            mAdapter = this.mAdapter;
        }
        else
        {
            ListAdapter adapter = mVGrid.getAdapter();
            mAdapter = adapter == null || !(adapter instanceof DataToViewsListAdapter) ? null
                    : (DataToViewsListAdapter) adapter;
        }
        
        return mAdapter;
    }
    
    public void setAdapter(DataToViewsListAdapter adapter)
    {
        // Cached so the scroll listener can call holding and unHolding on it without a cast.
        mAdapter = adapter;
        mVGrid.setAdapter(adapter);
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        mVGrid.setOnItemClickListener(listener);
    }
    
    public void setOnReLoadListener(OnReLoadListener listener)
    {
        mOnReLoadListener = listener;
    }
    
    public void setOnScrollOverListener(OnScrollOverListener onScrollOverListener)
    {
        mOnScrollOverListener = onScrollOverListener;
    }
    
    public void setOnFooterLoadingClickListener(
            OnFooterLoadingClickListener footerLoadingClickListener)
    {
        mOnFooterLoadingClickListener = footerLoadingClickListener;
    }
    
    // 方法
    @SuppressLint("NewApi")
    private void initial(Context context)
    {
        // Called from every constructor. The add order below fixes the child indices 0 to 3 that
        // the set*View methods remove and replace.
        if (context == null)
        {
            throw new NullPointerException("context无效");
        }
        
        mContext = context;
        mContext.getResources();
        
        // 创建列表组件
        mVGrid = new HeaderFooterGridView(mContext);
        LayoutParams loadingLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mVGrid.setLayoutParams(loadingLP);
        mVGrid.setGravity(Gravity.CENTER);
        // A ColorDrawable made with no arguments is transparent, so pressed or selected cells show
        // no highlight.
        mVGrid.setSelector(new ColorDrawable());
        mVGrid.setScrollBarStyle(HeaderFooterGridView.SCROLLBARS_OUTSIDE_OVERLAY);
        mVGrid.setVisibility(View.VISIBLE);
        mVGrid.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mVGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // A fling calls holding(), and any other state, idle or touch scroll, calls
                // unHolding(); with no cached adapter nothing happens.
                if(mAdapter != null)
                {
                    switch(scrollState)
                    {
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
                // Headers and footers count in totalItemCount, so the checks below run only when
                // there is at least one data row. For example, one header plus the loading footer
                // gives 2, and a total of 2 then means the adapter is empty.
                int headerFooterCount = LoadingGridView.this.mVGrid.getHeaderViewsCount()
                        + LoadingGridView.this.mVGrid.getFooterViewsCount();
                
                if (mOnScrollOverListener != null)
                {
                    // Reaching the end means firstVisibleItem + visibleItemCount is at least
                    // totalItemCount, so the last row, the footer, is on screen; for example,
                    // first 16 and visible 6 with a total of 22 gives 22 >= 22 and calls
                    // onScrollToEnd. The grid calls onScroll repeatedly, so onScrollToEnd can fire
                    // many times while the end stays in view.
                    if (totalItemCount > headerFooterCount)
                    {
                        if (firstVisibleItem < 0)
                        {
                            mOnScrollOverListener.onScrollToBegin();
                        }
                        else if (firstVisibleItem + visibleItemCount >= totalItemCount)
                        {
                            mOnScrollOverListener.onScrollToEnd();
                        }
                    }
                }
            }
        });
        
        // Added first, so it is child 0 and lies under every overlay added after it.
        this.addView(mVGrid);
        
        mInflater = LayoutInflater.from(mContext);
        // 初始化“.Wrap_Content”的View
        // 初始化“底部已到底”组件
        mVFooterEnded = new View(mContext);
        mVFooterEnded.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        
        // 初始化“底部正在加载”组件
        mVFooterLoadings = mInflater.inflate(R.layout.footer_loadings, null);
        mVFooterLoadings.setVisibility(View.INVISIBLE);
        mVFooterLoadings.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // The single-argument addFooterView puts the invisible container into the grid from the
        // start, so its row is counted in getFooterViewsCount before any showFooter* call.
        mVGrid.addFooterView(mVFooterLoadings);
        // footer_loadings must contain both ids, since the next lines use the second lookup's
        // result directly.
        mVFooterLoading = mVFooterLoadings.findViewById(R.id.ll_footer_loading);
        mVFooterClickToLoad = mVFooterLoadings.findViewById(R.id.ll_footer_click_to_load);
        mVFooterClickToLoad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (mOnFooterLoadingClickListener != null)
                {
                    mOnFooterLoadingClickListener.onFooterLoadingClick();
                }
            }
        });
        
        // 初始化“匹配父组件”的View
        // 初始化“等待加载”组件
        mVLoading = mInflater.inflate(R.layout.bg_view_progress_loading, null);
        LayoutParams loadingLP1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mVLoading.setLayoutParams(loadingLP1);
        // Visible from the start, so a new instance shows the loading overlay over the grid until
        // a show* method changes it.
        mVLoading.setVisibility(View.VISIBLE);
        mVLoading.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.addView(mVLoading);
        
        // 初始化“加载失败”组件
        mVLoadingFailed = mInflater.inflate(R.layout.bg_view_display_loading_failed, null);
        LayoutParams loadingLP2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mVLoadingFailed.setLayoutParams(loadingLP2);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        // A visible clickable overlay takes the taps instead of letting them reach the grid
        // beneath it; the nothing-loaded overlay is set up the same way.
        mVLoadingFailed.setClickable(true);
        mVLoadingFailed.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mVLoadingFailed.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                if (mOnReLoadListener != null)
                {
                    mOnReLoadListener.onReLoad();
                }
            }
        });
        // May be rebound later by setLoadingFailedView when the replacement layout has the same
        // id.
        mTxtLoadingFailed = (TextView) mVLoadingFailed.findViewById(R.id.txt_loading_failed);
        this.addView(mVLoadingFailed);
        
        // 初始化“无数据”组件
        mVNothingLoaded = mInflater.inflate(R.layout.bg_view_display_nothing_loaded, null);
        LayoutParams loadingLP3 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mVNothingLoaded.setLayoutParams(loadingLP3);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setClickable(true);
        mVNothingLoaded.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mVNothingLoaded.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                if (mOnReLoadListener != null)
                {
                    mOnReLoadListener.onReLoad();
                }
            }
        });
        mTxtNothingLoaded = (TextView) mVNothingLoaded.findViewById(R.id.txt_nothing_loaded);
        this.addView(mVNothingLoaded);
        
        // Created last; addHeaderView(int) needs it to be non-null.
        mVHeaders = new ArrayList<View>();
    }
    
    // 接口
    public interface OnFooterLoadingClickListener
    {
        public void onFooterLoadingClick();
    }
    
    /**
     * onScrollToBegin is called only when firstVisibleItem is negative, and onScrollToEnd when the
     * last row is visible, each only while the grid holds more rows than headers and footers.
     */
    public interface OnScrollOverListener
    {
        public void onScrollToEnd();
        
        public void onScrollToBegin();
    }
}
