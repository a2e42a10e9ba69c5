// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer: Android's MediaPlayer under Vitamio's name,
// with the listeners and codes the app uses (the buffering codes are Android's).
package io.vov.vitamio;

import android.media.PlaybackParams;
import android.os.Build;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    /** Vitamio's download-rate report; Android's player never sends it. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 1901;
    /** Android's player has no quality setting: VideoView takes the value and plays as it would. */
    public static final int VIDEOQUALITY_HIGH = 16;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer player);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer player, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer player, int percent);
    }

    private final android.media.MediaPlayer player;

    /** The Android player that plays for this one. */
    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public void setPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= 23) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
