/*
 * Pages a ViewPager through views that callers place in the public views list, loading into each
 * page's drawee view the image at the same index in the public urls list. instantiateItem builds a
 * Fresco request for the page and adds the page view to the container, and destroyItem removes it
 * again. The two lists must stay aligned by index: getCount uses the size of views, so urls needs
 * at least as many entries. Returning POSITION_NONE makes the pager drop and rebuild every page on
 * notifyDataSetChanged.
 */
package com.jf.qszy.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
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

public class NavigationPageAdapter extends PagerAdapter {

    public List<View> views = new ArrayList<>();
    public List<String> urls;
    private Context context;
    private float density;

    public NavigationPageAdapter(Context context) {
        this.context = context;
        urls = new ArrayList<>();
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);

        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.item_imageview);

        String url = urls.get(position);
        // local files use the file scheme, remote images are requested resized
        if (!url.startsWith("http")) {
            url = "file://" + url;
        }else{
            url = url + "?x-oss-process=image/resize,m_lfit,h_500,w_1000";
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        // Passing the view's old controller lets Fresco reuse it for the new request instead of
        // building one from scratch.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setOldController(imageView.getController())
                        .setImageRequest(request)
                        .build();
        imageView.setController(controller);

        // The view is inserted at index 0 and returned as the page object, which isViewFromObject
        // matches by identity.
        container.addView(view, 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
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
}
