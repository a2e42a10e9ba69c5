/*
 * Binds each RegionDocs item to a grid cell through CommonAdapter, which inflates the given layout
 * and calls convert, filling the cell's name text from the item.
 */
package com.jf.qszy.ui.cityswitch;

import android.content.Context;

import com.jf.qszy.R;
import com.jf.qszy.entity.RegionDocs;
import com.jf.qszy.ui.CommonAdapter;
import com.jf.qszy.ui.ViewHolder;

import java.util.List;

public class CityGridViewAdapter extends CommonAdapter<RegionDocs> {
 
	
	public CityGridViewAdapter(Context context, List<RegionDocs> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper,RegionDocs item) {
		helper.setText(R.id.citygvitem_name, item.getName());
	}
}
