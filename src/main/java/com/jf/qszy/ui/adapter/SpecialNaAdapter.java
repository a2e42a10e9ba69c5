/*
 * RecyclerView adapter for featured-item cards. Each row shows a cover image and a head image
 * loaded through ImageLoader, a price with its unit, a title, a service-count line, three count
 * fields and the current city name. The list is kept by reference and read at bind time, so
 * callers change it and then notify the adapter. A tap on the cover reports the bound position to
 * the SpecialClick listener, which must be set before any cover is tapped.
 */
package com.jf.qszy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.apimodel.special.SpecialItem;

import java.util.List;

/**
 * 特色项目列表的适配器。
 */
public class SpecialNaAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SpecialItem.DataBean> items;
    private SpecialClick clickListener;

    /**
     * Keeps the caller's list rather than a copy, so getItemCount and bindHolder see later changes
     * once the adapter is notified.
     */
    public SpecialNaAdapter(List<SpecialItem.DataBean> items, Context context) {
        this.context = context;
        this.items = items;
    }
    @Override
    public SpecialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SpecialViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public void setClickListener(SpecialClick clickListener) {
        this.clickListener = clickListener;
    }
    public interface SpecialClick {
        void onSpecialClick(int position);
    }
    /**
     * Looks up every child view once per holder, so bindHolder only assigns values when rows are
     * recycled.
     */
    class SpecialViewHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView coverImage;
        private final TextView priceText;
        private final TextView unitText;
        private final SimpleDraweeView headImage;
        private final TextView titleText;
        private final TextView localText;
        private final TextView numberText;
        private final TextView bestText;
        private final TextView generalText;
        private final TextView badText;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (SimpleDraweeView) itemView.findViewById(R.id.special_item_cover);
            this.priceText = (TextView) itemView.findViewById(R.id.special_item_price);
            this.unitText = (TextView) itemView.findViewById(R.id.special_item_price2);
            this.headImage = (SimpleDraweeView) itemView.findViewById(R.id.special_head);
            this.titleText = (TextView) itemView.findViewById(R.id.special_item_title);
            this.localText = (TextView) itemView.findViewById(R.id.special_item_local);
            this.numberText = (TextView) itemView.findViewById(R.id.special_item_number);
            //xl ml kl
            this.bestText = (TextView) itemView.findViewById(R.id.special_xl);
            this.generalText = (TextView) itemView.findViewById(R.id.special_ml);
            this.badText = (TextView) itemView.findViewById(R.id.special_kl);
        }
    }

    public SpecialViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.yk_special_item, null);
        return new SpecialViewHolder(view);
    }

    /**
     * Every field is set on each bind, so a recycled card never shows data from an earlier item.
     */
    public void bindHolder(final SpecialViewHolder holder, final int position) {
        ImageLoader.loadImage(holder.coverImage,items.get(position).getCover());
        ImageLoader.loadHeadImage(holder.headImage,items.get(position).getIcon_url());
        // Example: a price of 99 and a unit of day produce the texts ￥99 and /day.
        holder.priceText.setText(""+"￥"+items.get(position).getPrice());
        holder.unitText.setText("/"+items.get(position).getUnit());
        holder.titleText.setText(items.get(position).getTitle());
        // Example: a service count of 12 is shown as 已有12人游玩过.
        holder.numberText.setText("已有"+items.get(position).getServiceTimes()+"人游玩过");
        holder.bestText.setText(items.get(position).getBest_times());
        holder.generalText.setText(items.get(position).getGengeral_times());
        holder.badText.setText(items.get(position).getBad_times());
        // The city name comes from the shared AppConfig, so every card shows the same city. A null
        // name is shown as empty text.
        holder.localText.setText(AppConfig.getInstance().currentCity.name==null?"":AppConfig.getInstance().currentCity.name);
        // The reported index is the position this row had at its last bind; it is captured again
        // each time the row is rebound.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSpecialClick(position);
            }
        });

    }
}
