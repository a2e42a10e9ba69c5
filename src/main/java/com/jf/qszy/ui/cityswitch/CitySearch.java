/*
 * A search dialog listing cities from Entities.queryAllCitys. getcitys loads the full list with an
 * empty query and wires it to the adapter. Each text change reruns the query with the typed text,
 * refills that same list and notifies the adapter. Tapping a row hands its RegionDocs to the
 * OnCityChange callback. The four-argument constructor is the one that stores the context and
 * callback that the query and item taps use.
 */
package com.jf.qszy.ui.cityswitch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.entity.CityBean;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.RegionDocs;
import com.jf.qszy.ui.CommonAdapter;
import com.jf.qszy.ui.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CitySearch extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Context context;
	private TextView mBtnCancel;
	private EditText mEditText;
	private ListView mListView;
	/**
	 * Backing list shared with the adapter; onTextChanged changes this same object in place, so
	 * the adapter sees every refill.
	 */
	private List<RegionDocs> cityList = null;
	private MyCitySearchAdapter adapter;
	private OnCityChange mCityChange = null;
	
	public CitySearch(Context context, List<CityBean> regionList, int theme ,OnCityChange mCityChange) {
		super(context, theme);
		this.context = context;
		this.mCityChange = mCityChange;
	}
	public CitySearch(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_search);

		mBtnCancel = (TextView) findViewById(R.id.search_cancel);
		mEditText = (EditText) findViewById(R.id.search_ed);
		mListView = (ListView) findViewById(R.id.serach_lv);
		mEditText.setHint("输入城市名称");
		mBtnCancel.setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				if(str == null || str.length()==0) {str="";}
				// Clearing and refilling rather than reassigning keeps the adapter pointed at the
				// list it was built with.
				cityList.clear();
				try {
					// If the query throws, the list stays empty after the clear and the error is
					// only printed.
					cityList.addAll(Entities.getInstance(context).queryAllCitys(str));
				} catch (Exception e) {
					e.printStackTrace();
				} 
				adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Builds cityList and adapter, which the text watcher uses; both exist before any text can
		// be typed.
		getcitys();
	}

	private void getcitys() {
		cityList = new ArrayList<RegionDocs>();
		try {
			// On success the query's own list replaces the empty ArrayList and becomes the
			// adapter's backing list; on failure the empty list stays.
			cityList = Entities.getInstance(context).queryAllCitys("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	    adapter = new MyCitySearchAdapter(context, cityList, R.layout.city_search_item);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			dismiss();
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RegionDocs doc = (RegionDocs) parent.getItemAtPosition(position);
		// Picking a city does not dismiss the dialog here.
		mCityChange.onChange(doc);
	}

	class MyCitySearchAdapter extends CommonAdapter<RegionDocs>{

		public MyCitySearchAdapter(Context context, List<RegionDocs> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, RegionDocs item) {
			helper.setText(R.id.search_cityitem_name, item.getName());
		}
		
	}
	
	/**
	 * Callback receiving the city picked from the search list.
	 */
	public interface OnCityChange{
		void onChange(RegionDocs doc);
	}
}
