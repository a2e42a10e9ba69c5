package com.jf.qszy.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * CommonAdapter的ViewHolder：缓存一行里按id找到的控件，并提供填充控件的便捷方法
 */
public class ViewHolder
{
	private final SparseArray<View> mViews;
	private final Context mContext;
	private View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position)
	{
		this.mContext = context;
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Reuses the holder kept in a recycled row, or inflates a new row.
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position)
	{
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder))
		{
			return new ViewHolder(context, parent, layoutId, position);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.mPosition = position;
		return holder;
	}

	public View getConvertView()
	{
		return mConvertView;
	}

	public int getPosition()
	{
		return mPosition;
	}

	public View getView(int viewId)
	{
		View view = mViews.get(viewId);
		if (view == null)
		{
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setText(int viewId, String text)
	{
		TextView view = (TextView) getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId)
	{
		ImageView view = (ImageView) getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 用本地图片加载器加载图片（如相册中的图片路径）
	 */
	public ViewHolder setImageByUrl(int viewId, String url, ImageLoader.LoadType loadType)
	{
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url,
				(ImageView) getView(viewId), loadType);
		return this;
	}

	/**
	 * 用Picasso加载网络图片
	 */
	public ViewHolder setImageByPicasso(int viewId, String url)
	{
		Picasso.with(mContext).load(url).into((ImageView) getView(viewId));
		return this;
	}

	public ViewHolder setTag(int viewId, Object tag)
	{
		getView(viewId).setTag(tag);
		return this;
	}
}
