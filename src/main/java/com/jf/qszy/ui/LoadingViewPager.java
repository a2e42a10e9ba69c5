/*
 * Switches one container between four stacked states: a loading view, a load-failed view, a
 * nothing-loaded view and a wrapper holding an inner ViewPager. Every constructor runs initial,
 * which adds these in that order, so they sit at child indices 0 to 3. The setters for custom
 * state views swap a child at those fixed indices. Each show method sets the visibility of all
 * four children so that only one is visible. Taps on the failed or nothing-loaded view call the
 * OnReLoadListener, page selection calls the OnPagedListener, and scroll state moves the adapter
 * between holding and unHolding.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.task.OnReLoadListener;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 可以在加载后刷新数据的ViewPager，它包括以下几个内部元素：
 * <li>LoadingView: 加载中显示的视图
 * <li>LoadingFailedView：加载中失败时显示的视图
 * <li>NothingLoadedView：加载后没有数据需要显示时的视图
 * <li>PagesView： 正在显示的页面的视图
 * 各视图之间同时只能显示一个，由外部程序通过showLoading(), showLoadingFailed(),
 * showNothingLoaded(), showLoaded()四个方法控制显示哪个视图
 */
public class LoadingViewPager extends RelativeLayout {
    /**
     * 用于上下文处理
     */
    protected Context mContext = null;

    /**
     * 用于将Xml定义的组件转换为真正的视图对象
     */
    protected LayoutInflater mInflater = null;

    /**
     * 显示正在加载的视图
     */
    private View mVLoading = null;

    /**
     * 显示加载失败的视图
     */
    private View mVLoadingFailed = null;

    /**
     * 在加载失败的视图中用于显示文字的文本框
     */
    private TextView mTxtLoadingFailed = null;

    /**
     * 显示没有加载数据或数据为空信息视图
     */
    private View mVNothingLoaded = null;

    /**
     * 在“没有加载数据或数据为空信息”视图中用于显示文字的文本框
     */
    private TextView mTxtNothingLoaded = null;

    /**
     * 多页面视图的容器，是包裹内部ViewPager的RelativeLayout外包层
     */
    protected RelativeLayout mRLPages = null;

    /**
     * 显示多页面的内部ViewPager
     */
    protected ViewPager mVPPages = null;

    /**
     * 由外部定义的ViewPager页面Adapter
     */
    protected DataToViewsPagerAdapter mAdapter = null;

    /**
     * 当单击“加载失败”或“无信息数据”视图时，若需要重新加载数据，则通过该监听器接口
     */
    private OnReLoadListener mOnReLoadListener = null;

    /**
     * 当ViewPager的某个页面被选中时，通过该监听器接口通知外部
     */
    public interface OnPagedListener {
        /**
         * Receives the zero-based position that the inner ViewPager reports to onPageSelected.
         */
        void onPaged(int pageIdx);
    };

    /**
     * 当ViewPager的某个页面被选中时，通过该监听器接口通知外部
     */
    private OnPagedListener mOnPageSelectedListener = null;


    /**
     * 用context上下文初始化LoadingViewPager
     * @param context 上下文资源
     */
    public LoadingViewPager(Context context) {
        super(context);
        // Every constructor must call initial, because all other methods dereference the views it
        // creates and the view setters replace children at indices 0 to 2.
        initial(context);
    }

    /**
     * 用context上下文与attrs布局参数初始化LoadingViewPager
     * @param context 上下文资源
     * @param attrs 布局参数
     */
    public LoadingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    } 

    /**
     * 用context上下文、attrs布局参数及默认参数初始化LoadingViewPager
     * @param context 上下文资源
     * @param attrs 布局参数
     * @param defStyleAttr 默认的布局参数
     */
    public LoadingViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial(context);
    }

    /**
     * 由layout定义设置新的视图显示“正在加载”
     * @param layout 定义“正在加载”视图的layout定义
     */
    public void setLoadingView(int layout) {
        // The new view is inflated without a parent and added without layout params, so it gets
        // RelativeLayout's default wrap-content params and not the centring rule the default
        // loading view has.
        View vNew = mInflater.inflate(layout, null);
        // Index 0 holds the loading view because initial adds it first. The new view keeps the
        // visibility set by its own layout, not that of the view it replaces, until the next show
        // call.
        removeViewAt(0);
        addView(vNew, 0);
        mVLoading = vNew;
    }

    /**
     * 由layout定义设置新的视图显示“加载失败”
     * @param layout 定义“加载失败”视图的layout定义
     */
    public void setLoadingFailedView(int layout) {
        View vNew = mInflater.inflate(layout, null);
        // Index 1 is the failed view's slot. The new view gets the same reload click listener, and
        // its text field is used when the layout provides one.
        vNew.setClickable(true);
        vNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mOnReLoadListener != null ) {
                    mOnReLoadListener.onReLoad();
                }
            }
        });
        TextView txtNew = (TextView)vNew.findViewById(R.id.txt_loading_failed);
        if( txtNew != null ) {
            mTxtLoadingFailed = txtNew;
        }
        // Same slot rule as the loading view: index 1 is replaced, and the new view's visibility
        // follows its layout until a show method runs.
        removeViewAt(1);
        addView(vNew, 1, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mVLoadingFailed = vNew;
    }

    /**
     * 由layout定义设置新的视图显示“没有数据加载”
     * @param layout 定义“没有数据加载”视图的layout定义
     */
    public void setNothingLoadedView(int layout) {
        View vNew = mInflater.inflate(layout, null);
        // Index 2 is the nothing-loaded slot. The new view gets the same reload click listener, and
        // its text field is used when the layout provides one.
        vNew.setClickable(true);
        vNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mOnReLoadListener != null ) {
                    mOnReLoadListener.onReLoad();
                }
            }
        });
        TextView txtNew = (TextView)vNew.findViewById(R.id.txt_nothing_loaded);
        if( txtNew != null ) {
            mTxtNothingLoaded = txtNew;
        }
        // Index 2 is replaced, and its visibility is likewise only brought in line by the next
        // show method.
        removeViewAt(2);
        addView(vNew, 2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mVNothingLoaded = vNew;
    }

    /**
     * 返回设置到内部ViewPager的外部定义页面Adapter。首先，若内部保留了外部定义
     * 的Adapter实例，则直接返回这个；否则，返回内部ViewPager的Adapter
     * @return 外部定义的Adapter实例
     */
    public DataToViewsPagerAdapter getAdapter() {
        // Once an adapter is stored it takes precedence, even if a different adapter is later set
        // directly on the inner pager.
        if( mAdapter != null ) {
            return mAdapter;
        }
        // This is the fallback for an adapter set straight on the inner pager. It is stored only
        // when it is a DataToViewsPagerAdapter, so a plain PagerAdapter gives null and the next
        // call looks again.
        PagerAdapter pagerAdapter = mVPPages.getAdapter();
        if( pagerAdapter!=null && pagerAdapter instanceof DataToViewsPagerAdapter ) {
            mAdapter = (DataToViewsPagerAdapter)pagerAdapter;
        } else {
            mAdapter = null;
        }
        return mAdapter;
    }

    /**
     * 设置外部定义的Adapter实例到内部的ViewPager实例上
     * @param adapter 外部定义的Adapter实例
     */
    public void setAdapter(DataToViewsPagerAdapter adapter) {
        // The adapter is stored as well as set because the scroll-state listener in initial calls
        // holding and unHolding on this field; passing null stops those calls.
        mAdapter = adapter;
        mVPPages.setAdapter(mAdapter);
    }

    /**
     * 设置内部ViewPager的待加载页面个数
     * @param pageLimit 待加载页面的个数
     */
    public void setOffscreenPageLimit(int pageLimit) {
        // The limit is forwarded to the inner ViewPager, which keeps that many pages on each side
        // of the current one and raises values below 1 to 1.
        mVPPages.setOffscreenPageLimit(pageLimit);
    }

    /**
     * 设置LoadingViewPager的当前状态为“正在加载”
     */
    public void showLoading() {
        // Hidden views are made INVISIBLE, so they keep their place in layout while only the
        // loading view shows.
        mVLoading.setVisibility(VISIBLE);
        mVLoadingFailed.setVisibility(INVISIBLE);
        mVNothingLoaded.setVisibility(INVISIBLE);
        mRLPages.setVisibility(INVISIBLE);
    }

    /**
     * 设置LoadingViewPager的当前状态为“加载失败”
     * @param ex 加载失败时的异常
     */
    public void showLoadingFailed(Exception ex) {
    	// Only network exceptions change the text: ConnectException or UnknownHostException show
    	// net_connecting_failed, and ConnectTimeoutException shows net_connecting_timeout. A null
    	// or any other exception leaves whatever text the field already holds, such as the
    	// layout's default or an earlier message.
    	if(ex != null) {
    		if (ex instanceof ConnectException || ex instanceof UnknownHostException) {
    			Resources res = mContext.getResources();
    			if (res != null) {
    				mTxtLoadingFailed.setText(res.getText(R.string.net_connecting_failed));
    			}
    		} else if (ex instanceof ConnectTimeoutException) {
    			Resources res = mContext.getResources();
    			if (res != null) {
    				mTxtLoadingFailed.setText(res.getText(R.string.net_connecting_timeout));
    			}
    		}
    	}
        mVLoading.setVisibility(INVISIBLE);
        mVLoadingFailed.setVisibility(VISIBLE);
        mVNothingLoaded.setVisibility(INVISIBLE);
        mRLPages.setVisibility(INVISIBLE);
    }

    /**
     * 设置LoadingViewPager的当前状态为“无数据可显示”
     * @param what 对“无数据可显示”的文字描述
     */
    public void showNothingLoaded(String what) {
        // A null description shows as empty text, since TextView treats null as an empty string.
        mTxtNothingLoaded.setText(what);
        mVLoading.setVisibility(INVISIBLE);
        mVLoadingFailed.setVisibility(INVISIBLE);
        mVNothingLoaded.setVisibility(VISIBLE);
        // Unlike in the other states, the pages container is GONE here, so it takes no layout
        // space and isLoaded returns false.
        mRLPages.setVisibility(GONE);
    }

    /**
     * 设置LoadingViewPager的当前状态为“正在显示”
     */
    public void showLoaded() {
        mVLoading.setVisibility(INVISIBLE);
        mVLoadingFailed.setVisibility(INVISIBLE);
        mVNothingLoaded.setVisibility(INVISIBLE);
        mRLPages.setVisibility(VISIBLE);
    }

    /**
     * 当前LoadingViewPager是否已经处于“正在显示”的状态
     * @return true处于“正在显示”状态； false未处于“正在显示”状态
     */
    public boolean isLoaded() {
        // This is true only while the pages container is VISIBLE. initial never hides it, so
        // before the first show call this returns true even though the loading view is also
        // showing.
        return (mRLPages.getVisibility() == VISIBLE);
    }

    /**
     * 设置需要重新加载数据时，希望获得通知的监听器接口
     * @param listener 要设置的OnReLoadListener的接口实例
     */
    public void setOnReLoadListener(OnReLoadListener listener) {
        // The listener may be null; each click handler checks for null and then does nothing.
        mOnReLoadListener = listener;
    }

    /**
     * 设置当某个视图被选中时，希望获得通知的监听器接口
     * @param listener 要设置的OnPagedListener的接口实例
     */
    public void setOnPageSelectedListener(OnPagedListener listener) {
        mOnPageSelectedListener = listener;
    }

    /**
     * 初始化LoadingViewPager的内部视图
     * @param context 上下文资源
     */
    @SuppressLint("NewApi")
    private void initial(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // 定义正在加载时的缺省视图
        mVLoading = mInflater.inflate(R.layout.progress_loading, null);
        // The default loading view wraps its content and is centred, while the other three
        // children fill the parent.
        RelativeLayout.LayoutParams lpParentVLoading = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpParentVLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVLoading.setLayoutParams(lpParentVLoading);
        mVLoading.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mVLoading.setVisibility(VISIBLE);
        // This view is added first, so it sits at index 0; the following addView calls place the
        // failed view at 1, the nothing-loaded view at 2 and the pages container at 3.
        addView(mVLoading);
        
        // 定责加载失败时的缺省视图
        mVLoadingFailed = mInflater.inflate(R.layout.bg_view_display_loading_failed, null);
        RelativeLayout.LayoutParams lpParentVLoadingFailed = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mVLoadingFailed.setLayoutParams(lpParentVLoadingFailed);
        mVLoadingFailed.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mVLoadingFailed.setVisibility(INVISIBLE);
        // Being clickable with a listener, the failed view consumes a tap and turns it into a
        // reload request.
        mVLoadingFailed.setClickable(true);
        mVLoadingFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mOnReLoadListener != null ) {
                    mOnReLoadListener.onReLoad();
                }
            }
        });
        mTxtLoadingFailed = (TextView)mVLoadingFailed.findViewById(R.id.txt_loading_failed);
        addView(mVLoadingFailed);
        
        // 定义没有数据可加载时的缺省视图
        mVNothingLoaded = mInflater.inflate(R.layout.bg_view_display_nothing_loaded, null);
        RelativeLayout.LayoutParams lpParentVNothingLoaded = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mVNothingLoaded.setLayoutParams(lpParentVNothingLoaded);
        mVNothingLoaded.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mVNothingLoaded.setVisibility(INVISIBLE);
        mVNothingLoaded.setClickable(true);
        mVNothingLoaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mOnReLoadListener != null ) {
                    mOnReLoadListener.onReLoad();
                }
            }
        });
        mTxtNothingLoaded = (TextView)mVNothingLoaded.findViewById(R.id.txt_nothing_loaded);
        addView(mVNothingLoaded);

        // 创建页面缺省容器
        mRLPages = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams lpParentRLPages = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mRLPages.setLayoutParams(lpParentRLPages);
        mRLPages.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // 创建内部分页显示器
        mVPPages = new ViewPager(mContext);
        // A fixed id lets the view system save and restore the pager's state, such as its current
        // page.
        mVPPages.setId(R.id.loading_inner_viewpager);
        RelativeLayout.LayoutParams lpVPPages = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mVPPages.setLayoutParams(lpVPPages);
        mVPPages.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mVPPages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if( mOnPageSelectedListener != null ) {
                    mOnPageSelectedListener.onPaged(position);
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // mAdapter is read at each state change, so an adapter given later through
                // setAdapter, or found by getAdapter, takes part; while it is null nothing is
                // called.
                if( mAdapter != null ) {
                    switch( state ) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            mAdapter.unHolding();
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                        case ViewPager.SCROLL_STATE_SETTLING:
                        // Any state other than idle, including an unknown value, puts the adapter
                        // on hold until the pager returns to idle.
                        default:
                            mAdapter.holding();
                            break;
                    }                                
                }
            }
        });
        // 将内部分页显示器加入外部缺省容器，再将外部缺省容器加入View
        mRLPages.addView(mVPPages);
        addView(mRLPages);
    }

    /**
     * 将ViewPager显示到指定位置的页面上
     * @param itemIdx 要显示的页面索引
     */
    public void setCurrentItem(int itemIdx) {
        // Passing false jumps to the page without animation; scrollToCurrentItem passes true to
        // animate the move.
        mVPPages.setCurrentItem(itemIdx, false);
    }

    /**
     * 滚动ViewPager显示到指定位置的页面上
     * @param itemIdx 要显示的页面索引
     */
    public void scrollToCurrentItem(int itemIdx) {
        mVPPages.setCurrentItem(itemIdx, true);
    }
}
