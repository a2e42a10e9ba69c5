/*
 * Shows nearby message boards over a camera surface. It fetches boards around the device on a
 * background executor, then places a label for each board inside the current compass wedge and a
 * dot for each board on a circular radar. Range choices, the radar refresh button and the first
 * timer post each submit a Getting task on mClient, and its result arrives in mBoardsHandler.
 * onGot rebuilds the label and dot views, stores them in mBoardTxts and mBoardRadarImgs, and posts
 * refreshView and refreshRadar. Orientation readings drive onSensorChanged, which redraws after
 * the heading moves by at least ANGLE_INTERVAL degrees, with device coordinates read from the
 * shared GlobalVar.handDevice.
 */
package com.jf.qszy.ui.board;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Board;
import com.jf.qszy.entity.Location;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.ui.DataToViewsListAdapter;
import com.jf.qszy.ui.LoadingListView;
import com.jf.qszy.ui.MyLoading;
import com.jf.qszy.util.GPSUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 附近留言页面
 * <p/>
 * 以相机画面区域为底，显示视角范围内的留言，并在雷达上标出附近留言的位置
 * <p/>
 * 点击雷达或提示区，跳转到留言列表页BoardListPage，传参：已从服务器取得的留言列表
 * 点击距离显示区，显示范围列表（200米－1.5公里），选择其一后重新取数
 */
public class BoardsPage extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener, OrientationSenor.SensorListener {

    /**
     * Key under which onSaveInstanceState stores mCurLocation.
     */
    public static final String LOCATION_PARAM_NAME = "Location";
    /**
     * Intent extra key for the board list handed to BoardListPage.
     */
    public static final String BOARDS_KEY = "Boards";
    public static final int PAGE_SIZE = 20;
    /**
     * Static, so the page index is shared by every instance of this activity; the range picker
     * resets it to 0 before each new fetch.
     */
    private static int currentPage = 0;
    /**
     * Last scroll offset seen by handlerPadding; it starts at -1 so the first reading always
     * differs from it.
     */
    private static int lastScrollY = -1;

    private String TAG = "BoardsPage";

    private Context mContext = null;
    private final String UNIT_KM = "公里";
    private final String UNIT_M = "米";

    private SurfaceView mSVCamera = null;
    private SurfaceHolder mCameraSH = null;
    private RelativeLayout mRLBoards = null;
    private RelativeLayout mRLRadar = null;
    private LinearLayout btnRange = null;
    private LinearLayout boardtips = null;
    private LoadingListView mLLVBoardsRange = null;
    private TextView mTxtSelectedBoardRange = null;
    private ImageView mImgBack = null;
    private ImageView btnBoardList = null;
    private Toast mToast = null;
    private MyLoading mDlgLoading = null;

    /**
     * Holds an ArrayList here: onCreate creates one and onGot only accepts ArrayList results,
     * which is what lets the radar click pass it as a serializable extra.
     */
    private List<Board> mBoards = null;
    /**
     * Label view per board, rebuilt by onGot; refreshView and reArrangeBoards use the looked-up
     * label without a null check, so every non-null board in mBoards needs an entry here.
     */
    private Map<Board, LinearLayout> mBoardTxts = null;
    /**
     * Radar dot per board, created and cleared together with mBoardTxts in onGot.
     */
    private Map<Board, ImageView> mBoardRadarImgs = null;
    /**
     * Built in onCreate from GlobalVar.handDevice; onGot copies only its Z into each board's world
     * location.
     */
    private Location mCurLocation = null;
    private float mDensity = Float.NaN;
    /**
     * Search radius in metres; 200 matches the smallest choice in loadRangeList, and refreshTask,
     * refreshView and refreshRadar all read it.
     */
    private double mRange = 200;
    private DataToViewsListAdapter mAdapter = null;
    private BoardsClient mClient = null;
    /**
     * Fetch in progress; set to null when it delivers a result or fails, and quit before a range
     * choice replaces it.
     */
    private Getting<List<Board>> mGetting = null;
    private ExecutorService mExecutorService = null;
    private Future<?> mFuture = null;

    private final double RADAR_RADIUS = 75;
    private final double TOURIST_IN_RADAR_RADIUS = 3;
    private final int TIMER_REFRESH = 60;

    private final double ANGLE_FIELD = 60;//视角度数
    /**
     * onSensorChanged redraws labels and radar only when the heading moves at least this many
     * degrees from lastAnglePaw.
     */
    private final int ANGLE_INTERVAL = 10;//两次旋转间的 最小 间隔角度
    /**
     * Recomputed by refreshRadar as the largest board distance; dot positions are scaled so this
     * distance reaches the radar edge.
     */
    double maxRaderDisInMeters = 0;//最大的点距离，不论是否全部在视野内
    /**
     * Dot size in pixels; refreshRadar subtracts 4, half of it, so each dot centres on its
     * computed point.
     */
    private final int DOT_DIAMETER = 8;

    OrientationSenor objOrientationSenor;

    /**
     * Subset of mBoards that fell inside the heading wedge at the last refreshView, kept in
     * mBoards order.
     */
    private List<Board> boardsInView = null;//在视角内的点
    double lastAngleRoll = Double.NaN;
    double lastAnglePitch = Double.NaN;
    /**
     * Heading of the last redraw; NaN at start, so the first comparison in onSensorChanged is
     * false and the first reading always redraws.
     */
    double lastAnglePaw = Double.NaN;

    /**
     * Overwritten in onGot with each board's getMaxPage value, so the last non-null board decides
     * it.
     */
    private int maxPage = 1;

    /**
     * Far corners of the view wedge, set by refreshView and read by reArrangeBoards, which
     * therefore has to run after refreshView.
     */
    LatlngPt ptTriangleLeft;
    LatlngPt ptTriangleRight;

    /**
     * Shared click handler for the back button, radar, refresh button, tips bar and range
     * selector, dispatched on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_back:
                    BoardsPage.this.finish();
                    break;
                case R.id.rl_radar:
                case R.id.boardtips:
                    Intent intent = new Intent(BoardsPage.this, BoardListPage.class);
                    // The list extra is only sent when mBoards is an ArrayList, the Serializable
                    // type passed to putExtra; otherwise the click does nothing.
                    if (mBoards != null && mBoards instanceof ArrayList) {
                        intent.putExtra(BOARDS_KEY, (ArrayList) mBoards);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_radar1:
                    // Refetches right away through the same Runnable the first timer post uses,
                    // fetching page 0 with the current range.
                    handlerTimerRefresh.postDelayed(refreshTask, 10);
                    break;
                case R.id.ll_camera_board_range:
                    // Toggles the range list; picking an item also hides it again.
                    if (mLLVBoardsRange.getVisibility() == View.INVISIBLE) {
                        mLLVBoardsRange.setVisibility(View.VISIBLE);
                    } else {
                        mLLVBoardsRange.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_boards);

        // Application context, handed to OrientationSenor and used for toasts.
        mContext = this.getApplicationContext();
        mImgBack = (ImageView) findViewById(R.id.img_back);

        mSVCamera = (SurfaceView) findViewById(R.id.sv_camera_bg);
        mCameraSH = mSVCamera.getHolder();
        // The camera surface gets empty callbacks; nothing here draws to it.
        mCameraSH.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
        });
        mRLBoards = (RelativeLayout) findViewById(R.id.rl_boards);

        mRLRadar = (RelativeLayout) findViewById(R.id.rl_radar);
        btnBoardList = (ImageView) findViewById(R.id.rl_radar1);

        mTxtSelectedBoardRange = (TextView) findViewById(R.id.txt_selected_board_range);
        mLLVBoardsRange = (LoadingListView) findViewById(R.id.llv_ranges);
        mLLVBoardsRange.setDivider(null);
        mLLVBoardsRange.setDividerHeight(0);
        mLLVBoardsRange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shown before the fetch starts; onGot, refreshView or onGettingFailed dismiss it
                // later.
                mDlgLoading.show();

                // Hides the labels and dots of the old range at once, before new data arrives.
                clearBoards();
                // Each item is a map built in loadRangeList, with a display string under
                // DistanceDisplay and metres under DistanceValue; any other shape returns without
                // refetching.
                Object rangeObj = mAdapter.getItem((int) id);
                if (rangeObj == null || !(rangeObj instanceof Map<?, ?>)) {
                    return;
                }
                Map<String, Object> rangeMap = (Map<String, Object>) rangeObj;
                Object distanceObj = rangeMap.get("DistanceDisplay");
                if (distanceObj == null || !(distanceObj instanceof String)) {
                    return;
                }
                final String distance = (String) distanceObj;
                Object distanceValueObj = rangeMap.get("DistanceValue");
                if (distanceValueObj == null || !(distanceValueObj instanceof Integer)) {
                    return;
                }
                final int distanceValue = (Integer) distanceValueObj;
                mTxtSelectedBoardRange.setText(distance);
                // The numeric radius is also kept as the text view's tag.
                mTxtSelectedBoardRange.setTag(distanceValue);
                mRange = distanceValue;
                mLLVBoardsRange.setVisibility(View.INVISIBLE);

                // Quits the previous fetch and cancels its future with interruption before
                // starting one for the new radius.
                if (mGetting != null) {
                    mGetting.quit();
                }
                if (mFuture != null) {
                    mFuture.cancel(true);
                }
                mClient.setDistance(distanceValue);
                // Resets the shared page index, so the new fetch starts from page 0.
                currentPage = 0;
                mClient.setPage(currentPage);
                // The handler receives the result in onGot or the error in onGettingFailed.
                mGetting = new Getting<List<Board>>(mClient, mBoardsHandler);
                mFuture = mExecutorService.submit(mGetting);
            }
        });
        btnRange = (LinearLayout) findViewById(R.id.ll_camera_board_range);
        boardtips = (LinearLayout) findViewById(R.id.boardtips);
        mImgBack.setOnClickListener(onClickListener);
        mRLRadar.setOnClickListener(onClickListener);
        btnBoardList.setOnClickListener(onClickListener);

        btnRange.setOnClickListener(onClickListener);
        boardtips.setOnClickListener(onClickListener);

        mDlgLoading = new MyLoading(this, R.style.mydialog);
        mDlgLoading.setCanceledOnTouchOutside(false);

        // Must follow the lookup of mLLVBoardsRange, which it fills with the range choices.
        loadRangeList();

        // Reads GlobalVar.handDevice before initLocation refreshes it, so mCurLocation holds the
        // earlier coordinates with a zero height.
        Location curLoc = new Location();
        curLoc.setX(GlobalVar.handDevice.getLongitude());
        curLoc.setY(GlobalVar.handDevice.getLatitude());
        curLoc.setZ(0d);
        mCurLocation = curLoc;
        mBoards = new ArrayList<Board>();
        boardsInView = new ArrayList<Board>();
        mBoardTxts = new HashMap<Board, LinearLayout>();
        mBoardRadarImgs = new HashMap<Board, ImageView>();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mDensity = displayMetrics.density;

        initLocation();
        // The listener only fires after onResume calls register.
        objOrientationSenor = new OrientationSenor(this.mContext);
        objOrientationSenor.addSensorListener(this);

        // If BoardsClient construction throws, mClient stays null and the stack trace is only
        // printed.
        try {
            mClient = new BoardsClient();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Cached pool, so each fetch runs on a new or reused worker thread.
        mExecutorService = Executors.newCachedThreadPool();

        // First fetch, posted 10 ms later on the main looper so it runs after onCreate returns.
        handlerTimerRefresh.postDelayed(refreshTask, 10);
    }

    /**
     * Writes the GPS fix into the shared GlobalVar.handDevice, which refreshView, reArrangeBoards
     * and onGot read. Without a fix it calls GPSUtil.isGpsOpened and checks canGetLocation once
     * more; if there is still no fix, the stored coordinates stay as they were.
     */
    private void initLocation() {

        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            GlobalVar.handDevice.setLatitude(gps.getLatitude());
            GlobalVar.handDevice.setLongitude(gps.getLongitude());
        } else {
            GPSUtil.isGpsOpened(this);
            if (gps.canGetLocation()) {
                GlobalVar.handDevice.setLatitude(gps.getLatitude());
                GlobalVar.handDevice.setLongitude(gps.getLongitude());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Starts the orientation updates that drive onSensorChanged; a failure is shown as a
            // short toast with the exception message.
            objOrientationSenor.register();

        } catch (Exception e) {
            Toast toast = Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor updates and drops any refresh still queued from onCreate or the refresh
        // button.
        objOrientationSenor.unregister();

        handlerTimerRefresh.removeCallbacks(refreshTask);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null || mCurLocation == null)
            return;
        // Stores the location under LOCATION_PARAM_NAME; nothing is saved when it is null.
        outState.putSerializable(LOCATION_PARAM_NAME, mCurLocation);
    }

    @Override
    protected void onDestroy() {
        // Quits the running fetch, cancels its future with interruption and calls shutdownNow on
        // the pool before the activity is destroyed.
        dismissToast();
        if (mGetting != null) {
            mGetting.quit();
        }
        if (mFuture != null) {
            mFuture.cancel(true);
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    private void dismissToast() {
        if (mToast != null)
            mToast.cancel();
    }

    /**
     * Builds the four range choices, from 1.5 km down to 200 m. Each is a map with a label under
     * DistanceDisplay and the radius in metres under DistanceValue, and the adapter binds only the
     * label to txt_boards_range.
     */
    private void loadRangeList() {
        List<Map<String, Object>> mRangeMaps = new ArrayList<Map<String, Object>>();
        Map<String, Object> mapTemp = null;
        mapTemp = new HashMap<String, Object>();
        mapTemp.put("DistanceDisplay", "1.5" + UNIT_KM);
        mapTemp.put("DistanceValue", 1500);
        mRangeMaps.add(mapTemp);
        mapTemp = new HashMap<String, Object>();
        mapTemp.put("DistanceDisplay", "1" + UNIT_KM);
        mapTemp.put("DistanceValue", 1000);
        mRangeMaps.add(mapTemp);
        mapTemp = new HashMap<String, Object>();
        mapTemp.put("DistanceDisplay", "500" + UNIT_M);
        mapTemp.put("DistanceValue", 500);
        mRangeMaps.add(mapTemp);
        mapTemp = new HashMap<String, Object>();
        mapTemp.put("DistanceDisplay", "200" + UNIT_M);
        mapTemp.put("DistanceValue", 200);
        mRangeMaps.add(mapTemp);
        mAdapter = new DataToViewsListAdapter(this, mRangeMaps, R.layout.item_boards_range, new String[]{"DistanceDisplay"}, new int[]{R.id.txt_boards_range});

        mLLVBoardsRange.setScrollContainer(false);
        mLLVBoardsRange.setAdapter(mAdapter);
        // The list is static, so it is marked loaded and its footer ended at once.
        mLLVBoardsRange.showLoaded();
        mLLVBoardsRange.showFooterEnded();
    }

    /**
     * Degrees to radians, used by DistanceOfTwoPoints.
     */
    private static double Rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点距离
     * @param lng1  经度1
     * @param lat1 纬度1
     * @param lng2  经度2
     * @param lat2 纬度2
     * @param gs 参考椭球
     * @return 距离（米）
     */
    public double DistanceOfTwoPoints(double lng1, double lat1, double lng2, double lat2, GaussSphere gs) {
        double radLat1 = Rad(lat1);
        double radLat2 = Rad(lat2);
        double a = radLat1 - radLat2;
        double b = Rad(lng1) - Rad(lng2);
        // Haversine central angle in radians between the two points, then scaled by the radius of
        // the chosen sphere.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // The reference sphere only changes the radius; any value other than WGS84 or Xian80,
        // including null, takes the last radius.
        if (gs == GaussSphere.WGS84) {
            s = s * 6378137.0;
        } else if (gs == GaussSphere.Xian80) {
            s = s * 6378140.0;
        } else {
            s = s * 6378245.0;
        }
        // Rounds to four decimal places: 123.456789 becomes 1234567.89, rounds to 1234568 and
        // returns 123.4568.
        s = Math.round(s * 10000) / 10000.0;

        return s;
    }

    /**
     * 参考椭球：WGS84、西安80、北京54
     */
    public enum GaussSphere {
        Beijing54, Xian80, WGS84
    }

    /**
     * Main-thread handler that runs refreshTask; onPause removes its pending posts.
     */
    Handler handlerTimerRefresh = new Handler();
    /**
     * Shows the loading dialog and fetches page 0 for the current mRange; it does not quit an
     * earlier fetch.
     */
    Runnable refreshTask = new Runnable() {
        public void run() {
            mDlgLoading.show();

            mClient.setDistance(mRange);
            mClient.setPage(0);
            mGetting = new Getting<List<Board>>(mClient, mBoardsHandler);
            mFuture = mExecutorService.submit(mGetting);
        }
    };

    /**
     * Hides the labels of boards currently in view, the only ones reArrangeBoards makes visible,
     * and hides every radar dot. The views stay attached, and onGot removes them when new data
     * arrives.
     */
    private void clearBoards() {
        if (mBoardTxts != null) {
            for (Board it : boardsInView) {
                LinearLayout ll = mBoardTxts.get(it);
                if (ll != null)
                    ll.setVisibility(View.INVISIBLE);
            }
        }
        if (mBoardRadarImgs != null) {
            Set<Board> boardKeySet = mBoardRadarImgs.keySet();
            for (Board value : boardKeySet) {
                ImageView cur = mBoardRadarImgs.get(value);
                if (cur != null) {
                    cur.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Writes the time left before the board's cancel time into the given text view; a board
     * without a cancel time keeps its current text.
     */
    private void showRemainTime(TextView txtRemainTime, Board datum) {
        Date cancelledTime = datum.getCancelTime();
        if (cancelledTime != null) {

            long curTimeMills = System.currentTimeMillis();
            // Clamped at 0 so an expired board shows 00:00 rather than a negative time. Shown as
            // total minutes and seconds, so 65 minutes left reads 65:00.
            long timeRemain = cancelledTime.getTime() - curTimeMills;
            if (timeRemain <= 0) {
                timeRemain = 0;
            }
            // For example, 125000 ms left gives 125000 / 60000 = 2 minutes and 125 % 60 = 5
            // seconds, shown as 02:05.
            String remainTimeDes = String.format("%02d:%02d", timeRemain / 60000, (timeRemain / 1000) % 60);

            txtRemainTime.setText(remainTimeDes);
        }
    }

    /**
     * Recomputes which boards lie in the viewing wedge for lastAnglePaw and lays them out. The
     * wedge is a triangle from the device position to two points 30 degrees either side of the
     * heading, 60 degrees in all.
     */
    private void refreshView() {
        double angle1 = lastAnglePaw - 30;
        // Side length that puts the far edge mRange metres ahead: with mRange 200 it is 200 / cos
        // 30° ≈ 230.9 m along each side.
        double xiebian = mRange / Math.cos(deg2rad(30));
        LatlngPt pt0 = new LatlngPt(GlobalVar.handDevice.getLongitude(), GlobalVar.handDevice.getLatitude());
        // lastAnglePaw - 30 may fall below 0; sine and cosine accept that unchanged, so only the
        // right-hand angle is wrapped.
        ptTriangleLeft = ConvertDistanceToLatlng(xiebian, GlobalVar.handDevice.getLongitude(), GlobalVar.handDevice.getLatitude(), angle1);
        angle1 = lastAnglePaw + 30;
        if (angle1 >= 360) {
            angle1 -= 360;
        }
        ptTriangleRight = ConvertDistanceToLatlng(xiebian, GlobalVar.handDevice.getLongitude(), GlobalVar.handDevice.getLatitude(), angle1);
        // The dialog is dismissed at the end of this method, once the labels are placed.
        mDlgLoading.show();

        clearBoards();
        boardsInView.clear();

        // Triangle as flat lng,lat pairs with the device position first, the layout
        // isPointInPolyline expects.
        double[] dds = new double[]{pt0.lng, pt0.lat, ptTriangleLeft.lng, ptTriangleLeft.lat, ptTriangleRight.lng, ptTriangleRight.lat};

        for (Board boardCur : mBoards) {
            // A result of 0, on an edge or at the device point, also counts as in view.
            if (isPointInPolyline(new double[]{boardCur.getLongitude(), boardCur.getLatitude()}, dds) >= 0) {
                this.boardsInView.add(boardCur);
                // Kept hidden here; reArrangeBoards shows the labels it places.
                mBoardTxts.get(boardCur).setVisibility(View.INVISIBLE);
            }
        }

        reArrangeBoards(this.boardsInView);

        if (mDlgLoading != null)
            mDlgLoading.dismiss();
    }

    //按经度把视角内的留言排布到屏幕上，超出可见高度的不再显示
    private void reArrangeBoards(List<Board> boardsInView2) {
        // The tips bar is hidden first and only shown again at the end, when some boards could not
        // be placed.
        boardtips.setVisibility(View.INVISIBLE);
        if (boardsInView2 == null || boardsInView2.size() <= 0) {
            return;
        }

        // 500 exceeds any valid latitude or longitude, so the first board lowers these minima.
        double minLat = 500;
        double minLng = 500;
        double maxLng = 0;
        int width_maxLng = 0;
        int height_minLat = 0;
        // A single board has no longitude span of its own, so the span is taken from the wedge
        // corners and widened to include the board.
        if (boardsInView2.size() == 1) {
            Board board = boardsInView2.get(0);
            if (board == null) {
                return;
            }
            minLat =GlobalVar.handDevice.getLatitude();

            if(ptTriangleLeft.lng < ptTriangleRight.lng){
                minLng = ptTriangleLeft.lng;
            }else{
                minLng = ptTriangleRight.lng;
            }
            if(ptTriangleLeft.lng < ptTriangleRight.lng){
                maxLng = ptTriangleRight.lng;
            }else{
                maxLng = ptTriangleLeft.lng;
            }

            if (minLng < board.getLongitude()) {

            }else{
                minLng = board.getLongitude();
            }
            if (maxLng > board.getLongitude()) {

            }else{
                maxLng = board.getLongitude();
            }

            width_maxLng = mBoardTxts.get(board).getWidth();
        } else {
            // Collects the longitude bounds, the lowest latitude with its label's height and the
            // width of the easternmost label, and stores each label's size on its board.
            for (Board it : boardsInView2) {
                if (it == null) {
                    continue;
                }
                double lat = it.getLatitude();
                double lng = it.getLongitude();
                LinearLayout txtTourist = mBoardTxts.get(it);
                it.setSpanWidth(txtTourist.getWidth());
                it.setSpanHeight(txtTourist.getHeight());
                if (lat < minLat) {
                    minLat = lat;
                    height_minLat = txtTourist.getHeight();
                }
                if (lng < minLng) {
                    minLng = lng;
                }
                if (lng > maxLng) {
                    maxLng = lng;
                    width_maxLng = txtTourist.getWidth();
                }
            }
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int radarRadius = mRLRadar.getWidth() / 2;//雷达半径（像素）
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Width left after reserving the easternmost label's width; labels are placed between x =
        // 0 and this value.
        int visibleWidth = width - width_maxLng;
        // Vertical room: screen height less 75 px, the height of the southernmost label and the
        // radar radius.
        int visibleHeight = height - 75 - height_minLat - radarRadius;
        int viewLocX = visibleWidth;
        int viewLocY = 5;
        // Pixels per degree of longitude. For example, visibleWidth 600 and a span of 0.002° give
        // 300000 px per degree.
        double dpLng = visibleWidth / (maxLng - minLng);
        int cnt = 0;
        for (Board it : boardsInView2) {
            if (it == null) {
                continue;
            }
            cnt++;
            LinearLayout txtTourist = mBoardTxts.get(it);
            txtTourist.setVisibility(View.INVISIBLE);
            int spanWidth = txtTourist.getWidth();
            int spanHeight = txtTourist.getHeight();

            // The smallest longitude lands at x = visibleWidth and the largest at x = 0; with the
            // numbers above, a board 0.001° east of minLng lands at 600 - 300 = 300.
            viewLocX = visibleWidth - (int) Math.abs((it.getLongitude() - minLng) * dpLng);//按经度差的比例换算成横向像素位置
            int left = viewLocX;
            int top = viewLocY;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(spanWidth, spanHeight);
            layoutParams.setMargins(left, top, 0, 0);
            txtTourist.setLayoutParams(layoutParams);
            txtTourist.setVisibility(View.VISIBLE);

            // Labels stack downward in list order, which onGot sorted farthest first, with a
            // random gap of 5 to 9 px.
            viewLocY += spanHeight + (int) (Math.random() * 5) + 5;
            // Stops once the next top passes visibleHeight; the board just placed is already
            // counted in cnt.
            if (viewLocY > visibleHeight) {

                break;
            }
        }
        // cnt counts boards laid out, so the tips bar appears when more than four boards were
        // fetched and not all were placed; tapping it opens the full list.
        if (cnt < mBoards.size() && mBoards.size() > 4) {
            boardtips.setVisibility(View.VISIBLE);
        }
    }

    //刷新视角内留言的剩余时间
    private void refreshRemainTime(double anglePaw) {
        // Runs on every sensor reading, whatever the redraw threshold; anglePaw is not used.
        if (mBoardTxts == null || boardsInView == null || boardsInView.size() <= 0) {
            return;
        }
        for (Board it : boardsInView) {
            if (it == null) {
                continue;
            }
            LinearLayout curLayout = mBoardTxts.get(it);
            if (curLayout == null)
                continue;
            TextView txtRemainTime = (TextView) curLayout.findViewById(R.id.txt_timespan);
            showRemainTime(txtRemainTime, it);

        }
    }

    //在雷达上画出留言对应的点，并显示
    private void refreshRadar(double anglePaw) {

        // The scale comes from all fetched boards, including those beyond mRange.
        maxRaderDisInMeters = 0;
        for (Board it : mBoards) {
            if (it.getDistance() > maxRaderDisInMeters) {
                maxRaderDisInMeters = it.getDistance();//求出最大距离
            }
        }

        int radarRadius = mRLRadar.getWidth() / 2;//雷达半径（像素）
        // Example: a radar 150 px wide has radius 75; with the farthest board at 800 m this gives
        // 0.09375 px per metre.
        double dpRadius = radarRadius / maxRaderDisInMeters;//每米对应的像素
        // Minimum plotted distance, a quarter of the farthest: with 800 m it is 200, so a board at
        // 50 m is drawn 200 × 0.09375 = 18.75 px from the centre.
        double refRaderDisInMeters = Math.ceil(maxRaderDisInMeters / 4);

        for (Board it : mBoards) {
            if (it == null) {
                // A null entry ends the loop, so boards after it get no dot.
                break;
            }

            if (it.getDistance() > mRange)//超出范围的不画
                continue;

            double bDist = it.getDistance();
            if (bDist < refRaderDisInMeters) {
                bDist = refRaderDisInMeters;//距离过近的点按最小参考距离画
            }

            double dist = bDist * dpRadius;
            // bDist and maxRaderDisInMeters are both in metres.
            if (bDist > maxRaderDisInMeters) {
                continue;
            }

            ImageView dotView = mBoardRadarImgs.get(it);
            dotView.setVisibility(View.INVISIBLE);
            // Bearing relative to the heading plus 180, wrapped into 0..360: a board straight
            // ahead gives 180, and one 90° to the right gives 270.
            double jiaodu = it.getAzimuthAngle() - anglePaw + 180;

            if (jiaodu > 360) {
                jiaodu -= 360;
            }
            if (jiaodu < 0) {
                jiaodu += 360;
            }
            // At 180, cos is -1 and sin is 0, so the dot sits dist above the centre, which puts
            // straight ahead at the top; at 270, sin is -1, which puts the dot dist right of the
            // centre.
            int top = radarRadius + (int) (Math.cos(deg2rad(jiaodu)) * dist) - 4;
            int left = radarRadius - (int) (Math.sin(deg2rad(jiaodu)) * dist) - 4;
            // Only the bottom and right edges are checked against the radar diameter.
            if (top > radarRadius * 2 || left > radarRadius * 2) {
                continue;
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DOT_DIAMETER, DOT_DIAMETER);
            layoutParams.setMargins(left, top, 0, 0);
            dotView.setLayoutParams(layoutParams);
            dotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves distance metres from (lng1, lat1) along compass bearing angle on a flat approximation.
     * The northward part is divided by 111189.57696 metres per degree of latitude, and the
     * eastward part is also divided by cos(lat1).
     */
    private LatlngPt ConvertDistanceToLatlng(double distance, double lng1, double lat1, double angle) {
        double lng = lng1 + Math.sin(deg2rad(angle)) * distance / (111189.57696 * Math.cos(deg2rad(lat1)));
        double lat = lat1 + Math.cos(deg2rad(angle)) * distance / 111189.57696;
        return new LatlngPt(lng, lat);
    }

    /**
     * Plain longitude and latitude pair, used for the wedge corners.
     */
    class LatlngPt {
        public double lng = 0;
        public double lat = 0;

        public LatlngPt(double lng, double lat) {
            this.lng = lng;
            this.lat = lat;
        }
    }

    /**
     * 由一对经纬度，获取它们直线的夹角，以正北为0度。
     *
     * @return 角度
     */
    public static double gps2deg(double lng1, double lat1, double lng2, double lat2) {

        double angle = 0.0;

        // dx is the latitude change and dy the longitude change, so atan(dx / dy) is the angle
        // from east, counter-clockwise.
        double dx = lat2 - lat1;

        double dy = lng2 - lng1;

        if (lat2 == lat1) // 同一纬度上的点

        {
            angle = Math.PI / 2d;

            if (lng2 == lng1)

            {
                angle = 0.0;
            } else if (lng2 < lng1) {
                angle = Math.PI * 3 / 2d;
            }

        } else if (lat2 > lat1 && lng2 > lng1)// 右上角的点
        {
            // Each quadrant branch builds a counter-clockwise angle from east, in radians.
            angle = Math.atan(dx / dy);
        } else if (lat2 > lat1 && lng2 < lng1)// 左上角的点

        {
            angle = Math.PI / 2 + Math.atan(-dy / dx);

        } else if (lat2 < lat1 && lng2 < lng1)// 左下角的点

        {
            angle = Math.PI + Math.atan(dx / dy);
        } else if (lat2 < lat1 && lng2 > lng1)

        {

            angle = Math.PI * 3 / 2 + Math.atan(dy / -dx);

        }

        // Turns that into a clockwise bearing from north in degrees: for a point 0.001° north and
        // 0.001° east, atan(1) = π/4 gives 45°, 450 - 45 = 405, and the wrap below returns 45.
        angle = 450 - 180 * angle / Math.PI;

        if (angle > 360) angle -= 360;

        return angle;

    }

    static double deg2rad(double degree) {
        return degree / 180 * Math.PI;
    }

    static double rad2deg(double radian) {
        return radian * 180 / Math.PI;
    }

    @Override
    public void onSensorChanged(OrientationSenor.SensorData objSensorData) {
        double anglePaw = objSensorData.angleAzimuth;
        // Negative azimuth readings are moved into 0..360 so they compare with stored headings and
        // board azimuths.
        if (anglePaw < 0) {
            anglePaw += 360;
        }
        refreshRemainTime(anglePaw);

        // The difference is not wrapped, so turning across north, say from 355 to 2, gives 353 and
        // also redraws.
        if (Math.abs(anglePaw - this.lastAnglePaw) < ANGLE_INTERVAL) {
        } else {
            this.lastAnglePaw = anglePaw;
            refreshView();
            refreshRadar(this.lastAnglePaw);
        }
    }

    /**
     * 判断点是否在多边形内，此算法只对在多边形中而未有和线段相交的点有效
     *
     * @param point    任意点gps坐标
     * @param polyline 多边形
     * @return 返回值 0点在线段中，-1点在多边形的外面，1，点在多边形中
     */
    public static int isPointInPolyline(double[] point, double[] polyline) {
        int result = -1;//点在多边形的外面	
        int count = 0;
        int pointcount = 0;
        double maxx = 0;
        double minx = 0;
        double maxy = 0;
        double miny = 0;
        double tempValue = 0;
        if (polyline != null) {
            // Bounding box of the vertices; a point outside it returns -1 before any crossings are
            // counted.
            pointcount = polyline.length / 2;// 点的个数
            minx = polyline[0];
            maxx = minx;
            miny = polyline[1];
            maxy = miny;
            for (int i = 0; i < pointcount; i++) {
                int tempI = i + i;
                if (maxx < polyline[tempI]) {
                    maxx = polyline[tempI];
                }
                if (minx > polyline[tempI]) {
                    minx = polyline[tempI];
                }
                if (maxy < polyline[tempI + 1]) {
                    maxy = polyline[tempI + 1];
                }
                if (miny > polyline[tempI + 1]) {
                    miny = polyline[tempI + 1];
                }
            }
        }
        if (point != null) {
            if (point[0] < minx || point[0] > maxx || point[1] < miny || point[1] > maxy) {
                return result;
            }
            // 射线法：统计与各边的交点数
            int j = pointcount - 1;
            // j trails i, starting at the last vertex, so each pass tests the edge from vertex j
            // to vertex i and the polygon closes.
            for (int i = 0; i < pointcount; i++) {
                double[] point1 = new double[2];
                double[] point2 = new double[2];
                int tempI = i + i;
                point1[0] = polyline[tempI];// 点1的x坐标
                point1[1] = polyline[tempI + 1];// 点1的y坐标
                tempI = j + j;
                point2[0] = polyline[tempI];// 点2的x坐标
                point2[1] = polyline[tempI + 1];// 点2的y坐标
                // Only edges whose x range spans the point are tested; the strict test at one end
                // and the inclusive test at the other count a vertex shared by two edges only
                // once.
                if ((point1[0] < point[0] && point2[0] >= point[0]) || (point2[0] < point[0] && point1[0] >= point[0])) {
                    // y of the edge at the point's x; crossings below the point are counted, and
                    // an exact hit marks the point as on the edge.
                    tempValue = point1[1] + (point[0] - point1[0]) / (point2[0] - point1[0]) * (point2[1] - point1[1]);
                    if (tempValue < point[1]) {
                        count++;
                    } else if (tempValue == point[1]) {
                        count = -1;
                        break;
                    }
                }
                j = i;
            }
        }
        if (count == -1) {
            result = 0;// 点在线段上
        } else {
            // Odd crossings mean inside. Example: for the triangle (0,0), (2,0), (0,2) and the
            // point (0.5, 0.5), only the bottom edge crosses below it, at y 0, giving one crossing
            // and a result of 1.
            int tempI = count % 2;
            if (tempI == 0) {
                result = -1;// 点在多边形外
            } else {
                result = 1;// 点在多边形内
            }
        }

        // The first vertex itself is reported as on the boundary; in refreshView that vertex is
        // the device position.
        if (polyline != null && point != null
                && (point[0] == polyline[0] && point[1] == polyline[1])) {
            result = 0;
        }
        return result;
    }

    /**
     * 判断点是否在多边形内，射线法
     *
     * @param ALon    任意点gps坐标 x
     * @param ALat    任意点gps坐标  y
     * @param APoints 多边形,判断点是否其内
     * @return true: point in polyline, else FALSE
     */
    public Boolean isPointInPolyline2(double ALon, double ALat, double[] APoints) {

        // Fewer than six values, that is fewer than three points, is never treated as a polygon.
        if (APoints.length >= 6) {
            int iSum = 0;

            double dLon1, dLon2, dLat1, dLat2, dLon;

            int iCount = APoints.length;

            // Steps over lng,lat pairs; the last pair is joined back to the first to close the
            // polygon.
            for (int iIndex = 0; iIndex < (iCount - 1); iIndex += 2) {
                // 最后一个点与第一个点组成闭合边
                if (iIndex == (iCount - 2)) {
                    dLon1 = APoints[iIndex];
                    dLat1 = APoints[iIndex + 1];
                    dLon2 = APoints[0];
                    dLat2 = APoints[1];
                } else {
                    dLon1 = APoints[iIndex];
                    dLat1 = APoints[iIndex + 1];
                    dLon2 = APoints[iIndex + 2];
                    dLat2 = APoints[iIndex + 3];
                }
                //以下语句判断A点的纬度是否在边的两端点之间
                if ((ALat >= dLat1 && ALat < dLat2) || (ALat >= dLat2 && ALat < dLat1)) {
                    // The half-open latitude test, inclusive at one end and exclusive at the
                    // other, counts a vertex shared by two edges only once.
                    if (Math.abs(dLat1 - dLat2) > 0) {
                        //得到 A点向左射线与边的交点经度
                        dLon = dLon1 - ((dLon1 - dLon2) * (dLat1 - ALat)) / (dLat1 - dLat2);
                        //如果射线与边交点在A点左侧，则交点数自增
                        if (dLon < ALon) {
                            iSum = iSum + 1;
                        }
                    }
                }
            }
            //交点数为奇数则在多边形内
            return (iSum % 2 != 0) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Re-posts the same ScrollView every 5 ms while its scroll offset keeps changing, and stops
     * once a reading equals lastScrollY; both this handler and lastScrollY are static, so they are
     * shared across instances.
     */
    private static Handler handlerPadding = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ScrollView myScrollView = (ScrollView) msg.obj;
            int scrollY = myScrollView.getScrollY();
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY;
                Message msgScroll = new Message();
                msgScroll.obj = myScrollView;
                handlerPadding.sendMessageDelayed(msgScroll, 5);
            }
        }
    };

    /**
     * The gesture callbacks all return false, so no gesture is consumed here.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                           float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Returns false, so the touch is never consumed and the view's own handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            Message msgScroll = new Message();
            msgScroll.obj = this;
        }
        return false;
    }

    /**
     * Turns a fetched board list into views. It removes the previous labels and dots, sorts the
     * boards, builds one label and one dot per board, then redraws once the labels have a size.
     */
    private AccessHandler<List<Board>> mBoardsHandler = new AccessHandler<List<Board>>() {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onGot(List<Board> result) {
            mGetting = null;
            // An empty or non-ArrayList result keeps the previous boards and closes the loading
            // dialog.
            if (result == null || result.size() <= 0 || !(result instanceof ArrayList)) {
                if (mDlgLoading != null)
                    mDlgLoading.dismiss();
                return;
            }

            // Old views are looked up with the old mBoards keys, so both removal loops must run
            // before the maps are cleared below.
            for (Board lastTime : mBoards) {
                if (lastTime == null)
                    continue;
                LinearLayout txtTourist = mBoardTxts.get(lastTime);
                if (txtTourist != null) {
                    mRLBoards.removeView(txtTourist);
                }
            }
            for (Board lastTime : mBoards) {
                ImageView imgBoard = mBoardRadarImgs.get(lastTime);
                if (imgBoard != null) {
                    mRLRadar.removeView(imgBoard);
                }
            }

            // The result is sorted in place by distance, farthest first, which sets the
            // top-to-bottom order used in reArrangeBoards.
            mBoards = result;
            Collections.sort(mBoards, new Comparator<Board>() {

                @Override
                public int compare(Board lhs, Board rhs) {
                    return Double.compare(rhs.getDistance(), lhs.getDistance());
                }
            });
            mBoardTxts.clear();
            mBoardRadarImgs.clear();
            maxRaderDisInMeters = 0;
            LinearLayout llFirstTourist = null;
            for (Board datum : mBoards) {
                if (datum == null) {
                    continue;
                }
                maxPage = datum.getMaxPage();
                Location objLocation = new Location();
                objLocation.setX(datum.getLongitude());
                objLocation.setY(datum.getLatitude());
                // Each board's world location uses its own longitude and latitude with the height
                // of mCurLocation.
                objLocation.setZ(mCurLocation.getZ());
                datum.setWorldLocation(objLocation);

                // Inflated without a parent; reArrangeBoards sets its layout params later.
                final LinearLayout llTourist = (LinearLayout) getLayoutInflater().inflate(R.layout.item_board, null);
                llTourist.setTag(datum);
                llTourist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the tapped board, passing it and the current radius cut down to
                        // whole metres.
                        Intent intent = new Intent(BoardsPage.this, BoardOtherPage.class);
                        Object scenicObj = view.getTag();
                        if (scenicObj == null || !(scenicObj instanceof Board)) {
                            return;
                        }
                        Board board = (Board) scenicObj;
                        intent.putExtra("Board", board);
                        intent.putExtra("boardsdistanceValue", (int) mRange);
                        startActivity(intent);
                    }
                });
                llTourist.setVisibility(View.INVISIBLE);
                TextView txtContent = (TextView) llTourist.findViewById(R.id.txt_content);
                TextView txtTimeSpan = (TextView) llTourist.findViewById(R.id.txt_timespan);
                TextView txtDistance = (TextView) llTourist.findViewById(R.id.txt_distance);
                txtContent.setText(datum.getContent());
                // Bearing from the device to the board, clockwise from north, which refreshRadar
                // reads later.
                double hdg = BoardsPage.gps2deg(GlobalVar.handDevice.getLongitude(),
                        GlobalVar.handDevice.getLatitude(),
                        datum.getLongitude(),
                        datum.getLatitude());

                datum.setAzimuthAngle(hdg);
                long expiration = datum.getExpiration();
                if (expiration > 0) {
                    Date expirationTime = new Date(expiration);
                    // Shows only the minute and second fields of the expiration instant.
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    String expirationTimeDes = sdf.format(expirationTime);
                    txtTimeSpan.setText(expirationTimeDes);
                }

                double distance = datum.getDistance();
                String distanceDes;
                // Over 1000 m it shows kilometres to one decimal: 1234 m gives round(12.34) = 12,
                // then 1.2, shown as 1.2公里. Otherwise it shows metres cut down, so 356.8 shows as
                // 356米.
                if (distance > 1000) {
                    distance = Math.round(distance / 100.0) / 10.0;
                    distanceDes = String.format("%.1f%s", distance, UNIT_KM);
                } else {
                    distanceDes = String.format("%d%s", (long) distance, UNIT_M);
                }
                if (distance > maxRaderDisInMeters) {
                    maxRaderDisInMeters = distance;
                }
                txtDistance.setText(distanceDes);
                ImageView imgObj = new ImageView(BoardsPage.this);
                imgObj.setImageResource(R.drawable.bg_circle_tourist);
                // Labels and dots start hidden; refreshView and refreshRadar decide which ones to
                // show.
                imgObj.setVisibility(View.INVISIBLE);
                mBoardTxts.put(datum, llTourist);
                mBoardRadarImgs.put(datum, imgObj);

                if (llFirstTourist == null) {
                    llFirstTourist = llTourist;
                }

                mRLBoards.addView(llTourist);
                mRLRadar.addView(imgObj);
            }

            if (llFirstTourist != null) {
                // Posted to the first label rather than run directly, because reArrangeBoards
                // reads label widths and heights and refreshRadar reads the radar width, which
                // stay 0 until the views are laid out.
                llFirstTourist.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();//新数据在新建View时，已直接设为不可见
                        refreshRadar(lastAnglePaw);
                    }
                });
            }
        }

        @Override
        public void onGettingFailed(Exception e) {
            // On failure the current boards and views stay as they were; only the dialog closes.
            mGetting = null;
            if (mDlgLoading != null) {
                mDlgLoading.dismiss();
            }
        }
    };
}
