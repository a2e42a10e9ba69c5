/*
 * Lets a user pick a reason and cancel an order. start() forwards a Bundle whose orderId, statu,
 * title and uId extras are read first in onCreate. The radio group and the free-text field set
 * reason and canSubmit, and updateSubmitState turns those into the submit button's enabled state.
 * Submitting posts a signed cancel request whose wording and follow-up depend on status 10 or 30;
 * on success the activity finishes and an order message goes out through OrderMessageSender. The
 * screen also offers a customer-service chat and the phone dialer.
 */
package com.jf.qszy.ui.neworder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.openimui.helper.OrderMessageSender;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelOrderActivity extends AppCompatActivity {

    private Context context;
    private View backView;
    private View serviceView;
    private View phoneView;
    private RadioGroup reasonGroup;
    private View submitView;

    private String orderId;
    private int status;

    private boolean canSubmit = false;
    private EditText otherContent;
    private LoadingDialog loadingDialog;

    private String reason;
    private String title, userId;

    /**
     * Starts this screen from any Context, copying the bundle's entries into the intent as extras
     * when one is given.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(context, CancelOrderActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);
        context = this;
        // readExtras runs first so orderId and status are set before any listener can submit;
        // initView must precede initSubmitState and initListener, which use the views it finds.
        readExtras();
        initDialog();
        initView();
        initSubmitState();
        initListener();
    }

    private void initDialog() {
        loadingDialog = new LoadingDialog(context);
    }

    private void initSubmitState() {
        // The button starts disabled, because canSubmit is false until a reason is picked.
        updateSubmitState();
    }

    private void readExtras() {
        Bundle b = getIntent().getExtras();
        orderId = b.getString("orderId");
        // The value read under the key statu is matched against 10 and 30 when submitting, and it
        // is 0 when the extra is absent.
        status = b.getInt("statu");
        title = b.getString("title");
        userId = b.getString("uId");
    }

    private void initView() {
        backView = findViewById(R.id.back);
        serviceView = findViewById(R.id.kf);
        phoneView = findViewById(R.id.phone);
        reasonGroup = (RadioGroup) findViewById(R.id.rg);
        submitView = findViewById(R.id.submit);
        otherContent = (EditText) findViewById(R.id.other_content);
    }

    private void initListener() {
        reasonGroup.setOnCheckedChangeListener(checkedChangeListener);
        backView.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
        otherContent.addTextChangedListener(textWatcher);
        serviceView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    CancelOrderActivity.this.finish();
                    break;
                case R.id.phone:
                    callPhone();
                    break;
                case R.id.submit:
                    // Only statuses 10 and 30 send a request; for any other value the tap does
                    // nothing. The status is also passed on as type so the response handler knows
                    // how to leave the screen.
                    if (status == 10) {
                        cancelOrder("取消", 10);
                    } else if (status == 30) {
                        cancelOrder("申请取消", 30);
                    }
                    break;
                case R.id.kf:
                    YWIMKit mIMKit = IMKitManager.getInstance().getIMKit();
                    final Intent chattingActivityIntent = mIMKit.getChattingActivityIntent(new EServiceContact("示例客服", 161439185));
                    startActivity(chattingActivityIntent);
                    break;
            }
        }
    };

    private void callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"));
        context.startActivity(intent);
    }

    private void cancelOrder(final String action, final int type) {
        loadingDialog.show("请稍后...");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("orderNo", orderId);//订单号
        params.put("type", "3");//取消传3
        params.put("remark", reason);//备注
        // The TreeMap keeps keys sorted, and sign is computed over orderNo, type and remark before
        // it is itself added, so the signature never covers its own entry.
        params.put("sign", ApiSigner.sign(params, SpUtil.getString("auth_token")));
        // The same token used for the signature is sent as the Authorization header with a basic
        // prefix.
        String authorization = "basic " + SpUtil.getString("auth_token");
        ApiClient.getInstance(context).getService().disposeTouristOrder(authorization, params).enqueue(new Callback<Code>() {
            @Override
            public void onResponse(Call<Code> call, Response<Code> response) {
                // The dialog is dismissed first on every outcome so it never outlives the request.
                loadingDialog.dismiss();
                Code code = response.body();
                // A null body, which Retrofit gives for a non-2xx HTTP status, falls through to
                // the failure toast just like a non-success code.
                if (code != null && "A00000".equals(code.getCode())) {
                    Toast.makeText(context, action + "成功", Toast.LENGTH_SHORT).show();
                    // Type 10 just closes the screen; type 30 closes it and opens
                    // CancelSuccessActivity.
                    if (type == 10) {
                        finish();
                    } else if (type == 30) {
                        CancelOrderActivity.this.finish();
                        CancelSuccessActivity.start(context, null);
                    }

                    OrderMessageSender sender = new OrderMessageSender(context);

                    // The message still goes out after finish(), since finish only schedules the
                    // close and this callback keeps running; code.getData() fills the third slot
                    // between title and orderId.
                    sender.send(new String[]{userId,title,code.getData(), orderId, "订单取消"});
                } else {
                    Toast.makeText(context, action + "失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Code> call, Throwable t) {
                // Network or parsing failures land here; the dialog is dismissed and only a toast
                // tells the user.
                loadingDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(context, action + "失败，服务器异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each change first hides and clears the free-text field; setText("") fires the text
            // watcher, which sets canSubmit false and reason empty, so the switch below must run
            // after it to leave the chosen reason and canSubmit true in place.
            otherContent.setVisibility(View.GONE);
            otherContent.setText("");
            switch (checkedId) {
                case R.id.btn_1:
                    canSubmit = true;
                    reason = "个人原因（疾病等）";
                    break;
                case R.id.btn_2:
                    canSubmit = true;
                    reason = "不可抗拒因素（自然灾害等）";
                    break;
                case R.id.btn_3:
                    canSubmit = true;
                    reason = "不抗力因素（自然灾害等）";
                    break;
                case R.id.btn_4:
                    canSubmit = true;
                    reason = "我预定了更优惠的产品";
                    break;
                case R.id.btn_5:
                    canSubmit = true;
                    reason = "我订错了";
                    break;
                case R.id.btn_6:
                    canSubmit = true;
                    String input = otherContent.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        reason = input;
                    } else {
                        reason = "其他";
                    }
                    // Only the last option shows the field, and any further typing there
                    // overwrites reason through the text watcher.
                    otherContent.setVisibility(View.VISIBLE);
                    break;
            }
            updateSubmitState();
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
            // Typing drives the button directly: an empty field disables submit, while any text
            // enables it and becomes the reason, so typing "ab" gives reason "ab".
            if (TextUtils.isEmpty(s)) {
                canSubmit = false;
                updateSubmitState();
            } else {
                canSubmit = true;
                updateSubmitState();
            }
            reason = s.toString();
        }
    };

    /**
     * Maps canSubmit onto the submit view's enabled state; every path that changes canSubmit calls
     * it afterwards.
     */
    private void updateSubmitState() {
        if (canSubmit) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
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
