/*
 * One translation row whose texts are getter-only; only isSpeaking is public and can be changed.
 */
package com.jf.qszy.apimodel;

/**
 * 翻译的一行：原文，目标语言，译文；是否正在朗读。
 */
public class TranslateBean {

    private String fromText;
    private String to;
    private String toText;
    /**
     * Public, so the owner can flip it directly without a setter.
     */
    public boolean isSpeaking;

    public String getFromText() {
        return fromText;
    }

    public String getTo() {
        return to;
    }

    public String getToText() {
        return toText;
    }
}
