/*
 * Shows AudioItem entries in a RecyclerView as fixed-width cells, each with a picture decoded from
 * the item's path, a title and a time. RecyclerView's onCreateViewHolder and onBindViewHolder pass
 * straight to createHolder and bindHolder. createHolder finds the four child views once and stores
 * them on the holder, and bindHolder fills them for a position. A listener given to
 * setOnItemClickListener is only attached to cells bound after it is set.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    /**
     * One third of the width passed to the constructor, by integer division, so 1080 gives 360 and
     * 1000 gives 333, dropping the remainder.
     */
    int columnWidth;

    LayoutInflater inflater;
    Context context;
    List<AudioItem> items;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener clickListener;

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener = listener;
    }

    public GalleryAdapter(Context context, List<AudioItem> items, int width) {
        // three items share the given width
        columnWidth = width / 3;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public GalleryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyclerview, null);
        // The view was inflated without a parent, so its size is set here: columnWidth wide and as
        // tall as the parent.
        view.setLayoutParams(new ViewGroup.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        GalleryViewHolder holder = new GalleryViewHolder(view);
        holder.backgroundView = (ImageView) view.findViewById(R.id.item_imageview_background);
        holder.titleView = (TextView) view.findViewById(R.id.item_textview_name);
        holder.timeView = (TextView) view.findViewById(R.id.item_textview_time);
        holder.playView = (ImageView) view.findViewById(R.id.item_imageview_play);
        return holder;
    }

    public void bindHolder(final GalleryViewHolder holder, final int position) {
        // The whole file is decoded on each bind, and if it cannot be decoded decodeFile returns
        // null and the image view is cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(items.get(position).getPath());
        holder.backgroundView.setImageBitmap(bitmap);
        holder.titleView.setText(items.get(position).getTitle());
        holder.timeView.setText(items.get(position).getTime());
        if (clickListener != null) {
            holder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured here is the one this holder was bound with.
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
     * Keeps the child views found in createHolder so that binding does not search the layout
     * again.
     */
    static class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView backgroundView;
        TextView titleView;
        TextView timeView;
        ImageView playView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
