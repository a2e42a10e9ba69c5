/*
 * Plays a mixed playlist of recordings, local audio and text through one MediaPlayer and a shared
 * TextToSpeech engine, and exposes itself to clients through a Binder. playAt chooses by item
 * kind: audio items are prepared asynchronously and started by preparedListener, while text is
 * spoken and SpeechListener advances when the utterance ends. onCompletion likewise moves to the
 * next item, so a list plays through on its own. Clients follow progress through IPlayCallBack.
 * Audio focus changes pause, duck, resume or rebuild the player.
 */
package com.jf.qszy.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.jf.qszy.AppController;
import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 当需要播放录制的广播或者语言时 需要给将此服务所要播放的语音或录音设置列表， 以便相应的控制播放，
 */
public class PlayService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Static, so one engine is shared by every instance; onDestroy shuts it down and clears it so
     * that the next onCreate builds a new one.
     */
    public static TextToSpeech tts = null;
    /**
     * Set after a stop, because a stopped MediaPlayer must be prepared again before start;
     * startPlayback does that when this is true.
     */
    public boolean needPrepare = false;  //停止后再次播放时是否需要prepare
    private MediaPlayer mediaPlayer;
    private List<PlayListItemInfo> playList; // 将要播放的列表，每一项可以是录音、本地音频或文本
    /**
     * Holds -1 after playNotificationSound, so the following completion continues at index 0.
     */
    private int currentIndex = 0; // 记录当前播放第几条广播或者录音或者文本
    private AudioManager audioManager;
    /**
     * True only while a transient focus loss has paused playback, so a focus gain resumes only
     * what that loss paused.
     */
    private boolean pausedByFocus = false;
    private PlayServiceBinder binder;
    IPlayCallBack callBack = null;
    private boolean speaking = false;  //当前语音系统是否处于正在讲话的状态
    /**
     * Ensures the utterance listener and speech rate are set only once, on the first text item
     * played.
     */
    private boolean ttsListenerAttached = false;

    public void setPlayCallBack(IPlayCallBack callBack) {
        this.callBack = callBack;
    }

    public void clearPlayCallBack() {
        this.callBack = null;
    }


    public class PlayServiceBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) AppController.instance.getSystemService(Context.AUDIO_SERVICE);
        // Synchronized because playItems plays from a worker thread while other threads may
        // change the list.
        playList = Collections.synchronizedList(new ArrayList<PlayListItemInfo>());
        resetPlayer();
        // 文字项由TextToSpeech朗读
        if (tts == null) {
            tts = new TextToSpeech(getApplicationContext(), null);
        }
        binder = new PlayServiceBinder();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the callback on unbind stops calls into a client that has gone.
        callBack = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    /**
     * Asks for lasting focus on the music stream; focus changes are then delivered to this
     * service's onAudioFocusChange.
     */
    private int requestAudioFocus() {
        return audioManager.requestAudioFocus(this,
                /* stream= */AudioManager.STREAM_MUSIC,
                /* focusGain= */AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 替换播放列表，并在新线程中从第一项开始播放
     */
    public void play(List<PlayListItemInfo> audioList2) {
        playItems(audioList2);
    }

    /**
     * 按索引播放当前列表中的一项
     */
    public void play(int index) {
        playAt(index);
    }

    public void playItems(List<PlayListItemInfo> audioList2) {

        replacePlaylist(audioList2);
        // Playback starts on a new thread so the caller returns at once; playAt(0) does nothing if
        // the new list is empty.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                playAt(0);
            }
        });
        thread.start();
    }


    /**
     * 仅仅替换播放列表，不播放
     */
    public void replacePlaylist(List<PlayListItemInfo> audioList2) {
        playList.clear();
        playList.addAll(audioList2);
    }

    /**
     * 仅仅往播放列表添加一项，不播放
     */
    public void addItem(PlayListItemInfo item2) {
        playList.add(item2);
    }


    /**
     * A message with what 1 restarts the list at index 0, and other codes are ignored. Returning
     * false lets Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    playAt(0);
                    break;

            }
            return false;
        }
    });

    //重置播放器（改变音频来源，或者设置新的播放者前）
    public void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // A fresh player starts idle, and the listeners are set again because they belonged to the
        // released instance.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setWakeMode(AppController.instance, PowerManager.PARTIAL_WAKE_LOCK);
        // 指定了音频播放发生错误时调用的回调函数。
        mediaPlayer.setOnErrorListener(this);
        // 指定了音频播放停止时调用的回调函数
        mediaPlayer.setOnCompletionListener(this);
    }


    /**
     * 播放提示音，并把当前索引设为-1，播放完毕后从列表第一项接着播放
     */
    public void playNotificationSound() {

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        currentIndex = -1;
        // MediaPlayer.create returns an already prepared player, so it can start without calling
        // prepare.
        mediaPlayer = MediaPlayer.create(this, R.raw.dingdong);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setWakeMode(AppController.instance, PowerManager.PARTIAL_WAKE_LOCK);
        // 指定了音频播放发生错误时调用的回调函数。
        mediaPlayer.setOnErrorListener(this);
        // 指定了音频播放停止时调用的回调函数
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setLooping(false);
        mediaPlayer.start();

    }

    /*
     * 释放播放器
     */
    private void releasePlayer() {// 在音频服务销毁时调用
        if (mediaPlayer != null)
        {
            try {
                mediaPlayer.stop();
                mediaPlayer.release(); // 释放资源
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Reports state 2 to the callback after pausing, or state 0 if the player throws.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
                if (callBack != null) {
                    callBack.onStateChanged(2);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onStateChanged(0);
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (mediaPlayer != null) {
            try {
                // start() also resumes a paused player; state 1 is reported on success and 0 on an
                // exception.
                mediaPlayer.start();
                if (callBack != null) {
                    callBack.onStateChanged(1);
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onStateChanged(0);
                }
                e.printStackTrace();
            }
        }
    }


    /**
     * 播放
     */
    public void startPlayback() {
        if (mediaPlayer != null) {
            try {
                int result = requestAudioFocus();
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    // A player stopped by stop() or by a switch to text needs prepare before
                    // start; a paused or just-prepared one does not.
                    if (needPrepare) {
                        mediaPlayer.prepare();
                        needPrepare = false;
                    }
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        // Speech is stopped only when the current item is text, while the media player is stopped
        // regardless.
        if (currentIndex > -1 && currentIndex < playList.size() && playList.get(currentIndex).voiceType == 0) {
            if (tts != null) {
                if (speaking) {
                    tts.stop();
                }
            }
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                needPrepare = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pausedByFocus = false;

        if (callBack != null) {
            // Index -1 tells the client that no item is current.
            callBack.onItemChanged(-1, 0);
        }

    }

    /**
     * 播放下一条广播或录音或语音
     */
    public void next() {
        // Stepping past either end gives an index outside the list, for which playAt plays
        // nothing.
        playAt(currentIndex + 1);
    }

    /**
     * 播放上一条广播或录音或语音
     */
    public void previous() {
        playAt(currentIndex - 1);
    }

    public void seekTo(int position) {

        try {
            // Any exception here, including one from a null player, is only logged.
            mediaPlayer.seekTo(position);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("-------", "设置进度抛出异常");
        }
    }

    /**
     * 按索引播放一条广播或录音或语音
     */
    public void playAt(int index) {

        // Indices outside the list play nothing. Kind 1 is a file path, kind 2 a URI string, and
        // any other kind is spoken as text.
        if (index > -1 && index < playList.size()) {
            if (playList.get(index).voiceType == 1) {
                try {
                    // A clip does not play over speech, whose end would also skip to the next item.
                    stopSpeaking();
                    // reset returns the player to the idle state, the only state in which
                    // setDataSource is allowed.
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(playList.get(index).url_txt);
                    mediaPlayer.setOnPreparedListener(preparedListener);
                    // Preparation runs in the background, and preparedListener starts playback
                    // once it completes.
                    mediaPlayer.prepareAsync();

                    int result = requestAudioFocus();
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        if (callBack != null) {
                            // The item is reported here only if focus is granted; preparedListener
                            // reports it again when playback starts.
                            callBack.onItemChanged(index, 0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    if (callBack != null) {
                        callBack.onStateChanged(0);
                    }
                }
                // currentIndex is updated even when setup failed, so next() still moves past the
                // broken item.
                currentIndex = index;

            } else if (playList.get(index).voiceType == 2) {
                try {
                    stopSpeaking();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(getApplicationContext(),
                            Uri.parse(playList.get(index).url_txt));
                    mediaPlayer.setOnPreparedListener(preparedListener);
                    mediaPlayer.prepareAsync();

                    int result = requestAudioFocus();
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        if (callBack != null) {
                            callBack.onItemChanged(index, 0);
                        }
                    }

                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onStateChanged(0);
                    }
                    e.printStackTrace();
                }
                currentIndex = index;
            } else {
                try {
                    // Speech does not play over a clip, whose end would also skip to the next item.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        needPrepare = true;
                    }
                    if (tts != null) {
                        if (speaking) {
                            tts.stop();
                        }
                        if (!ttsListenerAttached) {
                            ttsListenerAttached = true;
                            tts.setOnUtteranceProgressListener(new SpeechListener());
                            tts.setSpeechRate(0.8f);
                        }
                        HashMap<String, String> myHashAlarm = new HashMap<String, String>();
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Utterance_ID");
                        // QUEUE_FLUSH drops any pending speech, and the utterance id lets
                        // SpeechListener.onStart recognise this request.
                        tts.speak(playList.get(index).url_txt, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                        if (callBack != null) {
                            callBack.onItemChanged(index, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                currentIndex = index;

            }
        }
        // Clears the focus-pause flag whenever the index falls outside the list, including after
        // the last item.
        if (index < 0 || index >= playList.size()) {
            pausedByFocus = false;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mediaPlayer == null) {// 一般不会出现这种情况
            resetPlayer();
            if (callBack != null) {
                callBack.onStateChanged(0);
            }
        } else {
            try {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        // Resumes only playback that a transient loss paused; after a permanent
                        // loss the player was rebuilt and stays idle.
                        if (pausedByFocus) {
                            pausedByFocus = false;
                            mediaPlayer.start();
                        }
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (mediaPlayer.isPlaying()) {
                            pausedByFocus = false;
                            mediaPlayer.stop();
                        }
                        // A permanent loss rebuilds the player, so nothing resumes on a later
                        // gain.
                        resetPlayer();
                        if (callBack != null) {
                            callBack.onStateChanged(0);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (mediaPlayer.isPlaying()) {
                            pausedByFocus = true;
                            mediaPlayer.pause();
                            if (callBack != null) {
                                callBack.onStateChanged(2);
                            }
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        if (mediaPlayer.isPlaying()) {
                            // Ducking lowers the volume to 10 percent; the next AUDIOFOCUS_GAIN
                            // restores full volume.
                            mediaPlayer.setVolume(0.1f, 0.1f);
                        }
                        break;
                }
            } catch (Exception e) {
                resetPlayer();        //播放器抛出异常时也采取这种方式
                if (callBack != null) {
                    callBack.onStateChanged(0);
                }

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // Worked example with a list of size 3: at index 1, 1 < 2, so item 2 plays; at index 2
        // there is no next item and -1 is reported; at index -1, after the notification sound,
        // item 0 plays if the list is not empty.
        boolean hasNext = currentIndex >= -1 && currentIndex < playList.size() - 1;
        if (hasNext) {
            next();
        }
        if (callBack != null) {
            if (hasNext) {
                // currentIndex already holds the new item here because next() has run.
                callBack.onItemChanged(currentIndex, 0);
            } else {
                callBack.onItemChanged(-1, 0);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }


    /**
     * 返回广播，录音，文本混合播放的音频列表
     */
    public List<PlayListItemInfo> getPlayList() {
        // Returns the synchronized list itself, so changes made through it affect playback, and
        // callers iterating it must synchronize on it.
        return playList;
    }

    public boolean isPlaying() {
        boolean result = false;
        // Speech counts as playing even while the media player is idle.
        if (speaking) {
            result = true;
        } else if (mediaPlayer != null) {
            try {
                result = mediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    public int getCurrentPosition() {
        if(mediaPlayer!=null){
            return mediaPlayer.getCurrentPosition();
        }else{
            return 0;
        }
    }


    public int getDuration() {
        if(mediaPlayer!=null){
            return mediaPlayer.getDuration();
        }else{
            return 0;
        }
    }

    public int getPlayListSize() {
        return playList.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Starts playback once asynchronous preparation finishes, asking for focus again; without
     * focus the prepared item is not started.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer player) {
            // 获取焦点
            int result = requestAudioFocus();
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                getDuration();
                // Preparation has just happened, so a later startPlayback must not prepare again.
                needPrepare = false;
                mediaPlayer.start();
                if (callBack != null) {
                    callBack.onItemChanged(currentIndex, 0);
                }
            }
        }
    };


    /**
     * Stops the engine only while an utterance is active, and clears the flag so that isPlaying
     * reflects the clip that follows.
     */
    private void stopSpeaking() {
        if (tts != null && speaking) {
            tts.stop();
            speaking = false;
        }
    }

    /**
     * Advances the playlist when an utterance ends; these callbacks may arrive on a thread other
     * than the main one.
     */
    private class SpeechListener extends UtteranceProgressListener {

        @Override
        public void onDone(String utteranceId) {
            speaking = false;
            next();
        }

        @Override
        public void onError(String utteranceId) {
            speaking = true;
            next();
        }

        @Override
        public void onStart(String utteranceId) {
            // Only the id set in playAt marks speech as active.
            if ("Utterance_ID".equals(utteranceId)) {
                speaking = true;
            }
        }
    }
}
