/*
 * Shows Alipay and WeChat as payment options and lets the user choose the default one. initViews
 * reads the stored "paytype" value into payType and shows the matching default label. A tap on the
 * other option stores it in pendingPayType and asks for confirmation. Only the dialog's confirm
 * button copies it into payType, swaps the two labels and writes "ali" or "wechat" back through
 * SpUtil.
 */
package com.jf.qszy.ui.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.qszy.R;
import com.jf.qszy.Util.SpUtil;
import com.umeng.analytics.MobclickAgent;

//查看设置支付方式
public class PayActivity extends AppCompatActivity {
    private View topBar;
    private ImageView titleLeftView;
    private TextView titleMidView;
    private RelativeLayout wechatLayout;              //微信支付
    private ImageView wechatIcon;
    private TextView wechatDefaultText;               //是否是微信支付为默认的文字
    private RelativeLayout aliLayout;                 //支付宝支付
    private ImageView aliIcon;
    private TextView aliDefaultText;                  //是否是支付宝支付为默认的文字

    /**
     * The initial 1 is always replaced in initViews by the stored preference.
     */
    private int payType = 1;            //支付方式，1为支付宝，2为微信
    /**
     * Holds the tapped choice until the dialog is confirmed. Cancelling leaves payType and the
     * stored value unchanged.
     */
    private int pendingPayType;         //待确定的支付方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        initViews();
        bindClicks();
    }

    private void bindClicks() {
        titleLeftView.setOnClickListener(clickListener);
        aliLayout.setOnClickListener(clickListener);
        wechatLayout.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.pay_layout_ali :
                    pendingPayType = 1;
                    // Tapping the option that is already the default shows no dialog.
                    if (payType != pendingPayType)
                        showPayTypeDialog("设置支付宝支付为默认支付方式？");
                    break;
                case R.id.pay_layout_wechat :
                    pendingPayType = 2;
                    if (payType != pendingPayType)
                        showPayTypeDialog("设置微信支付为默认支付方式？");
                    break;
                default:break;
            }
        }
    };

    private void showPayTypeDialog(String content) {
        new MaterialDialog.Builder(this)
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        payType = pendingPayType;
                        // Both labels are set because either one may be showing at this point.
                        if (1 == payType) {
                            aliDefaultText.setVisibility(View.VISIBLE);
                            wechatDefaultText.setVisibility(View.INVISIBLE);
                            SpUtil.putString("paytype", "ali");
                        } else {
                            aliDefaultText.setVisibility(View.INVISIBLE);
                            wechatDefaultText.setVisibility(View.VISIBLE);
                            SpUtil.putString("paytype", "wechat");
                        }
                    }
                })
                .show();
    }

    private void initViews() {
        topBar = findViewById(R.id.pay_top);
        titleLeftView = (ImageView) topBar.findViewById(R.id.title_left);
        titleLeftView.setVisibility(View.VISIBLE);
        titleMidView = (TextView) topBar.findViewById(R.id.title_mid);
        titleMidView.setText("支付方式");

        aliLayout = (RelativeLayout) findViewById(R.id.pay_layout_ali);
        aliIcon = (ImageView) findViewById(R.id.pay_imageview_in_ali);
        aliDefaultText = (TextView) findViewById(R.id.pay_textview_default_ali);
        wechatLayout = (RelativeLayout) findViewById(R.id.pay_layout_wechat);
        wechatIcon = (ImageView) findViewById(R.id.pay_imageview_in_wechat);
        wechatDefaultText = (TextView) findViewById(R.id.pay_textview_default_wechat);

        String payType2 = SpUtil.getString("paytype");
        // Any stored value other than "ali" is treated as WeChat. Only the matching label is made
        // visible here.
        if ("ali".equals(payType2)) {
            aliDefaultText.setVisibility(View.VISIBLE);
            payType = 1;
        } else {
            wechatDefaultText.setVisibility(View.VISIBLE);
            payType = 2;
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
