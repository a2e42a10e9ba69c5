/*
 * Adapts a list of PoiInfo results to rows showing name and city, keeping its own list instead of
 * the ArrayAdapter's storage. setData swaps in a list, clearList empties it, and getCount, getItem
 * and getView all read that same list.
 */
package com.jf.qszy.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;

public class POILvAdapt extends ArrayAdapter {

	private List<PoiInfo> mkpoiInfos = new ArrayList<PoiInfo>();
	private LayoutInflater mInflater = null;

	public void clearList() {
		mkpoiInfos.clear();
	}

	public POILvAdapt(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return mkpoiInfos.size();
	}

	@Override
	public PoiInfo getItem(int position) {

		return mkpoiInfos.get(position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		return super.getDropDownView(position, convertView, parent);
	}

	@Override
	public long getItemId(int position) {

		// The id is simply the position, so ids shift when the list changes.
		return position;
	}

	/**
	 * Keeps the caller's list by reference, so a later clearList empties that list too.
	 */
	public void setData(List<PoiInfo> list) {
		this.mkpoiInfos = list;
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, which is why the ViewHolder
		// lint check is suppressed.
		View view = mInflater.inflate(R.layout.listitem, null);
		viewHolder Holder = new viewHolder();
		Holder.tv_key = (TextView) view.findViewById(R.id.key);
		Holder.tv_city = (TextView) view.findViewById(R.id.city);
		Holder.tv_key.setText(mkpoiInfos.get(position).name);
		Holder.tv_city.setText(mkpoiInfos.get(position).city);
		return view;
	}

	static class viewHolder {
		public TextView tv_key;
		public TextView tv_city;
	}

}
