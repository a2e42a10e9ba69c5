/*
 * Bound Android service that plays a shared list of entries one after another, sending type 1
 * entries to a MediaPlayer and all other types to a text-to-speech task. Clients get the service
 * through the binder, load the list with setPlayListItems or initPlayListItems, then drive play,
 * pause, stop and seek. A finished media item calls playNext, and so does a speech task that ends
 * without being cancelled, so playback walks the list until the index runs past the end. The
 * current index, the stopped flag and the speech flag are shared by these paths, and audio focus
 * changes pause, duck, stop or rebuild the player.
 */
package com.jf.qszy.voiceplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.jf.qszy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Replaced by initMediaPlayer and initTone, and set to null only by releaseMediaPlayer from
     * onDestroy.
     */
    private MediaPlayer _mediaPlayer;
    /**
     * Synchronized wrapper so list edits from clients and reads from playback callbacks do not
     * interleave; getPlayList hands out this same list.
     */
    private List<PlayListItemInfo> _playList;
    private PlayServiceBinder _playServiceBinder;
    private AudioManager _audioManager;
    /**
     * True after the player was stopped; start() prepares it again first, since a stopped
     * MediaPlayer cannot start directly.
     */
    private boolean _isStopped = false;
    /**
     * Index of the item last handed to play; -1 after initTone, and it changes only when play gets
     * an in-range index.
     */
    private int _current = 0;
    /**
     * Set only when a transient focus loss paused a playing player, so a later focus gain resumes
     * only what that loss interrupted.
     */
    private boolean _pausedOnLostFocus = false;

    /**
     * The current speech task, if any; cancelTTS and play replace or clear it.
     */
    private AsyncPlayTTS asyncTTS = null;

    /**
     * Told the new index after each media completion, or -1 when the index is out of range.
     */
    IPlayCallBack callBack = null;

    public void startplaycallback(IPlayCallBack value) {
        callBack = value;
    }

    @Override
    public void onCreate() {
        // The list, player and binder are built here, before any client can bind, because onBind
        // returns the binder and every public method uses the list.
        _audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        _playList = Collections.synchronizedList(new ArrayList<PlayListItemInfo>());

        initMediaPlayer();
        _playServiceBinder = new PlayServiceBinder();

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return _playServiceBinder;
    }

    @Override
    public void onDestroy() {
        // Speech is cancelled before the player is released, so neither keeps sounding after the
        // service ends.
        cancelTTS();
        releaseMediaPlayer();

        super.onDestroy();
    }

    private int initAndioFocusListener() {
        // Callers start playback only on AUDIOFOCUS_REQUEST_GRANTED; later focus changes arrive in
        // onAudioFocusChange because this service is the listener.
        return _audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void cancelTTS() {
        try {
            // Only a task still RUNNING is stopped; a pending or finished one is just dropped, and
            // both references are cleared even if stopping throws.
            if (asyncTTS != null && asyncTTS.getStatus() == AsyncTask.Status.RUNNING) {
                BNTTSPlayer.stopTTS();
                asyncTTS.cancel(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        asyncTTS = null;
        isTTSPlaying = false;
    }

    //初始化列表值
    public void initPlayListItems(List<PlayListItemInfo> lstItems) {
        // Replaces the whole list without touching what is playing or the current index.
        _playList.clear();
        _playList.addAll(lstItems);
    }

    public void setPlayListItems(List<PlayListItemInfo> lstItems) {
        initPlayListItems(lstItems);
        // Starts from the first entry; with an empty list play only clears the focus-pause flag.
        play(0);
    }

    public void addItemToPlayList(PlayListItemInfo item) {
        _playList.add(item);
    }

    public void initMediaPlayer() {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
        }
        // A fresh player is idle with no data source, which play() sets before preparing; both
        // listeners are attached so completion drives the list forward.
        _mediaPlayer = new MediaPlayer();
        _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        _mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        _mediaPlayer.setOnErrorListener(this);
        _mediaPlayer.setOnCompletionListener(this);
    }

    public void initTone() {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
        }

        // With the index at -1, the chime's completion calls play(0), so the list starts from its
        // first entry after the tone.
        _current = -1;
        // MediaPlayer.create returns a player that is already prepared, so start() follows without
        // prepare().
        _mediaPlayer = MediaPlayer.create(this, R.raw.dingdong);
        _mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        _mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        _mediaPlayer.setOnErrorListener(this);
        _mediaPlayer.setOnCompletionListener(this);

        _mediaPlayer.setLooping(false);
        _mediaPlayer.start();
    }

    private void releaseMediaPlayer() {
        if (_mediaPlayer != null) {
            try {
                // The field is nulled only if both stop and release succeed.
                _mediaPlayer.stop();
                _mediaPlayer.release();
                _mediaPlayer = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void pause() {
        // Only a playing player is paused; speech is not affected by pause or resume.
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            try {
                _mediaPlayer.pause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void resume() {
        if (_mediaPlayer != null) {
            try {
                // Unlike start(), this neither requests audio focus nor prepares a stopped player.
                _mediaPlayer.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void start() {
        if (_mediaPlayer != null) {
            try {
                // Focus is requested first; if refused, nothing plays and _isStopped keeps its
                // value.
                int result = initAndioFocusListener();
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (_isStopped) {
                        // A stopped player needs prepare() before start(); the flag is cleared
                        // only after prepare succeeds.
                        _mediaPlayer.prepare();
                        _isStopped = false;
                    }

                    _mediaPlayer.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void stop() {
        // Reads the current item but acts on nothing from it; stopping halts any speech and the
        // media player.
        cancelTTS();
        if (_current > -1 && _current < _playList.size()) {
            PlayListItemInfo item = _playList.get(_current);
            item.getVoiceType();
        }
        if (_mediaPlayer != null) {
            try {
                _mediaPlayer.stop();
                // Marked so a later start() prepares before starting.
                _isStopped = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // A stop also drops any pending resume from a transient focus loss.
        _pausedOnLostFocus = false;
    }

    public void playNext() {
        // After the last item, play ignores the index and _current stays on that item, so repeated
        // calls do nothing.
        play(_current + 1);
    }

    public void playPrevious() {
        // At index 0 this asks for -1, which play ignores.
        play(_current - 1);
    }

    //播放操作
    public void play(int index) {
        // Out-of-range indexes, including any index on an empty list, play nothing and leave
        // _current unchanged.
        if (index > -1 && index < _playList.size()) {
            PlayListItemInfo item = _playList.get(index);
            int voice = item.getVoiceType();
            // Type 1 is a media URI; any other value is text given to the speech task.
            if (voice == 1) {
                try {
                    // Speech is cancelled and the player reset to idle, so a new data source can
                    // be set whatever state it was in.
                    cancelTTS();
                    _mediaPlayer.reset();
                    _mediaPlayer.setDataSource(PlayService.this, Uri.parse(item.getUrl()));
                    // prepare() blocks the calling thread until the source is ready; any failure
                    // is printed and the index is still updated below.
                    _mediaPlayer.prepare();
                    _isStopped = false;
                    int result = initAndioFocusListener();
                    // If focus is refused the item stays prepared but silent.
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        _mediaPlayer.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Set even when loading failed, so playNext continues after this item.
                _current = index;
            } else {
                //语音播报
                try {
                    // The player is stopped, not reset, so a later start() prepares the previous
                    // source again.
                    if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
                        _mediaPlayer.stop();
                        _isStopped = true;
                    }
                    if (asyncTTS != null && asyncTTS.getStatus() == AsyncTask.Status.RUNNING) {
                        BNTTSPlayer.stopTTS();
                        asyncTTS.cancel(true);//取消正在进行的语音播报
                        asyncTTS = null;
                    }
                    // Each speech item needs a new task, since an AsyncTask runs only once; it
                    // runs on the thread pool rather than the default serial executor.
                    asyncTTS = new AsyncPlayTTS();
                    asyncTTS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getUrl());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                _current = index;
            }

        } else {
            _pausedOnLostFocus = false;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes act only on the media player, not on speech; with no player, one is
        // created instead.
        if (_mediaPlayer != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    try {
                        // Full volume undoes any ducking; playback restarts only if a transient
                        // loss paused it.
                        _mediaPlayer.setVolume(1.0f, 1.0f);
                        if (_pausedOnLostFocus) {
                            _pausedOnLostFocus = false;
                            _mediaPlayer.start();
                        }
                    } catch (Exception ex) {
                        // Any error rebuilds the player, which loses its data source and position.
                        initMediaPlayer();
                        ex.printStackTrace();
                    }
                    break;

                // A permanent loss stops and replaces the player, so regaining focus does not
                // resume; play() must load the item again.
                case AudioManager.AUDIOFOCUS_LOSS:
                    try {
                        if (_mediaPlayer.isPlaying()) {
                            _pausedOnLostFocus = false;
                            _mediaPlayer.stop();
                        }
                        initMediaPlayer();
                    } catch (Exception ex) {
                        initMediaPlayer();
                        ex.printStackTrace();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    try {
                        if (_mediaPlayer.isPlaying()) {
                            // Remembered so AUDIOFOCUS_GAIN resumes from the paused position.
                            _pausedOnLostFocus = true;
                            _mediaPlayer.pause();
                        }
                    } catch (Exception ex) {
                        initMediaPlayer();
                        ex.printStackTrace();
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    try {
                        // Volume is lowered here and restored on regain.
                        if (_mediaPlayer.isPlaying())
                            _mediaPlayer.setVolume(0.1f, 0.1f);
                    } catch (Exception ex) {
                        initMediaPlayer();
                        ex.printStackTrace();
                    }
                    break;
            }
        } else {
            initMediaPlayer();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The index advances before the callback, so listeners get the new item; with three items,
        // finishing item 2 asks play(3), which is ignored, and the callback reports 2.
        playNext();
        if (callBack != null) {
            if ((_current > -1) && (_current < _playList.size())) {
                // The time argument is always 0 here.
                callBack.sendbackIndex(_current, 0);
            } else {
                callBack.sendbackIndex(-1, 0);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion
        // and the list does not advance.
        return true;
    }

    /**
     * Clients in the same process cast the IBinder from onBind to this class and call getService
     * for direct calls.
     */
    public class PlayServiceBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    /**
     * Returns the live synchronized list, not a copy; iterating it requires holding the list's
     * lock.
     */
    public List<PlayListItemInfo> getPlayList() {
        return _playList;
    }

    /**
     * True from just before playTTSText until onPostExecute or cancelTTS clears it.
     */
    private boolean isTTSPlaying = false;

    public boolean isPlaying() {
        boolean bRet = false;
        // Speech counts as playing even while the media player is idle.
        if (isTTSPlaying == true) {
            bRet = true;
        } else {
            if (_mediaPlayer != null) {
                try {
                    bRet = _mediaPlayer.isPlaying();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bRet;
    }

    public int getCurrentPosition() {
        // These position and duration methods read the media player only, never speech progress.
        return _mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return _mediaPlayer.getDuration();
    }

    public void setCurrentPosition(int value) {
        _mediaPlayer.seekTo(value);
    }

    public int getListSize() {
        return _playList.size();
    }

    public int getCurrentIndex() {
        return _current;
    }

    /**
     * Speaks one text on a background thread, and once doInBackground returns, onPostExecute on
     * the main thread moves to the next item.
     */
    private class AsyncPlayTTS extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... strings) {

            try {
                // The speech player is initialised only when getTTSState returns 0.
                if (BNTTSPlayer.getTTSState() == 0) {
                    BNTTSPlayer.initPlayer();
                    BNTTSPlayer.setPhoneIn(true);
                }

                // A task cancelled before this point skips speaking.
                if (!isCancelled()) {
                    isTTSPlaying = true;
                    BNTTSPlayer.playTTSText(strings[0], -1);
                } else {
                    isTTSPlaying = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is not used by onPostExecute.
            return 0;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs only for tasks that were not cancelled, so a task cancelled by
            // cancelTTS or play does not advance the list.
            isTTSPlaying = false;
            playNext();
            super.onPostExecute(result);
        }
    }
}
