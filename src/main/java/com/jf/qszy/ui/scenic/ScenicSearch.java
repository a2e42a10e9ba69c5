/*
 * A search dialog that filters a scene list passed in by the caller. getcitys shows the full list
 * through an adapter backed by brieflyScenes. Each text change refills brieflyScenes from mScenes,
 * keeping scenes whose name contains the text or whose name matches its spelling through contains,
 * then notifies the adapter. Tapping a scene opens Scenic_Detail_Act for it and closes the dialog.
 */
package com.jf.qszy.ui.scenic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.ChineseSpelling;
import com.jf.qszy.entity.FirstLetterUtil;
import com.jf.qszy.entity.Scene;
import com.jf.qszy.ui.CommonAdapter;
import com.jf.qszy.ui.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScenicSearch extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Context context;
	private TextView mBtnCancel;
	private EditText mEditText;
	private ListView mListView;
	private MyCitySearchAdapter adapter;
	/**
	 * Full list from the caller; only read here.
	 */
	List<Scene> mScenes = null;
	/**
	 * Filtered list shared with the adapter and refilled in place on every keystroke.
	 */
	List<Scene> brieflyScenes = null;
	
	
	public ScenicSearch(Context context, List<Scene> mScenes, int theme) {
		super(context, theme);
		this.context = context;
		this.mScenes = mScenes;
		this.brieflyScenes  = new ArrayList<Scene>();
	}
	public ScenicSearch(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_search);

		mBtnCancel = (TextView) findViewById(R.id.search_cancel);
		mEditText = (EditText) findViewById(R.id.search_ed);
		mListView = (ListView) findViewById(R.id.serach_lv);
		mEditText.setHint("输入景区名称");
		mBtnCancel.setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Cleared first so each keystroke filters from the full list, not from the
				// previous result.
				brieflyScenes.clear();
				String str = s.toString();
				try {
					if(str == null || str.length()==0) {
						brieflyScenes.addAll(mScenes);
					}else{
						// The typed text is turned into its spelling once, then tried against
						// every scene.
						ChineseSpelling finder = ChineseSpelling.getInstance();
						finder.setResource(str);
						String result = finder.getSpelling();
						for (Scene item : mScenes) {
							// A plain substring hit on the name is tried first; only misses go
							// through contains.
							if(item.getName().contains(str)){
								brieflyScenes.add(item);
							}else {
								if(contains(item.getName(),result)){
									brieflyScenes.add(item);
								}
							}
						}
					}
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
		getcitys();
	}

	/**
	 * Treats search as a case-insensitive regex. Characters such as '(' make Pattern.compile
	 * throw. onTextChanged catches that, keeping whatever matches were already added.
	 */
	public static boolean contains(String tofind, String search) {
		boolean result = false;
		if(TextUtils.isEmpty(tofind)) return result;

		// Searches under 6 characters, such as "xh", are first tried against the first letters of
		// tofind; longer ones go straight to the full spelling.
		if(search.length()<6){
			String firstLetters = FirstLetterUtil.getFirstLetter(tofind);
			Pattern firstLetterMatcher = Pattern.compile(search,Pattern.CASE_INSENSITIVE);
			result = firstLetterMatcher.matcher(firstLetters).find();
		}

		if(!result) {
			ChineseSpelling finder = ChineseSpelling.getInstance();
			finder.setResource(tofind);
			Pattern pattern2 = Pattern.compile(search,Pattern.CASE_INSENSITIVE);
			Matcher matcher2 = pattern2.matcher(finder.getSpelling());
			result = matcher2.find();
		}

		return result;
	}

	private void getcitys() {
		// Starts unfiltered, listing every scene.
		brieflyScenes.addAll(mScenes);
	    adapter = new MyCitySearchAdapter(context, brieflyScenes, R.layout.city_search_item);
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
		Scene scene = (Scene) parent.getItemAtPosition(position);
		// Needs GlobalVar.regionDoc to be set; the detail screen receives the region and spot ids
		// as "regId" and "spId".
		context.startActivity(new Intent(context,Scenic_Detail_Act.class).putExtra("regId",GlobalVar.regionDoc.getRegionId()).putExtra("spId",scene.getId()));
		dismiss();
	}

	class MyCitySearchAdapter extends CommonAdapter<Scene>{

		public MyCitySearchAdapter(Context context, List<Scene> mScenes,
				int itemLayoutId) {
			super(context, mScenes, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, Scene item) {
			helper.setText(R.id.search_cityitem_name, item.getName());
		}
		
	}
	
}
