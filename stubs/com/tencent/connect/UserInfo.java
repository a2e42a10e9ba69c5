// Stand-in for QQ Connect's com.tencent.connect.UserInfo: the signed-in QQ user's profile. It
// answers with the profile a test set through QQAuth.setSignedInUser, and "cancelled" when the
// token has no signed-in user or there is no profile.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token.getOpenId() != null && QQAuth.getSignedInProfile() != null) {
            listener.onComplete(QQAuth.getSignedInProfile());
        } else {
            listener.onCancel();
        }
    }
}
