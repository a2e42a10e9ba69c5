/*
 * Fragment that shows one guide line: its name, description and three icons marking whether it
 * suits children, young people and older people. getInstance stores the line id and the
 * serializable line in the arguments bundle, onCreate reads them back, and onCreateView fills the
 * views from the line.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.map.ScenicAreaLineMD;

public class Guide_ChooseLine_Fm extends Fragment {

	private ImageView choose_child;// 是否适合儿童
	private ImageView choose_young;// 是否适合年轻人
	private ImageView choose_old;// 是否适合老年人
	private int i = 0;
	private ScenicAreaLineMD guideLine;
	private TextView linename, lineinfo;

	/**
	 * 新建一个Guide_ChooseLine_Fm
	 */
	public static Guide_ChooseLine_Fm getInstance(int i,
			ScenicAreaLineMD guideLines) {
		Guide_ChooseLine_Fm fm = new Guide_ChooseLine_Fm();
		// Passing data through arguments lets the fragment rebuild the same line when the system
		// recreates it.
		Bundle bundle = new Bundle();
		bundle.putInt("lineid", i);
		bundle.putSerializable("guideline", guideLines);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments i stays 0 and guideLine is not set.
		if (getArguments() == null) {
			i = 0;
		} else {
			i = getArguments().getInt("lineid");
			guideLine = (ScenicAreaLineMD) getArguments().getSerializable(
					"guideline");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.guide_chooseline_fm, null);
		linename = (TextView) view.findViewById(R.id.linename);
		lineinfo = (TextView) view.findViewById(R.id.lineinfo);
		choose_child = (ImageView) view.findViewById(R.id.choose_child);
		choose_young = (ImageView) view.findViewById(R.id.choose_young);
		choose_old = (ImageView) view.findViewById(R.id.choose_old);
		linename.setText(guideLine.getLineName());
		lineinfo.setText(guideLine.getLineinfo());
		setim(guideLine.isChild(),choose_child);
		setim(guideLine.isYoung(),choose_young);
		setim(guideLine.isOld(),choose_old);
		return view;
	}
	
	/**
	 * The Boolean is unboxed here; true shows the chosen drawable, false the unchosen one.
	 */
	private void setim(Boolean b,ImageView imageView){
		if(b){
			imageView.setImageResource(R.drawable.guide_chooseline_choose);
		}else{
			imageView.setImageResource(R.drawable.guide_chooseline_nochoose);
		}
	}
}
