package com.jf.qszy.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadItemAdapter extends RecyclerView.Adapter<DownloadItemAdapter.ViewHolder> {
	private LayoutInflater inflater;
	private Context context;
	public List<DownloadItem> items=new ArrayList<DownloadItem>();
	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the most recently inflated row; each onCreateViewHolder overwrites it.
	 */
	private View currentView;

	public DownloadItemAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		currentView = inflater.inflate(R.layout.item_mydownload, parent, false);
		
		final ViewHolder viewHolder = new ViewHolder(currentView);
		viewHolder.coverImage = (SimpleDraweeView) currentView.findViewById(R.id.item_dl_image);
		viewHolder.titleText = (TextView) currentView.findViewById(R.id.item_dl_txtmainTitle);
		viewHolder.subTitleText = (TextView) currentView.findViewById(R.id.item_dl_txtSubTitle);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// getAdapterPosition() is used for the index instead of the bound position, so moved rows still map to the
		// right item.
		DownloadItem item = items.get(holder.getAdapterPosition());
		//建立封面图请求
		String sourCoverImage=item.picture;
		// picture must not be null, since isEmpty is called on it; an empty one clears the cover
		// so a recycled row does not keep the previous item's image.
		if (!sourCoverImage.isEmpty()) {
			String imgUri=sourCoverImage;
			if (!sourCoverImage.startsWith("http")) {
				imgUri = "file://" + sourCoverImage;
			}else{
				imgUri += "?x-oss-process=image/resize,m_lfit,h_240,w_240";
			}

			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(Uri.parse(imgUri))
					.build();

			// Passing the old controller lets Fresco reuse it for the new request.
			PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
					.setOldController(holder.coverImage.getController())
					.setImageRequest(request)
					.build();
			holder.coverImage.setController(controller);
		} else {
			holder.coverImage.setImageURI((Uri) null);
		}
		//布局
		holder.titleText.setText(item.name);
		holder.subTitleText.setText(item.description);

		//监听器
		if (listener != null) {
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time; RecyclerView returns NO_POSITION (-1) if
					// the row is being removed, so the listener must allow for it.
					listener.onItemClick(v, holder.getAdapterPosition());
				}
			});
			holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listener.onItemLongClick(v, holder.getAdapterPosition());
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		SimpleDraweeView coverImage;
		TextView titleText;
		TextView subTitleText;
		View rootView;

		public ViewHolder(View itemView) {
			super(itemView);
			rootView=itemView;
		}
	}

	/** 列表内容改变后重画 */
	public void refreshItems() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
	}
}
