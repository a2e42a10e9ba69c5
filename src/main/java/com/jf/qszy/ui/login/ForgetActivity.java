/*
 * Lets the user reset or change the account password with an SMS code on one screen. The static
 * flag AppConfig.isModifyPassword picks the mode: it sets the title, and after a successful reset
 * it either closes the screen with a confirmation or logs the user in with the returned token. The
 * user requests a code with send type "forget_password", which starts a 60 s countdown that hides
 * the send control. The user then submits phone, code and new password, and a progress dialog
 * covers the request until either callback dismisses it. Field checks live in the text watcher
 * that enables the next button.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.qszy.MainActivity;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.AppConfig;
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

public class ForgetActivity extends AppCompatActivity {
    private View titleBar;
    private ImageView titleLeft;
    private TextView titleMid;
    private InputEditText mobileInput;
    private InputEditText verifyInput;
    private InputEditText passwordInput;
    private InputEditText repeatInput;
    private FrameLayout sendCodeFrame;
    private TextView timeText;
    private Button nextButton;
    private Context context;
    private MaterialDialog progressDialog;
    /**
     * Dispatches by view id. sendVerifyCode runs only when the clicked view is R.id.text_email,
     * which must be the send frame taken from the code field.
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
                case R.id.forget_next:
                    submitNewPassword();
                    break;
                default:
                    break;
            }
        }
    };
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

            // Requires a non-empty code and phone and two identical passwords of at least 6
            // characters, so "secret1" twice passes, while "secret1" and "secret2" keep the button
            // disabled. Only the password, repeat and code fields are watched, so a phone edit
            // alone does not re-run this check.
            if (newPwd.length() > 5 && password.length() > 5 && newPwd.equals(password) && !TextUtils.isEmpty(verifyInput.getContent()) && !TextUtils.isEmpty(mobileInput.getContent())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    /**
     * The same 60 s countdown with 1 s ticks used for the send-code wait; it is cancelled when the
     * server refuses to send a code.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows 30999 ms left as "30s".
            timeText.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            sendCodeFrame.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // The callbacks below and the ApiClient lookup use this stored context.
        context = ForgetActivity.this;
        initViews();
        setupData();
        bindClickListeners();
    }

    private void bindClickListeners() {
        nextButton.setOnClickListener(clickListener);
        titleLeft.setOnClickListener(clickListener);
        sendCodeFrame.setOnClickListener(clickListener);
    }

    /**
     * Sends whatever the fields hold without checking them here. The watcher that gates the next
     * button is the only check on this path, and unlike sendVerifyCode the phone is not passed
     * through isValidMobile.
     */
    private void submitNewPassword() {
        String mobile = mobileInput.getContent();
        String vericode = verifyInput.getContent();
        String password = passwordInput.getContent();
        // The dialog is kept in a field so both callbacks can dismiss it. Back cancels it, but a
        // touch outside does not.
        progressDialog = new MaterialDialog.Builder(this).progressIndeterminateStyle(false).canceledOnTouchOutside(false).progress(true, 0).cancelable(true).show();


        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone", mobile);
        params.put("password", password);
        params.put("vercode", vericode);
        // The signature is computed before the "sign" key is added, and the TreeMap hands the
        // other keys to ApiSigner in sorted order.
        params.put("sign", ApiSigner.sign(params, null));
        Call<ThirdLoginPhone> mCall = ApiClient.getInstance(context).getService().forgetPassword(params);
        mCall.enqueue(new Callback<ThirdLoginPhone>() {
            @Override
            public void onResponse(Call<ThirdLoginPhone> call, Response<ThirdLoginPhone> response) {
                progressDialog.dismiss();
                if (response != null && response.body() != null && "A00000".equals(response.body().getCode())) {

                    // With the flag set, success only confirms and closes the screen; otherwise
                    // the token in the response is used to log in.
                    if (AppConfig.isModifyPassword) {//表示更改密码
                        Toast.makeText(ForgetActivity.this.context, "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {

                        LoginHelper loginHelper = new LoginHelper(context);
                        loginHelper.setLoginCallback(new LoginHelper.LoginCallback() {
                            @Override
                            public void onResult(boolean success, String msg) {
                                if (success) {
                                    //跳到主界面
                                    Intent mIntent = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);
                                } else {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        loginHelper.loginWithToken(response.body().getData().getAuth_token());
                    }
                } else {
                    // This branch also runs when the body is null, and then a generic error is shown.
                    if (response == null || response.body() == null) {
                        Toast.makeText(context, R.string.neterror, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.body().getMsg().toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ThirdLoginPhone> call, Throwable t) {
                progressDialog.dismiss();
                // Both callbacks dismiss the dialog first so it does not stay on screen after the
                // call ends.
                Toast.makeText(ForgetActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendVerifyCode() {
        String mobile = mobileInput.getContent();


        if (TextUtils.isEmpty(mobile) || !RegisterActivity.isValidMobile(mobile)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Hiding the send control before the request goes out means no further tap can start a
        // second send until the countdown ends or the send is refused.
        sendCodeFrame.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.VISIBLE);
        countDownTimer.start();

        TreeMap<String, String> params = new TreeMap<>();
        params.put("mobile", mobile);
        params.put("send_type", "forget_password");
        params.put("sign", ApiSigner.sign(params, null));

        Call<Code> mCall = ApiClient.getInstance(context).getService().sendVerificationCode(params);
        mCall.enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {

                if (response != null && response.body() != null && "A00000".equals(response.body().getCode())) {
                    Toast.makeText(context, "验证码已经发送到您的手机", Toast.LENGTH_SHORT).show();
                } else {
                    if (response == null || response.body() == null) {
                        Toast.makeText(context, R.string.neterror, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, response.body().getMsg().toString(), Toast.LENGTH_SHORT).show();
                    }
                    // A refused send resets the wait at once, so the user can ask again without
                    // waiting 60 s.
                    countDownTimer.cancel();
                    sendCodeFrame.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupData() {

    }

    private void initViews() {
        titleBar = findViewById(R.id.forget_title);
        titleLeft = (ImageView) titleBar.findViewById(R.id.title_left);
        titleLeft.setVisibility(View.VISIBLE);
        titleMid = (TextView) titleBar.findViewById(R.id.title_mid);
        // The same flag checked after submission: the title reads as changing the password when it
        // is set and as recovering it otherwise.
        if (AppConfig.isModifyPassword) {
            titleMid.setText("修改密码");
        } else {
            titleMid.setText("找回密码");
        }

        mobileInput = (InputEditText) findViewById(R.id.forget_mobile);
        mobileInput.setHint("输入您的手机号");
        mobileInput.setHintColor(Color.parseColor("#6e6e6e"));
        // Prefilled with the value stored under "user_id".
        mobileInput.setText(SpUtil.getString("user_id"));
        mobileInput.setBackgroundResource(R.mipmap.line_grey);
        mobileInput.setColor(2);
        verifyInput = (InputEditText) findViewById(R.id.forget_verify);
        verifyInput.setHint("输入验证码");
        verifyInput.setHintColor(Color.parseColor("#6e6e6e"));
        verifyInput.setType(1);
        verifyInput.setBackgroundResource(R.mipmap.line_grey);
        verifyInput.setColor(2);
        // The send-code control is part of the code field widget.
        sendCodeFrame = verifyInput.getFrameLayoutEmail();
        timeText = (TextView) findViewById(R.id.forget_time);
        nextButton = (Button) findViewById(R.id.forget_next);
        passwordInput = (InputEditText) findViewById(R.id.forget_password);
        passwordInput.setHint("输入6-12位密码");
        passwordInput.setType(0);
        passwordInput.setHintColor(Color.parseColor("#6e6e6e"));
        passwordInput.setBackgroundResource(R.mipmap.line_grey);
        passwordInput.setColor(2);
        repeatInput = (InputEditText) findViewById(R.id.forget_repeat);
        repeatInput.setHint("再次输入密码");
        repeatInput.setType(0);
        repeatInput.setHintColor(Color.parseColor("#6e6e6e"));
        repeatInput.setBackgroundResource(R.mipmap.line_grey);
        repeatInput.setColor(2);

        passwordInput.getEditText().addTextChangedListener(textWatcher);
        repeatInput.getEditText().addTextChangedListener(textWatcher);
        verifyInput.getEditText().addTextChangedListener(textWatcher);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume and pause to Umeng analytics; unlike BindingActivity, no
        // page name is recorded.
        MobclickAgent.onResume(ForgetActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ForgetActivity.this);
    }
}
