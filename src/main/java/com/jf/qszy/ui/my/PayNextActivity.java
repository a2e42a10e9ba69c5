/*
 * Shows a payment screen styled by the type in the launching intent's EXTRA_TYPE extra. A value of
 * 1 gives the Alipay colour, title and icon. Any other value, including 0 when the extra is
 * missing, gives the WeChat ones.
 */
package com.jf.qszy.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

public class PayNextActivity extends AppCompatActivity {
    private Context context;

    private int payType;        //付款类型，1：支付宝，2：微信
    private View topBar;
    private ImageView titleLeftView;
    private TextView titleMidView;
    private View mainView;
    private TextView titleText;
    private ImageView icon;

    /**
     * Intent extra key under which the caller passes the payment type as an int.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String DEFAULT_TYPE = "default";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_next);

        context = this;
        // A missing extra yields 0, which falls into the WeChat branch below.
        payType = getIntent().getIntExtra(EXTRA_TYPE,0);
        initViews();
    }

    private void initViews() {
        topBar = findViewById(R.id.paynext_top);
        titleLeftView = (ImageView) topBar.findViewById(R.id.title_left);
        titleMidView = (TextView) topBar.findViewById(R.id.title_mid);
        titleMidView.setText(payType);

        mainView = findViewById(R.id.paynext_main);
        titleText = (TextView) findViewById(R.id.paynext_title);
        icon = (ImageView) findViewById(R.id.paynext_icon);
        // Only 1 selects Alipay. The else branch covers every other value.
        if (1 == payType) {
            mainView.setBackgroundColor(getResources().getColor(R.color.color_ali));
            titleText.setText("支付宝支付");
            icon.setImageResource(R.mipmap.ali_3);
        } else {
            mainView.setBackgroundColor(getResources().getColor(R.color.color_wechat));
            titleText.setText("微信支付");
            icon.setImageResource(R.mipmap.wechat_3);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  //onResume时友盟统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  //onPause时友盟统计页面
    }
}
