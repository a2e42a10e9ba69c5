/*
 * Builds fixed-width cards for audio items, each with a cover, a play or pause icon, a title and a
 * state line. Width comes from itemWidth and height from the layout; http cover URLs get a resize
 * suffix and other paths are read as local files. A tap on the icon swaps the icon at once and
 * tells the listener the state before the tap; the adapter never changes an item's playing flag,
 * so the caller must update items and notify.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWChannel;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;

public class AudioItemAdapter extends RecyclerView.Adapter<AudioItemAdapter.ViewHolder> {
	LayoutInflater inflater;
	Context context;
	int itemWidth;
	public List<AudioItem> items;
	private OnItemClickListener listener;
	private float density;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public AudioItemAdapter(Context context, int itemWidth) {
		this.itemWidth = itemWidth;
		inflater = LayoutInflater.from(context);
		this.context = context;
		items = new ArrayList<AudioItem>();
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_audio, parent, false);
		//取布局高度,宽度使用itemWidth
		int heightOfItemView = itemView.getLayoutParams().height;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, heightOfItemView);
		itemView.setLayoutParams(params);
		final ViewHolder viewHolder = new ViewHolder(itemView);

		viewHolder.coverImage = (SimpleDraweeView) itemView.findViewById(R.id.item_ivPicture_audio);

		// Each holder gets its own hierarchy with a 300 ms fade and FIT_CENTER scaling, built from
		// YWChannel's resources.
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(YWChannel.getResources())
				.setFadeDuration(300)
				.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
				.build();
		viewHolder.coverImage.setHierarchy(hierarchy);

		viewHolder.iconImage = (ImageView)itemView.findViewById(R.id.item_ivIcon_audio);
		viewHolder.titleText = (TextView) itemView.findViewById(R.id.item_txtTitle_audio);
		viewHolder.stateText = (TextView) itemView.findViewById(R.id.item_txtState_audio);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		//封面
		String sourceCoverImage = items.get(position).getImageUrl();
		int width = (int) (160 * density + 0.5f);
		// An empty URL clears the previous cover in a recycled holder.
		if (!sourceCoverImage.isEmpty()) {
			String imgUri = sourceCoverImage;
			if (!sourceCoverImage.startsWith("http")) {
				imgUri = "file://" + sourceCoverImage;
			}else{
				// An http URL ending in a.jpg becomes
				// a.jpg?x-oss-process=image/resize,m_lfit,h_240,w_240.
				imgUri += "?x-oss-process=image/resize,m_lfit,h_240,w_240";
			}

			holder.coverImage.setImageURI(imgUri);
		} else {
			holder.coverImage.setImageURI((String) null);
		}
		// icon_zt marks a playing item and icon_bf one that is not; the click handler below swaps
		// the same pair.
		if (items.get(position).isPlaying()) {
			holder.iconImage.setBackgroundResource(R.mipmap.icon_zt);
		}else{
			holder.iconImage.setBackgroundResource(R.mipmap.icon_bf);
		}
		holder.titleText.setText(items.get(position).getTitle());
		holder.stateText.setText(items.get(position).getState());
		if (listener != null) {
			holder.iconImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The flag is read at click time, so it reflects changes made after binding;
                    // the listener gets this pre-click value.
                    boolean isPlaying = items.get(position).isPlaying();
					if (isPlaying) {
						holder.iconImage.setBackgroundResource(R.mipmap.icon_bf);
					}else{
						holder.iconImage.setBackgroundResource(R.mipmap.icon_zt);
					}
					listener.onItemClick(v, position,isPlaying);
				}
			});
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView coverImage;
		ImageView iconImage;
		TextView titleText;
		TextView stateText;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position,boolean isPlaying);
	}
}
