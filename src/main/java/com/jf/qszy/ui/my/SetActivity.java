/*
 * Settings screen with a back button, a change-password row and an account-binding row, all
 * handled by the activity's own onClick. initView labels the two rows, which reuse one row layout
 * with a manual_title text view, and hides the binding row when AppConfig.bindEnabled is false.
 * initListener must follow initView because it attaches to the views found there.
 */
package com.jf.qszy.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.ui.login.ForgetActivity;
import com.umeng.analytics.MobclickAgent;

public class SetActivity extends AppCompatActivity implements View.OnClickListener {
    private View titleBar;
    private TextView titleText;
    private ImageView backView;
    private View changePasswordItem;
    private View bindItem;
    private TextView changePasswordText;
    private TextView bindText;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        context = this;
        initView();
        initListener();
    }

    private void initListener() {
        backView.setOnClickListener(this);
        changePasswordItem.setOnClickListener(this);
        bindItem.setOnClickListener(this);
    }

    private void initView() {
        titleBar = findViewById(R.id.set_top);
        titleText = (TextView) titleBar.findViewById(R.id.title_mid);
        titleText.setText("设置");
        backView = (ImageView) titleBar.findViewById(R.id.title_left);
        backView.setVisibility(View.VISIBLE);
        changePasswordItem = findViewById(R.id.set_xgmm);
        changePasswordText = (TextView) changePasswordItem.findViewById(R.id.manual_title);
        changePasswordText.setText("修改密码");
        bindItem = findViewById(R.id.set_bind);
        bindText = (TextView) bindItem.findViewById(R.id.manual_title);
        // The binding row's title is the only lookup guarded against null, so if that row has no
        // manual_title it stays unlabeled instead of crashing.
        if(bindText != null){
            bindText.setText("账号绑定");
        }
        // GONE also removes the row's space; its click listener is still set, but a gone view
        // receives no taps.
        if(!AppConfig.bindEnabled){
            bindItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and the three ids match the three views registered in
        // initListener.
        switch (v.getId()){
            case R.id.title_left:
                finish();
                break;
            case R.id.set_xgmm:
                // The static flag is set before startActivity, so it already holds true when the
                // ForgetActivity opened here starts.
                AppConfig.isModifyPassword = true;
                startActivity(new Intent(context,ForgetActivity.class));
                break;
            case R.id.set_bind:
                startActivity(new Intent(context,BindActivity.class));
        }
    }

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
}
