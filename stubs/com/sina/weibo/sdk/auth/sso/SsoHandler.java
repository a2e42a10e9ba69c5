// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler, the Weibo sign-in. There is
// no Weibo app here: authorize answers "cancelled", unless a test has set a signed-in user with
// setSignedInUser; then it completes with that user's uid and access token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private static String signedInUid;
    private static String signedInToken;

    /** For tests only: the user the next sign-ins answer with (null: none, so they are cancelled). */
    public static void setSignedInUser(String uid, String accessToken) {
        signedInUid = uid;
        signedInToken = accessToken;
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (signedInUid == null) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", signedInUid);
        values.putString("access_token", signedInToken);
        listener.onComplete(values);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
