/*
 * Lists floors by name, colouring selected ones with colorAccent and the rest gray, and hides the
 * last row's divider when there is more than one floor. Selection lives in each FloorItem's
 * selected flag, which the caller changes before notifying; a tap only reports the bound position
 * to the listener.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;

public class FloorAdapter extends RecyclerView.Adapter<FloorAdapter.ViewHolder> {
	LayoutInflater inflater;
	Context context;
	public List<FloorItem> items;
	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public FloorAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		items = new ArrayList<FloorItem>();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the root's layout_ attributes are dropped and
		// RecyclerView gives the row default layout params.
		View view = inflater.inflate(R.layout.item_floor_indoor, null);
		final ViewHolder holder = new ViewHolder(view);
		holder.floorText = (TextView) view.findViewById(R.id.txtFloorIndoor);
		holder.divider = view.findViewById(R.id.txtFloorDiv);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		holder.floorText.setText(items.get(position).name);
		if (listener != null) {
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v, position);
				}
			});
		}
		// This method hides the divider only for the last row of a list of two or more, e.g.
		// position 2 of 3; for a list of one it does not hide it.
		if(items.size()>1&&position==items.size()-1){
			holder.divider.setVisibility(View.INVISIBLE);
		}
		if (items.get(position).selected) {
			holder.floorText.setTextColor(context.getResources().getColor(R.color.colorAccent));
		}else{
			holder.floorText.setTextColor(Color.parseColor("#95989A"));
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView floorText;
		public View divider;
		private View rootView;

		public ViewHolder(View itemView) {
			super(itemView);
			rootView =itemView;
		}
	}

	public void setSelectedPosition(int previousPosition) {
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
