/*
 * Lets the user pick a start and an end point for a route inside one scenic area, then hands both
 * points, the map file paths and the chosen route mode to stmapActivity_route. onCreate reads the
 * area id and map paths from the intent bundle, wires the buttons and stores a device location in
 * GlobalVar.handDevice. Points come from two panels: a name search, where typing runs a database
 * lookup that fills a pick list, and a map, where a tap is kept until OK. statrORend is set before
 * either panel opens and decides whether the pick goes to the start side or the end side. The
 * route button checks both sides and then starts the route screen, closing this one.
 */
package com.jf.qszy.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.guiding.Guiding;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.ui.Guide_Activity;
import com.jf.qszy.util.GPSUtil;
import com.minovel.mapapi.entity.Extend;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.PoiResult;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.service.STEngine;
import com.minovel.mapapi.view.SMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the buttons registered in initClickListeners, the two name fields
 * and the failure panel's OK button, all dispatched by view id in onClick.
 */
public class RoutePointselect extends Activity implements View.OnClickListener {

    private TextView StartP;
    private TextView EndP;
    private TextView StartP_name;
    private TextView EndP_name;
    /**
     * Name-search panel, map-picking panel and failure message panel; each is shown by setting it
     * VISIBLE and hidden with GONE.
     */
    private View _info_routeselect1;
    private View _info_mapselect1;
    private View route_selectpoint_fail1;
    /**
     * X holds the longitude and Y the latitude, as routepath sends them under those keys; null
     * after the user edits the search text for that side.
     */
    private Point select_startPoint;
    private Point select_endPoint;
    EditText pointname;
    /**
     * Watcher attached to pointname while the search panel is open; both are reset to null when
     * the panel closes through its back or OK button.
     */
    SpotNameWatcher TFilter_origin;
    private ListView listView1;
    /**
     * Parallel to spotNames: row i of the list maps to spotInfoList entry i when that entry
     * exists.
     */
    private ArrayList<mySpotlist> spotInfoList;

    /**
     * Last row tapped in the search list; the OK button reads it only while Isitemselected_s is
     * true.
     */
    mySpotlist splist;
    /**
     * Stays true after a list tap, because the tap's own setText is skipped by the watcher; the
     * next user edit sets it back to false.
     */
    boolean Isitemselected_s = false;
    private Spot_LvAdapt oAdapter = null;
    ArrayList<String> spotNames = new ArrayList<String>();

    boolean Isnotice = false;
    /**
     * 1 means the start side, 2 the end side; set in onClick before a panel opens and read by both
     * panels' OK handlers and by the text watcher.
     */
    int statrORend;
    int walkORbus;
    /**
     * One-shot flag: set by a list tap so the afterTextChanged call caused by that tap's setText
     * does not run a new search.
     */
    boolean Isitemselected = false;

    private String spId;
    private String regionId;
    private String mappath;
    private String mapconfig;
    private String mapstyle;
    private String scenicedatapath;

    /**
     * When not null, getLists1 uses this for the "current location" row ahead of any
     * LocationQueueManager point.
     */
    protected Point _currentSnapedPoint;
    protected int _currentLineIndex;
    /**
     * One-based index of the selected child in panel_footer; the default 2 matches onCreate
     * selecting child 1.
     */
    protected int _routeMode = 2;
    private Intent intent = null;

    private String requestAction="";

    SMapView mapView = null;

    /**
     * Final and reused: the map listener writes into it, and the map OK button copies it into a
     * new Point so later taps do not change a stored side.
     */
    private final Point currentselectPoint = new Point();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The bundle must be read before any panel opens, since the map and the route request use
        // spId and the map paths it supplies.
        setContentView(R.layout.select_point_new);

        //获取请求类型
        this.intent = this.getIntent();
        // Started without extras, the request action stays unset and initwithbundle skips the bundle.
        if(intent.getExtras() != null && intent.getExtras().containsKey("requestAction"))
            this.requestAction = intent.getExtras().getString("requestAction");

        initwithbundle(intent.getExtras());

        // Every id listed there must exist in this layout, or findViewById returns null and
        // setting the listener throws.
        initClickListeners();

        _info_routeselect1 = findViewById(R.id.route_select_startpoint);
        _info_mapselect1 = findViewById(R.id.route_select_pointinmap);
        StartP = (TextView) findViewById(R.id.txt_name_start);
        StartP.setText("起点：");
        EndP = (TextView) findViewById(R.id.txt_name_end);
        EndP.setText("终点：");
        StartP_name = (TextView) findViewById(R.id.point_name_start);
        // The hint text, trailing spaces included, is the sentinel onClick compares against to
        // treat a side as "current location"; both literals must stay identical.
        StartP_name.setHint("当前位置          ");
        StartP_name.setOnClickListener(this);
        EndP_name = (TextView) findViewById(R.id.point_name_end);
        EndP_name.setHint("请输入景点名称");
        EndP_name.setOnClickListener(this);
        // Placeholders whose coordinates are below 1, so the route check treats them as unset
        // unless the side carries the current-location hint.
        select_startPoint = new Point(0.0, 0.0);
        select_endPoint = new Point(0.0, 0.0);
        route_selectpoint_fail1 = findViewById(R.id.route_searchpoi_faile1);
        Button btnButton = (Button) route_selectpoint_fail1.findViewById(R.id.btn_route_searchpoi_faile1_ok);
        btnButton.setOnClickListener(this);

        LinearLayout panelFooter = (LinearLayout)findViewById(R.id.panel_footer);
        // Marks footer child 1 as selected, in step with _routeMode starting at 2.
        View v = panelFooter.getChildAt(1);
        v.setSelected(true);

        initLocation();
    }

    /**
     * Stores a fresh GPS fix into the shared device record; if no fix is available even after
     * GPSUtil.isGpsOpened, the record keeps its earlier coordinates.
     */
    private void initLocation() {
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            GlobalVar.handDevice.setLatitude(gps.getLatitude());
            GlobalVar.handDevice.setLongitude(gps.getLongitude());
        }
        else {
            GPSUtil.isGpsOpened(this);
            if(gps.canGetLocation()){
                GlobalVar.handDevice.setLatitude(gps.getLatitude());
                GlobalVar.handDevice.setLongitude(gps.getLongitude());
            }
        }
    }

    //路径模式按钮点击
    protected void routeModeBtnClick(View v){
        // Tapping the mode already selected does nothing.
        if(v.isSelected()) return;

        LinearLayout panel = (LinearLayout)findViewById(R.id.panel_footer);
        int index = panel.indexOfChild(v);

        //没有符合条件的数据
        if((1 == index+1) && !getgreencardata()){

            Toast.makeText(this, "nodata", 1000).show();

            return;
        }

        // Mode is the child position plus one, so tapping child 1 gives mode 2.
        _routeMode = index + 1;
        setRouteMode(_routeMode);
    }

    //更改路径模式
    protected void setRouteMode(int mode) {
        // Assumes panel_indicate has its children in the same order as panel_footer, so the same
        // index selects the button and shows its indicator.
        int index = mode - 1;
        LinearLayout panelFooter = (LinearLayout)findViewById(R.id.panel_footer);
        for(int i=0; i<panelFooter.getChildCount();i++){
            View v = panelFooter.getChildAt(i);
            v.setSelected(false);
        }

        View v = panelFooter.getChildAt(index);
        v.setSelected(true);
        LinearLayout panelIndicator = (LinearLayout)findViewById(R.id.panel_indicate);
        for(int i=0; i<panelIndicator.getChildCount();i++){
            View _v = panelIndicator.getChildAt(i);
            _v.setVisibility(View.INVISIBLE);
        }
        View _v = panelIndicator.getChildAt(index);
        _v.setVisibility(View.VISIBLE);
    }

    /**
     * Initialize the click listeners.
     */
    protected void initClickListeners()
    {
        final int[] buttonIds = { R.id.imgbtn_bus,R.id.imgbtn_walking, R.id.spot_imgbtn_close, R.id.spot_imgbtn_route,
                R.id.change_startAndend_imgbtn, R.id.screen_select_points, R.id.screen_select_pointe};
        for (int id : buttonIds)
        {
            View btnView = this.findViewById(id);
            btnView.setOnClickListener((View.OnClickListener) this);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.spot_imgbtn_close:
                this.finish();
            	break;
            // A point counts as set only when both coordinates are at least 1; the (0.0, 0.0)
            // placeholders from onCreate fail unless that side still shows the "current location"
            // hint, and the null left by a new search always fails.
            case R.id.spot_imgbtn_route: // 规划路径前要判断起点和终点是否设置
                if (select_endPoint != null && ((select_endPoint.getX() >= 1
                        && select_endPoint.getY() >= 1)
                        || EndP_name.getHint().toString().equalsIgnoreCase("当前位置          ")))// 终点位置是否设置合理
                {
                    if (select_startPoint != null && ((select_startPoint.getX() >= 1
                            && select_startPoint.getY() >= 1)
                            || StartP_name.getHint().toString().equalsIgnoreCase("当前位置          ")))// 起点位置是否设置合理
                    {
                        // When the end side means "current location" and has no real point,
                        // routing only goes ahead if the device position lies in the scenic region
                        // spId; a mismatch shows a message and break leaves the switch before
                        // routepath.
                        if (EndP_name.getHint().toString().equalsIgnoreCase("当前位置          ")
                                && select_endPoint.getX() < 1) {
                            Guiding mGuiding = Guiding.getInst();
                            String spotId = mGuiding.checkWithinScenicRegion(GlobalVar.handDevice.getLongitude(),
                                    GlobalVar.handDevice.getLatitude());
                            if (!spotId.equalsIgnoreCase(spId)) {
                                Toast.makeText(RoutePointselect.this, "您不在当前景区", 500).show();
                                break;
                            }
                        }
                        // Same region check for the start side; both run when both sides use the
                        // current location.
                        if (StartP_name.getHint().toString().equalsIgnoreCase("当前位置          ")
                                && select_startPoint.getX() < 1) {
                            Guiding mGuiding = Guiding.getInst();
                            String spotId = mGuiding.checkWithinScenicRegion(GlobalVar.handDevice.getLongitude(),
                                    GlobalVar.handDevice.getLatitude());
                            if (!spotId.equalsIgnoreCase(spId)) {
                                Toast.makeText(RoutePointselect.this, "您不在当前景区", 500).show();
                                break;
                            }
                        }
                        routepath();
                    }
                    else
                    {
                        ((TextView) route_selectpoint_fail1.findViewById(R.id.txt_route_searchpoi_faile1)).setText("请选择起点");
                        // Shown until its OK button hides it in the btn_route_searchpoi_faile1_ok
                        // case.
                        route_selectpoint_fail1.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    ((TextView) route_selectpoint_fail1.findViewById(R.id.txt_route_searchpoi_faile1)).setText("请选择终点");
                    route_selectpoint_fail1.setVisibility(View.VISIBLE);
                }
                break;
            // Swaps names, hints and points together, so the current-location sentinel moves with
            // its side.
            case R.id.change_startAndend_imgbtn:
                change_startAndend_Point();
                break;
            // Name field and map button share one panel per kind; statrORend tells the panel which
            // side it fills.
            case R.id.point_name_start:
                statrORend = 1;
                showrouteselect1(v.getId());
                break;
            case R.id.screen_select_points:
                statrORend = 1;
                showmapselect1(v.getId());
                break;
            case R.id.point_name_end:
                statrORend = 2;
                showrouteselect1(v.getId());
                break;
            case R.id.screen_select_pointe:
                statrORend = 2;
                showmapselect1(v.getId());
                break;
            case R.id.btn_route_searchpoi_faile1_ok:
                route_selectpoint_fail1.setVisibility(View.GONE);
                break;
            case R.id.imgbtn_bus:
            case R.id.imgbtn_walking:
            	routeModeBtnClick(v);
            	break;
            default:
                break;
        }
    }

    /**
     * Opens the name-search panel. Each call makes a new SpotNameWatcher and a new result list, and
     * adds the watcher again; the back and OK handlers remove it and null pointname so watchers do
     * not pile up.
     */
    private void showrouteselect1(int viewid) {
        _info_routeselect1.setVisibility(View.VISIBLE);

        TFilter_origin = new SpotNameWatcher();
        pointname = (EditText) _info_routeselect1.findViewById(R.id.point_name_startend);
        pointname.setHint("请输入景点名称");
        pointname.addTextChangedListener(TFilter_origin);
        ImageView btnback = (ImageView) _info_routeselect1.findViewById(R.id.selectpoint_back);
        btnback.setOnClickListener(new headerOnClickListener());
        Button btnOK = (Button) _info_routeselect1.findViewById(R.id.selectedpoint);
        btnOK.setOnClickListener(new headerOnClickListener());

        listView1 = (ListView) _info_routeselect1.findViewById(R.id.spot_listview1);
        pointname.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        spotInfoList = new ArrayList<mySpotlist>();
        // The adapter keeps spotNames itself, so spotNames is cleared and refilled in place, never
        // replaced, and the list view then shows the new contents.
        oAdapter = new Spot_LvAdapt(this, R.layout.spot_listview1, spotNames);
        spotNames.clear();
        spotInfoList.clear();

        listView1.setOnItemClickListener(new listViewOnClickListener());

    }

    /**
     * Fills the search list from the local scenespots table: spots whose id starts with spId,
     * whose type is one of the four listed, and whose name contains the typed text. For spId "A01"
     * and input "塔" the arguments become "A01%" and "%塔%". Returns false on every path.
     */
    public boolean getLists1(String edit_content) {
        {
            spotNames.clear(); //清除数组列表
            spotInfoList.clear();
            String sql = "select spotID,name,xGravity,yGravity from scenespots where spotId like ?"
                    + " and spottype in ('讲解区','出入口','出口','入口') AND  name like ?";
            String[] sqlArgs = { spId + "%", "%" + edit_content + "%" };
            Cursor cursor = null;
            Point pnt = null;

            // Picks the point for the "current location" row: the snapped point held here, else
            // the queue's last snapped point, else its last raw point; with none, that row is left
            // out.
            if (_currentSnapedPoint != null) {
                pnt = _currentSnapedPoint;
            } else if (LocationQueueManager.getLastSnappedPoint() != null) {
                pnt = LocationQueueManager.getLastSnappedPoint();
            } else {
                pnt = LocationQueueManager.getLastPoint();
            }

            // spotInfoList and spotNames are filled in step, so a list position picks the matching
            // point. The "no results" text goes only into spotNames, so it has no point behind it.
            if (pnt != null) {
                mySpotlist info = new mySpotlist();
                info.setSpt_name("当前位置");
                info.setLongtitude(pnt.getX());
                info.setLatitude(pnt.getY());
                spotInfoList.add(info);
                spotNames.add(info.getSpt_name());
            }

            // The query runs while holding the shared DBOpenHelper.dbFlag lock.
            synchronized (DBOpenHelper.dbFlag) {
                try {
                    cursor = DBOpenHelper.getReadDatabase().rawQuery(sql, sqlArgs);
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            mySpotlist info = new mySpotlist();
                            info.setSpt_name(cursor.getString(1));
                            info.setLongtitude(cursor.getDouble(2));
                            info.setLatitude(cursor.getDouble(3));
                            spotInfoList.add(info);
                            spotNames.add(info.getSpt_name());
                            cursor.moveToNext();
                        }
                    } else {
                        // With no matches this text becomes the only name row, or the row after
                        // "current location".
                        spotNames.add("没有搜索到与您输入相关的景点！");
                    }
                    cursor.close();
                    // Re-attaching the adapter makes the list redraw from the refilled spotNames.
                    listView1.setAdapter(oAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Closes the cursor when an exception was thrown before the close above.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Searches the map engine's "jingdian" layer by the "名称" field instead of the database; blank
     * or all-space input leaves the lists unchanged. Exceptions are printed and it returns false
     * on every path.
     */
    public boolean getLists(String edit_content){
        try {
            if(!edit_content.trim().equalsIgnoreCase(""))
            {
                spotNames.clear(); //清除数组列表
                spotInfoList.clear();
                List<PoiResult> jdResults = STEngine.queryPoi("jingdian", "名称", edit_content);
                Point pnt = null;

                // Built from GlobalVar.handDevice, so it is never null and the "current location"
                // row always comes first here.
                pnt = new Point();
                pnt.setX(GlobalVar.handDevice.getLongitude());
                pnt.setY(GlobalVar.handDevice.getLatitude());

                if (pnt != null) {
                    mySpotlist info = new mySpotlist();
                    info.setSpt_name("当前位置");
                    info.setLongtitude(pnt.getX());
                    info.setLatitude(pnt.getY());
                    spotInfoList.add(info);
                    spotNames.add(info.getSpt_name());
                }

                if (jdResults != null && !jdResults.isEmpty()) {
                    for (int i = 0; i < jdResults.size(); i++) {
                        mySpotlist info = new mySpotlist();
                        // Takes the display name from the attribute at position 2 of each result.
                        info.setSpt_name(jdResults.get(i).getList().get(2).getValue());
                        info.setLongtitude(jdResults.get(i).getX());
                        info.setLatitude(jdResults.get(i).getY());
                        spotInfoList.add(info);
                        spotNames.add(info.getSpt_name());
                    }
                } else {
                    spotNames.add("没有搜索到与您输入相关的景点！");
                }

                listView1.setAdapter(oAdapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Hint colors are swapped too, so each hint keeps its look on its new side. For example, with
     * start hint "当前位置" and end hint "请输入景点名称", after a swap the end side carries the sentinel and
     * passes the route check without coordinates.
     */
    private void change_startAndend_Point() {
        Point tempPoint = select_startPoint;
        select_startPoint = select_endPoint;
        select_endPoint = tempPoint;
        String tempString = StartP_name.getText().toString();
        StartP_name.setText(EndP_name.getText());
        EndP_name.setText(tempString);
        String temphint = StartP_name.getHint().toString();
        StartP_name.setHint(EndP_name.getHint());
        EndP_name.setHint(temphint);
        ColorStateList tempcolor = StartP_name.getHintTextColors();
        StartP_name.setHintTextColor(EndP_name.getHintTextColors());
        EndP_name.setHintTextColor(tempcolor);
    }

    /**
     * Passes both sides and the map settings on; keys such as "spoitId" and "regoinId" are looked
     * up by exact string, so they must stay spelled as they are. finish() removes this screen from
     * the back stack.
     */
    private void routepath() {
    	Intent intent1 = new Intent(this, stmapActivity_route.class);
        Bundle extraBundle = new Bundle();

        extraBundle.putString("startPointName", StartP_name.getText().toString());
        extraBundle.putDouble("startLongitude", select_startPoint.getX());
        extraBundle.putDouble("startLatitude", select_startPoint.getY());
        extraBundle.putString("endPointName", EndP_name.getText().toString());
        extraBundle.putDouble("endPointLongitude", select_endPoint.getX());
        extraBundle.putDouble("endPointLatitude", select_endPoint.getY());
        extraBundle.putString("spoitId", spId);
        extraBundle.putString("regoinId", regionId);
        extraBundle.putString("mapPath", mappath);
        extraBundle.putString("mapConfig", mapconfig);
        extraBundle.putString("mapStyle", mapstyle);
        extraBundle.putString("scenicedatapath", scenicedatapath);
        extraBundle.putInt("routeMode", _routeMode);

        intent1.putExtras(extraBundle);
        startActivity(intent1);
        this.finish();
    }

    /**
     * Builds a "findSpot" request for Guide_Activity with both points and the mode; unlike
     * routepath it leaves this activity open.
     */
    private void routepath1(){
        Bundle exaBundle = new Bundle();

        exaBundle.putString("requestAction", "findSpot");
        exaBundle.putString("startPointName", StartP_name.getText().toString());
        exaBundle.putDouble("startLongitude", select_startPoint.getX());
        exaBundle.putDouble("startLatitude", select_startPoint.getY());
        exaBundle.putString("endPointName", EndP_name.getText().toString());
        exaBundle.putDouble("endPointLongitude", select_endPoint.getX());
        exaBundle.putDouble("endPointLatitude", select_endPoint.getY());
        exaBundle.putInt("routeMode", _routeMode);

        Intent intent1 = new Intent(this, Guide_Activity.class);
        intent1.putExtras(exaBundle);

        startActivity(intent1);
    }

    /**
     * Map picking panel. The map view is built once and reused. Each call clears
     * currentselectPoint, which the map view's listener fills on a tap.
     */
    private void showmapselect1(int viewid) {
        _info_mapselect1.setVisibility(View.VISIBLE);
        // 初始化地图
        RelativeLayout mapRelativeLayout = (RelativeLayout) _info_mapselect1.findViewById(R.id.imap_layout1);
        // 当前选择位置
        currentselectPoint.setX(0.0);
        currentselectPoint.setY(0.0);

        // Needs mappath, mapstyle and mapconfig from the bundle; once built, the view stays in the
        // layout for later openings of the panel.
        if (mapView == null) {
            Map map = new Map(mappath, mapstyle);
            map.setConfigpath(mapconfig);
            map.setMinzoom(0.156);
            mapView = new SMapView(this, map, new SMapViewListener() {

                @Override
                public void SMapView_MapChanged(Map map) {
                }

                @Override
                public void SMapView_Ruler(double[] arg0, double[] arg1,
                        double arg2) {

                }

                @Override
                public void SMapView_mapClick(double x, double y) {
                    currentselectPoint.setX(x);
                    currentselectPoint.setY(y);
                }

                @Override
                public void SMapView_DataInitailStart() {

                }

                @Override
                public void SMapView_DataInitailFinished(int state) {

                }

                @Override
                public void SMapView_mouseUp(float x, float y) {

                }

                @Override
                public void SMapView_mouseMove(float x, float y) {

                }

                @Override
                public void SMapView_mouseDown(float x, float y) {

                }

                @Override
                public void SMapView_mapScale(float zoom_old, float zoom_new,
                        float duration) {

                }

                @Override
                public void SMapView_LongPress(double lon, double lat) {
                    Log.i("geek", lon + "," + lat);
                }

            });

            mapRelativeLayout.addView(mapView);
        }

        // Set again on every opening; setOnClickListener replaces the previous listener, so
        // handlers do not pile up.
        int[] btnids = { R.id.imageView_back1, R.id.button_mapselect1 };
        for (int id : btnids) {
            View btnView = findViewById(id);
            btnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.imageView_back1:
                            _info_mapselect1.setVisibility(View.GONE);
                            break;
                        case R.id.button_mapselect1:
                            // A zero X means no tap since the panel opened, so the stored side is
                            // left as it was; the name text is not changed either way.
                            if (0.0 < currentselectPoint.getX())
                            {
                                if (1 == statrORend) {
                                    select_startPoint = new Point(currentselectPoint.getX(), currentselectPoint.getY());
                                }
                                if (2 == statrORend) {
                                    select_endPoint = new Point(currentselectPoint.getX(), currentselectPoint.getY());
                                }
                            }
                            _info_mapselect1.setVisibility(View.GONE);
                            break;
                    }
                }
            });

        }

    }

    /**
     * Handles the search panel's back and OK buttons; both detach the watcher and clear the text
     * before hiding the panel.
     */
    class headerOnClickListener implements View.OnClickListener {

        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.selectpoint_back:

                    if (pointname != null && TFilter_origin != null) {
                        pointname.removeTextChangedListener(TFilter_origin);
                        pointname.setText("");
                        pointname = null;
                        TFilter_origin = null;
                    }
                    _info_routeselect1.setVisibility(View.GONE);

                    break;
                case R.id.selectedpoint:

                    if (1 == statrORend) {
                        // The pick is applied only when a list row was tapped and the field is not
                        // empty; otherwise the side keeps its previous name, and its point stays
                        // null if the user typed.
                        if (!pointname.getText().toString().equalsIgnoreCase("") && Isitemselected_s == true) {
                            StartP_name.setText(splist.getSpt_name());
                            select_startPoint = new Point(splist.getLongtitude(), splist.getLatitude());
                        }
                    }
                    else if (2 == statrORend){
                        if (!pointname.getText().toString().equalsIgnoreCase("") && Isitemselected_s == true) {
                            EndP_name.setText(splist.getSpt_name());
                            select_endPoint = new Point(splist.getLongtitude(), splist.getLatitude());
                        }
                    }
                    // Clearing the text here still fires the watcher once, before it is removed.
                    if (pointname != null && TFilter_origin != null) {
                        pointname.removeTextChangedListener(TFilter_origin);
                        pointname.setText("");
                        pointname = null;
                        TFilter_origin = null;
                    }
                    _info_routeselect1.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Runs a new search on every edit, except the edit made by a list tap.
     */
    class SpotNameWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // A user edit drops the point of the side being chosen, so the route check fails
                // until a new pick is confirmed.
                if (!Isitemselected) {
                    if (1 == statrORend) {
                        select_startPoint = null;
                    }
                    if (2 == statrORend) {
                        select_endPoint = null;
                    }
                    // Uses the database search, not the map-engine one.
                    getLists1(s.toString());
                    Isitemselected_s = false;
                }
                Isitemselected = false;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

    }

    /**
     * The bounds check skips the "no results" row, which has no entry in spotInfoList; with one
     * current-location entry that row sits at position 1, and 1 is not below size 1.
     */
    public class listViewOnClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (spotInfoList != null && arg2 < spotInfoList.size() && spotInfoList.get(arg2) != null) {
                Isitemselected = true;
                Isitemselected_s = true;
                splist = spotInfoList.get(arg2);
                // This setText fires afterTextChanged, which sees Isitemselected and skips the
                // search.
                pointname.setText(splist.getSpt_name());
            }
        }

    } // end listViewOnClickListener class

    /**
     * Bus mode depends on hbc.dat being present in the map folder.
     */
    private boolean getgreencardata() {
        File file = new File(mappath + "/hbc.dat");
        return file.exists() ? true : false;
    }

    /**
     * Shows a message when the device is outside region spId; it does not stop any action.
     */
    private void inscenicenotice() {
       	Guiding mGuiding = Guiding.getInst();
    	String spotId = mGuiding.checkWithinScenicRegion(GlobalVar.handDevice.getLongitude(), GlobalVar.handDevice.getLatitude());

    	if(!spotId.equalsIgnoreCase(spId)){
    		Toast.makeText(RoutePointselect.this, "您不在当前景区", 500).show();
    	}
    }

	/**
	 * Each key is optional; a missing key, or a null bundle, leaves that field null.
	 */
	private void initwithbundle(Bundle bundle) {
		if(bundle!=null)
		{
			if (bundle.containsKey("spoitId")) {
				spId = bundle.getString("spoitId");
			}
			if (bundle.containsKey("regoinId")) {
				regionId = bundle.getString("regoinId");
			}
			if (bundle.containsKey("mapPath")) {
				mappath = bundle.getString("mapPath");
			}
			if (bundle.containsKey("mapConfig")) {
				mapconfig = bundle.getString("mapConfig");
			}
			if (bundle.containsKey("mapStyle")) {
				mapstyle = bundle.getString("mapStyle");
			}
			if (bundle.containsKey("scenicedatapath")) {
				scenicedatapath = bundle.getString("scenicedatapath");
			}
		}
	}

}
