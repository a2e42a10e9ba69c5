// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuthListener: the answer to a Weibo
// sign-in.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException e);
}
