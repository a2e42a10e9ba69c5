/*
 * Hosts two list fragments in a ViewPager, one for each topic type, plus two tab labels that
 * switch pages and are recolored whenever the page changes. The region and spot ids from the
 * launching intent go into each fragment's arguments and to the edit screen. When the edit screen
 * returns RESULT_OK, the first fragment is told to refresh.
 */
package com.jf.qszy.ui.tucao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.qszy.R;

/**
 * 景区吐槽：最新吐槽和热门吐槽两页，可去发表吐槽
 */
public class Scenic_Tsukkomi_Act extends FragmentActivity implements View.OnClickListener {
	/**
	 * The request code lets onActivityResult recognize the edit screen's result.
	 */
	private final int TSUKKOMI_EDIT = 1;

	private TextView tv_tsukkomi;
	private TextView tv_tsukkomi_hot;
	private ViewPager viewPager;
	private Scenic_Tsukkomi_Fragment[] fragments;
	/**
	 * Empty rather than null when the intent carries no extras, so the fragments and the edit
	 * screen always receive a string.
	 */
	private String regId = "";
	private String spId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_tsukkomi_act);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getString with a default also covers a bundle that lacks one of the keys.
			regId = bundle.getString("regId", "");
			spId = bundle.getString("spId", "");
		}

		findViewById(R.id.tsukkomi_back).setOnClickListener(this);
		findViewById(R.id.btn_edit).setOnClickListener(this);
		tv_tsukkomi = (TextView) findViewById(R.id.tv_tsukkomi);
		tv_tsukkomi_hot = (TextView) findViewById(R.id.tv_tsukkomi_hot);
		tv_tsukkomi.setOnClickListener(this);
		tv_tsukkomi_hot.setOnClickListener(this);

		// itemType 1 lists the newest topics, 2 the hot ones.
		fragments = new Scenic_Tsukkomi_Fragment[] { newFragment(1), newFragment(2) };
		viewPager = (ViewPager) findViewById(R.id.tsukkomi_viewpager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After a re-creation the pager reuses the restored fragments; the array follows them.
				Object item = super.instantiateItem(container, position);
				fragments[position] = (Scenic_Tsukkomi_Fragment) item;
				return item;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		// Page 0 is shown first and onPageSelected does not fire for it, so the first tab is
		// colored here.
		showTab(0);
	}

	/**
	 * Copies the current regId and spId, so it must run after they are read from the intent. The
	 * arguments Bundle is kept by the system when it re-creates the fragment.
	 */
	private Scenic_Tsukkomi_Fragment newFragment(int itemType) {
		Scenic_Tsukkomi_Fragment fragment = new Scenic_Tsukkomi_Fragment();
		Bundle args = new Bundle();
		args.putInt("itemType", itemType);
		args.putString("regId", regId);
		args.putString("spId", spId);
		fragment.setArguments(args);
		return fragment;
	}

	private void showTab(int position) {
		// The selected tab turns red and the other gray. Only positions 0 and 1 exist.
		tv_tsukkomi.setTextColor(Color.parseColor(position == 0 ? "#ff3c5a" : "#b0b0b0"));
		tv_tsukkomi_hot.setTextColor(Color.parseColor(position == 1 ? "#ff3c5a" : "#b0b0b0"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tsukkomi_back:
			finish();
			break;
		case R.id.btn_edit:
			Intent intent = new Intent(this, Scenic_Tsukkomi_edit.class);
			intent.putExtra("regId", regId);
			intent.putExtra("spId", spId);
			// The result of this request is handled in onActivityResult.
			startActivityForResult(intent, TSUKKOMI_EDIT);
			break;
		case R.id.tv_tsukkomi:
			// Changing the page fires onPageSelected, which recolors the tabs. Tapping the tab
			// already shown changes nothing.
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_tsukkomi_hot:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new topic was published: the newest list fetches what is newer than it shows.
		if (requestCode == TSUKKOMI_EDIT && resultCode == RESULT_OK) {
			// Only the newest list is refreshed; the hot list is left as it is.
			fragments[0].onRefresh();
		}
	}
}
