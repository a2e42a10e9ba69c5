package com.jf.qszy.openimui.sample;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.jf.qszy.R;

/**
 * 此类主要展示: 新消息Notification通知用户, 可以定制相关的回调设置
 */
public class NotificationInitSampleHelper extends IMNotification {
	/**
	 * Static, so the values set through init() and the setters are shared by every instance and
	 * are what the need* callbacks return.
	 */
	private static boolean mNeedQuiet;
	private static boolean mNeedVibrator = true;
	private static boolean mNeedSound = true;

	public NotificationInitSampleHelper(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * 开启通知，并按照保存的设置决定是否需要声音和震动
	 */
	public static void init() {
		// When the kit is not available yet, nothing changes and sound and vibration keep their
		// previous values (true at start).
		YWIMKit mIMKit = IMKitManager.getInstance().getIMKit();
		if (mIMKit != null) {
			// Any stored setting other than 1, including an unset one, turns the matching flag off
			// below.
			mIMKit.setEnableNotification(true);

			// 设置值为1表示开启
			mNeedSound = (NotificationSettings.getSoundSetting() == 1);
			mNeedVibrator = (NotificationSettings.getVibrationSetting() == 1);
		}
	}
	

	/**
	 * 设置是否静音，默认为false，不静音
	 * 
	 * @see Pointcut
	 */
	public void setNeedQuiet(boolean needQuiet) {
		mNeedQuiet = needQuiet;
	}

	/**
	 * 设置是否震动，默认为true，有震动
	 * 
	 * @see Pointcut
	 * @param needVibrator
	 */
	public void setNeedVibrator(boolean needVibrator) {
		mNeedVibrator = needVibrator;
	}

	/**
	 * 设置是否播放声音，默认为true，有声音
	 * 
	 * @see Pointcut
	 * @param needSound
	 */
	public void setNeedSound(boolean needSound) {
		mNeedSound = needSound;
	}

	/**
	 * 判断是否需要静音<br>
	 * 
	 * @param conversation
	 *            消息所在的会话<br>
	 * @param message
	 *            一条消息<br>
	 * @return 是否需要静音 <br>
	 *         true为静音<br>
	 *         默认为false，不静音
	 * 
	 * @see Pointcut
	 */
	@Override
	public boolean needQuiet(com.alibaba.mobileim.conversation.YWConversation conversation,
			YWMessage message) {
		// The same answer for every conversation and message; both arguments are ignored.
		return mNeedQuiet;
	}

	/**
	 * 判断是否需要震动<br>
	 * 
	 * @param conversation
	 *            消息所在的会话
	 * @param message
	 *            一条消息
	 * @return 是否需要震动 默认为true，有震动
	 * 
	 * @see Pointcut
	 */
	@Override
	public boolean needVibrator(com.alibaba.mobileim.conversation.YWConversation conversation,
			YWMessage message) {
		return mNeedVibrator;
	}

	/**
	 * 判断是否需要播放声音<br>
	 * 
	 * @param conversation
	 *            消息所在的会话
	 * @param message
	 *            一条消息
	 * @return 是否需要播放声音 默认为true，有声音
	 * 
	 * @see Pointcut
	 */
	@Override
	public boolean needSound(com.alibaba.mobileim.conversation.YWConversation conversation,
			YWMessage message) {
		return mNeedSound;
	}

	/**
	 * 定制在状态栏点击notification后跳转的Intent
	 * 
	 * @param conversation
	 *            消息所在的会话
	 * @param message
	 *            一条消息
	 * @param i
	 *            当前收到的消息数
	 * @return 返回null，不定制
	 * 
	 * @see Pointcut
	 */
	@Override
	public Intent getCustomNotificationIntent(
			com.alibaba.mobileim.conversation.YWConversation conversation, YWMessage message, int i) {
		return null;
	}

	/**
	 * 自定义notification 滚动文案展示<br>
	 * 
	 * @param conversation
	 *            消息所在的会话
	 * @param message
	 *            一条消息
	 * @param i
	 *            当前收到的消息数
	 * @return 返回null，不定制
	 * 
	 * @see Pointcut
	 */
	@Override
	public CharSequence getNotificationTips(
			com.alibaba.mobileim.conversation.YWConversation conversation, YWMessage message, int i,IMSmilyCache msgBriefInfo) {
		return null;
	}

	/**
	 * 获取Notification的Icon
	 * 
	 * @return 应用图标
	 * @see Pointcut
	 */
	@Override
	public int getNotificationIconResID() {
		return R.mipmap.ic_launcher;
	}

	/**
	 * 获取Notification标题
	 * <p>
	 * 返回应用名称
	 */
	@Override
	public String getAppName() {
		// Hard-coded title, separate from the app's string resources, so a rename must be made
		// here as well.
		return "轻松智游";
	}

	/**
	 * 获取Notification在接收到消息时的声音
	 * 
	 * @return 返回0，不定制
	 * @see Pointcut
	 */
	@Override
	public int getNotificationSoundResId() {
		return 0;
	}

	/**
	 * Null for every message, like the other hooks here that leave the default in place.
	 */
	@Override
	public String getTicker(com.alibaba.mobileim.conversation.YWConversation conversation,
			YWMessage message, int i) {
		return null;
	};

}
