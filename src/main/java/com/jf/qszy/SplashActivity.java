/*
 * On first launch, shows three swipeable guide images with a row of dots marking the current page;
 * otherwise it shows a single image and opens MainActivity after 1500 ms. The guide views are
 * looked up only on the first-launch path, so mViewPager and mIndicatorLayout stay null on the
 * other path, and setupGuide and setupPageListener must run after those lookups. mCurrentPage
 * holds the lit dot's index so the page listener can switch it off when another page is selected.
 */
package com.jf.qszy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jf.qszy.Util.ScreenUtil;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.ui.adapter.ViewpagerSplashAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private int screenWidth;
    private int screenHeight;
    private LinearLayout mIndicatorLayout;
    private RelativeLayout.LayoutParams mIndicatorParams;
    private List<Integer> mGuideImages;
    /**
     * Starts at 0 to match the dot that setupGuide lights first.
     */
    private int mCurrentPage = 0;
    private ViewpagerSplashAdapter mPagerAdapter;
    private Context mContext;
    private ImageView mSeeYouView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mContext = this;
        // Runs after setContentView because both branches look up views in that layout.
        checkFirstLaunch();
    }

    private void setupPageListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((ImageView) mIndicatorLayout.getChildAt(position)).setBackgroundResource(R.mipmap.my_icon_point_click);
                ((ImageView) mIndicatorLayout.getChildAt(mCurrentPage)).setBackgroundResource(R.mipmap.my_icon_point_unclick);

                // Example: swiping from page 0 to page 1 lights dot 1, clears dot 0, then stores
                // 1, so the next change clears dot 1.
                mCurrentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupGuide() {
        mGuideImages = new ArrayList<>();
        mGuideImages.add(R.mipmap.splash_1);
        mGuideImages.add(R.mipmap.splash_2);
        mGuideImages.add(R.mipmap.splash_3);
        mPagerAdapter = new ViewpagerSplashAdapter(mGuideImages, mContext);
        mViewPager.setAdapter(mPagerAdapter);
        // One dot per guide image, so dot indexes match page positions; only the first starts lit.
        for (int i = 0; i < mGuideImages.size(); i++) {
            ImageView imageView = new ImageView(mContext);

            // LayoutParams sizes and margins are raw pixels, not density-scaled units.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(5, 10, 5, 0);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setBackgroundResource(R.mipmap.my_icon_point_click);
            } else {
                imageView.setBackgroundResource(R.mipmap.my_icon_point_unclick);
            }

            mIndicatorLayout.addView(imageView);
        }

        screenWidth = ScreenUtil.getScreenWidth(mContext);
        screenHeight = ScreenUtil.getScreenHeight(mContext);
    }

    private void checkFirstLaunch() {
        // A missing or empty "first" value shows the guide pages; any stored value skips them.
        // The guide's start button stores "first".
        String firstLaunch = SpUtil.getString("first");
        if (TextUtils.isEmpty(firstLaunch)) {
            mViewPager = (ViewPager) findViewById(R.id.viewpager);
            mIndicatorLayout = (LinearLayout) findViewById(R.id.point);
            setupGuide();
            setupPageListener();
        } else {
            showSeeYou();
            // The Handler is bound to the main thread's looper, so the runnable runs on the UI
            // thread after 1500 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return to it.
                    finish();
                    overridePendingTransition(0, R.anim.umeng_socialize_fade_out);
                }
            }, 1500);
        }
    }

    private void showSeeYou() {
        // The image is made visible only on the returning-user path, while the timer runs.
        mSeeYouView = (ImageView) findViewById(R.id.splash_seeyou);
        mSeeYouView.setVisibility(View.VISIBLE);
    }
}
