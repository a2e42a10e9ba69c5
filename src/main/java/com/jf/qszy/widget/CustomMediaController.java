package com.jf.qszy.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 视频播放的控制条：显示视频名，返回键退出播放页。
 */
public class CustomMediaController extends MediaController {

    private final VideoView videoView;
    private final Activity activity;

    public CustomMediaController(Context context, VideoView videoView, Activity activity) {
        super(context);
        this.videoView = videoView;
        this.activity = activity;
    }

    public void setVideoName(String name) {
        // The name is stored as the VideoView's content description.
        videoView.setContentDescription(name);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-up finishes the activity instead of only hiding the controller; every other
        // key goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
