/*
 * Sends an order message array as a text chat message: fields[0] picks the conversation, and the
 * remaining fields become a JSON array string.
 */
package com.jf.qszy.openimui.helper;

import android.content.Context;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.jf.qszy.openimui.sample.IMKitManager;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * 订单消息：fields[0]是对方（伴游）的聊天账号，其余各项（标题、订单号、状态等）以JSON数组为文本，
 * 发到与对方的会话中。未登录聊天时不发送。
 */
public class OrderMessageSender {

    private final Context context;

    public OrderMessageSender(Context context) {
        this.context = context;
    }

    public boolean send(String[] fields) {
        YWIMKit kit = IMKitManager.getInstance().getIMKit();
        // Returns false when the chat kit is unavailable, when fields is null, or when fields
        // holds nothing beyond the account.
        if (kit == null || fields == null || fields.length < 2) {
            return false;
        }
        YWConversation conversation = kit.getConversationService().getConversationByUserId(fields[0]);
        // e.g. {"u1","Tour","m9"} sends ["Tour","m9"].
        String content = new JSONArray(Arrays.asList(fields).subList(1, fields.length)).toString();
        conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(content), 120, null);
        // Returns true as soon as sendMessage is called; with a null callback, the delivery
        // outcome is not reported here.
        return true;
    }
}
