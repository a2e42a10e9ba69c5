/*
 * Provides one lazily built global configuration object for the IM SDK. Its overrides return fixed
 * answers: the tribe at-related feature is switched off, while auto-login, the blacklist,
 * compressed contact heads, input status, read status and conversation drafts are switched on, and
 * the profile re-update gap is a fixed value.
 */
package com.jf.qszy.openimui.sample;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;

/**
 * 展示YWSDKGlobalConfig的一些定制方法
 */
public class YWSDKGlobalConfigSample extends YWSDKGlobalConfig {

	/**
	 * volatile lets the double-checked lock in getInstance hand other threads a fully built
	 * instance rather than a half-constructed one.
	 */
	public static volatile YWSDKGlobalConfigSample mInstance = null;

	private YWSDKGlobalConfigSample(Pointcut ps) {
		super(ps);

	}

	public static YWSDKGlobalConfigSample getInstance() {

		if (mInstance == null) {

			synchronized (YWSDKGlobalConfigSample.class) {

				if (mInstance == null) {
					mInstance = new YWSDKGlobalConfigSample(null);
				}
			}
		}

		return mInstance;

	}

	@Override
	public boolean enableTheTribeAtRelatedCharacteristic() {
		return false;
	}

	@Override
	public boolean enableAutoLogin() {
		return true;
	}

	@Override
	public boolean enableBlackList() {
		return true;
	}

	@Override
	public boolean enableCompressContactHead() {
		return true;
	}

	@Override
	public boolean enableInputStatus() {
		return true;
	}

	@Override
	public boolean enableMsgReadStatus() {
		return true;
	}

	@Override
	public boolean enableConversationDraft() {
		return true;
	}

	@Override
	public long getReadyProfileReUpdateTimeGap() {

		return 86400;
	}

}
