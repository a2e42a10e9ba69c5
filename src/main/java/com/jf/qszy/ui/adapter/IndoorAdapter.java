/*
 * RecyclerView adapter that shows each indoor item as one row of text. The list passed in is kept
 * by reference, so callers can change it in place and call notifyDataSetChanged, or replace it
 * through setItems. Rows are styled by item type, and only non-heading rows forward taps to the
 * SearchClickListener, along with the position the holder has when tapped.
 */
package com.jf.qszy.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.basicclass.IndoorItem;

import java.util.List;

/**
 * 室内导览互动界面搜索的适配器。
 */
public class IndoorAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IndoorItem> items;
    /**
     * Must be set before a clickable row is tapped, because the row's click handler calls it
     * directly.
     */
    private SearchClickListener clickListener;

    public IndoorAdapter(List<IndoorItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public interface SearchClickListener {
        void onItemClick(int position, View view);
    }
    public class Holder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        public Holder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.indoor_textview);
        }
    }

    public void setClickListener(SearchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<IndoorItem> items) {
        // The new list replaces the reference, and notifyDataSetChanged makes every row rebind
        // from it.
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
        }
        notifyDataSetChanged();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.indooritem, null);
        Holder holder = new Holder(view);
        return holder;
    }

    public void bindHolder(final Holder holder, int position) {
        // Reads the holder's own position through getAdapterPosition() instead of the position argument.
        IndoorItem indoorItem = items.get(holder.getAdapterPosition());
        holder.nameText.setText(indoorItem.name);
        // 类型为2的条目只作标题显示，不响应点击
        if (indoorItem.type == 2) {
            // Holders are recycled, so the listener has to be cleared explicitly; otherwise a
            // heading row would keep the handler from the clickable item it last showed.
            holder.itemView.setOnClickListener(null);
            holder.nameText.setTextColor(Color.BLACK);
            holder.nameText.setTextSize(18);
        } else {
            // Text sizes are in sp: 18 for headings and 15 for ordinary rows.
            holder.nameText.setTextColor(Color.parseColor("#8b8b8b"));
            holder.nameText.setTextSize(15);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so taps still map to the right list entry
                    // after items shift.
                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            });
        }

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
