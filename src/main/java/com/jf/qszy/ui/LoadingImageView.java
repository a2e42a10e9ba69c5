/*
 * Stacks three full-size status views and an ImageView in one RelativeLayout, at child indices 0
 * to 3 in that order, and shows one state at a time by setting their visibility. The set* layout
 * methods replace the status views at those indices. setImage rescales bitmap drawables by screen
 * density before display. showLoadedWithAnim plays a fade-in whose listener clears the animation
 * from the image when it ends.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jf.qszy.R;

public class LoadingImageView extends RelativeLayout
{
    /**
     * 密度
     */
    private final float DEFAULT_DENSITY = 2.0f;
    
    private Context mContext = null;
    
    private LayoutInflater mInflater = null;
    
    private View mVLoading = null;
    
    private View mVLoadingFailed = null;
    
    private View mVNothingLoaded = null;
    
    protected ImageView mIVImage = null;
    
    protected Animation mImageFadeIn = null;
    
    // 方法
    public LoadingImageView(Context context)
    {
        super(context);
        this.initial(context);
    }
    
    public LoadingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initial(context);
    }
    
    public LoadingImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initial(context);
    }
    
    public void setImageLoading(int layout)
    {
        // A view inflated with a null root gets default wrap-content params, so match-parent
        // params are passed here as in initial().
        View vLoading = mInflater.inflate(layout, null);
        // Index 0 is the loading view because initial() adds it first. The failed and
        // nothing-loaded setters use 1 and 2 the same way, and the image stays at 3, above them
        // all.
        this.removeViewAt(0);
        this.addView(vLoading, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVLoading = vLoading;
    }
    
    public void setImageLoadingFailed(int layout)
    {
        View vLoadingFailed = mInflater.inflate(layout, null);
        this.removeViewAt(1);
        this.addView(vLoadingFailed, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVLoadingFailed = vLoadingFailed;
    }
    
    public void setImageNothingLoaded(int layout)
    {
        View vNothingLoaded = mInflater.inflate(layout, null);
        this.removeViewAt(2);
        this.addView(vNothingLoaded, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVNothingLoaded = vNothingLoaded;
    }
    
    public Drawable getImage()
    {
        return mIVImage.getDrawable();
    }
    
    public void setImage(Drawable d)
    {
        // Only a BitmapDrawable gets a target density; other drawables and null go straight to the
        // ImageView. The target is densityDpi * density / DEFAULT_DENSITY, truncated: 480 dpi at
        // density 3.0 gives 720, while 320 dpi at density 2.0 gives 320, leaving it unchanged.
        if(d != null && d instanceof BitmapDrawable )
        {
            //设置density
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int curDensityDpi = dm.densityDpi;
            float curDensity = dm.density;
            int targetDensityDpi = (int) (curDensityDpi * curDensity / DEFAULT_DENSITY);
            
            ((BitmapDrawable) d).setTargetDensity(targetDensityDpi);
        }
        
        mIVImage.setImageDrawable(d);
    }
    
    public void hide()
    {
        setVisibility(View.GONE);
    }
    
    public void show()
    {
        setVisibility(View.VISIBLE);
    }
    
    public void showLoading()
    {
        mVLoading.setVisibility(View.VISIBLE);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
        mIVImage.setVisibility(View.INVISIBLE);
    }
    
    public void showLoadingFailed()
    {
        mVLoading.setVisibility(View.INVISIBLE);
        mVLoadingFailed.setVisibility(View.VISIBLE);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
        mIVImage.setVisibility(View.INVISIBLE);
    }
    
    public void showNothingLoaded()
    {
        mVLoading.setVisibility(View.INVISIBLE);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setVisibility(View.VISIBLE);
        mIVImage.setVisibility(View.INVISIBLE);
    }
    
    public void showLoaded()
    {
        // The loading view stays visible under the image, which is added last and so drawn over
        // it. isShowLoading and isShowLoaded tell these states apart only by the image's
        // visibility.
        mVLoading.setVisibility(View.VISIBLE);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
        mIVImage.setVisibility(View.VISIBLE);
    }
    
    public void showLoadedWithAnim()
    {
        mVLoading.setVisibility(View.VISIBLE);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
        // The animation is started before the image is made visible; the end listener set in
        // initial() clears it from the image afterwards.
        mIVImage.startAnimation(mImageFadeIn);
        mIVImage.setVisibility(View.VISIBLE);
    }
    
    public boolean isShowLoading()
    {
        // True only while this whole layout is VISIBLE, so after hide() this check and
        // isShowLoaded both return false, whatever the children show.
        return this.getVisibility() == View.VISIBLE && mVLoading.getVisibility() == View.VISIBLE
                && mIVImage.getVisibility() == View.INVISIBLE;
    }

    public boolean isShowLoaded()
    {
        return this.getVisibility() == View.VISIBLE && mVLoading.getVisibility() == View.VISIBLE
                && mIVImage.getVisibility() == View.VISIBLE;
    }
    
    protected void initial(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context无效");
        }
        
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        
        // 等待加载
        mVLoading = mInflater.inflate(R.layout.image_loading, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVLoading.setLayoutParams(lp);
        // Every status view and the image start INVISIBLE, so a new instance shows nothing until a
        // show* method is called.
        mVLoading.setVisibility(View.INVISIBLE);
        mVLoading.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.addView(mVLoading);
        // 加载失败
        mVLoadingFailed = mInflater.inflate(R.layout.image_loading_failed, null);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVLoadingFailed.setLayoutParams(lp1);
        mVLoadingFailed.setVisibility(View.INVISIBLE);
        mVLoadingFailed.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.addView(mVLoadingFailed);
        // 无数据
        mVNothingLoaded = mInflater.inflate(R.layout.image_nothing_loaded, null);
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVNothingLoaded.setLayoutParams(lp2);
        mVNothingLoaded.setVisibility(View.INVISIBLE);
        mVNothingLoaded.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.addView(mVNothingLoaded);
        // 图片课件
        mIVImage = new ImageView(mContext);
        LayoutParams imageLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mIVImage.setLayoutParams(imageLP);
        // FIT_XY stretches the drawable to fill the view on both axes, ignoring its aspect ratio.
        mIVImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mIVImage.setVisibility(View.INVISIBLE);
        mIVImage.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        this.addView(mIVImage);
        // 载入动画
        mImageFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_url_image);
        mImageFadeIn.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation)
            {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Removes the finished animation so mIVImage no longer holds it.
                mIVImage.clearAnimation();
            }
        });
    }
}
