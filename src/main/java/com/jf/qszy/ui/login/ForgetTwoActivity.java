/*
 * Second step of password recovery or change: it takes the phone number and SMS code from the
 * launching intent and asks only for the new password twice. The text watcher stores the trimmed
 * passwords in fields and, when they match, enables the next button with an accent background.
 * Submitting sends phone, new password and code to the forgetPassword endpoint while a progress
 * dialog is shown. AppConfig.isModifyPassword decides whether success only shows a confirmation or
 * logs the user in with the returned token and opens MainActivity in a fresh task.
 */
package com.jf.qszy.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.qszy.MainActivity;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.LoginHelper;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.login.ThirdLoginPhone;
import com.jf.qszy.widget.InputEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetTwoActivity extends AppCompatActivity {
    private View titleBar;
    private ImageView titleLeft;
    private TextView titleMid;
    private Button nextButton;
    private InputEditText newPasswordInput;
    private InputEditText repeatPasswordInput;
    /**
     * The watcher writes this on every edit and submitNewPassword reads it, so the submitted
     * password is the trimmed text as of the last edit.
     */
    private String newPassword;
    private String repeatPassword;
    private EditText newPasswordEdit;
    private EditText repeatPasswordEdit;
    private Context context;
    private String mobile;
    private String verifyCode;
    private Bundle extras;
    private MaterialDialog progressDialog;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.forgettwo_next:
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

        // Trimming makes "  abc " and "abc" equal, so they enable the button. Unlike the one-page
        // form there is no minimum length, so any non-empty matching pair passes.
        @Override
        public void afterTextChanged(Editable s) {
            newPassword = newPasswordEdit.getText().toString().trim();
            repeatPassword = repeatPasswordEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(repeatPassword) && newPassword.equals(repeatPassword)) {
                nextButton.setEnabled(true);
                // The background is swapped together with the enabled state, so the button looks
                // disabled while the passwords differ.
                nextButton.setBackgroundResource(R.drawable.shape_login_accent);
            } else {
                nextButton.setEnabled(false);
                nextButton.setBackgroundResource(R.drawable.shape_login_grey);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_two);
        context = this;
        extras = getIntent().getExtras();
        // A missing extra defaults to an empty string rather than null, so the request map still
        // gets a value for phone and vercode.
        mobile = extras.getString("mobile", "");
        verifyCode = extras.getString("verify", "");
        initViews();
        bindClickListeners();
        setupData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.forgettwo_title);
        titleLeft = (ImageView) titleBar.findViewById(R.id.title_left);
        titleLeft.setVisibility(View.VISIBLE);
        titleMid = (TextView) titleBar.findViewById(R.id.title_mid);
        if (AppConfig.isModifyPassword){
            titleMid.setText("修改密码");
        }else {
            titleMid.setText("找回密码");
        }

        nextButton = (Button) findViewById(R.id.forgettwo_next);
        newPasswordInput = (InputEditText) findViewById(R.id.forgettwo_newpassword);
        newPasswordInput.setHint("输入您的新密码");
        newPasswordInput.setType(0);
        newPasswordInput.setColor(2);
        newPasswordEdit = newPasswordInput.getEditText();

        repeatPasswordInput = (InputEditText) findViewById(R.id.forgettwo_newpassword_repeat);
        repeatPasswordInput.setHint("再次输入您的新密码");
        repeatPasswordInput.setType(0);
        repeatPasswordInput.setColor(2);
        repeatPasswordEdit = repeatPasswordInput.getEditText();
        // Both fields share the watcher, so editing either password re-evaluates the button.
        newPasswordEdit.addTextChangedListener(textWatcher);
        repeatPasswordEdit.addTextChangedListener(textWatcher);
    }

    private void bindClickListeners() {
        titleLeft.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    private void submitNewPassword() {
         // Kept in a field so both callbacks can dismiss it. Back cancels it, but a touch outside
         // does not.
         progressDialog = new MaterialDialog.Builder(this)
                .progressIndeterminateStyle(false).canceledOnTouchOutside(false)
                .content("提交新密码中...")
                .progress(true, 0).cancelable(true).show();


        TreeMap<String, String> params = new TreeMap<>();
        params.put("phone", mobile);
        params.put("password", newPassword);
        params.put("vercode", verifyCode);
        // The signature covers phone, password and vercode, read in the TreeMap's sorted key
        // order, and is added last.
        params.put("sign", ApiSigner.sign(params, null));
        Call<ThirdLoginPhone> mCall = ApiClient.getInstance(context).getService().forgetPassword(params);
        mCall.enqueue(new Callback<ThirdLoginPhone>() {
            @Override
            public void onResponse(Call<ThirdLoginPhone> call, Response<ThirdLoginPhone> response) {
                progressDialog.dismiss();
                if (response != null && response.body() != null && "A00000".equals(response.body().getCode())) {
                    // In modify mode, success only shows a toast and this screen stays open.
                    if (AppConfig.isModifyPassword){
                        Toast.makeText(ForgetTwoActivity.this.context, "修改成功", Toast.LENGTH_SHORT).show();
                    }else {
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
                    // The body may be null on this path, and then a generic error is shown.
                    Toast.makeText(context, response.body() != null ? response.body().getMsg().toString() : getString(R.string.neterror), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ThirdLoginPhone> call, Throwable t) {
                // A transport failure dismisses the dialog and shows the generic network error,
                // and the passwords stay filled for a retry.
                progressDialog.dismiss();
                Toast.makeText(ForgetTwoActivity.this, R.string.neterror, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ForgetTwoActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ForgetTwoActivity.this);
    }
}
