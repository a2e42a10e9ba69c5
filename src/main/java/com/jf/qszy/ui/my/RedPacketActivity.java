/*
 * Shows a "my coupons" screen. onCreate sets the layout, reads the screen width, wires the title
 * bar's back button to finish(), then inflates a single coupon card and appends it to the
 * LinearLayout from the activity layout. The card is sized from the width captured in initData, so
 * initData has to run before createCouponItem. Page start and end are reported to Umeng analytics
 * in onResume and onPause.
 */
package com.jf.qszy.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.Util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

public class RedPacketActivity extends AppCompatActivity {

    private Context context;
    private final int layoutRes = R.layout.activity_red_packet;
    private final int itemLayoutRes = R.layout.yk_item_redpacket_item;
    private LinearLayout redPacketLayout;
    private int screenWidth;

    private ImageView backView;
    private View titleBar;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        context = this;
        // initData must come before the card creation below because createCouponItem reads
        // screenWidth, which would otherwise still be 0.
        initData();
        // initView has to run before initListener, which attaches to the backView it looks up.
        initView();
        initListener();

        CouponViewHolder holder = createCouponItem();
        redPacketLayout.addView(holder.itemView);


    }

    private void initListener() {
        backView.setOnClickListener(clickListener);
    }

    private void initData() {
        screenWidth = ScreenUtil.getScreenWidth(context);
    }

    private void initView() {
        titleBar = findViewById(R.id.yhq_title);
        backView = (ImageView) titleBar.findViewById(R.id.title_left);
        backView.setVisibility(View.VISIBLE);

        titleText = (TextView) titleBar.findViewById(R.id.title_mid);
        titleText.setText("我的优惠券");


        redPacketLayout = (LinearLayout) findViewById(R.id.red_packet_layout);

    }

    // Inflates one coupon card sized to the screen width
    private CouponViewHolder createCouponItem(){
        // Inflating with a null parent drops the layout params declared on the card's XML root; it
        // gets default params when added to redPacketLayout.
        View view = LayoutInflater.from(context).inflate(itemLayoutRes,null);
        CouponViewHolder holder = new CouponViewHolder(view);
        // This lookup is inside the inflated card, not the activity, even though the activity
        // layout uses an id of the same name.
        RelativeLayout l = (RelativeLayout) view.findViewById(R.id.red_packet_layout);
        // Width is the screen width minus 70 px, and height keeps a 2.92 ratio truncated to int;
        // for a 1080 px screen that is 1010 by 345.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth - 70, (int)((screenWidth - 70) / 2.92));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The 40 top margin is in pixels, not dp, so the gap varies with screen density.
        params.setMargins(0,40,0,0);
        l.setLayoutParams(params);
        return holder;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
            }
        }
    };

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


    /**
     * Holds the text views of one inflated card, looked up once in the constructor so they can be
     * reached without repeating findViewById.
     */
    class CouponViewHolder{
        private View itemView;
        private TextView  titleView,discountView,useTimeView,introduceView,limitView;


        public CouponViewHolder(View itemView){
            this.itemView = itemView;
            titleView =(TextView) itemView.findViewById(R.id.title);
            discountView =(TextView) itemView.findViewById(R.id.discount);
            useTimeView = (TextView) itemView.findViewById(R.id.use_time);
            introduceView = (TextView) itemView.findViewById(R.id.introduce);
            limitView = (TextView) itemView.findViewById(R.id.limit);
        }
    }

}
