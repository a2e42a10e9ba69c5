/*
 * Binds one grid item per image file name: the item shows a placeholder, then loads the local
 * image at the directory path joined with the name, and toggles its selection on tap. Selection
 * lives in the shared GlobalVar.mSelectedImage list, keyed by that full path, so it survives
 * rebinding and is read back at the end of convert to redraw items already chosen. This adapter
 * adds a path only while fewer than 9 are held.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;

import java.util.List;

public class PhotoAdapter extends CommonAdapter<String>
{
	private String mDirPath;
	private Context context;
	public PhotoAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath;
		this.context = context;
	}

	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image,
				(mDirPath + "/" + item), ImageLoader.LoadType.LOCAL);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper
				.getView(R.id.id_item_select);

		// The filter is cleared first because a view last drawn for a selected path would
		// otherwise stay dimmed; the check at the end of convert reapplies it only for paths found
		// in the list.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v)
			{
				// 已经选择过该图片
				if (GlobalVar.mSelectedImage.contains(mDirPath + "/" + item))
				{
					GlobalVar.mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else
				{
					// With 9 paths already chosen, a further tap only shows a toast and changes
					// neither the list nor the view.
					if (GlobalVar.mSelectedImage.size() < 9) {
						// 未选择该图片
						GlobalVar.mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
					else
						Toast.makeText(mContext, "最多添加9张照片", Toast.LENGTH_SHORT).show();
				}
			}
		});
		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (GlobalVar.mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}

	
	
}
