/*
 * Shows a flat list of IndoorItem search results in a RecyclerView, mixing group headers with
 * clickable entries. getItemViewType labels each position from the item's type field, and
 * onCreateViewHolder inflates the header or content layout for that label. onBindViewHolder then
 * sets the text. Only content rows get the click listener, so headers do not respond to taps.
 * Callers fill the public items list and must notify the adapter after changing it.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.basicclass.IndoorItem;

import java.util.ArrayList;
import java.util.List;

public class SearchItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_CONTENT = 0;
    /**
     * Adapter view type values, separate from IndoorItem's own type field: a header row uses view
     * type 1, while its item has type 2.
     */
    private final static int TYPE_HEADER = 1;

    public List<IndoorItem> items = new ArrayList<>();
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener clickListener;


    public SearchItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    // items of type 2 are shown as group headers
    private boolean isHeader(int position) {
        // Called from getItemViewType for each bound position, so the position must be within the
        // list.
        return items.get(position).type == 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        ViewGroup viewGroup;
        switch (viewType) {
            case TYPE_CONTENT:
                viewGroup = (ViewGroup) inflater.inflate(R.layout.item_content_search, parent, false);
                holder = new TextViewHolder(viewGroup);
                break;
            // Any view type other than TYPE_CONTENT gets the header layout, and getItemViewType
            // only ever returns TYPE_CONTENT or TYPE_HEADER.
            default:
                viewGroup = (ViewGroup) inflater.inflate(R.layout.item_header_search, parent, false);
                holder = new GroupViewHolder(viewGroup);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's view type is the one getItemViewType gave when it was created, so each cast
        // below matches the holder class made for it.
        switch (holder.getItemViewType()) {
            case TYPE_CONTENT:
                final TextViewHolder contentHolder = (TextViewHolder) holder;
                contentHolder.textView.setText(items.get(position).text);
                if(clickListener != null){
                    contentHolder.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position passed on is the one this holder was bound with, which
                            // is an index into items.
                            clickListener.onItemClick(v, position);
                        }
                    });
                }
                break;
            case TYPE_HEADER:
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                groupHolder.textView.setText(items.get(position).text);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item with type 2 gives TYPE_HEADER (1), and any other type, such as 0 or 1, gives
        // TYPE_CONTENT (0).
        return isHeader(position) ? TYPE_HEADER : TYPE_CONTENT;
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public GroupViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_header_search);
        }

    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content_search);
        }
    }
}
