/*
 * Shows one spot from a list passed in the launching intent and drives its audio through
 * PlayService. onCreate reads the list, builds a horizontal strip of entries (hidden for a single
 * entry), shows the chosen entry's photos and title, then binds the service; the progress timer
 * starts at once if AppConfig already holds a service, or later from onServiceConnected through
 * pendingStart. Play state sits in the shared AppConfig instance as playState (0 stopped, 1
 * playing, 2 paused, going by the play, pause and resume calls), which click handlers read and the
 * service callbacks write. A one-second timer copies the position into the seek bar, whose
 * listener updates the remaining-time label.
 */
package com.jf.qszy.guiding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.adapters.AudioItem;
import com.jf.qszy.adapters.AudioItemAdapter;
import com.jf.qszy.services.IPlayCallBack;
import com.jf.qszy.services.PlayListItemInfo;
import com.jf.qszy.services.PlayService;
import com.jf.qszy.ui.adapter.AudioViewpagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioActivity extends AppCompatActivity implements View.OnClickListener, IPlayCallBack {
    RecyclerView playlistView;
    TextView titleText,durationText;
    /**
     * Indicator dots, one per pager page; rebuilt by showEntity and read by PageChangeListener, so
     * both always cover the same number of pages.
     */
    ImageView[] pointViews;
    LinearLayout indicatorLayout;
    ViewPager viewPager;
    SeekBar progressBar;
    ImageView backButton,playButton;

    private ArrayList<PlayEntity> playList;  //播放列表缓存
    private PlayEntity currentEntity;        //当前播放实体
    private AudioActivity.ProgressTask progressTask;
    private ArrayList<String> photoPaths;     //当前实体的照片列表
    private Timer progressTimer = null;
    /**
     * Index into both playList and itemAdapter.items; the positions match because the adapter gets
     * exactly one item per list entry.
     */
    private int playIndex;                    //当前播放索引
    private List<AudioItem> adapterItems = new ArrayList<>();
    private AudioItemAdapter itemAdapter;
    private AudioViewpagerAdapter pagerAdapter;
    /**
     * When non-empty, startProgressTimer does not queue the current entry's audio and onDestroy
     * leaves playback running.
     */
    private String from;
    /**
     * Shared AppConfig singleton holding the service, playState, the current city's offline flag
     * and the screen width.
     */
    private AppConfig playerHolder;
    private SimpleDraweeView photoView;  //专门处理景点照片

    /**
     * Set when setupPlayList runs before the service is known, so onServiceConnected starts the
     * timer instead.
     */
    private boolean pendingStart = false;
    /**
     * True only between onServiceConnected and unbinding; onDestroy unbinds only when this is set.
     */
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            Log.e("------", "onServiceDisconnected: " + serviceBound);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iService) {
            // Stores the service in the shared holder and registers this activity for its state
            // and item callbacks.
            playerHolder.playService = ((PlayService.PlayServiceBinder) iService).getService();
            playerHolder.playService.setPlayCallBack(AudioActivity.this);
            serviceBound = true;
            Log.e("------", "onServiceDisconnected:2 " + serviceBound);
            if (pendingStart) {
                pendingStart = false;
                startProgressTimer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        playerHolder = AppConfig.getInstance();

        // Must run before setupPlayList, which uses playlistView, the text views and pagerAdapter
        // created here.
        bindViews(this);//初始化控件
        setupPlayList(this);
        Intent service = new Intent(this, PlayService.class);
        // Flags 0 means binding does not create the service; onServiceConnected fires only once
        // PlayService exists by another route.
        bindService(service, serviceConnection, 0);
    }

    private void setupPlayList(Context context) {
        Intent intent = getIntent();
        playList =  (ArrayList<PlayEntity>) intent.getSerializableExtra("playList");
        // With an empty list no view is filled and no timer is scheduled.
        if (playList.size() > 0) {
            playIndex = intent.getIntExtra("playIndex", 0);
            from = intent.getStringExtra("from");
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            //设置RecyclerView 布局
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            playlistView.setLayoutManager(layoutManager);
            // Scrolls the strip so the entry at playIndex is the first one shown.
            layoutManager.scrollToPositionWithOffset(playIndex, 0);
            layoutManager.setStackFromEnd(true);

            if (playList.size() == 1) {
                playlistView.setVisibility(View.GONE);
            } else {
                // Each strip item is a third of the screen width, so about three entries show at
                // once.
                itemAdapter = new AudioItemAdapter(this, playerHolder.screenWidth/3);
                for (int m = 0; m < playList.size(); m++) {
                    currentEntity = playList.get(m);
                    if (playerHolder.currentCity.offline) {  //离线模式
                        photoPaths = currentEntity.localPhotoList;
                    } else {  //在线模式
                        photoPaths = currentEntity.urlPhotoList;
                    }
                    // An entry with no photos gets an item with no cover, so the strip stays in
                    // step with playList.
                    AudioItem item = new AudioItem(photoPaths.size() > 0 ? photoPaths.get(0) : "", currentEntity.spotName, currentEntity.playLength);
                    itemAdapter.items.add(item);
                }
                itemAdapter.setOnItemClickListener(new AudioItemAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, boolean currentItem) {
                        if (playIndex == position) {  //点击的跟当前播放的相同，那么操作播放控制按钮
                            if(playerHolder.playState==0){
                                playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_zt));
                                playerHolder.playService.play(0);//开始播放
                                itemAdapter.items.get(playIndex).setPlaying(true);
                            }else if(playerHolder.playState==1){
                                playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_bf));
                                playerHolder.playService.pause();//暂停
                                itemAdapter.items.get(playIndex).setPlaying(false);
                            }else if(playerHolder.playState==2){
                                playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_zt));
                                playerHolder.playService.resume();//恢复播放
                                itemAdapter.items.get(playIndex).setPlaying(true);
                            }
                            itemAdapter.notifyDataSetChanged();
                        } else {                      //点击的跟当前播放的不一样，那么换展示实体，播放该音频
                            // Switching plays only the tapped entry's single voice item, local or
                            // URL depending on the city's offline flag.
                            PlayEntity entity = playList.get(position);
                            showEntity(entity);
                            List<PlayListItemInfo> playListItemInfos = new ArrayList<>();
                            if (playerHolder.currentCity.offline) {
                                playListItemInfos.add(entity.localVoiceItem);
                            } else {
                                playListItemInfos.add(entity.urlVoiceItem);
                            }
                            playerHolder.playService.playItems(playListItemInfos);
                            //修改适配器数据源
                            if (playIndex != -1) {
                                itemAdapter.items.get(playIndex).setPlaying(false);
                            }
                            itemAdapter.items.get(position).setPlaying(true);
                            itemAdapter.notifyDataSetChanged();
                        }
                        // Set after both branches so a second tap on the same position toggles
                        // playback instead of restarting it.
                        playIndex = position;
                        // Creates a timer only if a stop cancelled the previous one; otherwise the
                        // running timer continues.
                        resumeProgressTimer();
                    }
                });
                playlistView.setAdapter(itemAdapter);
                //当前播放项设为播放状态
                itemAdapter.items.get(playIndex).setPlaying(true);
                itemAdapter.notifyDataSetChanged();
            }
            currentEntity = playList.get(playIndex);
            titleText.setText(currentEntity.spotName);
            // showEntity on the next lines replaces this label with playLength, or 00:00 when that
            // is empty.
            PlayListItemInfo info=playerHolder.currentCity.offline?currentEntity.localVoiceItem:currentEntity.urlVoiceItem;
            durationText.setText(info.voicelen);
            showEntity(currentEntity);  //展示景点播放信息(照片，播放长度，总时间)
            //开启进度定时器
            if (playerHolder.playService != null) {
                startProgressTimer();
            } else {
                pendingStart = true;
            }
        }
    }
    //开启进度定时器
    private void startProgressTimer() {
        if (playerHolder.playService != null) {
            // Only when no source was given does this screen queue the current entry's audio;
            // otherwise playback set up elsewhere is left as is.
            if (from == null || from.isEmpty()) {//未指定来源时设置播放列表
                List<PlayListItemInfo> playListItemInfos = new ArrayList<>();
                if (playerHolder.currentCity.offline) {
                    playListItemInfos.add(currentEntity.localVoiceItem);
                } else {
                    playListItemInfos.add(currentEntity.urlVoiceItem);
                }
                playerHolder.playService.playItems(playListItemInfos);
            }
            progressBar.setProgress(0);
            // First run after 100 ms, then every 1000 ms; the bar is reset to 0 just before.
            progressTimer = new Timer();
            progressTask = new AudioActivity.ProgressTask();
            progressTimer.schedule(progressTask, 100, 1000);
        }
    }


    //播放停止后再次播放时重新开启进度定时器
    private void resumeProgressTimer() {
        // Unlike startProgressTimer this neither queues audio nor resets the bar; it only replaces
        // a timer that onStateChanged(0) cancelled.
        if (progressTimer == null) {
            progressTimer = new Timer();
            progressTask = new AudioActivity.ProgressTask();
            progressTimer.schedule(progressTask, 100, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Playback belongs to this screen only when no source was given; it is then stopped and
        // playState set to 0 so other users of the holder see it as stopped.
        if (from == null || from.isEmpty()) {
            if (playerHolder.playService == null) {
                Log.e("-------", "onDestroy:gPlayService ");
            }
            if (playerHolder.playService != null && playerHolder.playService.isPlaying()) {
                playerHolder.playService.stop();//停止voice播放
                playerHolder.playState = 0;
            }
        }

        // Cancelling stops the task from posting updates to views of a destroyed activity.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        try {
            Log.e("------", "onServiceDisconnected:3 " + serviceBound);
            // Unbinds only while connected; the try catches anything the unbind call throws.
            if (serviceBound) {
                Log.e("------", "onServiceDisconnected:4 " + serviceBound);
                unbindService(serviceConnection);
                serviceBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    //显示实体对象的播放信息
    private void showEntity(PlayEntity entity) {
        titleText.setText(entity.spotName);
        if(!entity.playLength.isEmpty()){
            durationText.setText(entity.playLength);
        }else{
            durationText.setText("00:00");
        }
        LayoutInflater inflater=LayoutInflater.from(this);
        // Both lists are emptied first so the pager shows only this entity's photos.
        pagerAdapter.views.clear();
        pagerAdapter.imageUrls.clear();
        //展示离线照片
        if(playerHolder.currentCity.offline){
            for (int index = 0; index < entity.localPhotoList.size(); index++) {
                pagerAdapter.views.add(inflater.inflate(R.layout.item_scenice_iewpager, null));
                pagerAdapter.imageUrls.add(entity.localPhotoList.get(index));
                // Every pass loads the first photo, so the large image is always photo 0; with no
                // photos photoView keeps the previous entity's image.
                photoView.setImageURI("file://" + entity.localPhotoList.get(0));
            } //展示在线照片
        }else{
            for (int index = 0; index < entity.urlPhotoList.size(); index++) {
                // Online images fade in over 300 ms and are scaled to fit inside the view.
                GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build();
                photoView.setHierarchy(hierarchy);
                ImageLoader.loadImage(photoView,entity.urlPhotoList.get(0));
                pagerAdapter.views.add(inflater.inflate(R.layout.item_viewpager, null));
                pagerAdapter.imageUrls.add(entity.urlPhotoList.get(index));
            }

        }

        // One dot per page: for 3 photos, 3 dots with the first marked selected.
        pointViews=new ImageView[pagerAdapter.views.size()];
        //动态添加点
        indicatorLayout.removeAllViews();
        for(int i=0;i<pagerAdapter.views.size();i++){
            ImageView pointImage=new ImageView(this);
            // LayoutParams sizes are in pixels: 20 by 20 dots with 5 px on each side.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(20,20);//创建 布局参数对象
            params.setMargins(5,0,5,0);//设置 点之间间隙
            pointImage.setLayoutParams(params);
            pointViews[i]=pointImage;
            if(i==0){
                pointViews[i].setBackgroundResource(R.mipmap.my_icon_point_click);
            }else{
                pointViews[i].setBackgroundResource(R.mipmap.my_icon_point_unclick);
            }
            indicatorLayout.addView(pointViews[i]);
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定控件
     * @param context
     */
    private void bindViews(Context context){
        titleText= (TextView) findViewById(R.id.txtWinTitleAudio);
        backButton= (ImageView) findViewById(R.id.ivBackAudio);
        backButton.setOnClickListener(this);
        playlistView = (RecyclerView) findViewById(R.id.recyclerviewAudio);
        indicatorLayout= (LinearLayout) findViewById(R.id.viewgroup);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        playButton= (ImageView) findViewById(R.id.main_imageview_play);
        // The play button has its own listener; onClick handles only the back button.
        playButton.setOnClickListener(playClickListener);
        durationText = (TextView) findViewById(R.id.main_textview_total);
        progressBar = (SeekBar) findViewById(R.id.main_progress);
        progressBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Remaining time in ms: duration 185000 and position 65000 give 120000,
                        // shown as 02:00.
                        int time = playerHolder.playService.getDuration() - playerHolder.playService.getCurrentPosition();
                        // Skipped at position 0 so the label keeps the entry's length before
                        // playback starts.
                        if (time >= 0 && playerHolder.playService.getCurrentPosition() != 0) {
                            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                            String elapsed = formatter.format(new Date(time));
                            durationText.setText(elapsed);
                        }
                        // Only drags seek: progress 25 of a 200000 ms track seeks to 50000 ms.
                        // Updates from ProgressTask arrive with fromUser false and just refresh
                        // the label.
                        if (fromUser) {
                            float ratio = (float) progress / 100;
                            int seek_time = (int) (playerHolder.playService.getDuration() * ratio);
                            playerHolder.playService.seekTo(seek_time);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );
        pagerAdapter = new AudioViewpagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);//适配器
        viewPager.addOnPageChangeListener(new PageChangeListener());//页面变化监听器
        photoView= (SimpleDraweeView) findViewById(R.id.audio_image);
    }

    /**
     * Runs on the Timer's background thread; service reads and view updates are posted to the UI
     * thread.
     */
    class ProgressTask extends TimerTask {

        @Override
        public void run() {


            // Only while playing, so a paused or stopped track leaves the bar where it is.
            if (playerHolder.playState == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int cur = playerHolder.playService.getCurrentPosition();
                        if (cur == 0) {
                            progressBar.setProgress(0);
                        } else {
                            // Percentage of the track: position 30000 of 120000 ms gives 25.
                            float ratio = (float) cur / playerHolder.playService.getDuration() * 100;
                            progressBar.setProgress((int) ratio);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here; it closes the screen.
        switch (v.getId()){
            case R.id.ivBackAudio:{
                finish();
                break;
            }
        }
    }

    /**
     * Service callback: a negative state ends the current item, any other state means an item is
     * playing.
     */
    @Override
    public void onItemChanged(int state, int position) {
        if (state < 0) {
            // The icon and strip flag change only when leaving the playing state.
            if (playerHolder.playState == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_bf));
                        if(itemAdapter!=null){
                            itemAdapter.items.get(playIndex).setPlaying(false);
                            itemAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
            // Reset even if not playing before, so the next tap calls play(0).
            playerHolder.playState = 0;
            if (state == -1) {
                // -1 fills the bar to show the item finished.
                progressBar.setProgress(100);
            }
        } else {
            // Swaps to the pause icon only when coming from stopped or paused.
            if (playerHolder.playState == 0 ||
                    playerHolder.playState == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_zt));
                    }
                });
            }
            playerHolder.playState = 1;
        }
    }

    @Override
    public void onStateChanged(int state) {
        // The icon is swapped only when leaving the playing state; stopping also cancels the
        // progress timer, which the next play starts again.
        if (state == 0) {
            if (playerHolder.playState == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_bf));
                    }
                });
            }
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
        } else if (state == 1) {
            if (playerHolder.playState == 0 ||
                    playerHolder.playState == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_zt));
                    }
                });
            }
        } else if (state == 2) {
            if (playerHolder.playState == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_bf));
                    }
                });
            }
        }

        // Assigned last so the checks above compare against the previous state.
        playerHolder.playState = state;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //ViewPager页面切换监听器
    private  class PageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every pass marks the selected dot and unmarks dot i when it differs, leaving only
            // position highlighted.
            for(int i=0;i<pointViews.length;i++){
                pointViews[position].setBackgroundResource(R.mipmap.my_icon_point_click);
                if(position!=i){
                    pointViews[i].setBackgroundResource(R.mipmap.my_icon_point_unclick);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
    /**
     * Same toggle as tapping the current strip entry; the null checks cover a single-entry list,
     * where no strip adapter is built.
     */
    View.OnClickListener playClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.main_imageview_play){
                // 0 starts from the beginning, 1 pauses, 2 resumes; the icon is swapped at once
                // rather than waiting for the service callback.
                if(playerHolder.playState==0){
                    playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_zt));
                    playerHolder.playService.play(0);//开始播放
                    if(itemAdapter!=null){
                        itemAdapter.items.get(playIndex).setPlaying(true);
                    }
                }else if(playerHolder.playState==1){
                    playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_bf));
                    playerHolder.playService.pause();//暂停
                    if(itemAdapter!=null){
                        itemAdapter.items.get(playIndex).setPlaying(false);
                    }
                }else if(playerHolder.playState==2){
                    playButton.setImageDrawable(ContextCompat.getDrawable(AudioActivity.this,R.mipmap.icon_zt));
                    playerHolder.playService.resume();//恢复播放
                    if(itemAdapter!=null){
                        itemAdapter.items.get(playIndex).setPlaying(true);
                    }
                }
                if(itemAdapter!=null){
                    itemAdapter.notifyDataSetChanged();
                }
                // Restarts the timer if a stop cancelled it, so progress moves again after
                // replaying.
                resumeProgressTimer();
            }

        }
    };

}
