/*
 * Shows a list of strings as rows, each with a remove icon, and keeps the caller's own list rather
 * than a copy. A tap on the icon hands the row's position to the listener and then redraws every
 * row, so whatever the listener changed in that list shows at once.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;

import java.util.List;

public class AnchorListAdapter extends RecyclerView.Adapter<AnchorListAdapter.ViewHolder> {
	private LayoutInflater inflater;
	private Context context;
	private List<String> items;

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public AnchorListAdapter(Context context, List<String> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anchor_cell, parent, false);
		ViewHolder viewHolder = new ViewHolder(itemView);
		viewHolder.removeIcon = (ImageView) itemView.findViewById(R.id.imRemoveAnchorList);
		viewHolder.nameText = (TextView) itemView.findViewById(R.id.txtAnchorName);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		holder.nameText.setText(items.get(position));

		// The click handler is set only if a listener exists at bind time. position is fixed when
		// the row is bound; the full redraw after each click rebinds all rows, which keeps those
		// captured positions current.
		if (listener != null) {
			holder.removeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v, position);
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Ids equal row positions, so they change when rows shift.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView removeIcon;
		TextView nameText;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
