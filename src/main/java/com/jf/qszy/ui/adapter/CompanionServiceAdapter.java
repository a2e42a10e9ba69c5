/*
 * Backs a list of one companion's services, one DataBean per row, by inflating the given layout
 * and filling in the cover, title and price. setData replaces the whole list and refreshes the
 * view. The click handler reads nimUsername only at click time, and that field stays empty until
 * setNimUsername is called.
 */
package com.jf.qszy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.apimodel.companionservice.DataBean;
import com.jf.qszy.ui.findtrip.ShowSpecialWebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 伴游的服务列表：封面、标题、价格；点击一项打开该服务的详情页（可与伴游聊天）。
 */
public class CompanionServiceAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    /**
     * The list starts empty, so getCount is 0 before setData. setData keeps the caller's list
     * itself, not a copy.
     */
    private List<DataBean> items = new ArrayList<>();
    private String nimUsername = "";

    public CompanionServiceAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(List<DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setNimUsername(String nimUsername) {
        this.nimUsername = nimUsername;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DataBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as it is, and every field and the click listener are
            // written again below, so nothing from the previous item is left over.
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // The price is shown as ￥, then the price, a slash and the unit; for example, price 120
        // with unit 小时 gives ￥120/小时.
        final DataBean item = items.get(position);
        ImageLoader.loadImage((SimpleDraweeView) view.findViewById(R.id.special_item_cover), item.getCover());
        ((TextView) view.findViewById(R.id.special_item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.special_item_price)).setText("￥" + item.getPrice() + "/" + item.getUnit());
        // A new listener is made on each bind and captures this row's item, so a recycled view
        // opens the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowSpecialWebActivity.class);
                // The "id" extra carries nimUsername; the service's own id goes in "srvId".
                intent.putExtra("id", nimUsername);
                intent.putExtra("srvId", item.getId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("cover", item.getCover());
                intent.putExtra("des", item.getService_description());
                intent.putExtra("type", 1);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
