package com.jf.qszy.util;

import java.util.List;

/**
 * 分页结果：一页数据及是否已是最后一页
 */
public class PagedList<T> {
	/**
	 * Null until setList is called; getCount reads null as zero items.
	 */
	private List<T> mList = null;
	/**
	 * Set on its own, independent of the item count, so an empty page can still be marked last.
	 */
	private boolean mLastPage = false;

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		mList = list;
	}

	/**
	 * Items on this page; 0 when no list is set.
	 */
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public boolean isLastPage() {
		return mLastPage;
	}

	public void setLastPage(boolean lastPage) {
		mLastPage = lastPage;
	}
}
