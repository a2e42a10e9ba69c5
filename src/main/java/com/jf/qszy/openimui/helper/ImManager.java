/*
 * Process-wide singleton that holds the latest order message as a string array. sendOrderMessage
 * replaces that array, and both getters return the same array, which is null before the first
 * call.
 */
package com.jf.qszy.openimui.helper;

/**
 * 订单消息的组装：sendOrderMessage组好一条，getLastMessage/getConversation取出交给OrderMessageSender。
 */
public class ImManager {

    private static ImManager instance;
    private String[] lastMessage;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /** 消息各项：对方账号、标题、消息ID、订单号、状态文字、服务ID */
    public void sendOrderMessage(String companionId, String orderId, String title, String msgId, String srvId, String text) {
        // Stored order differs from the parameter order: the companion id comes first because
        // OrderMessageSender sends to fields[0], followed by title, msgId, orderId, text and
        // srvId.
        lastMessage = new String[]{companionId, title, msgId, orderId, text, srvId};
    }

    public String[] getLastMessage() {
        return lastMessage;
    }

    public String[] getConversation() {
        return lastMessage;
    }
}
