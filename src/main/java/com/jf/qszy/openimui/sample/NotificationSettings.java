/*
 * Reads the chat sound and vibration switches from SpUtil under the keys im_sound and
 * im_vibration.
 */
package com.jf.qszy.openimui.sample;

import com.jf.qszy.Util.SpUtil;

/**
 * 聊天通知的声音、震动设置：1 开启，其他（含未设）关闭。
 */
public class NotificationSettings {

    public static int getSoundSetting() {
        return SpUtil.getInt("im_sound");
    }

    public static int getVibrationSetting() {
        return SpUtil.getInt("im_vibration");
    }
}
