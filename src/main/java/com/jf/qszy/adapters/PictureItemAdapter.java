/*
 * Shows ScenicPhotoBean photos in a RecyclerView, one fixed-width, full-height cell per photo,
 * with each image fetched through Fresco from the photo's URL. The list passed to the constructor
 * is held by reference, so getItemCount follows its current size. RecyclerView's callbacks pass to
 * createHolder and bindHolder. The holder finds its drawee view in its own constructor, and
 * createHolder relies on that when it sets the view's margins. A click listener set before binding
 * is attached to the image view.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jf.qszy.R;
import com.jf.qszy.apimodel.ScenicPhotoBean;

import java.util.List;

public class PictureItemAdapter extends RecyclerView.Adapter<PictureItemAdapter.ViewHolder>{

    int width;

    LayoutInflater inflater;
    Context context;

    private List<ScenicPhotoBean> photos;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener clickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }

    public PictureItemAdapter(Context context, List<ScenicPhotoBean> photos, int width) {
        this.width = width;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.photos = photos;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the next line sets the cell's size: the given width and
        // the parent's full height.
        View view = inflater.inflate(R.layout.item_viewpager, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHolder holder = new ViewHolder(view);
        // The cast assumes the image view's parent in item_viewpager is a LinearLayout, and any
        // other parent type would throw ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.imageView.getLayoutParams();
        // The margins are 5 raw pixels, not dp, on left and right, so images in neighbouring cells
        // sit 10 px apart.
        params.setMargins(5, 0, 5, 0);
        holder.imageView.setLayoutParams(params);
        return holder;
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        // The URL must not be null, since isEmpty is called on it.
        String url = photos.get(position).getUrl();
        // An empty url clears the view, so a recycled holder does not keep the previous photo.
        if(!url.isEmpty()){
            // local files use the file scheme, remote images are requested resized
            if(!url.startsWith("http")){
                url = "file://" + url;
            }else{
                // Remote URLs get a resize query with h_320 and w_240 bounds appended before the
                // request is built.
                url = url + "?x-oss-process=image/resize,m_lfit,h_320,w_240";
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            // Reusing the holder's old controller lets Fresco swap in the new request without
            // building a new controller.
            PipelineDraweeController controller = (PipelineDraweeController)
                    Fresco.newDraweeControllerBuilder()
                            .setOldController(holder.imageView.getController())
                            .setImageRequest(request)
                            .build();
            holder.imageView.setController(controller);
        }else{
            holder.imageView.setImageURI((Uri) null);
        }
        if (clickListener != null) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one this holder was bound with.
                    clickListener.onItemClick(v, position);
                    Log.e("rxf", "ppp");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * The drawee view is looked up here, so it is set before createHolder changes its layout
     * params.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView)itemView.findViewById(R.id.item_imageview);
        }
    }
}
