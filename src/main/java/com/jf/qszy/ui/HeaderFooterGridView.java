/*
 * A GridView that places views above and below the data as full rows. setAdapter wraps whatever
 * adapter it is given in HeaderFooterAdapter, which maps grid positions to header rows, data
 * cells, invisible fillers and footer rows, using the header and footer lists and a column count.
 * Every change to those lists or to the columns goes through notifyWrapper, which refreshes the
 * wrapper's column count and has the grid lay out again.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以添加头部和尾部视图的GridView，头尾视图各占满一整行
 * Each header or footer takes a whole row: the wrapping adapter gives it the row's first cell and
 * fills the other cells with invisible views of the same height; the data is padded with invisible
 * cells so footers always start on a new row.
 */
public class HeaderFooterGridView extends GridView
{
	/**
	 * One header or footer: the caller's view, the full-width container the grid actually shows,
	 * the data returned for its row, and whether its row can be clicked.
	 */
	private static class FixedViewInfo
	{
		View view;
		ViewGroup viewContainer;
		Object data;
		boolean isSelectable;
	}

	/**
	 * List order is row order: the first header is the top row and the last footer is the bottom
	 * row.
	 */
	private final List<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
	private final List<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
	private HeaderFooterAdapter mWrapper = null;

	public HeaderFooterGridView(Context context)
	{
		super(context);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v)
	{
		addHeaderView(v, null, true);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable)
	{
		mHeaderViewInfos.add(newInfo(v, data, isSelectable));
		notifyWrapper();
	}

	public void addFooterView(View v)
	{
		addFooterView(v, null, true);
	}

	public void addFooterView(View v, Object data, boolean isSelectable)
	{
		mFooterViewInfos.add(newInfo(v, data, isSelectable));
		notifyWrapper();
	}

	public boolean removeHeaderView(View v)
	{
		return removeInfo(mHeaderViewInfos, v);
	}

	public boolean removeFooterView(View v)
	{
		return removeInfo(mFooterViewInfos, v);
	}

	public int getHeaderViewsCount()
	{
		return mHeaderViewInfos.size();
	}

	public int getFooterViewsCount()
	{
		return mFooterViewInfos.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// A null adapter is wrapped too, and the grid then shows only headers and footers.
		mWrapper = new HeaderFooterAdapter(adapter);
		super.setAdapter(mWrapper);
	}

	@Override
	public void setNumColumns(int numColumns)
	{
		super.setNumColumns(numColumns);
		notifyWrapper();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With AUTO_FIT the column count is only known after measuring.
		if (mWrapper != null && mWrapper.mNumColumns != getColumns())
		{
			// A new column count reruns the mapping. For example, going from 3 to 4 columns
			// changes how many cells each header row and the data padding take.
			notifyWrapper();
		}
	}

	private int getColumns()
	{
		// getNumColumns can be below 1 before the grid has been laid out. Clamping keeps the
		// wrapper's divisions and modulo from using 0 or a negative.
		return Math.max(1, getNumColumns());
	}

	private FixedViewInfo newInfo(View v, Object data, boolean isSelectable)
	{
		FixedViewInfo info = new FixedViewInfo();
		// addView throws if v already has a parent, so one view can back only one header or
		// footer.
		FrameLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		info.view = v;
		info.viewContainer = container;
		info.data = data;
		info.isSelectable = isSelectable;
		return info;
	}

	private boolean removeInfo(List<FixedViewInfo> infos, View v)
	{
		for (int i = 0; i < infos.size(); i++)
		{
			// Views are matched by identity. Only the first match is removed, and false means
			// nothing changed.
			if (infos.get(i).view == v)
			{
				infos.remove(i);
				notifyWrapper();
				return true;
			}
		}
		return false;
	}

	private void notifyWrapper()
	{
		if (mWrapper != null)
		{
			mWrapper.mNumColumns = getColumns();
			mWrapper.notifyDataSetChanged();
		}
	}

	/** 宽度撑满整个GridView的容器 */
	private class FullWidthLayout extends FrameLayout
	{
		public FullWidthLayout(Context context)
		{
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int width = HeaderFooterGridView.this.getMeasuredWidth()
					- HeaderFooterGridView.this.getPaddingLeft()
					- HeaderFooterGridView.this.getPaddingRight();
			// Before the grid has a measured width, the cell's own width spec is kept.
			if (width > 0)
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private class HeaderFooterAdapter implements WrapperListAdapter
	{
		private final ListAdapter mAdapter;
		private final DataSetObservable mDataSetObservable = new DataSetObservable();
		private int mNumColumns = getColumns();

		HeaderFooterAdapter(ListAdapter adapter)
		{
			mAdapter = adapter;
		}

		void notifyDataSetChanged()
		{
			mDataSetObservable.notifyChanged();
		}

		private int getAdapterCount()
		{
			return mAdapter == null ? 0 : mAdapter.getCount();
		}

		/** Data cells including the invisible ones that fill the last data row. */
		private int getPaddedAdapterCount()
		{
			// For example, 7 items in 3 columns leave 1 in the last row, so 2 fillers make 9
			// cells; 6 items need no fillers.
			int count = getAdapterCount();
			int rest = count % mNumColumns;
			return rest == 0 ? count : count + mNumColumns - rest;
		}

		private int getHeaderCells()
		{
			return mHeaderViewInfos.size() * mNumColumns;
		}

		/** The header or footer whose row holds this position, or null for a data cell. */
		private FixedViewInfo getFixedInfo(int position)
		{
			// Cells run: header cells, then padded data cells, then footer cells. With 3 columns,
			// 1 header, 7 items and 1 footer, positions 0-2 are the header, 3-11 are data and
			// fillers, and 12-14 are the footer. Position 13 gives footerPos 13-3-9=1, which is
			// footer 0.
			int headerCells = getHeaderCells();
			if (position < headerCells)
				return mHeaderViewInfos.get(position / mNumColumns);
			int footerPos = position - headerCells - getPaddedAdapterCount();
			if (footerPos >= 0)
				return mFooterViewInfos.get(footerPos / mNumColumns);
			return null;
		}

		/** Index into the wrapped adapter, or -1 for header, footer and filler cells. */
		private int getAdapterPosition(int position)
		{
			int adjPosition = position - getHeaderCells();
			// In that example, positions 10 and 11 lie past the 7 items, so they are fillers and
			// get -1.
			if (adjPosition >= 0 && adjPosition < getAdapterCount())
				return adjPosition;
			return -1;
		}

		private boolean isRowStart(int position)
		{
			int headerCells = getHeaderCells();
			// rel is measured from the start of the header or footer block. With 3 columns,
			// position 12 gives 0 and is the footer's own cell, while 13 and 14 are not. Callers
			// only pass positions inside a header or footer row.
			int rel = position < headerCells ? position : position - headerCells - getPaddedAdapterCount();
			return rel % mNumColumns == 0;
		}

		@Override
		public int getCount()
		{
			// The example gives 3 + 9 + 3 = 15 cells.
			return getHeaderCells() + getPaddedAdapterCount() + mFooterViewInfos.size() * mNumColumns;
		}

		@Override
		public Object getItem(int position)
		{
			FixedViewInfo info = getFixedInfo(position);
			if (info != null)
				return isRowStart(position) ? info.data : null;
			int adjPosition = getAdapterPosition(position);
			return adjPosition < 0 ? null : mAdapter.getItem(adjPosition);
		}

		@Override
		public long getItemId(int position)
		{
			int adjPosition = getAdapterPosition(position);
			return adjPosition < 0 ? -1 : mAdapter.getItemId(adjPosition);
		}

		@Override
		public boolean isEnabled(int position)
		{
			FixedViewInfo info = getFixedInfo(position);
			if (info != null)
				return isRowStart(position) && info.isSelectable;
			int adjPosition = getAdapterPosition(position);
			return adjPosition >= 0 && mAdapter.isEnabled(adjPosition);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			// Returning false makes the grid ask isEnabled for each position, so fillers and
			// non-selectable rows do not react to clicks.
			return false;
		}

		@Override
		public boolean hasStableIds()
		{
			return mAdapter != null && mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount()
		{
			// The last type is the invisible filler cell.
			return (mAdapter == null ? 1 : mAdapter.getViewTypeCount()) + 1;
		}

		@Override
		public int getItemViewType(int position)
		{
			FixedViewInfo info = getFixedInfo(position);
			if (info != null && isRowStart(position))
				return IGNORE_ITEM_VIEW_TYPE;
			int adjPosition = getAdapterPosition(position);
			if (adjPosition >= 0)
				return mAdapter.getItemViewType(adjPosition);
			// Any other non-data cell gets the filler type, which is the extra last index added in
			// getViewTypeCount.
			return getViewTypeCount() - 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			FixedViewInfo info = getFixedInfo(position);
			if (info != null && isRowStart(position))
				return info.viewContainer;
			int adjPosition = getAdapterPosition(position);
			if (adjPosition >= 0)
				return mAdapter.getView(adjPosition, convertView, parent);

			if (convertView == null)
				convertView = new View(parent.getContext());
			// Fillers are invisible, not gone, so each one still holds its place in the row.
			// Fillers that pad the last data row get minimum height 0.
			convertView.setVisibility(View.INVISIBLE);
			// A filler beside a header or footer takes that row's height.
			convertView.setMinimumHeight(info == null ? 0 : info.viewContainer.getHeight());
			return convertView;
		}

		@Override
		public boolean isEmpty()
		{
			// Counts only data, so a grid with headers but no items reports itself as empty.
			return getAdapterCount() == 0;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer)
		{
			// Observers are registered on both the wrapper and the wrapped adapter, so a change to
			// either one's data refreshes the grid.
			mDataSetObservable.registerObserver(observer);
			if (mAdapter != null)
				mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
			mDataSetObservable.unregisterObserver(observer);
			if (mAdapter != null)
				mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public ListAdapter getWrappedAdapter()
		{
			return mAdapter;
		}
	}
}
