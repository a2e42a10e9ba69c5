/*
 * doCheck turns reply text, or "cancel", into a CheckResult; onError reports negative codes.
 */
package com.jf.qszy.util.upgrade;

import android.content.Context;

/**
 * 版本检查：把检查地址的回答读成CheckResult，检查失败时报告错误码。
 */
public interface UpdateObserver {
    /**
     * @param values 检查地址的回答；"cancel"表示检查被取消
     */
    CheckResult doCheck(String values);

    void onError(Context context, int errorCode);
}
