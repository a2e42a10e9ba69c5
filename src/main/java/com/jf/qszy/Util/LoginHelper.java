/*
 * Signs a user in through a three-stage chain: the mobile and password are exchanged for an auth
 * token, the token fetches the account profile with instant-messaging credentials, and those
 * credentials log into the Alibaba IM kit. Each stage starts from the previous stage's
 * asynchronous success callback, so the stages always run in that order without blocking the
 * caller. The one LoginCallback hears false with a message from whichever stage fails, or true
 * with an empty message once IM login succeeds. Along the way the token, profile flags and
 * credentials are written to SpUtil and static AppConfig fields, and the hosting activity is
 * finished or advanced.
 */
package com.jf.qszy.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.jf.qszy.MainActivity;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.login.LoginBean;
import com.jf.qszy.apimodel.login.LoginInfo;
import com.jf.qszy.openimui.common.Notification;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.jf.qszy.ui.login.PurposeActivity;
import com.jf.qszy.ui.login.RegisterActivity;

import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHelper {
    /**
     * On failure the message is the server's message, a fixed network-error text, or the IM error
     * description.
     */
    public interface LoginCallback {
        void onResult(boolean isSucccessed, String message);
    }

    private Context context;
    private IMKitManager imKitManager;
    private YWIMKit imKit;
    /**
     * The app-wide config whose ywImKit is replaced after the profile arrives; the unqualified
     * AppConfig used below resolves to this package's class, which is a different type.
     */
    private com.jf.qszy.AppConfig appContext;
    private LoginCallback loginCallback;

    private String logTag = "rxff";

    public LoginHelper(Context context) {
        this.context = context;

        imKitManager = IMKitManager.getInstance();
        imKit = IMKitManager.getInstance().getIMKit();
        appContext = com.jf.qszy.AppConfig.getInstance();
    }

    /**
     * Must be set before login or loginWithToken to hear results; with no callback, outcomes are
     * dropped apart from logs and the IM error notification.
     */
    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void login(final String mobile, final String pwd) {
        // TreeMap iterates by key, so ApiSigner sees mobile and password in a fixed order; sign is
        // added after signing, so it is not part of its own input.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("password", pwd);
        map.put("sign", ApiSigner.sign(map, null));
        ApiClient.getInstance(context).getService()
                .userLogin(map)
                .enqueue(new Callback<LoginBean>() {
                    @Override
                    public void onResponse(Call<LoginBean> call, Response<LoginBean> response) {
                        // A missing body or any code other than A00000 ends the chain here; the
                        // callback gets the network-error text when there is no body, otherwise
                        // the server's message.
                        if (response == null || response.body() == null || !"A00000".equals(response.body().getCode())) {
                            if (loginCallback != null) {
                                loginCallback.onResult(false, response == null || response.body() == null ? "网络错误" : response.body().getMsg().toString());
                            }
                            return;
                        }
                        // The mobile number is stored as user_id before the token stage, so it
                        // stays stored even if a later stage fails.
                        SpUtil.put("user_id", mobile);
                        Log.e("rxf", "登录时token");
                        loginWithToken(response.body().getData().getAuth_token());
                    }

                    @Override
                    public void onFailure(Call<LoginBean> call, Throwable t) {
                        if (loginCallback != null) {
                            loginCallback.onResult(false, "网络错误");
                        }
                    }
                });
    }

    /**
     * Public so a saved token can resume login without the password stage; the token is sent as a
     * "basic " authorization value and is the only signing input.
     */
    public void loginWithToken(final String token) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("sign", ApiSigner.sign(null, token));
        ApiClient.getInstance(context).getService()
                .getUserInfo("basic " + token, map)
                .enqueue(new Callback<LoginInfo>() {
                    @Override
                    public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
                        // Besides the success code, the profile must carry both an IM username and
                        // an IM password, because loginIm needs both.
                        if (response == null || response.body() == null || !"A00000".equals(response.body().getCode())
                                || response.body().getData() == null || response.body().getData().getNim_username() == null || response.body().getData().getNim_password() == null) {
                            if (loginCallback != null) {
                                loginCallback.onResult(false, response == null || response.body() == null ? "网络异常" : response.body().getMsg().toString());
                            }
                            return;
                        }
                        // The token is saved only after every profile check passes.
                        SpUtil.put("auth_token", token);
                        AppConfig.realNameStatus = response.body().getData().getIsChecked();
                        SpUtil.put("isChecked", AppConfig.realNameStatus);
                        AppConfig.wechatBindState = response.body().getData().getBindWechat();
                        final String nim_username = response.body().getData().getNim_username();
                        final String nim_password = response.body().getData().getNim_password();
                        appContext.ywImKit = (YWIMKit) com.alibaba.mobileim.YWAPI.getIMKitInstance(nim_username, "YOUR_APP_KEY");
                        SpUtil.put("nickName", response.body().getData().getNickName());
                        // All profile data is stored before IM login, so it stays stored even if
                        // that login fails.
                        loginIm(nim_username, nim_password);
                    }

                    @Override
                    public void onFailure(Call<LoginInfo> call, Throwable t) {
                        if (loginCallback != null) {
                            loginCallback.onResult(false, "网络异常");
                        }
                    }
                });
    }

    private void loginIm(final String nim_username, final String nim_password) {
        // The shared IMKitManager is initialised for this account before login is called on it.
        IMKitManager.getInstance().init(nim_username, "YOUR_APP_KEY");
        imKitManager.login(nim_username, nim_password, "YOUR_APP_KEY", new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                saveAliCredentials(nim_username, nim_password);
                if (loginCallback != null) {
                    loginCallback.onResult(true, "");
                }
                // isLogin is set after the callback has fired, so code inside onResult still sees
                // the previous value.
                AppConfig.isLogin = true;
                // Defaults the payment type to ali only when none is stored, keeping any earlier
                // choice.
                if (TextUtils.isEmpty(SpUtil.get("paytype"))) {
                    SpUtil.put("paytype", "ali");
                }
                // From MainActivity nothing happens; from RegisterActivity PurposeActivity starts
                // without finishing the register screen; any other context is cast to Activity and
                // finished, so it must be one.
                if (!(context instanceof MainActivity)) {
                    if (context instanceof RegisterActivity) {
                        Intent intent = new Intent(context, PurposeActivity.class);
                        context.startActivity(intent);
                    } else {
                        ((Activity) context).finish();
                    }
                }
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(final int errCode, String description) {
                Log.e("-----------------", "onError: " + description);
                if (loginCallback != null) {
                    loginCallback.onResult(false, description);
                }
                // Code 1 reaches only the callback; every other code is also logged as a warning
                // and shown as a notification.
                if (errCode != 1) {
                    YWLog.w(logTag, "登录失败，错误码：" + errCode + "  错误信息：" + description);
                    Notification.show(context, description);
                }
            }
        });
    }

    private void saveAliCredentials(String userId, String password) {
        SpUtil.put("ali_user_id", userId);
        SpUtil.put("ali_password", password);
    }

}
