/*
 * Dialog offering two text choices, take a picture or pick from the gallery, that forwards each
 * tap to the registered OnImageGettingSelectedListener. The content view is inflated and wired in
 * the constructor. setOnSelectedListener must be called before either option is tapped, because
 * the click handlers call the listener without a null check.
 */
package com.jf.qszy.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jf.qszy.R;

public class ImageGettingSelectingDialog extends Dialog {
	
	private TextView mTxtPicTaking = null;
	private TextView mTxtImageSelecting = null;
	
	private OnImageGettingSelectedListener mOnSelectedListener = null;
	
	public ImageGettingSelectingDialog(Context context) {
		super(context, R.style.SelectingDialog);
		View vImageGetting = LayoutInflater.from(context).inflate(R.layout.selector_image_getting, null);
		mTxtPicTaking = (TextView)vImageGetting.findViewById(R.id.txt_pic_taking);
		mTxtImageSelecting = (TextView)vImageGetting.findViewById(R.id.txt_image_selecting);
		
		// 拍照
		mTxtPicTaking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnSelectedListener.onPicTaking();
			}
		});
		
		// 选取图库
		mTxtImageSelecting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnSelectedListener.onImageSelecting();
			}
		});
		
		setContentView(vImageGetting);
	}
	
	public void setOnSelectedListener(OnImageGettingSelectedListener onSelectedListener) {
		mOnSelectedListener = onSelectedListener;
	}
	
	/**
	 * The dialog does not dismiss itself on a tap; whatever should follow is left to these
	 * callbacks.
	 */
	public interface OnImageGettingSelectedListener {
		public void onPicTaking();
		public void onImageSelecting();
	}
}
