/*
 * Shows one other user's board: nickname, message, a live countdown to its cancel time, distance
 * and head image. It offers buttons to navigate to the board's position or to dial its phone
 * number, and hosts BoardDialogFrament for the conversation. onCreate takes the Board from the
 * launching Intent or, after recreation, from the state onSaveInstanceState saved, and does its
 * setup only when one is found. A Timer then redraws the countdown every second until onDestroy
 * stops it along with the thread pool.
 */
package com.jf.qszy.ui.board;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.map.RouteListActivity;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.task.ActingTask;
import com.jf.qszy.task.ActionHandler;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.DialogTipsUtil;
import com.jf.qszy.util.GPSUtil;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BoardOtherPage extends FragmentActivity {
    public final static String BOARD_KEY = "Board";
    public final static String BOARD_ID_KEY = "BoardId";
    private final String UNIT_KM = "公里";
    private final String UNIT_M = "米";
    private ImageView mImgClosing = null,
    mImgNav = null;
    private ImageView mImgPhone = null;
    private TextView mTxtNickName = null,
        mTxtRemainTime = null,
        mTxtDistance = null;
    private TextView mTxtContent = null;
    private ImageView mCIVHead = null;
    /**
     * Created and attached in onCreate only on first creation; after recreation it is the instance
     * the FragmentManager restored into rl_board_dialog.
     */
    private BoardDialogFrament mBoardDialogFragment = null;
    private FragmentManager mFm = null;
    private ExecutorService mExecutorService = null;
    private Board mBoard = null;
    private Timer mTimer = null;
    private ActingTask mDownCounting = null;
    /**
     * Invoked through mDownCounting on each Timer tick; onActionFailed does nothing, so a failed
     * tick leaves the shown time as it was.
     */
    private ActionHandler mDownCountHandler = new ActionHandler() {

        @Override
        public void onAction() {
            showRemainTime();
        }

        @Override
        public void onActionFailed(Exception exception) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_board_others);
        mImgClosing = (ImageView)findViewById(R.id.img_closing);
        mTxtNickName = (TextView)findViewById(R.id.txt_nickname);
        mTxtRemainTime = (TextView)findViewById(R.id.txt_remain_time);
        mTxtDistance = (TextView)findViewById(R.id.txt_distance);
        mTxtContent= (TextView)findViewById(R.id.txt_content);
        mCIVHead =  (ImageView) findViewById(R.id.civ_head);
        mImgNav=(ImageView)findViewById(R.id.img_nav);
        mImgPhone = (ImageView)findViewById(R.id.img_phone);

        Bundle args ;
        // On first launch the Board comes from the Intent extras, which must carry it under
        // BOARD_KEY; after recreation it comes from the Bundle onSaveInstanceState filled under
        // the same key.
        if(savedInstanceState==null)
            args = getIntent().getExtras();
        else
            args = savedInstanceState;
        Serializable boardSer =  args.getSerializable(BOARD_KEY);
        if(boardSer!=null && (boardSer instanceof Board))
            mBoard = (Board)boardSer;
        // Without a Board no listeners, texts, fragment or timer are set up, so the page stays
        // empty and even the close button does nothing.
        if(mBoard!=null){
            //设置退出的事件监听器
            mImgClosing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String nickName = mBoard.getNickName();
            mTxtNickName.setText(nickName);
            Date cancelledTime = mBoard.getCancelTime();
            if(cancelledTime!=null){
                long canceledTimeMills = cancelledTime.getTime();
                long curTimeMills = System.currentTimeMillis();
                long remainTimeMills = canceledTimeMills-curTimeMills;
                // A cancel time already past leaves the text as laid out; the first timer tick,
                // scheduled with no delay, then shows 00:00 through showRemainTime.
                if(remainTimeMills>=0){
                    // Shown as total minutes and seconds: 125000 ms gives 02:05 and 3725000 ms
                    // gives 62:05.
                    String remainTimeDes = String.format("%02d:%02d", remainTimeMills / 60000, (remainTimeMills / 1000) % 60);
                    mTxtRemainTime.setText(remainTimeDes);
                }
            }
            double distance = mBoard.getDistance();
            String distanceDes;
            // Above 1000 the distance shows in kilometres with one decimal: 1234 gives
            // round(12.34)=12, then 1.2公里, and 1250 gives round(12.5)=13, then 1.3公里. Up to and
            // including 1000 it is cut to whole metres, so 999.7 shows 999米 and 1000 shows 1000米.
            if(distance>1000){
                distance =  Math.round(distance/100)/10.0;
                distanceDes = String.format("%.1f%s",distance,UNIT_KM);
            }
            else{
                distanceDes = String.format("%d%s",(long)distance,UNIT_M);
            }
            mTxtDistance.setText(distanceDes);
            String content =  mBoard.getContent();
            mTxtContent.setText(content);
            //设置等待可用的，加载任务的线程池
            mExecutorService = Executors.newCachedThreadPool();
            ADTFolder.getInstance(this).getBoardImagesDirPath();
            try{
                String updateTimeDes= "2015-08-15 10:00:00";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.parse(updateTimeDes);
            }
            catch (Exception ex){

            }
            if(!TextUtils.isEmpty(mBoard.getHeadImageUrl()))
                Picasso.with(this).load(mBoard.getHeadImageUrl()).into(mCIVHead);
            mImgNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Under 30, in the units the display treats as metres, only a toast appears;
                    // farther away RouteListActivity gets the nickname shown on screen and the
                    // board's coordinates under the "scenic" keys.
                    if(mBoard.getDistance()<30D) {
                        DialogTipsUtil.layoutToast(BoardOtherPage.this, R.string.neartoyou, 1);
                    }
                    else {
                        Intent intent = new Intent(BoardOtherPage.this, RouteListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("scenicname", mTxtNickName.getText().toString());
                        bundle.putDouble("sceniclongitude", mBoard.getLongitude());
                        bundle.putDouble("sceniclatitude", mBoard.getLatitude());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            String phoneNum = mBoard.getPhoneNum();
            // The button is disabled when the board has no number, and the listener reads the
            // number again from mBoard at click time; ACTION_DIAL with a tel: URI opens the dialer
            // with the number filled in rather than placing the call.
            if(phoneNum!=null && phoneNum.length()>0){
                mImgPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tel = String.format("tel:%s",mBoard.getPhoneNum());
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse(tel));
                        startActivity(phoneIntent);
                    }
                });
                mImgPhone.setEnabled(true);
            }
            else{
                mImgPhone.setEnabled(false);
            }
            mFm = getSupportFragmentManager();
            // The extras bundle itself is extended with the banner id, the other user's tourist id
            // and the current user id, then passed whole as the fragment's arguments. After
            // recreation the FragmentManager has already restored the fragment, so it is looked up
            // instead of created anew.
            if(savedInstanceState==null){
                args.putSerializable(BOARD_ID_KEY,mBoard.getBannerId());
                args.putString("OtherId", mBoard.getTouristId());
                args.putString("UserId", GlobalVar.handDevice.getUserId());
                mBoardDialogFragment = new BoardDialogFrament();
                mBoardDialogFragment.setArguments(args);
                FragmentTransaction trans = mFm.beginTransaction();
                trans.replace(R.id.rl_board_dialog,mBoardDialogFragment);
                trans.commit();
            }
            else{
                mBoardDialogFragment=(BoardDialogFrament)mFm.findFragmentById(R.id.rl_board_dialog);
            }
            // Runs the countdown task at once and then every 1000 ms; java.util.Timer keeps firing
            // until cancelled, which onDestroy does.
            mTimer = new Timer();
            mDownCounting = new ActingTask(mDownCountHandler);
            mTimer.schedule(mDownCounting,0,1000);
            initLocation();

        }
    }
    /**
     * Stores the current position in GlobalVar.handDevice when GPSTracker can provide one.
     * Otherwise GPSUtil.isGpsOpened is called and the tracker is asked once more; without a fix
     * the old global position stays as it was.
     */
    private void initLocation(){
        GPSTracker gps = new GPSTracker(BoardOtherPage.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            GlobalVar.handDevice.setLatitude(gps.getLatitude());
            GlobalVar.handDevice.setLongitude(gps.getLongitude());
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            GPSUtil.isGpsOpened(BoardOtherPage.this);
            if (gps.canGetLocation()) {
                GlobalVar.handDevice.setLatitude(gps.getLatitude());
                GlobalVar.handDevice.setLongitude(gps.getLongitude());
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mBoard!=null)
            outState.putSerializable(BOARD_KEY,(Serializable)mBoard);
    }
    @Override
    protected void onDestroy() {
        // Cancelling the task and the Timer stops further ticks, and purge drops cancelled tasks
        // from the timer queue; shutdown accepts no new work but lets already submitted tasks
        // finish.
        if(mDownCounting!=null)
            mDownCounting.cancel();
        if(mTimer!=null){
            mTimer.cancel();
            mTimer.purge();
        }
        if(mExecutorService!=null)
            mExecutorService.shutdown();
        super.onDestroy();
    }
    /**
     * Recomputes the remaining time from the clock on each tick rather than counting down a stored
     * value, and clamps negatives to zero so an expired board shows 00:00; without a cancel time
     * the text is left untouched.
     */
    private void showRemainTime(){
        Date cancelledTime = mBoard.getCancelTime();
        if(cancelledTime != null){
            long timeRemain = cancelledTime.getTime() - System.currentTimeMillis();
            if(timeRemain<0)
                timeRemain=0;
            String remainTimeDes = String.format("%02d:%02d", timeRemain / 60000, (timeRemain / 1000) % 60);
            mTxtRemainTime.setText(remainTimeDes);
        }
    }
}
