/*
 * Immutable EventBus payload. getCode and getType return the same field, so subscribers may use
 * either name.
 */
package com.jf.qszy.Util.event;

/**
 * EventBus事件：支付结果等。type 0 为成功，1 为失败，message 为提示。
 */
public class MessageEvent {

    private final int type;
    private final String message;

    public MessageEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
