/*
 * Pager adapter for a picture carousel: callers fill the public views and imageUrls lists so that
 * each index holds one page and its image source. Because getItemPosition always returns
 * POSITION_NONE, notifyDataSetChanged makes the pager drop and rebuild every page.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ADPageAdapter extends PagerAdapter {
	public List<View> views=new ArrayList<>();
	private OnItemClickListener listener;
	public List<String> imageUrls;
	private Context context;
	private float density;

	public ADPageAdapter(Context context){
		this.context = context;
		imageUrls = new ArrayList<>();
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void startUpdate(ViewGroup view) {

    }

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		SimpleDraweeView mainPic = (SimpleDraweeView) view.findViewById(R.id.ivADPicture);
		String url=imageUrls.get(position);
		String imgUri = url;
		if (!url.startsWith("http")) {
			imgUri = "file://" + url;
		}
		ImageLoader.display(mainPic, imgUri);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener is called without a null check, so it must be set before the first page
				// is built.
				listener.onItemClick(v, position);
			}
		});
		container.addView(view, 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		arg0.removeView((View)arg2);
	}

	public interface OnItemClickListener{
		void onItemClick(View view, int position);
	}

}
