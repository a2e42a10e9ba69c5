/*
 * Shows a scenic area's spots, facilities and guided routes on a web map page, narrates spots
 * through a bound playback service, and can run a timed simulated walk along a route. A background
 * task reads spots, narration documents and routes from the cache, and parses each route's
 * coordinate string into drawable points and typed walk nodes. Only after that is the map page
 * loaded; its finished load sends the spot markers, and then a pending route can be drawn. The
 * page is driven only through named JavaScript functions that receive JSON strings, and it calls
 * back through a bridge object. Timer ticks and bridge calls run off the UI thread, so they post
 * numbered messages to a handler that updates the map and starts narration. The playback state on
 * the shared app config links the service callbacks, the play controls and the walk, which
 * advances only while nothing is playing.
 */
package com.jf.qszy.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.GeoUtil;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.basicclass.LatLng;
import com.jf.qszy.basicclass.PlaySpotDoc;
import com.jf.qszy.basicclass.RouteInfo;
import com.jf.qszy.basicclass.RouteNode;
import com.jf.qszy.basicclass.RoutePoint;
import com.jf.qszy.basicclass.ScenicArea;
import com.jf.qszy.basicclass.SpotInfo;
import com.jf.qszy.guiding.AudioActivity;
import com.jf.qszy.guiding.GalleryAudioActivity;
import com.jf.qszy.guiding.PlayEntity;
import com.jf.qszy.services.IPlayCallBack;
import com.jf.qszy.services.PlayListItemInfo;
import com.jf.qszy.services.PlayService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every control it registers and as the playback service's
 * callback for item and state changes.
 */
public class GuideActivity extends AppCompatActivity implements View.OnClickListener, IPlayCallBack {
    /**
     * Coordinate span for each zoom level, indexed 0 to 21 to match each spot's 22 zoomVisible
     * flags; each entry is half the one before it. hideOverlappingSpots multiplies an entry by 8
     * to get the longitude closeness threshold; for example, level 10 gives 0.00512 × 8 = 0.04096.
     */
    private final double[] zoomResolutions = {
            5.24288, 2.62144, 1.31072, 0.65536, 0.32768, 0.16384, 0.08192, 0.04096, 0.02048, 0.01024, 0.00512, 0.00256,
            0.00128, 0.00064, 0.00032, 0.00016, 0.00008, 0.00004,
            0.00002, 0.00001, 0.000005, 0.0000025};

    /**
     * Latitude counterpart used in the same threshold test. It holds the same values, so at every
     * level the test box has equal sides in coordinate units.
     */
    private final double[] zoomResolutionsLat = {
            5.24288 , 2.62144 , 1.31072 , 0.65536 , 0.32768 , 0.16384 , 0.08192 , 0.04096 , 0.02048 , 0.01024 , 0.00512 ,
            0.00256 , 0.00128 , 0.00064 , 0.00032 , 0.00016 , 0.00008 , 0.00004 , 0.00002 , 0.00001, 0.000005, 0.0000025

    };

    TextView titleText, playTimeText, spotNameText;
    ImageView backIcon, toiletIcon, outletIcon, locationIcon, playIcon, closeIcon;
    Button simulateButton, payButton;
    RelativeLayout topLayout;
    Spinner routeSpinner;
    LinearLayout bottomLayout;
    WebView mapView;
    RelativeLayout leftPanel;
    private ImageView noteIcon;
    private CacheDao spotDao;
    private AppConfig appContext;
    /**
     * Spot markers of the current scenic area, filled by GuideDataLoadTask on its worker thread.
     * drawSpots reads this list only after the map page has finished loading, and that load starts
     * only after the task completes.
     */
    private List<SpotInfo> spots = null;
    /**
     * Narration documents keyed by spot id. They supply the name, audio file and photos when a
     * spot is played or opened.
     */
    private HashMap<String, PlaySpotDoc> spotDocs;
    /**
     * routes, routeNames, routeNodeLists and routeLatLngs are parallel lists: entry n of each
     * belongs to route n, which is also spinner position n.
     */
    private List<RouteInfo> routes = new ArrayList<RouteInfo>();
    private List<String> routeNames = new ArrayList<String>();
    private ArrayAdapter<String> routeAdapter;
    /**
     * For each route, the typed nodes the simulated walk steps through: type 0 are pass-through
     * points, type 1 are walk breaks, and type 2 are stops at a spot.
     */
    private List<List<RouteNode>> routeNodeLists = new ArrayList<List<RouteNode>>();
    /**
     * For each route, only the plain points, which drawRoute sends to the page as the route line.
     */
    private List<List<LatLng>> routeLatLngs = new ArrayList<List<LatLng>>();
    private List<LatLng> toiletPoints = new ArrayList<LatLng>();
    private ArrayList<ScenicArea> scenicAreas = new ArrayList<ScenicArea>();
    private MapReadyRouteTask mapReadyTask;
    private static String valueFlag = "";
    /**
     * Id of the spot narrated last. A tap on the spot name looks it up in spotDocs; while the id
     * matches no document, that tap opens nothing.
     */
    private String currentSpotId = "";
    /**
     * Bounding box shared by drawSpots and drawRoute. Each method resets it to inverted extremes
     * before scanning, so the first point scanned sets both ends.
     */
    private double minLat, minLng, maxLat, maxLng;
    private int spareX = 0, spareY = 0, spareZ = 0;
    /**
     * Drives the simulated walk. It is non-null only while a walk runs, and each place that stops
     * the walk both cancels it and sets it to null.
     */
    private Timer walkTimer = null;
    /**
     * Index of the route shown on the map. It stays -1 until drawRoute succeeds, and while it is
     * negative a tap on the simulate button does nothing.
     */
    private int currentRouteIndex = -1;
    /**
     * Set once drawRoute succeeds; the deferred draw paths check it and skip drawing when a route
     * is already on the map.
     */
    private boolean routeDrawn = false;
    /**
     * Position in the current route's node list of the last node the walk reached; each tick
     * continues from here.
     */
    private int simulateIndex = -1;
    /**
     * 1 while a simulated walk is running, 0 otherwise; it decides whether a tap on the simulate
     * button starts or stops the walk.
     */
    private int simulateState = 0;
    /**
     * Extra gate that WalkTickTask checks together with the playback state.
     */
    private boolean tickEnabled = true;
    /**
     * Which facility layer is on: 0 for none, 1 for toilets, 2 for outlets.
     */
    private int layerMode = 0;
    /**
     * The first time a facility layer is selected, its data is sent to the page; later toggles
     * only change that layer's visibility.
     */
    private boolean firstToiletLoad = true, firstOutletLoad = true;
    private ArrayList<PlayEntity> playList = new ArrayList<PlayEntity>();
    private List<RouteNode> currentRouteNodes;
    private ArrayList<LatLng> routePoints;
    private ArrayList<LatLng> segmentPoints;
    /**
     * Segments already sent to the page during the current walk. clearRoute treats a non-empty
     * list as the sign that a walked line must be removed from the map.
     */
    private ArrayList<ArrayList<LatLng>> drawnSegments;
    /**
     * Set when the map page finishes loading. Before that, the spinner cannot draw a route
     * directly and hands the job to MapReadyRouteTask.
     */
    private boolean pageLoaded = false;
    /**
     * Set when the page accepts the spot data; MapReadyRouteTask polls this flag before drawing a
     * deferred route.
     */
    private boolean mapDataReady = false;
    /**
     * True between connect and disconnect. It guards unbinding and callback registration, because
     * the bind in onCreate has no auto-create flag and connects only if the service is running.
     */
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Puts the service on the shared app config, so every playback call in this class goes
            // through it, and registers this activity for item and state changes.
            appContext.playService = ((PlayService.PlayServiceBinder) service).getService();
            appContext.playService.setPlayCallBack(GuideActivity.this);
            serviceBound = true;
        }
    };
    private WalkTickTask walkTickTask;
    private GuideDataLoadTask dataLoadTask;
    private ImageView noteArrow;
    /**
     * The handler is created on the UI thread, so messages posted from the walk timer or the page
     * bridge are handled there. Codes: 101 means the walk finished, 102 plays a spot, 103 extends
     * the walked line, and 104 extends the line and labels the next stop.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle;
            String jsonstr, spotId;
            int distance;
            double lat, lng;
            switch (msg.what) {
                case 101:
                    resetSimulateButton();
                    break;

                case 102:
                    bundle = msg.getData();
                    spotId = bundle.getString("spotId");
                    int category = bundle.getInt("category");
                    // Category 4 opens the gallery narration screen instead of playing audio here.
                    // startSimulation posts category 0, so only a tap on the page can take this
                    // branch.
                    if (category == 4) {
                        Intent intent = new Intent(GuideActivity.this, GalleryAudioActivity.class);
                        startActivity(intent);
                        return;
                    }
                    // 播放对应的音频
                    playSpot(spotId);
                    break;

                case 103:
                    bundle = msg.getData();
                    jsonstr = bundle.getString("jsonString");
                    // Appends the walked segment to the page's line without any spot label.
                    mapView.evaluateJavascript("javascript:appendWalkData('" + jsonstr + "')", null);
                    break;

                case 104:
                    bundle = msg.getData();
                    spotId = bundle.getString("spotId");
                    jsonstr = bundle.getString("jsonString");
                    distance = bundle.getInt("distance");
                    lat = bundle.getDouble("lat");
                    lng = bundle.getDouble("lng");
                    // A distance of 1 or more means further nodes follow this stop, so the page
                    // gets the segment plus a metre label and the coordinates where the next leg
                    // ends. A distance of 0, for example when this stop is the last node, appends
                    // only the segment.
                    if (distance > 0) {
                        mapView.evaluateJavascript("javascript:appendSpotData('" + jsonstr + "','" + distance + "米'," + lat + "," + lng + ")", null);
                    } else {
                        mapView.evaluateJavascript("javascript:appendWalkData('" + jsonstr + "')", null);
                    }
                    playSpot(spotId);
                    break;
            }
        }
    };
    private View topNoteView;
    private PopupWindow notePopup;
    private TextView noteText, noteText2;
    private SpotSelectBridge jsBridge;
    /**
     * Shows the note popup under the top bar at a 15, 20 pixel offset; showFreeListenNote posts
     * message 0 to it with a one-second delay.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    notePopup.showAsDropDown(topLayout, 15, 20);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        appContext = AppConfig.getInstance();
        spotDao = new CacheDao();

        // The views must exist before the WebView is configured and before the load task's
        // completion code touches them.
        initViews();
        jsBridge = new SpotSelectBridge();
        mapView.setWebChromeClient(new WebChromeClient());
        // onPageFinished fires for the page that onDataLoaded loads, so the spot list has already
        // been read when drawSpots runs.
        mapView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoaded = true;
                drawSpots();
            }
        });
        mapView.getSettings().setJavaScriptEnabled(true);
        // Exposes SpotSelectBridge to the page's scripts under the name callbackObj.
        mapView.addJavascriptInterface(jsBridge, "callbackObj");

        dataLoadTask = new GuideDataLoadTask(this);
        // Runs on its own cached thread pool instead of the default serial executor, so it does
        // not wait behind other AsyncTasks. The empty String array arrives as params in
        // doInBackground.
        dataLoadTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);

        Intent intent = new Intent(this, PlayService.class);
        // With flags 0 this binding does not create the service; onServiceConnected fires only
        // when the service is already running.
        bindService(intent, serviceConnection, 0);
    }

    private void initViews() {
        topLayout = findViewById(R.id.ly_top_Guide);
        backIcon = findViewById(R.id.ivBackGuide);
        backIcon.setOnClickListener(this);
        titleText = findViewById(R.id.txtWinTitleGuide);
        // The title shows the scenic area's name, and onDataLoaded swaps it for the route spinner
        // when routes exist.
        titleText.setText(appContext.currentScenic.name);
        mapView = findViewById(R.id.wvGuide);
        toiletIcon = findViewById(R.id.ivToiletGuide);
        toiletIcon.setOnClickListener(this);
        outletIcon = findViewById(R.id.ivOutletGuide);
        outletIcon.setOnClickListener(this);
        locationIcon = findViewById(R.id.ivLocationGuide);
        locationIcon.setOnClickListener(this);
        playTimeText = findViewById(R.id.txtPlayTimeGuide);
        simulateButton = findViewById(R.id.btnSimulateGuide);
        simulateButton.setOnClickListener(this);
        payButton = findViewById(R.id.btnPayGuide);
        payButton.setOnClickListener(this);
        payButton.setVisibility(View.GONE);
        bottomLayout = findViewById(R.id.ly_bottom_guide);
        playIcon = findViewById(R.id.ivPlayGuide);
        playIcon.setOnClickListener(this);
        spotNameText = findViewById(R.id.txtSpotNameGuide);
        spotNameText.setOnClickListener(this);
        closeIcon = findViewById(R.id.ivCloseGuide);
        closeIcon.setOnClickListener(this);
        leftPanel = findViewById(R.id.lv_left_guide);
        // The narration panel stays hidden until a spot starts playing.
        leftPanel.setVisibility(View.GONE);
        routeSpinner = findViewById(R.id.spinRouteGuide);
        // The adapter wraps routeNames directly, so onDataLoaded only needs to notify it after the
        // load task refills that list.
        routeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, routeNames);
        routeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        routeSpinner.setAdapter(routeAdapter);
        routeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Reselecting the route already shown does nothing. Choosing another route first
                // stops any running walk and, through resetSimulateButton, removes its walked
                // line.
                if (currentRouteIndex != pos) {
                    if (walkTimer != null) {
                        walkTimer.cancel();
                        walkTimer = null;
                        resetSimulateButton();
                    }
                    playTimeText.setText(routes.get(pos).playTime);
                    // A route cannot be drawn before the page exists, so MapReadyRouteTask waits
                    // for the spot data and draws this position afterwards.
                    if (pageLoaded) {
                        drawRoute(pos);
                    } else {
                        mapReadyTask = new MapReadyRouteTask(GuideActivity.this, pos);
                        mapReadyTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The spinner stays hidden until onDataLoaded finds at least one route.
        routeSpinner.setVisibility(View.GONE);
        topNoteView = findViewById(R.id.guide_topview);

        noteIcon = findViewById(R.id.ivNoteGuide);
        noteText = findViewById(R.id.txtNotePopWindow);
        noteText2 = findViewById(R.id.txtNote2PopWindow2);
        noteIcon.setOnClickListener(this);
        noteArrow = findViewById(R.id.guide_arrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackGuide:
                finish();
                break;
            case R.id.ivNoteGuide:
                topNoteView.setVisibility(View.GONE);
                break;
            case R.id.ivToiletGuide:
                // Any tap on the toilet icon first hides the outlet layer and unselects the locate
                // icon; only then does the toilet layer toggle.
                if (outletIcon.isSelected()) {
                    outletIcon.setSelected(false);
                    setOutletsEnabled(false);
                }
                if (locationIcon.isSelected()) {
                    locationIcon.setSelected(false);
                }
                if (toiletIcon.isSelected()) {
                    toiletIcon.setSelected(false);
                    layerMode = 0;
                    setToiletsEnabled(false);
                } else {
                    toiletIcon.setSelected(true);
                    // The first selection sends the points through loadToiletData; later
                    // selections only switch visibility, because the page already holds the data.
                    if (firstToiletLoad) {
                        showToilets();
                        firstToiletLoad = false;
                    } else {
                        setToiletsEnabled(true);
                    }
                    layerMode = 1;
                }
                break;
            case R.id.ivOutletGuide:
                // Mirror of the toilet branch: the outlet and toilet layers are never both
                // selected.
                if (toiletIcon.isSelected()) {
                    toiletIcon.setSelected(false);
                    setToiletsEnabled(false);
                }
                if (locationIcon.isSelected()) {
                    locationIcon.setSelected(false);
                }
                if (outletIcon.isSelected()) {
                    outletIcon.setSelected(false);
                    setOutletsEnabled(false);
                    layerMode = 0;
                } else {
                    outletIcon.setSelected(true);
                    if (firstOutletLoad) {
                        showOutlets();
                        firstOutletLoad = false;
                    } else {
                        setOutletsEnabled(true);
                    }
                    layerMode = 2;
                }
                break;
            case R.id.ivLocationGuide:
                if (locationIcon.isSelected()) {
                    locationIcon.setSelected(false);
                    mapView.evaluateJavascript("javascript:hideCursor()", null);
                } else {
                    locationIcon.setSelected(true);
                    // Passes the enable flag, then longitude, then latitude, all read from the
                    // shared location.
                    mapView.evaluateJavascript("javascript:showCursorEnable(" + String.valueOf(true) + "," + appContext.location.longitude + "," + appContext.location.latitude + ")", null);
                }
                break;
            case R.id.btnSimulateGuide:
                // Stopping restores the start label and orange text, stops narration if it is
                // playing, cancels the ticks and removes the walked line.
                if (simulateState == 1) {
                    simulateButton.setSelected(false);
                    simulateButton.setTextColor(ContextCompat.getColor(this, R.color.orange));
                    simulateButton.setText("开启试游");
                    if (appContext.playState == 1) {
                        appContext.playService.stop();
                    }
                    if (walkTimer != null) {
                        walkTimer.cancel();
                        walkTimer = null;
                    }
                    simulateState = 0;
                    clearRoute();
                } else if (currentRouteIndex >= 0) {
                    simulateButton.setSelected(true);
                    simulateButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                    simulateButton.setText("停止试游");
                    simulateState = 1;
                    startSimulation();
                }
                break;
            case R.id.ivPlayGuide:
                // playState 1 means playing, so the tap pauses and shows the play icon. Any other
                // state resumes playback and shows the pause icon.
                if (appContext.playState == 1) {
                    Log.e("guide", "正在播放");
                    appContext.playService.pause();
                    playIcon.setImageResource(R.mipmap.icon_play_orange);
                    appContext.playState = 2;
                } else {
                    Log.e("guide", "回复播放");
                    appContext.playService.resume();
                    playIcon.setImageResource(R.mipmap.icon_pause_orange);
                    appContext.playState = 1;
                }
                break;
            case R.id.txtSpotNameGuide:
                // Opens the full narration screen for the current spot as a one-item play list. If
                // currentSpotId has no document, the list is still cleared but nothing opens.
                PlayEntity thisPlayItem = new PlayEntity();
                PlaySpotDoc spotDoc = spotDocs.get(currentSpotId);
                playList.clear();
                if (spotDoc != null) {
                    thisPlayItem.spotId = spotDoc.spotId;
                    thisPlayItem.spotName = spotDoc.name;
                    // A downloaded area fills the local audio and photo fields, other areas fill
                    // the URL fields. category + 1 is passed as the item kind, the same way
                    // playSpot does.
                    if (appContext.currentScenic.downloaded) {
                        thisPlayItem.localVoiceItem = new PlayListItemInfo(spotDoc.category + 1, spotDoc.fileName);
                        thisPlayItem.localPhotoList = spotDoc.photoList;
                    } else {
                        thisPlayItem.urlVoiceItem = new PlayListItemInfo(spotDoc.category + 1, spotDoc.fileName);
                        thisPlayItem.urlPhotoList = spotDoc.photoList;
                    }
                    thisPlayItem.playLength = spotDoc.playLength;
                    thisPlayItem.brief = spotDoc.brief;
                    playList.add(thisPlayItem);
                    Intent intent = new Intent(this, AudioActivity.class);
                    Bundle bundle = new Bundle();
                    // The list travels as a Serializable extra, and playIndex 0 starts at its only
                    // item.
                    bundle.putSerializable("playList", playList);
                    intent.putExtras(bundle);
                    intent.putExtra("playIndex", 0);
                    intent.putExtra("from", "guide");
                    startActivity(intent);
                }
                break;
            case R.id.ivCloseGuide:
                // Closing the panel stops narration and sets playState to 0, which also lets a
                // running walk advance on its next tick.
                leftPanel.setVisibility(View.INVISIBLE);
                if (appContext.playState == 1) {
                    appContext.playService.stop();
                }
                appContext.playState = 0;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so that no tick runs advanceSimulation after teardown
        // begins; that method posts work that touches views.
        if (walkTimer != null) {
            walkTimer.cancel();
            walkTimer = null;
        }

        if (appContext.playState == 1) {
            appContext.playService.stop();
        }

        // unbindService is called only if the connection actually came up.
        if (serviceBound) {
            unbindService(serviceConnection);
        }

        super.onDestroy();
    }

    private void setSpotsEnabled(boolean enabled) {
        mapView.evaluateJavascript("javascript:displaySpotsEnable(" + String.valueOf(enabled) + ")", null);
    }

    private void setToiletsEnabled(boolean enabled) {
        mapView.evaluateJavascript("javascript:displayToiletsEnable(" + String.valueOf(enabled) + ")", null);
    }

    private void setOutletsEnabled(boolean enabled) {
        mapView.evaluateJavascript("javascript:displayOutletsEnable(" + String.valueOf(enabled) + ")", null);
    }

    private void showToilets() {
        JSONArray jsonArray = new JSONArray();
        // Reads facilities of type 2 into toiletPoints. With no points nothing is sent, yet the
        // caller still clears firstToiletLoad, so later selections only toggle visibility.
        toiletPoints = spotDao.getFacilities(appContext.currentScenic.id, 2);
        if (toiletPoints.size() > 0) {
            for (LatLng toilet : toiletPoints) {
                JSONObject thisToilet = new JSONObject();
                try {
                    thisToilet.put("lat", toilet.lat);
                    thisToilet.put("lng", toilet.lng);
                    jsonArray.put(thisToilet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String jsonstr = jsonArray.toString();

            // The page receives a JSON array such as [{"lat":..,"lng":..}], wrapped in single
            // quotes as a JavaScript string.
            mapView.evaluateJavascript("javascript:loadToiletData('" + jsonstr + "')", null);
        }
    }

    private void showOutlets() {
        // Same flow as showToilets, but the outlet list is kept only locally and is not stored on
        // the activity.
        List<LatLng> outlets = spotDao.getOutlets(appContext.currentScenic.id);
        if (outlets.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (LatLng outlet : outlets) {
                JSONObject thisPoint = new JSONObject();
                try {
                    thisPoint.put("lat", outlet.lat);
                    thisPoint.put("lng", outlet.lng);
                    jsonArray.put(thisPoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String jsonstr = jsonArray.toString();
            mapView.evaluateJavascript("javascript:loadOutletData('" + jsonstr + "')", null);
        }
    }

    @Override
    public void onItemChanged(int index, int count) {
        // A negative index means the play list has no current item, so playback counts as stopped
        // and the panel is hidden. This 0 state also lets the walk advance.
        if (index < 0) {
            appContext.playState = 0;
            leftPanel.setVisibility(View.INVISIBLE);
        }else{
            appContext.playState = 1;
        }
    }

    @Override
    public void onStateChanged(int status) {
//        0：当前无播放  1：播放中  2：暂停中
        if (status == 0) {
            // Compares the old playState with the new status before storing it. Leaving a stopped
            // state shows the panel, and the icon changes only when the state differs. For
            // example, status 2 while playState is 1 leaves the panel as it is and shows the play
            // icon.
            if (appContext.playState > 0) {
                leftPanel.setVisibility(View.INVISIBLE);
            }
        } else if (status == 1) {
            if (appContext.playState == 0) {
                leftPanel.setVisibility(View.VISIBLE);
            }
            if (appContext.playState != 1) {
                playIcon.setImageResource(R.mipmap.icon_pause_orange);
            }
        } else if (status == 2) {
            if (appContext.playState == 0) {
                leftPanel.setVisibility(View.VISIBLE);
            }
            if (appContext.playState != 2) {
                playIcon.setImageResource(R.mipmap.icon_play_orange);
            }
        }
        appContext.playState = status;
    }

    @Override
    protected void onPause() {
        // Callbacks are received only while the activity is in the foreground; onResume registers
        // them again if the service is connected.
        if (serviceBound) {
            appContext.playService.clearPlayCallBack();
        }
        super.onPause();
        // Reports the pause to the Umeng analytics agent, paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        if (serviceBound) {
            appContext.playService.setPlayCallBack(this);
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    // 重置试游按钮，重置路线显示
    private void resetSimulateButton() {
        simulateButton.setText("开启试游");
        simulateButton.setTextColor(ContextCompat.getColor(this, R.color.orange));
        simulateButton.setSelected(false);
        // Reached from message 101 when a walk reaches its last node, and from a route change.
        simulateState = 0;
        clearRoute();
    }

    private void clearRoute() {
        leftPanel.setVisibility(View.INVISIBLE);
        // drawnSegments is null until a walk has started, so a clear before any walk only hides
        // the panel.
        if (drawnSegments != null && drawnSegments.size() > 0) {
            mapView.evaluateJavascript("javascript:removeRoute()", null);
            drawnSegments.clear();
        }
    }

    private void drawSpots() {
        // Runs from onPageFinished; by then spots is filled, because the page is loaded only after
        // the load task ends.
        if (spots.size() > 0) {
            minLat = 90;
            minLng = 180;
            maxLat = -90;
            maxLng = -180;
            SpotInfo thisSpot;
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < spots.size(); i++) {
                thisSpot = spots.get(i);
                // Icon type: subType above 0 gives 2, the two named type names give 3 and 4, and
                // otherwise a level from 1 to 99 gives 0 and any other level gives 1. For example,
                // a spot with subType 0, another type name and level 100 gets 1.
                if (thisSpot.subType > 0) {
                    thisSpot.iconType = 2;
                } else if (thisSpot.typeName.contentEquals("景区详情")) {
                    thisSpot.iconType = 3; //景区详情
                } else if (thisSpot.typeName.contentEquals("室内地图")) {
                    thisSpot.iconType = 4; //室内地图
                } else {
                    if (thisSpot.level < 100 && thisSpot.level > 0) {
                        thisSpot.iconType = 0;
                    } else {
                        thisSpot.iconType = 1;
                    }
                }
            }

            // Must run after the icon types are set and before serialising, because it edits the
            // zoomVisible flags that are sent as shows.
            hideOverlappingSpots();

            for (SpotInfo this_Spot : spots) {
                JSONObject spotObject = new JSONObject();
                try {
                    spotObject.put("spotId", this_Spot.spotId);
                    spotObject.put("lat", this_Spot.lat);
                    spotObject.put("lng", this_Spot.lng);
                    spotObject.put("iimg", this_Spot.iconType);
                    spotObject.put("name", this_Spot.name);
                    JSONArray shows = new JSONArray();
                    // One visibility flag per zoom level 0 to 21, matching the two resolution
                    // tables.
                    for (int j = 0; j < 22; j++) {
                        shows.put(this_Spot.zoomVisible[j]);
                    }
                    spotObject.put("shows", shows);
                    jsonArray.put(spotObject);
                    if (minLat > this_Spot.lat) {
                        minLat = this_Spot.lat;
                    }
                    if (maxLat < this_Spot.lat) {
                        maxLat = this_Spot.lat;
                    }
                    if (minLng > this_Spot.lng) {
                        minLng = this_Spot.lng;
                    }
                    if (maxLng < this_Spot.lng) {
                        maxLng = this_Spot.lng;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String jsonstr = jsonArray.toString();
            StringBuffer jsonBound = new StringBuffer();
            // The bounds go as a two-item array, minimum corner first:
            // [{"lat":minLat,"lng":minLng},{"lat":maxLat,"lng":maxLng}].
            jsonBound.append("[{\"lat\":").append(minLat).append(",\"lng\":").append(minLng).append("}");
            jsonBound.append(",{\"lat\":").append(maxLat).append(",\"lng\":").append(maxLng).append("}]");
            Log.e("guide", "javascript:loadSpotData('" + jsonstr + "','" + jsonBound.toString() + "')");
            // 景点名称可能含引号，以转义后的字符串字面量传入
            mapView.evaluateJavascript("javascript:loadSpotData(" + JSONObject.quote(jsonstr) + ",'" + jsonBound.toString() + "')", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    String result = (String) value;
                    handleResult(result);
                }

                public void handleResult(String result) {
                    // A non-empty result string from the page marks the spot data as loaded. Then
                    // a route held in currentRouteIndex that is not yet drawn gets drawn.
                    if (result != null && result.length() > 0) {
                        mapDataReady = true;
                        if (currentRouteIndex >= 0 && !routeDrawn) {
                            drawRoute(currentRouteIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends the plain points of route thisIndex and their bounds to the page, and makes that route
     * current. A route with 2 or fewer points is not drawn and leaves currentRouteIndex and
     * routeDrawn unchanged, so choosing it again retries.
     */
    private void drawRoute(int thisIndex) {
        JSONObject thisPoint;
        JSONArray jsonArray = new JSONArray();
        minLat = 90;
        minLng = 180;
        maxLat = -90;
        maxLng = -180;
        RouteInfo routeInfo = routes.get(thisIndex);
        if (routeLatLngs.get(thisIndex).size() > 2) {
            for (LatLng point : routeLatLngs.get(thisIndex)) {
                thisPoint = new JSONObject();
                try {
                    thisPoint.put("lat", point.lat);
                    thisPoint.put("lng", point.lng);
                    jsonArray.put(thisPoint);
                    if (minLat > point.lat) {
                        minLat = point.lat;
                    }
                    if (maxLat < point.lat) {
                        maxLat = point.lat;
                    }
                    if (minLng > point.lng) {
                        minLng = point.lng;
                    }
                    if (maxLng < point.lng) {
                        maxLng = point.lng;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String jsonstr = jsonArray.toString();
            StringBuffer jsonBound = new StringBuffer();
            jsonBound.append("[{\"lat\":").append(minLat).append(",\"lng\":").append(minLng).append("}");
            jsonBound.append(",{\"lat\":").append(maxLat).append(",\"lng\":").append(maxLng).append("}]");
            mapView.evaluateJavascript("javascript:loadRouteNodesData('" + jsonstr + "','" + jsonBound.toString() + "')", null);
            // Recorded only after sending, so the simulate button works only after a successful
            // draw.
            currentRouteIndex = thisIndex;
            routeDrawn = true;
        }
    }

    /**
     * Starts a walk at node 0. It collects nodes up to the first type 1 or type 2 node after the
     * start and sends that segment to startSimulate with a distance label and the end point of the
     * following leg, then schedules the ticks. A route with no nodes starts no timer.
     */
    private void startSimulation() {
        double lat1 = 0, lng1 = 0, distLength = 0;
        simulateIndex = 0;
        segmentPoints = new ArrayList<LatLng>();
        drawnSegments = new ArrayList<ArrayList<LatLng>>();
        currentRouteNodes = routeNodeLists.get(currentRouteIndex);
        if (currentRouteNodes.size() > 0) {
            int i = simulateIndex;
            distLength = 0;
            for (; i < currentRouteNodes.size(); ++i) {
                RouteNode thisNode = currentRouteNodes.get(i);
                // The first node has no predecessor, so distance starts adding up from the second
                // node.
                if (i > simulateIndex) {
                    RouteNode lastNode = currentRouteNodes.get(i - 1);
                    distLength += GeoUtil.getDistance(lastNode.point.lng, lastNode.point.lat, thisNode.point.lng, thisNode.point.lat);
                }
                // Type 0 nodes only extend the current segment.
                if (thisNode.nodeType == 0) {
                    segmentPoints.add(thisNode.point);
                } else if (thisNode.nodeType == 1) {
                    segmentPoints.add(thisNode.point);
                    if (segmentPoints.size() > 1) {
                        JSONArray jsonArray = new JSONArray();
                        for (LatLng point : segmentPoints) {
                            JSONObject thisPoint = new JSONObject();
                            try {
                                thisPoint.put("lat", point.lat);
                                thisPoint.put("lng", point.lng);
                                jsonArray.put(thisPoint);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String jsonstr = jsonArray.toString();
                        // Walks forward to the next type 2 node, adding each leg. lat1 and lng1
                        // end at that stop, or at the last node if no stop follows; the label is
                        // the length truncated to whole metres.
                        for (int j = i + 1; j < currentRouteNodes.size(); ++j) {
                            thisNode = currentRouteNodes.get(j);
                            lat1 = thisNode.point.lat;
                            lng1 = thisNode.point.lng;
                            RouteNode lastNode = currentRouteNodes.get(j - 1);
                            distLength += GeoUtil.getDistance(lastNode.point.lng, lastNode.point.lat, thisNode.point.lng, thisNode.point.lat);
                            if (thisNode.nodeType == 2) {
                                break;
                            }
                        }
                        mapView.evaluateJavascript("javascript:startSimulate('" + jsonstr + "','" + (int) distLength + "米'," + lat1 + "," + lng1 + ")", null);
                        drawnSegments.add(routePoints);
                        // Later ticks continue from this node.
                        simulateIndex = i;
                        break;
                    }
                } else if (thisNode.nodeType == 2) {
                    segmentPoints.add(thisNode.point);
                    if (segmentPoints.size() > 1) {
                        JSONArray jsonArray = new JSONArray();
                        for (LatLng point : segmentPoints) {
                            JSONObject thisPoint = new JSONObject();
                            try {
                                thisPoint.put("lat", point.lat);
                                thisPoint.put("lng", point.lng);
                                jsonArray.put(thisPoint);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String jsonstr = jsonArray.toString();
                        distLength = 0;
                        for (int j = i + 1; j < currentRouteNodes.size(); ++j) {
                            thisNode = currentRouteNodes.get(j);
                            lat1 = thisNode.point.lat;
                            lng1 = thisNode.point.lng;
                            RouteNode lastNode = currentRouteNodes.get(j - 1);
                            distLength += GeoUtil.getDistance(lastNode.point.lng, lastNode.point.lat, thisNode.point.lng, thisNode.point.lat);
                            if (thisNode.nodeType == 2) {
                                break;
                            }
                        }
                        mapView.evaluateJavascript("javascript:startSimulate('" + jsonstr + "','" + (int) distLength + "米'," + lat1 + "," + lng1 + ")", null);
                        drawnSegments.add(segmentPoints);
                        simulateIndex = i;
                        Message newMsg = messageHandler.obtainMessage(102);
                        Bundle bundle = new Bundle();
                        bundle.putString("spotId", currentRouteNodes.get(i).spotId);
                        bundle.putInt("category", 0);
                        newMsg.setData(bundle);
                        messageHandler.sendMessage(newMsg);
                        break;
                    }
                }
            }

            // The first tick comes after 100 ms, then one every second. Ticks advance only while
            // nothing plays, so narration started above holds the walk until it ends.
            walkTimer = new Timer();
            walkTickTask = new WalkTickTask();
            walkTimer.schedule(walkTickTask, 100, 1000);
        }
    }

    /**
     * Runs on the timer thread for each allowed tick. It builds the next segment from the node
     * reached last to the next type 1 or type 2 node and posts it to the UI handler instead of
     * touching the WebView here. A break posts 103; a spot posts 104 with the spot id, the
     * distance and the end point of the following leg. After the last node it cancels the timer
     * and posts 101.
     */
    private void advanceSimulation() {
        double lat1 = 0, lng1 = 0, distLength = 0;
        segmentPoints = new ArrayList<LatLng>();
        currentRouteNodes = routeNodeLists.get(currentRouteIndex);
        if (simulateIndex < currentRouteNodes.size() - 1) {
            RouteNode lastNode = currentRouteNodes.get(simulateIndex);
            // Starting the segment at the node reached last keeps consecutive segments joined on
            // the map.
            segmentPoints.add(lastNode.point);
            int i = simulateIndex + 1;
            distLength = 0;
            for (; i < currentRouteNodes.size(); ++i) {
                RouteNode thisNode = currentRouteNodes.get(i);
                if (i > simulateIndex) {
                    lastNode = currentRouteNodes.get(i - 1);
                    distLength += GeoUtil.getDistance(lastNode.point.lng, lastNode.point.lat, thisNode.point.lng, thisNode.point.lat);
                }
                if (thisNode.nodeType == 0) {
                    segmentPoints.add(thisNode.point);
                } else if (thisNode.nodeType == 1) {
                    segmentPoints.add(thisNode.point);
                    if (segmentPoints.size() > 1) {
                        JSONArray jsonArray = new JSONArray();
                        for (LatLng point : segmentPoints) {
                            JSONObject thisPoint = new JSONObject();
                            try {
                                thisPoint.put("lat", point.lat);
                                thisPoint.put("lng", point.lng);
                                jsonArray.put(thisPoint);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String jsonstr = jsonArray.toString();
                        // The segment is recorded so that clearRoute later knows a walked line
                        // exists.
                        drawnSegments.add(segmentPoints);
                        simulateIndex = i;
                        Message newMsg = messageHandler.obtainMessage(103);
                        Bundle bundle = new Bundle();
                        bundle.putString("jsonString", jsonstr);
                        newMsg.setData(bundle);
                        messageHandler.sendMessage(newMsg);
                        break;
                    }
                } else if (thisNode.nodeType == 2) {
                    segmentPoints.add(thisNode.point);
                    if (segmentPoints.size() > 1) {
                        JSONArray jsonArray = new JSONArray();
                        for (LatLng point : segmentPoints) {
                            JSONObject thisPoint = new JSONObject();
                            try {
                                thisPoint.put("lat", point.lat);
                                thisPoint.put("lng", point.lng);
                                jsonArray.put(thisPoint);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String jsonstr = jsonArray.toString();
                        // The distance restarts at this spot. For example, two more legs of 30 and
                        // 45 before the next stop post distance 75 and that stop's coordinates.
                        distLength = 0;
                        for (int j = i + 1; j < currentRouteNodes.size(); ++j) {
                            thisNode = currentRouteNodes.get(j);
                            lat1 = thisNode.point.lat;
                            lng1 = thisNode.point.lng;
                            lastNode = currentRouteNodes.get(j - 1);
                            distLength += GeoUtil.getDistance(lastNode.point.lng, lastNode.point.lat, thisNode.point.lng, thisNode.point.lat);
                            if (thisNode.nodeType == 2) {
                                break;
                            }
                        }
                        drawnSegments.add(segmentPoints);
                        simulateIndex = i;
                        Message newMsg = messageHandler.obtainMessage(104);
                        Bundle bundle = new Bundle();
                        bundle.putString("spotId", currentRouteNodes.get(i).spotId);
                        bundle.putString("jsonString", jsonstr);
                        bundle.putInt("distance", (int) distLength);
                        bundle.putDouble("lat", lat1);
                        bundle.putDouble("lng", lng1);
                        newMsg.setData(bundle);
                        messageHandler.sendMessage(newMsg);
                        break;
                    }
                }
            }
            // Trailing type 0 nodes end the loop without a break. Pointing simulateIndex at the
            // last node makes the next tick take the finishing branch.
            if (i == currentRouteNodes.size()) {
                simulateIndex = i - 1;
            }
        } else {
            if (walkTimer != null) {
                walkTimer.cancel();
                walkTimer = null;
            }
            // Message 101 resets the button and removes the line on the UI thread.
            messageHandler.sendEmptyMessage(101);
        }
    }

    /**
     * Shows the panel with the spot's name and a pause icon, then gives the service a one-item
     * list with the spot's audio file. spotId must be a key of spotDocs.
     */
    private void playSpot(String spotId) {
        currentSpotId = spotId;
        // playState is set to 1 before the service reports anything, so walk ticks stop advancing
        // at once.
        appContext.playState = 1;
        leftPanel.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.mipmap.icon_pause_orange);
        PlaySpotDoc thisSpot = spotDocs.get(spotId);
        spotNameText.setText(thisSpot.name);
        List<PlayListItemInfo> audioItems = new ArrayList<PlayListItemInfo>();
        audioItems.add(new PlayListItemInfo(thisSpot.category + 1, thisSpot.fileName));
        appContext.playService.play(audioItems);
    }

    // 各缩放级别下，隐藏与之前景点距离过近的景点标记
    private void hideOverlappingSpots() {
        // Spots earlier in the list win: spot i is tested only against spots before it. At each
        // level k it is hidden when an earlier spot is visible there and lies within eight
        // resolution units on both axes. Example: two spots 0.01 apart in both coordinates; at
        // level 10 the box is 0.04096, so the later spot is hidden, while at level 15 the box is
        // 0.00128 and both stay.
        for (int i = 0; i < spots.size(); ++i) {
            SpotInfo this_Spot = spots.get(i);
            for (int j = 0; j < i; ++j) {
                int ia = 0;
                SpotInfo other = spots.get(j);
                for (int k = 21; k >= 0; --k) {
                    double lngDiff = this_Spot.lng - other.lng;
                    double latDiff = this_Spot.lat - other.lat;
                    if (other.zoomVisible[k] && Math.abs(lngDiff) < zoomResolutions[k] * 8 && Math.abs(latDiff) < zoomResolutionsLat[k] * 8) {
                        this_Spot.zoomVisible[k] = false;
                    }
                    // ia records whether spot i is still visible at any level. Once the spot is
                    // hidden at every level, the remaining earlier spots need not be checked.
                    if (this_Spot.zoomVisible[k]) {
                        ia = 1;
                    }
                }
                if (ia == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Builds the note popup. Free listens take priority over the download hint, and a downloaded
     * area with no free listens keeps the layout's own text. The popup appears one second later
     * through popupHandler, anchored to topLayout.
     */
    private void showFreeListenNote(View convertView) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popLayout = layoutInflater.inflate(R.layout.item_popwindownote, null, false);
        ImageView ivNotePopWindow = popLayout.findViewById(R.id.ivNoteGuide);
        TextView txtNotePopWindow = popLayout.findViewById(R.id.txtNotePopWindow);
        if (appContext.currentScenic.freeCount > 0) {
            txtNotePopWindow.setText("本景区可免费听5个讲解");
        } else if (!appContext.currentScenic.downloaded) {
            String text = "不用流量听景区讲解，去下载";
            txtNotePopWindow.setText(text);
        }
        // A focusable popup sized to its content.
        notePopup = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        notePopup.setTouchable(true);
        notePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Transparent background drawable.
        notePopup.setBackgroundDrawable(new ColorDrawable(0));

        // 1秒后显示popwindow
        GuideActivity.this.popupHandler.sendEmptyMessageDelayed(0, 1000);
        ivNotePopWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notePopup.dismiss();
                notePopup = null;
            }
        });
        // Only for an area that is not downloaded, a tap on the text closes the popup and opens
        // the download screen.
        if (!appContext.currentScenic.downloaded) {
            txtNotePopWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notePopup.dismiss();
                    notePopup = null;
                    Intent intent = new Intent(GuideActivity.this, DownloadActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Shows the download hint popup right away, 50 pixels to the right of convertView's lower-left
     * corner. Both the close icon and the text dismiss it, and the text also opens the download
     * screen.
     */
    private void showDownloadNote(View convertView) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popLayout = layoutInflater.inflate(R.layout.item_popwindownote2, null, false);
        ImageView ivNotePopWindow2 = popLayout.findViewById(R.id.ivNoteGuide2);
        TextView txtNotePopWindow2 = popLayout.findViewById(R.id.txtNote2PopWindow);
        notePopup = new PopupWindow(popLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        notePopup.setTouchable(true);
        notePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        notePopup.setBackgroundDrawable(new ColorDrawable(0));
        notePopup.showAsDropDown(convertView, 50, 0);

        ivNotePopWindow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notePopup.dismiss();
                notePopup = null;
            }
        });
        txtNotePopWindow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notePopup.dismiss();
                notePopup = null;
                Intent intent = new Intent(GuideActivity.this, DownloadActivity.class);
                startActivity(intent);
            }
        });
    }

    class WalkTickTask extends TimerTask {
        public WalkTickTask() {
            super();
        }

        @Override
        public void run() {
            // Runs on the Timer thread. It advances only when playState is 0, so each spot's
            // narration ends or is closed before the walk moves on.
            if (appContext.playState == 0 && tickEnabled) {
                advanceSimulation();
            }
        }
    }


    /**
     * Loads the current scenic area's data off the UI thread, then on the UI thread sets up the
     * notes, the route controls and the map page.
     */
    class GuideDataLoadTask extends AsyncTask {
        String loadTag = "";
        Context context;

        @Override
        protected Object doInBackground(Object[] params) {
            // The String array passed to executeOnExecutor arrives here.
            return LoadScenicData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The Double result is 0 and carries no data; it only marks completion.
            Double aDouble = (Double) o;
            onDataLoaded(aDouble);
        }

        public GuideDataLoadTask(Context context) {
            this.context = context;
        }

        protected Double LoadScenicData(String... sParam) {
            double res = 0;
            CacheDao dao = new CacheDao();
            // These assignments replace fields that the UI thread reads later. routes is replaced,
            // while routeNames is refilled in place because the spinner adapter holds that list.
            spots = dao.getSpots(appContext.currentScenic.id);
            spotDocs = dao.getPlaySpotDocs(appContext.currentScenic.id, appContext.currentScenic.downloaded, appContext.dataDir + appContext.currentScenic.folder);
            routes = dao.getRoutes(appContext.currentScenic.id);
            if (routes.size() > 0) {
                routeNames.clear();
                for (RouteInfo thisRoute : routes) {
                    routeNames.add(thisRoute.name);
                    List<RoutePoint> routePoints = dao.getRoutePoints(appContext.currentScenic.id, thisRoute.id);
                    // Inverted extremes, so the first coordinate sets both ends of the route's
                    // bounds.
                    thisRoute.minLng = 180;
                    thisRoute.maxLng = -180;
                    thisRoute.minLat = 90;
                    thisRoute.maxLat = -90;
                    List<RouteNode> routeNodes = new ArrayList<RouteNode>();
                    List<LatLng> tempPoints = new ArrayList<LatLng>();
                    String[] subParts;
                    for (int n = 0; n < routePoints.size(); ++n) {
                        RoutePoint thisNode = routePoints.get(n);
                        // coords holds entries separated by ';'. Each entry starts with longitude
                        // and latitude, and its field count picks the node kind. For example,
                        // "120.1,30.2,5" is a plain point because 5 is below 100; a four-field
                        // entry is a walk break, and a five-field entry is a stop at this
                        // RoutePoint's spot.
                        subParts = thisNode.coords.split(";");
                        for (int i = 0; i < subParts.length; ++i) {
                            String[] values = subParts[i].split(",");
                            // An entry with fewer than two fields or a non-numeric value throws
                            // here. Every parsed entry widens the route's bounds, whether it is
                            // kept or not.
                            double thisLng = Double.valueOf(values[0]);
                            double thisLat = Double.valueOf(values[1]);
                            if (thisRoute.minLng > thisLng) {
                                thisRoute.minLng = thisLng;
                            }
                            if (thisRoute.maxLng < thisLng) {
                                thisRoute.maxLng = thisLng;
                            }
                            if (thisRoute.minLat > thisLat) {
                                thisRoute.minLat = thisLat;
                            }
                            if (thisRoute.maxLat < thisLat) {
                                thisRoute.maxLat = thisLat;
                            }
                            if (values.length == 3) {
                                // Plain points go into both the drawn line and the walk nodes; a
                                // third field of 100 or more drops the point from both.
                                if (Integer.parseInt(values[2]) < 100) {
                                    LatLng routePoint = new LatLng(thisLat, thisLng);
                                    tempPoints.add(routePoint);
                                    RouteNode routeNode = new RouteNode();
                                    routeNode.point = routePoint;
                                    routeNodes.add(routeNode);
                                }
                            } else if (values.length == 4) {
                                RouteNode routeNode = new RouteNode();
                                routeNode.point = new LatLng(thisLat, thisLng);
                                routeNode.nodeType = 1;
                                routeNodes.add(routeNode);
                            } else if (values.length == 5) {
                                RouteNode routeNode = new RouteNode();
                                routeNode.point = new LatLng(thisLat, thisLng);
                                routeNode.nodeType = 2;
                                routeNode.spotId = thisNode.spotId;
                                routeNodes.add(routeNode);
                            }
                        }
                    }
                    // The lists are appended in route order, which keeps them aligned with routes
                    // and spinner positions.
                    routeNodeLists.add(routeNodes);
                    routeLatLngs.add(tempPoints);
                }
            }
            return res;
        }

        protected void onDataLoaded(Double aDouble) {
            // Note texts by download state and free listens: both hints when not downloaded with
            // free listens, only the free-listen line when downloaded, only the download line when
            // not downloaded with none free. A downloaded area without free listens keeps the
            // layout's texts.
            if (!appContext.currentScenic.downloaded && appContext.currentScenic.freeCount > 0) {
                noteText.setText("不用流量听景区讲解，去下载");
                noteText2.setText("本景区可免费听5个讲解");
            } else if (appContext.currentScenic.downloaded && appContext.currentScenic.freeCount > 0) {
                noteText.setText("本景区可免费听5个讲解");
                noteText2.setVisibility(View.GONE);
            } else if (!appContext.currentScenic.downloaded) {
                noteText.setText("不用流量听景区讲解，去下载");
                noteText2.setVisibility(View.GONE);
            }
            // A tap anywhere on the note bar opens the download screen.
            topNoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GuideActivity.this, DownloadActivity.class);
                    startActivity(intent);
                }
            });
            // With routes, the spinner replaces the title. Notifying the adapter lets the spinner
            // report its first selection; if the page has not finished loading by then, that draw
            // goes through MapReadyRouteTask.
            if (routeNames.size() > 0) {
                titleText.setVisibility(View.GONE);
                routeSpinner.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                routeAdapter.notifyDataSetChanged();
            } else {
                titleText.setVisibility(View.VISIBLE);
                routeSpinner.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
            // The map controls are enabled only once the data they act on exists.
            simulateButton.setEnabled(true);
            toiletIcon.setEnabled(true);
            outletIcon.setEnabled(true);
            locationIcon.setEnabled(true);
            // Loading the page last fixes the order of steps: data first, then spot markers from
            // onPageFinished, then any deferred route.
            mapView.loadUrl(com.jf.qszy.communal.GlobalVar.texturl + "files/map/spots.html");
            super.onPostExecute(aDouble);
        }
    }


    // 等待地图数据加载完成后绘制路线
    class MapReadyRouteTask extends AsyncTask {
        String routeTag = "";
        /**
         * Spinner position to draw once the spot data is on the page.
         */
        int routeIndex;
        Context context;

        @Override
        protected Object doInBackground(Object[] params) {
            return waitForMapReady((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            Double aDouble = (Double) o;
            drawRouteWhenReady(aDouble);
        }

        public MapReadyRouteTask(Context context, int index) {
            this.context = context;
            routeIndex = index;
        }

        /**
         * Polls mapDataReady every half second on a worker thread until it turns true or the
         * elapsed-time limit in milliseconds passes. An interruption is logged and polling goes
         * on.
         */
        protected Double waitForMapReady(String... sParam) {
            double res = 0;
            long t0 = System.currentTimeMillis();

            while (!mapDataReady && (System.currentTimeMillis() - t0) < 60000000L) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return res;
        }

        protected void drawRouteWhenReady(Double aDouble) {
            // If another path has already drawn a route, this position is not drawn.
            if (!routeDrawn) {
                drawRoute(routeIndex);
            }
            super.onPostExecute(aDouble);
        }
    }

    /**
     * Receives marker taps from the page. The call arrives on a WebView thread, so it only posts
     * message 102 for the UI handler.
     */
    class SpotSelectBridge {
        @JavascriptInterface
        public void selectSpot(String spotId, int category) {
            // Empty ids are ignored. The category is passed on so the handler can open the gallery
            // screen for category 4.
            if (!spotId.isEmpty()) {
                Message newMsg = messageHandler.obtainMessage(102);
                Bundle bundle = new Bundle();
                bundle.putString("spotId", spotId);
                bundle.putInt("category", category);
                newMsg.setData(bundle);
                messageHandler.sendMessage(newMsg);
            }
        }
    }
}
