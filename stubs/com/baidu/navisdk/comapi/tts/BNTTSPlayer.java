// Stand-in for the Baidu Navi SDK's speech player BNTTSPlayer (com.baidu.navisdk.comapi.tts): it
// hands the text on to Android's TextToSpeech. As the SDK's player, it needs the navigation
// engine started first (BaiduNaviManager.initEngine gives it its context); before that,
// initPlayer leaves the state at 0 and nothing is spoken. playTTSText returns when the utterance
// is done, stopped or has timed out, so call it off the main thread, as the code does.
package com.baidu.navisdk.comapi.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.navisdk.BaiduNaviManager;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BNTTSPlayer {
	private static final long INIT_WAIT_MS = 2000;

	private static TextToSpeech sTts;
	private static CountDownLatch sReady;
	private static volatile CountDownLatch sDone = new CountDownLatch(0);

	/** 0 while there is no player, 1 once initPlayer has set one up. */
	public static synchronized int getTTSState() {
		return sTts == null ? 0 : 1;
	}

	public static synchronized void initPlayer() {
		Context context = BaiduNaviManager.getInstance().getContext();
		if (sTts != null || context == null) {
			return;
		}
		final CountDownLatch ready = new CountDownLatch(1);
		sReady = ready;
		sTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				ready.countDown();
			}
		});
		sTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			public void onStart(String utteranceId) {
			}

			public void onDone(String utteranceId) {
				sDone.countDown();
			}

			public void onError(String utteranceId) {
				sDone.countDown();
			}
		});
	}

	/** Whether a phone call is under way; the stand-in leaves call handling to Android. */
	public static void setPhoneIn(boolean phoneIn) {
	}

	public static void playTTSText(String text, int speechId) {
		TextToSpeech tts;
		synchronized (BNTTSPlayer.class) {
			tts = sTts;
		}
		if (tts == null || text == null) {
			return;
		}
		try {
			sReady.await(INIT_WAIT_MS, TimeUnit.MILLISECONDS);
			tts.setLanguage(Locale.CHINESE);
			CountDownLatch done = new CountDownLatch(1);
			sDone = done;
			if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "bntts") == TextToSpeech.SUCCESS) {
				// at most half a second a character, and five more
				done.await(text.length() * 500L + 5000, TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void stopTTS() {
		TextToSpeech tts;
		synchronized (BNTTSPlayer.class) {
			tts = sTts;
		}
		if (tts != null) {
			tts.stop();
		}
		sDone.countDown();
	}
}
