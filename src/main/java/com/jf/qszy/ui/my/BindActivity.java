/*
 * Shows the account-binding screen, where a switch binds or unbinds WeChat. Turning it on fetches
 * the user's WeChat profile through UMShareAPI, and authListener passes that profile to
 * bindWechat. Turning it off calls unbindWechat. Success sets AppConfig.wechatBindState, which
 * initViews reads to set the switch next time. onActivityResult forwards the result of the WeChat
 * screen to UMShareAPI so authListener is called.
 */
package com.jf.qszy.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindActivity extends AppCompatActivity {
    private View titleView;
    private ImageView backButton;
    private TextView titleText;
    private View emailView;
    private Switch bindSwitch;
    private UMShareAPI shareApi;
    private Context context;
    private TextView stateText;
    /**
     * Used to post the bind and unbind work to the main thread's queue, so that work runs after
     * the checked-change callback has returned.
     */
    private Handler handler = new Handler();

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_left:
                    finish();
                    break;
            }
        }
    };
    /**
     * Checked starts a WeChat profile fetch, and unchecked posts an unbind request. The callbacks
     * below also call setChecked, which re-enters this listener: e.g. setChecked(false) after a
     * failed bind posts an unbind request, and setChecked(true) after a failed unbind starts a new
     * profile fetch.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
                        shareApi = UMShareAPI.get(context);
                        shareApi.getPlatformInfo(BindActivity.this, share_media, authListener);
                    }
                });
            } else {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        unbindWechat();
                    }
                });
            }
        }
    };
    /**
     * Receives the WeChat profile. Its three fields are passed on to bindWechat as unionid, name
     * and icon, with channel "Wechat". An error or a cancel turns the switch off again.
     */
    private UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String unionId = data.get("unionid");

            String screenName = data.get("screen_name");
            String profileImageUrl = data.get("profile_image_url");
            bindWechat(unionId, screenName, profileImageUrl, "Wechat"); // 绑定微信
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            bindSwitch.setChecked(false);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            bindSwitch.setChecked(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding2);
        context = this;
        initViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(onClickListener);
        bindSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * The switch is set from wechatBindState (0 off, any other value on) before setListeners
     * attaches its listener, so this initial setChecked sends no request.
     */
    private void initViews() {
        titleView = findViewById(R.id.binding_title);
        backButton = (ImageView) titleView.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) titleView.findViewById(R.id.title_mid);
        titleText.setText("账号绑定");
        stateText = (TextView) findViewById(R.id.binding_state);

        // The status text shows the stored user_id.
        stateText.setText(SpUtil.get("user_id"));
        emailView = findViewById(R.id.binding_email);
        bindSwitch = (Switch) findViewById(R.id.binding_switch);
        if (AppConfig.wechatBindState == 0) {
            bindSwitch.setChecked(false);
        } else {
            bindSwitch.setChecked(true);
        }
    }

    // 解绑微信
    private void unbindWechat() {
        // Sends only the auth header, with no signed map. Only code "A00000" sets the state to 0.
        // Any other response leaves the switch off and the state unchanged. A network failure
        // turns the switch back on.
        ApiClient.getInstance(context)
                .getService()
                .unbindWechat("basic " + SpUtil.get("auth_token"))
                .enqueue(new Callback<Code>() {
                    @Override
                    public void onResponse(Call<Code> call, Response<Code> response) {
                        if (response != null && response.body() != null && "A00000".equals(response.body().getCode()))
                            AppConfig.wechatBindState = 0;
                    }

                    @Override
                    public void onFailure(Call<Code> call, Throwable t) {
                        Toast.makeText(context, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
                        bindSwitch.setChecked(true);
                    }
                });
    }

    /**
     * Signs the four fields before inserting "sign", as the other forms do. Only code "A00000"
     * shows the success toast and sets the state to 1, and TextUtils.equals also copes with a null
     * code. A network failure turns the switch off.
     */
    private void bindWechat(String unionid, String name, String icon, String channel) {
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("unionid", unionid);
        treeMap.put("name", name);
        treeMap.put("icon", icon);
        treeMap.put("channel", channel);
        treeMap.put("sign", ApiSigner.sign(treeMap, SpUtil.get("auth_token")));
        ApiClient.getInstance(context)
                .getService()
                .bindWechat("basic " + SpUtil.get("auth_token"), treeMap)
                .enqueue(new Callback<Code>() {
                    @Override
                    public void onResponse(Call<Code> call, Response<Code> response) {
                        if (response != null && response.body() != null && TextUtils.equals("A00000", response.body().getCode())) {
                            Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                            AppConfig.wechatBindState = 1;
                        }
                    }

                    @Override
                    public void onFailure(Call<Code> call, Throwable t) {
                        Toast.makeText(context, getResources().getString(R.string.neterror), Toast.LENGTH_SHORT).show();
                        bindSwitch.setChecked(false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareApi is created only once a bind is attempted, so it is fetched here when a result
        // arrives before that.
        if (shareApi == null) {
            shareApi = UMShareAPI.get(context);
        }
        // Both calls hand the result to UMShareAPI so that the outcome of the WeChat screen
        // reaches authListener.
        shareApi.HandleQQError(this, requestCode, authListener);
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onResume and onPause report this screen's session to Umeng analytics.
     */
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
