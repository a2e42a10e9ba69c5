/*
 * Fragment that inflates the visited-spots map layout and exposes its RelativeLayout as the public
 * maplayout field, which is null until onCreateView has run. onResume and onPause report page
 * start and end to Umeng analytics.
 */
package com.jf.qszy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

public class Guide_Visited_Mapfm extends Fragment{

	public RelativeLayout maplayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.guide_visited_mapfm, null);

		maplayout = (RelativeLayout) view.findViewById(R.id.guide_visited_map_rel);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("Guide_Visited_Mapfm");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("Guide_Visited_Mapfm");
	}
}
