/*
 * Plays the stream from the "url" extra full screen with the Vitamio library, using
 * CustomMediaController for the on-screen controls. onCreate checks the Vitamio libraries and
 * returns early if the check fails. Otherwise bindViews and then startPlayer run in that order,
 * since startPlayer uses the view and controller bindViews creates. The activity is its own info
 * and buffering listener: buffering start pauses and shows a spinner and rate texts, buffering end
 * resumes and hides them, and rate and percent updates fill the two texts.
 */
package com.jf.qszy.ui.video;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.widget.CustomMediaController;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

public class VitamioActivity extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {
    //声明
    private VideoView videoView;
    private String videoUrl="";
    private CustomMediaController mediaController;
    private Uri videoUri;
    private TextView loadRateText;
    private ProgressBar progressBar;
    private TextView downloadRateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitamio);
        Bundle bundle = getIntent().getExtras();
        // Expects the launching Intent to carry extras with the "url" key.
        videoUrl = bundle.getString("url");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        Vitamio.isInitialized(this);
        // When the check returns false, views and player stay unset.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        bindViews();
        startPlayer();
    }
    //初始化组件
    private void bindViews() {
        videoView = (VideoView)findViewById(R.id.buffer);
        // The controller is given this activity, the video view and this context.
        mediaController = new CustomMediaController(this, videoView,this);
        mediaController.setVideoName("");
        progressBar = (ProgressBar)findViewById(R.id.probar);
        downloadRateText = (TextView)findViewById(R.id.download_rate);
        loadRateText = (TextView)findViewById(R.id.load_rate);
    }

    private void startPlayer() {
        //设置视频路径
        videoUri= Uri.parse(videoUrl);
        Log.e("----------", "initData: "+videoUrl );
        //为VideoView设置数据源地址
        videoView.setVideoURI(videoUri);
        //使MediaController作用于ViedeoView
        mediaController.show(5000);
        videoView.setMediaController(mediaController);
        videoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        videoView.requestFocus();
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            //            在播放视频准备播放时的监听
            @Override
            public void onPrepared(MediaPlayer player) {
                // Plays at normal speed, 1.0.
                player.setPlaybackSpeed(1.0f);
            }
        });
    }

    /**
     * 监听缓冲时
     * @param mediaPlayer
     * @param what
     * @param extra
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("------------", "onInfo: "+what);
        switch (what) {
            // Pauses only if playing, then clears and shows the rate texts so later updates appear
            // under the spinner.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START://设置要缓冲，暂停播放
                if (videoView.isPlaying()) {
                    videoView.pause();
                    progressBar.setVisibility(View.VISIBLE);
                    downloadRateText.setText("");
                    loadRateText.setText("");
                    downloadRateText.setVisibility(View.VISIBLE);
                    loadRateText.setVisibility(View.VISIBLE);

                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束，继续播放
                // Resumes whether or not the buffering start had paused.
                videoView.start();
                progressBar.setVisibility(View.GONE);
                downloadRateText.setVisibility(View.GONE);
                loadRateText.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED://显示下载速度
                // extra carries the rate, e.g. 320 → "320kb/s  ".
                downloadRateText.setText("" + extra + "kb/s" + "  ");
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 监听视频缓冲百分比
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows the buffered percent, e.g. 45 → "45%".
        loadRateText.setText(percent+"%");
    }

    //监听屏幕的变化
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (videoView != null) {
            // Re-applies layout mode 1 with aspect 0.0f on each change; the null check covers the
            // case where onCreate returned before binding views.
            videoView.setVideoLayout(1, 0.0f);
        }
        super.onConfigurationChanged(newConfig);

    }

}
