/*
 * Shows one picture inside an image-viewing dialog and dismisses that dialog when the picture is
 * tapped. The picture arrives through the fragment arguments.
 */
package com.jf.qszy.ui.usercenter;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jf.qszy.R;
import com.jf.qszy.communal.MyImages;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 看大图对话框中的一页：显示一张图片，点击关闭对话框
 * The full picture is loaded from its URL; when it has none, the cached thumbnail file is shown.
 */
public class Myadt_ShowImage_Fm extends Fragment {
	private MyImages myImages;

	/**
	 * The MyImages is stored in the arguments under "image" rather than in a field, so it is
	 * restored with the arguments when the fragment is recreated.
	 */
	static Myadt_ShowImage_Fm getIntense(MyImages myImages) {
		Myadt_ShowImage_Fm fm = new Myadt_ShowImage_Fm();
		Bundle bundle = new Bundle();
		bundle.putSerializable("image", myImages);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments myImages stays null, and the view shows an empty ImageView.
		if (getArguments() != null) {
			myImages = (MyImages) getArguments().getSerializable("image");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myadt_showimage_fm, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.showimage_image);
		if (myImages != null) {
			String url = myImages.getUrlPict();
			String cachePath = myImages.getCacheImagePath();
			if (url != null && url.length() > 0) {
				Picasso.with(getActivity()).load(url).into(imageView);
			} else if (cachePath != null && cachePath.length() > 0) {
				Picasso.with(getActivity()).load(new File(cachePath)).into(imageView);
			}
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal works only when this fragment is nested as a child of a
				// DialogFragment; otherwise the tap does nothing.
				Fragment parent = getParentFragment();
				if (parent instanceof DialogFragment) {
					((DialogFragment) parent).dismiss();
				}
			}
		});
		return view;
	}
}
