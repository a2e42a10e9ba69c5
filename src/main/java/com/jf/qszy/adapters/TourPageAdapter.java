/*
 * Pages a ViewPager through EscortItem entries, inflating a new photo-and-title view for each page
 * when it is instantiated. setItems copies the given list into the adapter's own list and notifies
 * the pager. Because getItemPosition returns POSITION_NONE, that notification rebuilds every page.
 * destroyItem removes a page view, which isViewFromObject matches by identity. Only onItemClick is
 * wired, on the photo view, and onItemLongClick is not called anywhere in this adapter.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.apimodel.EscortItem;

import java.util.ArrayList;
import java.util.List;

public class TourPageAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener clickListener;
    private Context context;
    private List<EscortItem> items = new ArrayList<>();

    public TourPageAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setItems(List<EscortItem> items) {
        // Clearing first and then copying keeps the adapter's list separate from the caller's, and
        // a null argument makes addAll throw NullPointerException.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        EscortItem item = items.get(position);
        String url = item.service_photo;
        // A new view is inflated on every call, so page views are never reused between positions.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hotrecommend, null);
        SimpleDraweeView photoView = (SimpleDraweeView) view.findViewById(R.id.item_imageview_service);
        // TextUtils.isEmpty treats both null and "" as empty, and in that case the photo is left
        // unset.
        if (!TextUtils.isEmpty(url)) {
            if(!url.startsWith("http")){
                // Only local paths are changed, to the file scheme, and remote URLs go to
                // ImageLoader.loadImage as they are, with no resize query.
                url = "file://" + url;
            }
            ImageLoader.loadImage(photoView, url);
        }
        TextView titleView = (TextView) view.findViewById(R.id.item_txtTitle);
        titleView.setText(item.title);
        if (clickListener != null) {
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, position);
                }
            });
        }
        // The view is inserted at index 0 and returned as the page object that destroyItem later
        // removes.
        container.addView(view, 0);
        return view;
    }
}
