/*
 * Renders CityBean rows with their names and shows the location icon only on the row whose name
 * equals selectName. setSelectName does not notify the list, so a new selection appears only when
 * rows are next bound.
 */
package com.jf.qszy.ui.cityswitch;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jf.qszy.R;
import com.jf.qszy.entity.CityBean;
import com.jf.qszy.ui.CommonAdapter;
import com.jf.qszy.ui.ViewHolder;

import java.util.List;

public class CityListViewAdapter extends CommonAdapter<CityBean> {
 
	private String selectName = "热门";
	private int selectItem = -1;
	public CityListViewAdapter(Context context, List<CityBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper,CityBean item) {
		helper.setText(R.id.cityitem_name, item.getName());
		helper.setImageResource(R.id.cityitem_location, R.drawable.city_choose_icon);
		ImageView mSelect = (ImageView) helper.getView(R.id.cityitem_location);
		// Visibility is set in both branches because rows are reused; a recycled row would
		// otherwise keep the icon state of an earlier item.
		if(item.getName().equals(selectName)){
			mSelect.setVisibility(View.VISIBLE);
		}else{
			mSelect.setVisibility(View.GONE);
		}
	}
	
	public void setSelectName(String selectName) {
		this.selectName = selectName;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
