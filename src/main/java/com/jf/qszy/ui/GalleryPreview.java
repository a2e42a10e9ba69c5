/*
 * Pages through the shared image list in a ViewPager whose adapter reads GlobalVar.mSelectedImage
 * directly. A deletion therefore only needs to remove from that list and call
 * notifyDataSetChanged. Each page is a new ImageView that the shared ImageLoader fills from the
 * local file.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;

/**
 * 预览已选的图片（GlobalVar.mSelectedImage），从"ID"所指的那张开始，可删除当前图片。
 * Any deletion answers RESULT_OK so the caller redraws its photos from the shared list.
 */
public class GalleryPreview extends Activity
{
	private ViewPager mGallery = null;
	private PagerAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);

		mGallery = (ViewPager) findViewById(R.id.gallery01);
		mAdapter = new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return GlobalVar.mSelectedImage.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				ImageView imageView = new ImageView(GalleryPreview.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The page is added to the container here, as ViewPager expects, and removed again
				// in destroyItem.
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
						GlobalVar.mSelectedImage.get(position), imageView, ImageLoader.LoadType.LOCAL);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object)
			{
				// Pages are rebuilt after a deletion, since every later image moves one place.
				return POSITION_NONE;
			}
		};
		mGallery.setAdapter(mAdapter);
		// ViewPager clamps an ID past the end to the last page.
		mGallery.setCurrentItem(getIntent().getIntExtra("ID", 0));

		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int current = mGallery.getCurrentItem();
				// The check also covers an empty list, where the current item and the size are
				// both 0.
				if (current < GlobalVar.mSelectedImage.size())
				{
					GlobalVar.mSelectedImage.remove(current);
					setResult(RESULT_OK);
					// The pager keeps its index and clamps it to the new count. Deleting the
					// second of three images shows the old third one; deleting the one at index 2
					// leaves index 1 showing.
					mAdapter.notifyDataSetChanged();
				}
				// Emptying the list closes the preview, with RESULT_OK already set by the removal.
				if (GlobalVar.mSelectedImage.isEmpty())
					finish();
			}
		});
	}
}
