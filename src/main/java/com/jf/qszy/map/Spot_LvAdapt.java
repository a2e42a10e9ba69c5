/*
 * Shows a list of strings as rows. A row is inflated from spot_listview only when no recycled view
 * is given, and its text view is kept in a holder set as the view's tag. Recycled rows reuse that
 * holder, so only the item's text is set again.
 */
package com.jf.qszy.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jf.qszy.R;

import java.util.List;

public class Spot_LvAdapt extends ArrayAdapter   {

	private LayoutInflater  mInflater = null;
	public  Spot_LvAdapt(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		  mInflater = LayoutInflater.from(context);
	}
		  
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.spot_listview, null);
			holder = new viewHolder();	
			holder.tv_key =(TextView) convertView.findViewById(R.id.txt_list_1);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		
		holder.tv_key.setText(getItem(position).toString());
		return convertView;
	}
	static class viewHolder{
		public TextView tv_key = null;
	}
}
