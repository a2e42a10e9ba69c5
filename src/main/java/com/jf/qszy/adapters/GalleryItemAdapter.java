/*
 * Shows AudioItem entries in a RecyclerView as square cells, each with a picture, a title and a
 * state line taken from the item's time. The constructor creates an empty list and exposes it as
 * the public items field for callers to fill, and getItemCount reads its size. RecyclerView's
 * create and bind callbacks pass to createHolder and bindHolder. bindHolder picks how to load the
 * picture from the form of the path, then sets a fresh drawee hierarchy with a fade and fit-center
 * scaling. A click listener set before binding goes on the picture view.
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
import com.jf.qszy.Util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryItemAdapter extends RecyclerView.Adapter<GalleryItemAdapter.ViewHolder> {

    int width;
    int height;
    private float density;

    LayoutInflater inflater;
    Context context;
    public List<AudioItem> items;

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

    public GalleryItemAdapter(Context context, int width) {
        this.width = width;
        // Height copies width so each cell is square, so a width of 300 gives a 300 by 300 cell.
        height = this.width;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        items = new ArrayList<>();
        density = context.getResources().getDisplayMetrics().density;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the layout resolve its attributes,
        // and the next line then replaces its params with the fixed square size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_audio, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        ViewHolder holder = new ViewHolder(view);
        holder.pictureView = (SimpleDraweeView) view.findViewById(R.id.item_ivPicture_gallery);
        holder.iconView = (ImageView) view.findViewById(R.id.item_ivIcon_gallery);
        holder.titleView = (TextView) view.findViewById(R.id.item_txtTitle_gallery);
        holder.stateView = (TextView) view.findViewById(R.id.item_txtState_gallery);
        return holder;
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        // The path must not be null, since isEmpty is called on it.
        String path = items.get(position).getPath();
        // An empty path clears the picture view, so a recycled holder does not keep the
        // previous item's picture.
        if(!path.isEmpty()){
            // paths on device storage are shown directly, others go through the loader
            if(path.contains("storage")){
                String uri = "file://" + path;
                holder.pictureView.setImageURI(uri);
            }else{
                // Any other non-empty path, such as a remote address, is handed to
                // ImageLoader.loadPicture, which decides how it is fetched.
                ImageLoader.loadPicture(holder.pictureView, path);
            }
        }else{
            holder.pictureView.setImageURI((String) null);
        }
        // A new hierarchy is built on every bind from YWChannel.getResources(), with a 300 ms
        // fade-in and the image fitted and centred inside the view.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(YWChannel.getResources())
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        holder.pictureView.setHierarchy(hierarchy);
        holder.stateView.setText(items.get(position).getTime());
        holder.titleView.setText(items.get(position).getTitle());
        if (clickListener != null) {
            holder.pictureView.setOnClickListener(new View.OnClickListener() {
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
     * Holds the four child views, which createHolder assigns right after building the holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView pictureView;
        ImageView iconView;
        TextView titleView;
        TextView stateView;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
