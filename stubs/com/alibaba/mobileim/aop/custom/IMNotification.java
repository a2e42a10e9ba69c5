// Stand-in for Alibaba OpenIM's com.alibaba.mobileim.aop.custom.IMNotification: the hooks of the
// kit's new-message notification, which the app overrides. No message arrives here, so the kit
// never asks them.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

public class IMNotification {

    public IMNotification(Pointcut pointcut) {
    }

    public boolean needQuiet(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needVibrator(YWConversation conversation, YWMessage message) {
        return false;
    }

    public boolean needSound(YWConversation conversation, YWMessage message) {
        return false;
    }

    public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int count) {
        return null;
    }

    public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int count, IMSmilyCache smilyCache) {
        return null;
    }

    public int getNotificationIconResID() {
        return 0;
    }

    public String getAppName() {
        return null;
    }

    public int getNotificationSoundResId() {
        return 0;
    }

    public String getTicker(YWConversation conversation, YWMessage message, int count) {
        return null;
    }
}
