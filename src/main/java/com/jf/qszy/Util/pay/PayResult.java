/*
 * Splits the raw string on semicolons and picks each field by its leading name. It keeps the text
 * between the opening ={ and the last closing brace, and any missing or malformed field stays an
 * empty string.
 */
package com.jf.qszy.Util.pay;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 返回的结果串：resultStatus={…};result={…};memo={…}
 */
public class PayResult {

    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        for (String part : raw.split(";")) {
            // resultStatus must be tested before result because it also starts with result. In the
            // other order, the status part would be handed to the result branch, fail its result={
            // prefix check, and be lost.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
