/*
 * Bottom-sheet style dialog offering album, camera or cancel. The layout is set in the
 * constructor, so setTitle works before the dialog is shown. Both choice hooks are empty by
 * default.
 */
package com.jf.qszy.ui.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jf.qszy.R;

/**
 * 选择头像来源的对话框（相册 / 拍照），显示在屏幕底部
 * The caller overrides doGoToImg and doGoToPhone with what each choice does.
 */
public abstract class Myadt_Tourist_Chooseimage_Dialog extends Dialog implements View.OnClickListener {

	private TextView title;

	public Myadt_Tourist_Chooseimage_Dialog(Context context) {
		super(context);
		// Must come before setContentView; the window has no title bar, so the title lives in the
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_tourist_chooseimage_dialog);
		title = (TextView) findViewById(R.id.gl_choose_title);
		findViewById(R.id.gl_choose_img).setOnClickListener(this);
		findViewById(R.id.gl_choose_phone).setOnClickListener(this);
		findViewById(R.id.gl_choose_cancel).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full width and pinned to the bottom; changed here because the window attributes are
		// applied when the dialog is created.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
	}

	/**
	 * The title is shown in the dialog's own layout, since the window has no title bar.
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	/** 从相册选择 */
	public void doGoToImg() {
	}

	/** 拍照 */
	public void doGoToPhone() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_choose_img:
			// The hooks do not dismiss the dialog; a subclass has to call dismiss itself if it
			// wants the dialog closed.
			doGoToImg();
			break;
		case R.id.gl_choose_phone:
			doGoToPhone();
			break;
		case R.id.gl_choose_cancel:
			// Cancel only dismisses; neither hook runs.
			dismiss();
			break;
		default:
			break;
		}
	}
}
