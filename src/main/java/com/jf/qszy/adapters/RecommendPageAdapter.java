/*
 * Shows EscortItem entries in a RecyclerView as fixed-width cells, each with a service photo and a
 * title. The list passed to the constructor is kept by reference in the public items field, so
 * caller changes appear once the adapter is notified. RecyclerView's callbacks pass to
 * createHolder, which finds the photo and title views once. They also reach bindHolder, which
 * builds a Fresco request from service_photo, or clears the photo when it is empty, and sets the
 * title. A click listener set before binding is attached to the photo view.
 */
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
import com.jf.qszy.apimodel.EscortItem;

import java.util.List;

public class RecommendPageAdapter extends RecyclerView.Adapter<RecommendPageAdapter.RecommendViewHolder> {

    int width;
    LayoutInflater inflater;
    Context context;
    public List<EscortItem> items;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener clickListener;

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }

    public RecommendPageAdapter(Context context, List<EscortItem> items, int width) {
        this.width = width;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public RecommendViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the next line sets the cell's size: the given width and
        // the parent's full height.
        View view = inflater.inflate(R.layout.item_hotrecommend, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        RecommendViewHolder holder = new RecommendViewHolder(view);
        holder.photoView = (SimpleDraweeView) view.findViewById(R.id.item_imageview_service);
        holder.titleView = (TextView) view.findViewById(R.id.item_txtTitle);
        return holder;
    }

    public void bindHolder(RecommendViewHolder holder, final int position) {
        EscortItem item = items.get(position);
        // service_photo must not be null, since isEmpty is called on it.
        String url = item.service_photo;
        if (!url.isEmpty()) {
            // local files use the file scheme, remote images are requested resized
            if (!url.startsWith("http")) {
                url = "file://" + url;
            } else {
                url = url + "?x-oss-process=image/resize,m_lfit,h_240,w_240";
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            // Reusing the holder's old controller lets Fresco swap in the new request without
            // building a new controller.
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.photoView.getController())
                            .setImageRequest(request)
                            .build();
            holder.photoView.setController(controller);
        } else {
            // Clearing the image keeps a recycled holder from showing the photo of the item it was
            // bound to before.
            holder.photoView.setImageURI((Uri) null);
        }
        holder.titleView.setText(item.title);
        if (clickListener != null) {
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one this holder was bound with.
                    clickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Its two views are assigned in createHolder, not in this constructor, so holders must be
     * built through createHolder.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photoView;
        TextView titleView;


        public RecommendViewHolder(View view) {
            super(view);
        }
    }
}
