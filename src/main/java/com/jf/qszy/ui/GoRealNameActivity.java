/*
 * Shows a prompt screen that leads the user to real-name verification, with wording chosen from a
 * shared static status. start() launches it from any Context. onCreate makes the login view open
 * AutonymActivity, sets the title and subtitle for status 0 or 3, and reveals a back view that
 * finishes the screen. For any other status, the layout's default texts stay unchanged.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.ui.my.AutonymActivity;
import com.umeng.analytics.MobclickAgent;

public class GoRealNameActivity extends AppCompatActivity {

    private View loginView;
    private View backView;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Builds an explicit intent with no extras; the screen reads its state from AppConfig instead.
     */
    public static void start(Context context) {
        Intent starter = new Intent();
        starter.setClass(context, GoRealNameActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_no_check);
        loginView = findViewById(R.id.login);
        titleText=(TextView)findViewById(R.id.content);
        subtitleText=(TextView)findViewById(R.id.content_1);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so returning from verification lands back on
                // it. Its texts are not refreshed then, because the status is read only in
                // onCreate.
                Intent intent = new Intent(GoRealNameActivity.this, AutonymActivity.class);
                startActivity(intent);
            }
        });
        // 0: not yet verified, 3: verification rejected
        if(AppConfig.realNameStatus==0){
            titleText.setText("进行轻松智游实名认证，才能开始聊天哦");
            subtitleText.setText("您还没有实名认证");
        }else if(AppConfig.realNameStatus==3){
            titleText.setText("请重新实名认证");
            subtitleText.setText("您的实名认证未通过");
        }

        backView = findViewById(R.id.back);
        // Visibility is set here explicitly rather than left to the layout.
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause to bracket the visible session for analytics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
