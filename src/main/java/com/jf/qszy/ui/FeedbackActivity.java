/*
 * Lets the user type free-text feedback, send it to a remote service, and avoid losing unsent text
 * by accident. A text watcher enables the submit button only while the trimmed input is non-blank.
 * A submit click shows a progress dialog and enqueues an asynchronous Retrofit call, whose
 * callback closes the dialog and then either finishes the activity or shows a toast. The toolbar
 * back view and the hardware back key follow one rule: non-blank text brings up a confirmation
 * dialog built once in initViews, and otherwise the activity closes.
 */
package com.jf.qszy.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.companionInfo.TourSuggest;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener{

    ImageView backButton;
    TextView titleText;
    RelativeLayout topLayout;
    EditText contentEdit;
    Button submitButton;

    private AppConfig session;

    private MaterialDialog submitDialog;
    private MaterialDialog exitDialog;

    /**
     * The watcher reads submitButton, so it depends on initViews having assigned the button before
     * the user edits any text. Whitespace-only input such as "   " trims to empty and keeps submit
     * disabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(TextUtils.isEmpty(editable.toString().trim())) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        session=AppConfig.getInstance();
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ivBackFeedback);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txtTitleFeedback);
        topLayout = (RelativeLayout) findViewById(R.id.ly_top_Feedback);
        contentEdit = (EditText) findViewById(R.id.editTextFeedback);
        contentEdit.addTextChangedListener(textWatcher);
        submitButton = (Button) findViewById(R.id.btnSubmitFeedback);
        submitButton.setOnClickListener(this);
       

        // Built once and reused on every back press. Touches outside the dialog are ignored, so
        // only its buttons dismiss it. Only the positive button finishes the activity; the
        // negative one leaves the typed text in place.
        exitDialog = new MaterialDialog.Builder(this)
                .title((CharSequence) "确认放弃填写？")
                .positiveText("确认")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                }).build();
    }

    @Override
    public void onClick(View view) {
        // Both clickable views register this same listener, so the view id decides which action
        // runs.
        switch (view.getId()) {
            case R.id.ivBackFeedback://回退按钮
                // Same blank-text test as onBackPressed, so the toolbar back view and the hardware
                // back key behave identically.
                if(!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                   exitDialog.show();
                } else {
                    finish();
                }

                break;
            case R.id.btnSubmitFeedback://提交按钮
                submitFeedback();
                break;
        }
    }

    /**
     * 提交意见
     */
    private void submitFeedback() {
        // A new progress dialog is created for each submission and kept in the field so the async
        // callbacks can dismiss it. Because it is cancelable, the user can hide it while the
        // request keeps running.
        submitDialog = new MaterialDialog.Builder(this)
                .progressIndeterminateStyle(false).canceledOnTouchOutside(true)
                .content("提交反馈...")
                .progress(true, 0)
                .cancelable(true)
                .show();
        // Every submission sends this fixed person type.
        String type = "游客";
        // The content is sent untrimmed; the trimmed form is used only to decide whether submit is
        // enabled.
        String content = contentEdit.getText().toString();
        TreeMap<String, String> map = new TreeMap<>();
        map.put("person_type", type);
        map.put("content", content);
        map.put("sign", ApiSigner.sign(map, null));
        // enqueue returns at once, and Retrofit on Android delivers onResponse/onFailure on the
        // main thread, which is what makes the Toast and dismiss calls valid there.
        ApiClient.getInstance(this).getService().getCompanionSuggest(type, content).enqueue(new Callback<TourSuggest>() {
            @Override
            public void onResponse(Call<TourSuggest> call, Response<TourSuggest> response) {
                submitDialog.dismiss();
                // Success needs a parsed, non-null body whose code equals this constant. An HTTP
                // error leaves the body null, and that case takes the else branch along with any
                // other code. The activity stays open, so the text can be resent.
                if(response.body() != null && "A00000".equals(response.body().getCode())) {
                    Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的支持！", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, "网络不通畅，提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TourSuggest> call, Throwable t) {
                // A transport failure only closes the dialog and logs the stack trace. No toast is
                // shown, and the activity stays open with its text.
                submitDialog.dismiss();
                t.printStackTrace();
            }
        });
    }

    /**
     * 手机物理回退键
     */
    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back view: confirm before discarding non-blank text.
        if(!TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            exitDialog.show();
        } else {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library can time each visible
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
