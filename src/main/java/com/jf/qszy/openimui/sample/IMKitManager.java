/*
 * Holds one process-wide YWIMKit and the result of the last login attempt. init creates the kit
 * for a user and app key. login creates the kit on demand, sends the credentials to the kit's
 * login service, and records success or fail in loginState before passing the outcome to the
 * caller's callback.
 */
package com.jf.qszy.openimui.sample;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWLoginParam;
import com.alibaba.mobileim.login.YWLoginState;

/**
 * 当前用户的聊天工具包：init后才有（之前getIMKit为null），login登录聊天服务并记下登录状态。
 */
public class IMKitManager {

    private static IMKitManager instance;
    private YWIMKit imKit;
    private YWLoginState loginState = YWLoginState.idle;

    public static synchronized IMKitManager getInstance() {
        if (instance == null) {
            instance = new IMKitManager();
        }
        return instance;
    }

    public void init(String userId, String appKey) {
        imKit = YWAPI.getIMKitInstance(userId, appKey);
    }

    public YWIMKit getIMKit() {
        return imKit;
    }

    public YWIMKit getKit() {
        return imKit;
    }

    public YWLoginState getLoginState() {
        return loginState;
    }

    public void setLoginState(YWLoginState loginState) {
        this.loginState = loginState;
    }

    /**
     * If init has already run, the kit keeps its first user and app key, and only userId and
     * password from this call reach the login request.
     */
    public void login(String userId, String password, String appKey, final IWxCallback callback) {
        if (imKit == null) {
            init(userId, appKey);
        }
        // The wrapping callback sets loginState before forwarding, so the caller's onSuccess or
        // onError already sees the new state. Progress is forwarded unchanged.
        imKit.getLoginService().login(YWLoginParam.createLoginParam(userId, password), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                loginState = YWLoginState.success;
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String info) {
                loginState = YWLoginState.fail;
                callback.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }
        });
    }
}
