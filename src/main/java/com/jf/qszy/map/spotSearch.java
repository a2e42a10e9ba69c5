/*
 * Search dialog that filters a list of spots as the user types and opens SearchActivity for the
 * one picked. onCreate wires the text watcher and calls getcitys, which fills brieflyScenes with
 * every spot and binds that list to the ListView through MyCitySearchAdapter. Each text change
 * rebuilds brieflyScenes from mScenes and notifies the adapter, so the watcher and adapter share
 * that one list. A spot matches when its name contains the typed text, or when contains matches
 * the typed text's spelling against the name's first letters or full spelling.
 */
package com.jf.qszy.map;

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
import com.jf.qszy.entity.ChineseSpelling;
import com.jf.qszy.entity.FirstLetterUtil;
import com.jf.qszy.ui.CommonAdapter;
import com.jf.qszy.ui.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class spotSearch extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView mBtnCancel = null;
	private EditText mEditText = null;
	private ListView mListView = null;
	private String scenicedatapath;

	/**
	 * Full spot list as passed in; it is only read here, never changed.
	 */
	List<Spotlocate> mScenes = null;
	
	/**
	 * Filtered list behind the adapter; it is cleared and refilled in place so the adapter always
	 * sees the current result.
	 */
	List<Spotlocate> brieflyScenes = null;
	private Context context;

	private String spId = "";
	private String regId = "";

	private String mapPathString;
	private String mapConfigString;
	private String mapStyleString;

	private MyCitySearchAdapter adapter;

	public spotSearch(Context context) {
		super(context);
	}
 
	/**
	 * Leaves spId and regId empty and the map strings null, and those values are what a pick sends
	 * on.
	 */
	public spotSearch(Context context, List<Spotlocate> mScenes, int theme) {
		super(context, theme);
		this.context = context;
		this.mScenes=mScenes;
		brieflyScenes = new ArrayList<Spotlocate>();
	}

	public spotSearch(Context context, List<Spotlocate> mScenes, int theme,
			String reID, String spId, String mapPath, String mapConfig,
			String mapStyle) {
		super(context, theme);
		// 获取景区信息
		this.context = context;
		this.mScenes=mScenes;
		brieflyScenes = new ArrayList<Spotlocate>();
		this.regId = reID;
		this.spId = spId;
		mapPathString = mapPath;
		mapConfigString = mapConfig;
		mapStyleString = mapStyle;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_search);
		mBtnCancel = (TextView) findViewById(R.id.search_cancel);
		mEditText = (EditText) findViewById(R.id.search_ed);
	mListView = (ListView) findViewById(R.id.serach_lv);
	 

		mEditText.setHint("输入景点名称");

		mBtnCancel.setOnClickListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Cleared first so each keystroke filters from the full list instead of narrowing
				// the previous result.
				brieflyScenes.clear();

				String msgdata =  s.toString();
				try {
					if (msgdata == null || msgdata.length() == 0)
						brieflyScenes.addAll(mScenes);
					else {

						// ChineseSpelling is a shared instance, and contains resets it with each
						// scene name. querySpell must therefore be read here, before the loop.
						ChineseSpelling  finder = ChineseSpelling.getInstance();
						finder.setResource(msgdata);

						String  querySpell = finder.getSpelling();
						// 全拼查询字符串

						for (Spotlocate  scene : mScenes) {
							// A plain substring match is tried first; only names that fail it go
							// through the slower spelling match.
							if (scene.getSpotName().contains(msgdata))
								brieflyScenes.add(scene);
							// 首字母查询
							else if (contains(scene.getSpotName(), querySpell))
								brieflyScenes.add(scene);
						}

					}
				} catch (Exception e) {
					// Any exception, for example from compiling the spelling as a pattern in
					// contains, is printed. The list then keeps whatever was added before the
					// failure.
					e.printStackTrace();
				}

				// Runs even after an exception, so the list always shows the current partial or
				// complete result.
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

	class MyCitySearchAdapter extends CommonAdapter<Spotlocate> {

		public MyCitySearchAdapter(Context context, List<Spotlocate> data,
				int layoutId) {
			super(context, data, layoutId);
		}

		@Override
		public void convert(ViewHolder helper, Spotlocate item) {
			helper.setText(R.id.search_cityitem_name, item.getSpotName());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)   {

		Spotlocate scene = (Spotlocate) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		// The dialog is not dismissed here, so it stays open behind SearchActivity.
		intent.setClass(context, SearchActivity.class);
		Bundle extraBundle = new Bundle();
		extraBundle.putString("spoitId", spId);
		extraBundle.putString("regoinId", regId);
		extraBundle.putString("mapPath", mapPathString);
		extraBundle.putString("mapConfig", mapConfigString);
		extraBundle.putString("mapStyle", mapStyleString);
		extraBundle.putString("scenicedatapath", scenicedatapath);
		extraBundle.putString("spotsearchkey", "");
		extraBundle.putString("spotname", scene.getSpotName());
		extraBundle.putString("longitude", String.valueOf(scene.getLontitude()));
		extraBundle.putString("latitude", String.valueOf(scene.getLatitude()));
		intent.putExtras(extraBundle);

		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			this.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 用关键字（正则表达式）匹配名称的首字母简拼或全拼.
	 * 
	 */
	public static boolean contains(String name, String keyword) {
		// Checks the name's first-letter abbreviation only for keywords under 6 characters, then
		// falls back to the full spelling. Both checks treat keyword as a case-insensitive regex
		// found anywhere. Example: if the first letters are "xh" and the spelling is "xihu",
		// keyword "xh" matches on the first check, while "hu" fails it and matches "xihu".
		boolean bol = false;
		// A null or empty name never matches.
		if (false == TextUtils.isEmpty(name)) {
			if (keyword.length() < 6)  {
				String first = FirstLetterUtil.getFirstLetter(name);
				Pattern pattern = Pattern.compile(keyword,
						Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(first);
				bol = matcher.find();
			}
			 
			// 首字母未匹配时用全拼匹配
			if (!bol) {
				ChineseSpelling finder = ChineseSpelling.getInstance();
				finder.setResource(name);
				Pattern pattern = Pattern.compile(keyword,
						Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(finder.getSpelling());
				bol = matcher.find();
			}
		}
		return bol;
	}

	/*
	 * 用全部景点初始化列表
	 */
	private void getcitys() {
		// Creates the adapter the text watcher notifies, built over brieflyScenes itself so that
		// in-place refills appear in the list.
		brieflyScenes.addAll(mScenes);
		adapter = new MyCitySearchAdapter(context, brieflyScenes,
				R.layout.city_search_item);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}
}
