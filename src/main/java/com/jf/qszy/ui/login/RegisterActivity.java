/*
 * Registration takes two requests. sendVerifyCode checks the phone number, starts a 60-second
 * countdown that hides the send area, and asks the server to send an SMS code. register checks all
 * four fields and posts the mobile number, password and code. Both requests are signed over their
 * sorted parameters with a null token. On success the phone number is stored as "user_id"; any
 * failure shows up as a toast.
 */
package com.jf.qszy.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.LoginHelper;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.login.LoginBean;
import com.jf.qszy.widget.InputEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机号注册：短信验证码、密码；注册得到的令牌交给 LoginHelper 登录，之后由它打开 PurposeActivity。
 */
public class RegisterActivity extends AppCompatActivity {
    private View titleBar;
    private ImageView titleLeft;
    private InputEditText mobileInput;
    private InputEditText verifyInput;
    private InputEditText passwordInput;
    private InputEditText repeatInput;
    private FrameLayout sendCodeFrame;
    private TextView timeText;
    private Button nextButton;
    private Context context;
    private LoginHelper loginHelper;

    /**
     * 11位、以1开头的手机号码。
     */
    public static boolean isValidMobile(String mobile) {
        // matches() needs the whole string to match: a 1 followed by exactly ten ASCII digits.
        // Surrounding spaces, a "+86" prefix or twelve digits all fail, and null returns false
        // instead of throwing.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Clicks arrive by view id, so the send-code frame taken from the verify input must carry the
     * id text_email for its click to reach sendVerifyCode.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.text_email:
                    sendVerifyCode();
                    break;
                case R.id.register_next:
                    register();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Counts down 60 seconds in one-second steps and shows the whole seconds left by integer
     * division; for example, 42 700 ms left shows "42s".
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            timeText.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // When the countdown ends the send-code area comes back and the timer text is hidden,
            // so a new code can be requested.
            sendCodeFrame.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        context = this;
        initViews();
        nextButton.setOnClickListener(clickListener);
        titleLeft.setOnClickListener(clickListener);
        sendCodeFrame.setOnClickListener(clickListener);
        loginHelper = new LoginHelper(context);
        loginHelper.setLoginCallback(new LoginHelper.LoginCallback() {
            // Only failures are handled here; a successful login is handled inside LoginHelper.
            @Override
            public void onResult(boolean success, String msg) {
                if (!success) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void register() {
        // Unlike on the login screen, the mobile number is not trimmed, so a stray space makes
        // isValidMobile fail.
        final String mobile = mobileInput.getContent();
        String vericode = verifyInput.getContent();
        String password = passwordInput.getContent();
        // Rejects an empty code, a password under 6 characters, a repeat that differs, or a bad
        // phone number, all with one message. For example, "abc12" fails on length, and "abc123"
        // with the repeat "abc124" fails on the match.
        if (TextUtils.isEmpty(vericode) || password.length() < 6 || !password.equals(repeatInput.getContent()) || !isValidMobile(mobile)) {
            Toast.makeText(this, "请填写正确且完整的信息...", Toast.LENGTH_SHORT).show();
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("vercode", vericode);
        // Signed with a null token; "sign" is added only after signing, so it is not part of its
        // own input.
        params.put("sign", ApiSigner.sign(params, null));
        ApiClient.getInstance(context).getService().register(params).enqueue(new Callback<LoginBean>() {
            @Override
            public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                if (response.body() != null && "A00000".equals(response.body().getCode())) {
                    // Stored before logging in; LoginActivity prefills its phone field from this
                    // key.
                    SpUtil.put("user_id", mobile);
                    // getData() is used directly, so a success body must carry data that holds the
                    // auth token.
                    loginHelper.loginWithToken(response.body().getData().getAuth_token());
                } else {
                    Toast.makeText(context, response.body() == null ? "注册失败" : response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendVerifyCode() {
        String mobile = mobileInput.getContent();
        if (!isValidMobile(mobile)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent, so the send area stays hidden while the
        // request is pending; a server rejection below cancels the countdown and shows the area
        // again.
        sendCodeFrame.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.VISIBLE);
        countDownTimer.start();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        params.put("send_type", "register");
        params.put("sign", ApiSigner.sign(params, null));
        ApiClient.getInstance(context).getService().sendVerificationCode(params).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                if (response.body() != null && "A00000".equals(response.body().getCode())) {
                    Toast.makeText(context, "验证码已经发送到您的手机", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, response.body() == null ? "发送失败" : response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    countDownTimer.cancel();
                    sendCodeFrame.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                // On a network failure only a toast is shown; the countdown keeps running, and the
                // send area returns only when it ends.
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.register_title);
        titleLeft = (ImageView) titleBar.findViewById(R.id.title_left);
        titleLeft.setVisibility(View.VISIBLE);
        ((TextView) titleBar.findViewById(R.id.title_mid)).setText("注册");

        mobileInput = (InputEditText) findViewById(R.id.register_mobile);
        mobileInput.setHint("输入您的手机号");
        mobileInput.setHintColor(Color.parseColor("#6e6e6e"));
        mobileInput.setColor(2);
        verifyInput = (InputEditText) findViewById(R.id.register_verify);
        verifyInput.setHint("输入验证码");
        verifyInput.setHintColor(Color.parseColor("#6e6e6e"));
        verifyInput.setType(1);
        verifyInput.setColor(2);
        // The send-code frame is part of the verify input widget, while the countdown text below
        // is found on the activity's own layout.
        sendCodeFrame = verifyInput.getFrameLayoutEmail();
        timeText = (TextView) findViewById(R.id.register_time);
        passwordInput = (InputEditText) findViewById(R.id.register_password);
        passwordInput.setHint("输入6-12位密码");
        passwordInput.setHintColor(Color.parseColor("#6e6e6e"));
        passwordInput.setType(0);
        passwordInput.setColor(2);
        repeatInput = (InputEditText) findViewById(R.id.register_repeat);
        repeatInput.setHint("再次输入密码");
        repeatInput.setHintColor(Color.parseColor("#6e6e6e"));
        repeatInput.setType(0);
        repeatInput.setColor(2);
        nextButton = (Button) findViewById(R.id.register_next);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(RegisterActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(RegisterActivity.this);
    }
}
