/*
 * Pager adapter for an image carousel. Callers fill the public views and imageUrls lists. getCount
 * follows the size of views, while each page shows the image at the same index of imageUrls, so
 * imageUrls must be at least as long as views. Pages are inflated on demand and removed in
 * destroyItem.
 */
package com.jf.qszy.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播的适配器。
 */

public class AudioViewpagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Only its size is read here, to give the page count; its entries are not displayed.
     */
    public List<View> views;
    // 存放Images集合的数组
    public List<String> imageUrls;
    private float density;


    public AudioViewpagerAdapter(Context context) {
        this.views = new ArrayList<>();
        this.context = context;
        this.imageUrls = new ArrayList<>();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.density = dm.density;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(ViewGroup arg0) {
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        // Inflates a fresh page view every time and returns that same view. isViewFromObject
        // compares the returned object with the view, so the two must match for the page to show.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_scenice_iewpager, null);
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.item_imageview);
        String url = imageUrls.get(pos);
        // 本地图片加file前缀，网络图片加缩放参数
        if (!url.startsWith("http")) {
            url = "file://" + url;
        } else {
            url = url + "?x-oss-process=image/resize,m_lfit,h_500,w_1000";
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .build();
        // The controller is built with the view's old controller passed in and the new image
        // request attached.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request)
                .build();
        imageView.setController(controller);
        // The page view is added to the container before being returned, because the pager expects
        // instantiateItem to attach it.
        container.addView(itemView, 0);
        return itemView;
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as stale, so notifyDataSetChanged makes the pager destroy all pages
        // and re-instantiate them from the current lists.
        return POSITION_NONE;
    }


}
