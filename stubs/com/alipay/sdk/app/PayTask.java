// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, the Alipay payment. There is no Alipay
// app here: pay answers that the user cancelled (resultStatus 6001), unless a test has set the
// answer with setResult. Answers read "resultStatus={…};memo={…};result={…}".
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The answer when the user leaves the payment unpaid. */
    public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String result;

    /** For tests only: the answer of the next payments (null: cancelled again). */
    public static void setResult(String answer) {
        result = answer;
    }

    public PayTask(Activity activity) {
    }

    /**
     * The order is ignored; Alipay's pay submits it.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String answer = result;
        return answer == null ? CANCELLED : answer;
    }
}
