/*
 * Shows a two-choice gender picker, preselected from the "gender" extra ("男" or "女"). Picking
 * either option returns it to the caller under the same key with result code 10 and closes the
 * screen. Umeng page tracking starts in onResume and ends in onPause.
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

/*选择性别界面*/
public class Myadt_Tourist_Choosegender_Act extends Activity {

	private View back; // 返回键
	private RadioGroup group;
	private RadioButton manButton;
	private RadioButton womanButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_tourist_choosegender_layout);
		group = (RadioGroup) findViewById(R.id.choosegender);
		manButton = (RadioButton) findViewById(R.id.man);
		womanButton = (RadioButton) findViewById(R.id.woman);
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the screen without setting a result, so the caller receives
				// RESULT_CANCELED.
				finish();
			}
		});
		// The intent must carry extras with "gender"; any value other than the two labels leaves
		// both buttons unchecked.
		String gender = getIntent().getExtras().getString("gender");
		if (gender.equals("男")) {
			manButton.setChecked(true);
		} else if (gender.equals("女")) {
			womanButton.setChecked(true);
		}
		group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// The listener is attached after the preselection, so the setChecked calls
					// above do not fire it and close the screen at once.
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						if (checkedId == manButton.getId()) {
							bundle.putString("gender", "男");
							intent.putExtras(bundle);
							// The result code is 10, not RESULT_OK, so the caller must test for
							// 10.
							setResult(10, intent);
							finish();
						} else if (checkedId == womanButton.getId()) {
							bundle.putString("gender", "女");
							intent.putExtras(bundle);
							setResult(10, intent);
							finish();
						}
					}
				});
	}

	/***友盟统计分析*/
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume.
		MobclickAgent.onPageEnd("Myadt_Tourist_Choosegender_Act");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Myadt_Tourist_Choosegender_Act");
		MobclickAgent.onResume(this);
	}

}
