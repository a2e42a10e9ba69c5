/*
 * Displays a full-screen pager over photos passed in intent extras, with a row of dot indicators,
 * one per photo. start wraps the caller's bundle in an intent. onCreate then reads the extras,
 * binds views, fills the pager and dots, and only after that attaches the page listener.
 * currentPosition is the state shared between the dot setup and the listener: it holds the index
 * of the dot currently highlighted, so the listener can clear it when another page is selected.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jf.qszy.R;
import com.jf.qszy.apimodel.companionInfo.PhotosBean;
import com.jf.qszy.ui.adapter.ViewpagerImgAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PhotoWallActivity extends AppCompatActivity{
    /**
     * Self-reference, passed as the context when the pager adapter is created.
     */
    private PhotoWallActivity activity;

    private ViewPager viewPager;
    /** 浏览大图的图片集合 **/
    private List<PhotosBean> photos;
    private LinearLayout pointLayout;
    private ViewpagerImgAdapter adapter;
    private int startPosition = 0;//开始点击瞬间的位置

    /**
     * Starts equal to startPosition, so the first swipe clears the dot that initPager drew
     * highlighted.
     */
    int currentPosition = 0;// pager 的当前位置

//    <editor-fold desc="-----外部调用静态方法------">
    public static void start(Context ctx, Bundle bundle){

        // The bundle is expected to hold a "photos" Parcelable list and a "position" int. A null
        // bundle starts the screen with no extras, and initPager then builds nothing.
        Intent intent = new Intent();
        intent.setClass(ctx,PhotoWallActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        ctx.startActivity(intent);
    }
//    </editor-fold>

//    <editor-fold desc="-----系统生命周期------">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_wall);

        activity = this;

        // Order matters. readIntent supplies photos and startPosition, and initViews supplies the
        // views; initPager needs both. The listener is attached last, so the setCurrentItem call
        // inside initPager does not reach it before the dots exist.
        readIntent();
        initViews();
        initPager();
        setupListeners();
    }
//    </editor-fold>

//    <editor-fold desc="-----事件处理------">

    /**
     *  获取传递过来的参数
     */
    private void readIntent(){
        // Null when the extra is absent; initPager then skips all setup and the pager stays empty.
        photos = this.getIntent().getParcelableArrayListExtra("photos");
        // Defaults to page 0 when no position was passed.
        startPosition = this.getIntent().getIntExtra("position", 0);
        currentPosition = startPosition;
    }

    /**
     *  设置点击事件
     */
    private void setupListeners(){

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    // ViewPager 监听器
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // getChildAt returns null for an index with no dot, and setting its background would
            // then throw. The catch logs this and leaves currentPosition unchanged, so the next
            // selection still clears the old dot.
            try {

                ((ImageView)pointLayout.getChildAt(arg0)).setBackgroundResource(R.mipmap.my_icon_point_click);
                ((ImageView)pointLayout.getChildAt(currentPosition)).setBackgroundResource(R.mipmap.my_icon_point_unclick);
                currentPosition = arg0;
            }catch(Exception e){
                e.printStackTrace();
                Log.e("-----", "小圆点报错了");
            }


        }
    };
//    </editor-fold>

//    <editor-fold desc="-----初始化操作------">
    /**
     *  数据初始化
     *  初始化图片滚动控件，加入图片和指示小圆点
     */
    private void initPager()
    {
        if (photos != null)
        {
            adapter = new ViewpagerImgAdapter(activity);
            adapter.setShowPhotoWall(false);
            adapter.setLetterbox(true);
            // ViewPager keeps two pages on each side of the current one alive, so nearby photos
            // are not rebuilt on every swipe.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(adapter);
            adapter.setPhotos(photos);
            // The start page is selected only after the adapter has been given its photos.
            viewPager.setCurrentItem(startPosition);
            // Dot i stands for page i, and only the dot at startPosition starts highlighted. For 4
            // photos starting at 2, the dots read unclick, unclick, click, unclick.
            for (int i=0;i<photos.size();i++)
            {
                //创建一个View对象
                ImageView mView =new ImageView(this);
                if (i == startPosition){
                    mView.setBackgroundResource(R.mipmap.my_icon_point_click);
                }else{
                    mView.setBackgroundResource(R.mipmap.my_icon_point_unclick);
                }
                //设置宽和高。
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 5 px on each side of every dot, with none above or below.
                layoutParams.setMargins(5, 0, 5, 0);
                mView.setLayoutParams(layoutParams);
                //添加View对象到容器中。
                pointLayout.addView(mView);
            }
        }

    }

    private void initViews()
    {
        pointLayout = (LinearLayout) findViewById(R.id.small_circle);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

    }
//    </editor-fold>


//    <editor-fold desc="-----友盟统计------">
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
//    </editor-fold>

}
