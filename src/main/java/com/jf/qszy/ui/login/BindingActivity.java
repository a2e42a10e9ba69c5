/*
 * Binds a phone number to an account that signed in through a third-party channel, then logs the
 * user in with the token the server returns. onCreate reads the third-party user id, channel, name
 * and icon from the launching intent, builds the form and wires a shared click listener. The user
 * first requests an SMS code, which starts a 60 s countdown that hides the send control. The user
 * then submits the phone, code and password along with the third-party fields. On success
 * LoginHelper performs the token login, and its callback opens MainActivity as the root of a fresh
 * task.
 */
package com.jf.qszy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.MainActivity;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.LoginHelper;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.login.ThirdLoginPhone;
import com.jf.qszy.widget.InputEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindingActivity extends AppCompatActivity {

    /**
     * One listener serves the back arrow, the send-code control and the next button, choosing by
     * the clicked view's id. The send-code case matches R.id.text_email, so sendVerifyCode runs
     * only when the frame taken from the code field carries that id.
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
                case R.id.binding_next:
                    submitBinding();
                    break;
                default:
                    break;
            }
        }
    };
    private View titleBar;
    private TextView titleMid;
    private ImageView titleLeft;
    private InputEditText mobileInput;
    private InputEditText verifyInput;
    private FrameLayout sendCodeFrame;
    private TextView timeText;
    private InputEditText passwordInput;
    private InputEditText repeatInput;
    private Button nextButton;
    private String userId;
    private String from;
    private String userName;
    private String userIcon;
    private String authToken;
    private Context context;
    private LoginHelper loginHelper;
    /**
     * Shared by the password, repeat and code fields, it recomputes whether the next button is
     * enabled after every edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {


            String newPwd = repeatInput.getContent();
            String password = passwordInput.getContent();

            // Lengths above 5 mean at least 6 characters, so "abc123" typed in both fields, with a
            // non-empty code and phone, enables the button, while "abc12" keeps it disabled. The
            // phone field has no watcher of its own, so a phone edit only takes effect on the next
            // change to one of the other three fields.
            if (newPwd.length() > 5 && password.length() > 5 && newPwd.equals(password) && !TextUtils.isEmpty(verifyInput.getContent()) && !TextUtils.isEmpty(mobileInput.getContent())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * Runs 60 s with 1 s ticks; it is started when a code is requested and cancelled if the server
     * refuses to send one.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms left shows as "59s".
            timeText.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Restores the send control once the wait is over so another code can be requested.
            sendCodeFrame.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.INVISIBLE);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);

        // The launching intent supplies these four values, and they are sent back unchanged as
        // userid, channel, name and icon when binding.
        Bundle extras = getIntent().getExtras();
        userId = extras.getString("userid");
        from = extras.getString("from");
        userName = extras.getString("name");
        userIcon = extras.getString("icon");
        context = this;
        initViews();
        bindClickListeners();
        // The helper is built after context is assigned, because both the helper and its callback
        // use that context.
        setupLoginHelper();
    }

    private void setupLoginHelper() {
        loginHelper = new LoginHelper(context);
        loginHelper.setLoginCallback(new LoginHelper.LoginCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (success) {
                    //跳到主界面
                    Intent mIntent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(mIntent);
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindClickListeners() {
        nextButton.setOnClickListener(clickListener);
        titleLeft.setOnClickListener(clickListener);
        sendCodeFrame.setOnClickListener(clickListener);
    }

    private void submitBinding() {
        String mobile = mobileInput.getContent();
        String vericode = verifyInput.getContent();
        String password = passwordInput.getContent();

        // Beyond the watcher's checks, the phone must also pass RegisterActivity.isValidMobile
        // before anything is sent.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(vericode) || TextUtils.isEmpty(password) || !RegisterActivity.isValidMobile(mobile)) {
            Toast.makeText(this, "请填写正确且完整的信息...", Toast.LENGTH_SHORT).show();
            return;
        }

        // A TreeMap keeps the keys in sorted order when ApiSigner.sign reads them. The signature
        // is computed before the "sign" key is inserted, so it does not cover itself.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userid", userId);
        params.put("name", userName);
        params.put("icon", userIcon);
        params.put("channel", from);
        params.put("phone", mobile);
        params.put("vercode", vericode);
        params.put("pwd", password);
        params.put("sign", ApiSigner.sign(params, null));

        Call<ThirdLoginPhone> mCall = ApiClient.getInstance(BindingActivity.this).getService().thirdLoginPhone(params);
        mCall.enqueue(new Callback<ThirdLoginPhone>() {
            @Override
            public void onResponse(Call<ThirdLoginPhone> call, Response<ThirdLoginPhone> response) {
                // When the code is not "A00000", the server's message (or a short failure message
                // when there is no body) is shown and the button stays as it is.
                if (response != null && response.body() != null && "A00000".equals(response.body().getCode())) {
                    // The token is also kept in authToken. LoginHelper then logs in with it and
                    // reports the outcome through the callback set in setupLoginHelper.
                    authToken = response.body().getData().getAuth_token();
                    loginHelper.loginWithToken(response.body().getData().getAuth_token());
                } else {
                    Toast.makeText(context, response.body() != null ? response.body().getMsg().toString() : "绑定失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ThirdLoginPhone> call, Throwable t) {
                // A transport failure only shows a toast, and the form stays filled so the user
                // can retry.
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendVerifyCode() {
        String mobile = mobileInput.getContent();

        if (TextUtils.isEmpty(mobile) || !RegisterActivity.isValidMobile(mobile)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The send control is hidden and the countdown started before the request goes out, so an
        // invisible control cannot take a second tap while this request is pending.
        sendCodeFrame.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.VISIBLE);
        countDownTimer.start();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        // The "register" send type sets this request apart from the password-recovery request in
        // ForgetActivity, which sends "forget_password".
        params.put("send_type", "register");
        params.put("sign", ApiSigner.sign(params, null));

        Call<Code> mCall = ApiClient.getInstance(this).getService().sendVerificationCode(params);
        mCall.enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                if (response != null && response.body() != null && response.body().getCode().equals("A00000")) {
                    Toast.makeText(BindingActivity.this, "验证码已经发送到您的手机", Toast.LENGTH_SHORT).show();
                } else {
                    // This branch is also reached when response.body() is null, and in that case
                    // a generic message is shown.
                    Toast.makeText(BindingActivity.this, response.body() != null ? response.body().getMsg().toString() : "发送失败", Toast.LENGTH_SHORT).show();
                    // On a refused send the countdown is stopped and the send control shown again
                    // at once, instead of waiting out the 60 s.
                    countDownTimer.cancel();
                    sendCodeFrame.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                Toast.makeText(BindingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.binding_title);
        titleLeft = (ImageView) titleBar.findViewById(R.id.title_left);
        titleLeft.setVisibility(View.VISIBLE);
        titleMid = (TextView) titleBar.findViewById(R.id.title_mid);
        titleMid.setText("绑定手机");

        mobileInput = (InputEditText) findViewById(R.id.binding_mobile);
        mobileInput.setHint("输入您的手机号");
        mobileInput.setHintColor(Color.parseColor("#6e6e6e"));
        // Prefilled with the value stored under "user_id"; the user can overwrite it.
        mobileInput.setText(SpUtil.getString("user_id"));
        mobileInput.setBackgroundResource(R.mipmap.line_grey);
        mobileInput.setColor(2);
        verifyInput = (InputEditText) findViewById(R.id.binding_verify);
        verifyInput.setHint("输入验证码");
        verifyInput.setHintColor(Color.parseColor("#6e6e6e"));
        verifyInput.setType(1);
        verifyInput.setBackgroundResource(R.mipmap.line_grey);
        verifyInput.setColor(2);
        // The send-code control lives inside the code field widget, so it is fetched from that
        // widget rather than from the layout.
        sendCodeFrame = verifyInput.getFrameLayoutEmail();
        passwordInput = (InputEditText) findViewById(R.id.binding_password);
        passwordInput.setHint("输入6-12位密码");
        passwordInput.setHintColor(Color.parseColor("#6e6e6e"));
        passwordInput.setType(0);
        passwordInput.setBackgroundResource(R.mipmap.line_grey);
        passwordInput.setColor(2);
        repeatInput = (InputEditText) findViewById(R.id.binding_repeat);
        repeatInput.setHint("再次输入密码");
        repeatInput.setHintColor(Color.parseColor("#6e6e6e"));
        repeatInput.setType(0);
        repeatInput.setBackgroundResource(R.mipmap.line_grey);
        repeatInput.setColor(2);
        timeText = (TextView) findViewById(R.id.binding_time);
        nextButton = (Button) findViewById(R.id.binding_next);

        passwordInput.getEditText().addTextChangedListener(textWatcher);
        repeatInput.getEditText().addTextChangedListener(textWatcher);
        verifyInput.getEditText().addTextChangedListener(textWatcher);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng page name and session calls here are paired with those in onPause, so each
        // visible period of this screen is counted.
        MobclickAgent.onPageStart("bindPhone");
        MobclickAgent.onResume(BindingActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bindPhone");
        MobclickAgent.onPause(BindingActivity.this);
    }
}
