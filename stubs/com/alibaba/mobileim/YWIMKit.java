// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.YWIMKit, one user's chat kit. Login answers
// through its callback (it succeeds when a user id and password are given); conversations keep in
// memory the messages sent to them; contacts answer what they were told (no names or avatars, no
// one online). The kit's chat screens are not rebuilt: a chatting intent names no screen here.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWOnlineContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.login.IYWLoginService;
import com.alibaba.mobileim.login.YWLoginParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YWIMKit {

    /** The action of the intents for the kit's chat screen, which is not here. */
    public static final String ACTION_CHATTING = "com.alibaba.mobileim.CHATTING";

    private final YWIMCore imCore = new YWIMCore();
    private final Map<String, YWConversation> conversations = new HashMap<>();
    private final Map<String, Integer> msgRecFlags = new HashMap<>();

    YWIMKit() {
    }

    public Intent getChattingActivityIntent(String userId, String appKey) {
        return new Intent(ACTION_CHATTING).putExtra("userId", userId).putExtra("appKey", appKey);
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return new Intent(ACTION_CHATTING).putExtra("userId", contact.getUserId());
    }

    public void setEnableNotification(boolean enable) {
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    private final IYWLoginService loginService = new IYWLoginService() {
        @Override
        public void login(YWLoginParam param, IWxCallback callback) {
            if (isEmpty(param.getUserId()) || isEmpty(param.getPassword())) {
                callback.onError(1, "no user id or password");
            } else {
                callback.onSuccess();
            }
        }

        @Override
        public void logout(IWxCallback callback) {
            callback.onSuccess();
        }
    };

    private final IYWContactService contactService = new IYWContactService() {
        @Override
        public IYWContact getContactProfileInfo(String userId, String appKey) {
            return contact(userId, appKey);
        }

        @Override
        public synchronized int getMsgRecFlagForContact(String userId, String appKey) {
            Integer flag = msgRecFlags.get(userId + "/" + appKey);
            return flag == null ? 2 : flag;
        }

        @Override
        public void setContactMsgRecType(IYWContact contact, int flag, int timeout, IWxCallback callback) {
            synchronized (this) {
                msgRecFlags.put(contact.getUserId() + "/" + contact.getAppKey(), flag);
            }
            callback.onSuccess();
        }

        @Override
        public void setContactHeadClickListener(IYWContactHeadClickListener listener) {
        }

        @Override
        public void syncContactsOnlineStatus(List<IYWContact> contacts, IWxCallback callback) {
            callback.onSuccess(new HashMap<String, IYWOnlineContact>());
        }
    };

    private final IYWConversationService conversationService = new IYWConversationService() {
        @Override
        public synchronized YWConversation getConversationByUserId(String userId) {
            YWConversation c = conversations.get(userId);
            if (c == null) {
                c = new YWConversation(contact(userId, null));
                conversations.put(userId, c);
            }
            return c;
        }

        @Override
        public void markReaded(YWConversation conversation) {
        }

        @Override
        public synchronized void deleteConversation(YWConversation conversation) {
            conversations.values().remove(conversation);
        }
    };

    private static IYWContact contact(final String userId, final String appKey) {
        return new IYWContact() {
            public String getUserId() { return userId; }
            public String getAppKey() { return appKey; }
            public String getShowName() { return null; }
            public String getAvatarPath() { return null; }
        };
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
