// Stand-in for QQ Connect's com.tencent.connect.auth.QQAuth, the QQ sign-in. There is no QQ app
// here: login answers "cancelled", unless a test has set a signed-in user with setSignedInUser;
// then login completes with that user's openid.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {

    private static String signedInOpenId;
    private static JSONObject signedInProfile;

    private final QQToken token = new QQToken();

    /** For tests only: the user the next logins sign in as, and that user's profile (null: none). */
    public static void setSignedInUser(String openId, JSONObject profile) {
        signedInOpenId = openId;
        signedInProfile = profile;
    }

    /** The signed-in user's profile, as com.tencent.connect.UserInfo answers it. */
    public static JSONObject getSignedInProfile() {
        return signedInProfile;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return token.getOpenId() != null;
    }

    public QQToken getQQToken() {
        return token;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (signedInOpenId == null) {
            listener.onCancel();
            return;
        }
        token.setOpenId(signedInOpenId);
        try {
            listener.onComplete(new JSONObject().put("openid", signedInOpenId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void logout(Context context) {
        token.setOpenId(null);
    }
}
