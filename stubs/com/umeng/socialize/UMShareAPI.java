// Stand-in for Umeng Share's com.umeng.socialize.UMShareAPI. No platform app is reachable here, so
// a profile request (a sign-in) is always answered as cancelled, and activity results (and QQ's errors in them) are ignored.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
    }

    public void HandleQQError(Activity activity, int requestCode, UMAuthListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
