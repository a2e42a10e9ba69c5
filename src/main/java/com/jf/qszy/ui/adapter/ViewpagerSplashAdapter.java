/*
 * Shows a sequence of drawable resources as a splash pager, inflating a new page for each
 * position. Only the last page shows a start button, which is placed at 74% of the screen height.
 * Tapping the button stores the "first" flag, opens MainActivity and finishes the host with a
 * fade-out. The context must be an Activity, since it is cast when finishing.
 */
package com.jf.qszy.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jf.qszy.MainActivity;
import com.jf.qszy.R;
import com.jf.qszy.Util.ScreenUtil;
import com.jf.qszy.Util.SpUtil;

import java.util.List;

public class ViewpagerSplashAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> images;
    /**
     * Measured once in the constructor and used only to place the start button.
     */
    private int screenHeight;

    public ViewpagerSplashAdapter(List<Integer> images, Context context) {
        this.images = images;
        this.context = context;
        screenHeight = ScreenUtil.getScreenHeight(context);
    }

    @Override
    public int getCount() {
        // A null list yields no pages, so instantiateItem is never reached with it.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_splash_item, null);
        ImageView splashImg = (ImageView) view.findViewById(R.id.splash_img);
        View splashStart = view.findViewById(R.id.splash_start);
        // With three images, only position 2 shows the button and the others hide it with GONE.
        if (position == images.size() - 1) {
            splashStart.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) splashStart.getLayoutParams();
            // The cast truncates; for example, a 1920 px screen gives 1420.8 and so a top margin
            // of 1420. The params cast assumes the button's parent is a RelativeLayout.
            params.topMargin = (int) (screenHeight * 0.74);
            splashStart.setLayoutParams(params);
        } else {
            splashStart.setVisibility(View.GONE);
        }
        splashStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before leaving, so the flag is saved even though the activity finishes
                // right after.
                SpUtil.putString("first", "1");
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, R.anim.umeng_socialize_fade_out);
            }
        });
        splashImg.setBackgroundResource(images.get(position));
        // The page is added at index 0 and returned as its own key, matching isViewFromObject.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
