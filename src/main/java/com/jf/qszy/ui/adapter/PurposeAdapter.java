/*
 * RecyclerView adapter for a list of destination countries, one text row each. Each row is styled
 * from the country's select flag. The adapter reads that flag but never changes it, so a caller
 * that changes the selection must update the list and notify the adapter to restyle the rows. Taps
 * go to an optional PurposeClick listener, together with the tapped position and whether it is the
 * last entry.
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
import com.jf.qszy.apimodel.login.PurposeCountry;

import java.util.List;

/**
 * 目的地国家列表的适配器。
 */
public class PurposeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PurposeCountry> countries;
    /**
     * Created once from the constructor's context and reused for every row that is inflated.
     */
    private final LayoutInflater inflater;
    private PurposeClick clickListener;

    public PurposeAdapter(Context context, List<PurposeCountry> countries) {
        this.context = context;
        // Kept by reference; getItemCount and the isLast check both read its current size.
        this.countries = countries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((Holder) holder, position);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public void setClickListener(PurposeClick onClickListener) {
        this.clickListener = onClickListener;
    }

    public interface PurposeClick {
        void onPurposeSelected(View view, int position,boolean isLast);
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final TextView nameText;

        public Holder(View view) {
            super(view);
            this.nameText = (TextView) view.findViewById(R.id.purpose_tv);

        }
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.purposeitem, null);
        Holder holder = new Holder(v);
        return holder;
    }

    public void bindHolder(final Holder holder, int position) {
        PurposeCountry country = countries.get(position);
        holder.nameText.setText(country.getCountryName());
        // The listener is attached to the text view rather than to the whole item view. A null
        // listener turns taps into no-ops.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at tap time and compared with the last index. Example:
                    // with five countries, tapping index 4 passes isLast true, and tapping index 3
                    // passes false.
                    int pos = holder.getAdapterPosition();
                    if (pos == countries.size()-1){
                        clickListener.onPurposeSelected(v, pos,true);
                    }else{
                        clickListener.onPurposeSelected(v, pos,false);
                    }

                }
            }
        });
        // Both branches set the text color and the background, so a recycled row never keeps the
        // selected look of a country it showed before.
        if (country.isSelect()) {
            holder.nameText.setTextColor(Color.WHITE);
            holder.nameText.setBackgroundResource(R.drawable.shape_purpose_orange);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#2b2b2b"));
            holder.nameText.setBackgroundResource(R.drawable.shape_purpose);
        }

    }

}
