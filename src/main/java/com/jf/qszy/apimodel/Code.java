/*
 * Getter-only reply holder whose three fields are plain strings; no setter or constructor in the
 * class assigns them.
 */
package com.jf.qszy.apimodel;

/**
 * 新版接口的通用应答：code（"A00000" 为成功）、msg（失败时的提示）、data（文本）。
 */
public class Code {

    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
