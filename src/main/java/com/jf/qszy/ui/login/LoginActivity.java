/*
 * Sign-in screen. The phone field is prefilled with the stored "user_id"; pressing login validates
 * both fields, disables the button and passes them to LoginHelper. LoginHelper's callback turns
 * the button back on and shows a toast with the failure message. The analytics SDK is told in
 * onResume and onPause.
 */
package com.jf.qszy.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.Util.LoginHelper;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.widget.InputEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 手机号和密码登录。LoginHelper 登录成功后关闭本界面。
 */
public class LoginActivity extends AppCompatActivity {
    private View titleBar;
    private ImageView titleLeft;
    private TextView titleMid;
    private InputEditText mobileInput;
    private InputEditText passwordInput;
    private Button loginButton;
    private Context context;
    private LoginHelper loginHelper;

    /**
     * One listener serves both the back arrow and the login button, choosing by view id; any other
     * id is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.login_next:
                    login();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        initViews();
        titleLeft.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        loginHelper = new LoginHelper(context);
        // This callback is the only place the login button is enabled again after a request, so it
        // must be set before login() can run.
        loginHelper.setLoginCallback(new LoginHelper.LoginCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                loginButton.setEnabled(true);
                if (!success) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void login() {
        // Only the phone number is trimmed; the password is sent exactly as typed, spaces
        // included.
        String mobile = mobileInput.getContent().trim();
        String password = passwordInput.getContent();
        // Uses RegisterActivity's whole-string check, so after trimming, a ten-digit number or one
        // with a "+86" prefix is rejected here.
        if (TextUtils.isEmpty(mobile) || !RegisterActivity.isValidMobile(mobile)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button blocks a second request while one is pending, until the callback
        // enables it again.
        loginButton.setEnabled(false);
        loginHelper.login(mobile, password);
    }

    private void initViews() {
        titleBar = findViewById(R.id.login_title);
        titleLeft = (ImageView) titleBar.findViewById(R.id.title_left);
        titleLeft.setVisibility(View.VISIBLE);
        titleMid = (TextView) titleBar.findViewById(R.id.title_mid);
        titleMid.setText("登录");

        mobileInput = (InputEditText) findViewById(R.id.login_mobile);
        mobileInput.setHint("输入您的手机号");
        mobileInput.setHintColor(Color.parseColor("#6e6e6e"));
        // Prefills with the "user_id" preference, which RegisterActivity sets to the phone number
        // after a successful registration.
        mobileInput.setText(SpUtil.getString("user_id"));
        mobileInput.setColor(2);
        passwordInput = (InputEditText) findViewById(R.id.login_password);
        passwordInput.setHint("输入密码");
        passwordInput.setHintColor(Color.parseColor("#6e6e6e"));
        passwordInput.setType(0);
        passwordInput.setColor(2);
        loginButton = (Button) findViewById(R.id.login_next);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(LoginActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(LoginActivity.this);
    }
}
