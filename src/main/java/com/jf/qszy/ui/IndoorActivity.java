/*
 * Shows an indoor map of the current city's floors in a WebView page and lets the user switch
 * floors, toggle toilet and outlet markers, and open a zone's audio guides. A FloorDataLoader
 * reads one floor's binary polygon, name and point files in the background. It stores the six-part
 * result in floorDataCache and copies it into the primaryAreas, secondaryAreas, spotPoints,
 * mapBounds, toiletPoints and outletPoints fields, which renderIndoorMap turns into JSON for page
 * functions. Every page call is skipped until onPageFinished sets pageLoaded, so a floor whose
 * data arrives first is rendered later by a PageReadyWaiter. Taps on a zone sign come in through
 * JsBridge, pass through messageHandler to the main thread, and open AudioActivity with that
 * zone's spots.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.adapters.FloorAdapter;
import com.jf.qszy.adapters.FloorItem;
import com.jf.qszy.basicclass.LatLng;
import com.jf.qszy.basicclass.LocationInfo;
import com.jf.qszy.basicclass.MapArea;
import com.jf.qszy.basicclass.NamedPoint;
import com.jf.qszy.basicclass.PlaySpotDoc;
import com.jf.qszy.guiding.AudioActivity;
import com.jf.qszy.guiding.PlayEntity;
import com.jf.qszy.services.PlayListItemInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndoorActivity extends AppCompatActivity implements View.OnClickListener {
    private AppConfig appConfig=null;   //全局相关信息
    private ArrayList<MapArea> secondaryAreas =null;  //二级区域（polygon1）
    private ArrayList<MapArea> primaryAreas =null;    //一级区域（polygon）
    private ArrayList<NamedPoint> spotPoints =null;   //有名字的点，如餐厅、商店，或者景点等
    private List<LatLng> outletPoints = new ArrayList<>(); //电源点
    private List<LatLng> toiletPoints = new ArrayList<>(); //卫生间点
    private int zoomLevel =15;          //在室内模式下的缩放级别
    private FloorDataLoader dataLoadTask; //用于地图加载的线程
    private PageReadyWaiter fallbackTask; //页面尚未加载完成时，等待页面加载后再渲染地图
    private FloorAdapter floorAdapter; //层信息的Adapter
    /**
     * Each cached list has six entries in a fixed order: primary areas, secondary areas, named
     * spots, bounds, toilet points, outlet points. Both the floor click handler and onFloorReady
     * unpack them by these indexes.
     */
    private HashMap<String, List<Object>> floorDataCache = new HashMap<>(); //将每层的地图数据缓存在这里，这个key是floorid，用于避免重复加载地图数据
    private LocationInfo mapBounds =null; //客户端缩放时用到的用地图的范围进行定位
    /**
     * Replaced as a whole on every floor load by loadFloorData, so openAudioList always looks
     * zones up in the most recent load's result.
     */
    private HashMap<String,List<PlaySpotDoc>> spotsByFloor=new HashMap<>(); //记录了每个zone的木牌下有哪些spot，这些数据放到WebView中，点击木牌时，调出语音
    private HashSet<String> highlightedKeys=new HashSet<>(); //高亮（比较优美的）展区的列表，加载spot和区域时都要使用
    private CacheDao spotLoader; //用于加载Spots的工具类
    private int selectedMode=0; //目前选中哪种Mode，0代表没有、1为厕所、2为电源点
    private boolean firstToiletShow =true; //厕所点是否首次显示，用于只首次要求加载数据，第二次起只是显示或隐藏
    private boolean firstOutletShow =true; //电源点是否首次显示，用于只首次要求加载数据，第二次起只是显示或隐藏
    /**
     * Set in initViews to the floor selected at start, before the first loader runs. A finished
     * load whose floor differs from this value is only cached, not shown.
     */
    private String currentFloorId =""; //当前正在显示哪个楼层
    private boolean floorColorPending=true;//第一次加载时，要设置楼层的颜色，这是用于第一次设置时的标记
    private boolean pageLoaded=false; //地图页面是否成功加载，onPageFinished中设置为true
    /**
     * Set only by the callback of the loadIndoorDatas call, when that call returns a non-empty
     * value. PageReadyWaiter renders again while this is still false.
     */
    private boolean indoorDataLoaded; //室内地图数据是否已在页面中渲染成功
    private String indoorDir;  //室内数据目录
    private JsBridge jsBridge; //java与javascript桥的对应类

    ImageView backButton,toiletButton,outletGuideButton; //返回、卫生间、电源点的按钮
    TextView titleView,searchView; //上部的返回键旁的标题、上部放大镜的点击事件
    RecyclerView floorRecycler;//显示层列表
    WebView mapWebView; //用于加载indoor.html显示地图
    /**
     * Close button and the tips panel it hides. Hiding uses INVISIBLE, so the panel keeps its
     * layout space.
     */
    private ImageView closeTipsButton;
    private View tipsView;
    /**
     * Created on the main thread, so its messages are handled there. This lets a tap reported by
     * page JavaScript, which arrives on a WebView thread, start an activity. Only what 102 is
     * handled, and its bundle carries the zone key under "key".
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 102:
                    Bundle bundle=msg.getData();
                    String key=bundle.getString("key");
                    openAudioList(key);
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indoor);
        appConfig=AppConfig.getInstance();
        // Must run before the loader below starts, because it builds the floor list and sets
        // currentFloorId, which the loader is given.
        initViews();
        spotLoader=new CacheDao();
        // Each floor's files sit in a subfolder of this directory named by the floor id.
        indoorDir = appConfig.dataDir + appConfig.currentCity.cityDir +"indoor" + File.separator;

        jsBridge =new JsBridge();
        mapWebView.setWebChromeClient(new WebChromeClient());
        mapWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every evaluateJavascript call in this activity checks this flag first, so calls
                // made before the page finishes loading are dropped rather than queued.
                pageLoaded=true;
            }
        });

        mapWebView.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript reaches JsBridge under the name callbackObj, both for sign taps and for
        // the center coordinate.
        mapWebView.addJavascriptInterface(jsBridge, "callbackObj");
        // Loading is asynchronous: the page and the floor data below load in parallel, and
        // whichever finishes last decides whether rendering is immediate or deferred.
        mapWebView.loadUrl(com.jf.qszy.communal.GlobalVar.texturl + "files/map/indoor.html");
        // Loads run on AsyncTask.SERIAL_EXECUTOR, so two floor loads never overlap and they finish
        // in the order they were started.
        dataLoadTask=new FloorDataLoader(IndoorActivity.this);   //先调用加载楼层地图数据的线程
        dataLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,new String[]{currentFloorId,indoorDir});
    }

    private void initViews() {
        backButton=(ImageView)findViewById(R.id.ivBackIndoor);
        backButton.setOnClickListener(this);

        titleView=(TextView)findViewById(R.id.txtWinIndoor) ;
        titleView.setText(appConfig.currentCity.name);

        searchView=(TextView)findViewById(R.id.txtSearchIndoor);
        searchView.setOnClickListener(this);

        mapWebView =(WebView)findViewById(R.id.wvIndoor);

        toiletButton=(ImageView)findViewById(R.id.ivToiletIndoor);
        toiletButton.setOnClickListener(this);

        outletGuideButton=(ImageView)findViewById(R.id.ivOutletGuide);
        outletGuideButton.setOnClickListener(this);

        closeTipsButton=(ImageView)findViewById(R.id.indoor_close);
        closeTipsButton.setOnClickListener(this);

        tipsView=findViewById(R.id.indoor_tips);

        floorRecycler=(RecyclerView)findViewById(R.id.recyclerviewIndoor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        floorRecycler.setLayoutManager(layoutManager);   //摆放层列表的方式，垂直摆放
        floorAdapter=new FloorAdapter(IndoorActivity.this);
        floorAdapter.setOnItemClickListener(new FloorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                FloorItem item=floorAdapter.items.get(position);
                // Clicking the floor already shown changes nothing except the list refresh at the
                // end.
                if (!item.id.equals(currentFloorId))  //如果不是正在显示这个层
                {
                    for (int i = 0; i < floorAdapter.items.size(); i++)
                    {
                        floorAdapter.items.get(i).selected=false;   //先取消所有层的选中
                    }
                    floorAdapter.items.get(position).selected=true; //要显示的那个层显示为选中
                    // Skips clearing the page when no floor id has been set yet.
                    if (!currentFloorId.isEmpty()) //如果当前正在显示一个层
                        clearIndoorMap();   //卸载当前室内地图
                    currentFloorId=item.id; //当前已经是正在要这个层了
                    firstToiletShow = true; firstOutletShow = true; //新楼层需重新加载厕所点和电源点数据
                    // A cache hit avoids file reads: the six-entry list is unpacked in the order
                    // loadFloorData built it and rendered at once. A miss starts a new loader; if
                    // the user switches again before it finishes, onFloorReady only caches its
                    // data.
                    if (!floorDataCache.containsKey(currentFloorId))  //如果地图数据没有加载，则加载地图数据
                    {
                        dataLoadTask=new FloorDataLoader(IndoorActivity.this);   //重新建一个加载楼层地图数据的线程
                        dataLoadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,new String[]{currentFloorId,indoorDir});
                    }
                    else //如果地图数据已经加载了，直接渲染
                    {
                        List<Object> result = floorDataCache.get(currentFloorId);
                        primaryAreas = (ArrayList<MapArea>)result.get(0);
                        secondaryAreas = (ArrayList<MapArea>)result.get(1);
                        spotPoints = (ArrayList<NamedPoint>)result.get(2);
                        mapBounds = (LocationInfo)result.get(3);
                        toiletPoints = (List<LatLng>)result.get(4);
                        outletPoints = (List<LatLng>)result.get(5);
                        renderIndoorMap();
                    }
                }
                // Runs on every click so the changed selected flags are redrawn.
                floorAdapter.notifyDataSetChanged();
            }
        });
        //增加楼层列表，每项由“|”分隔的两部分组成
        floorAdapter.items.clear();
        // Entries are walked from the end of floorList backwards, so the first entry becomes the
        // last adapter item, which is the one selected at start. For example "a|1,b|2" adds the
        // item from b|2 and then the one from a|1, and the initial floor comes from a|1. Entries
        // that do not split into exactly two parts are skipped.
        String[] floors=appConfig.currentCity.floorList.split(",");
        for (int i = floors.length-1; i >=0 ; i--)
        {
            String[] el=floors[i].split("\\|");
            if (el.length == 2)
                floorAdapter.items.add(new FloorItem(el[1], el[0]));
        }
        // The last item's id becomes the floor that onCreate loads first.
        currentFloorId =floorAdapter.items.get(floorAdapter.items.size()-1).id;
        floorAdapter.items.get(floorAdapter.items.size()-1).selected=true; //第一次只显示第一层地图，所以只有第一层选中
        floorRecycler.setAdapter(floorAdapter); //给RecyclerView设置Adapter
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.ivBackIndoor: //从室内到室外
                finish();
                break;
            case R.id.txtSearchIndoor:
                intent=new Intent(this,SearchActivity.class );
                startActivity(intent);
                break;
            // Toilet and outlet markers are exclusive, so pressing one first turns the other off.
            // The first show on a floor sends the point data, and later shows only toggle
            // visibility. selectedMode records 1 for toilets, 2 for outlets and 0 for neither.
            case R.id.ivToiletIndoor:
                if(outletGuideButton.isSelected()){
                    outletGuideButton.setSelected(false);
                    setOutletsEnabled(false);
                }
                if (toiletButton.isSelected()) {
                    toiletButton.setSelected(false);
                    selectedMode = 0;
                    setToiletsEnabled(false);
                }
                else {
                    toiletButton.setSelected(true);

                    if(firstToiletShow) {
                        loadToiletData2();
                        firstToiletShow = false;
                    } else
                        setToiletsEnabled(true);

                    selectedMode=1;
                }
                break;
            // Mirrors the toilet case, using outlet data and mode 2.
            case R.id.ivOutletGuide:
                if (toiletButton.isSelected()) {
                    toiletButton.setSelected(false);
                    setToiletsEnabled(false);
                }
                if (outletGuideButton.isSelected()) {
                    outletGuideButton.setSelected(false);
                    setOutletsEnabled(false);
                    selectedMode=0;
                }
                else {
                    outletGuideButton.setSelected(true);
                    if(firstOutletShow) {
                        loadOutletData2();
                        firstOutletShow = false;
                    } else
                        setOutletsEnabled(true);

                    selectedMode=2;
                }
                break;
            case R.id.indoor_close:
                tipsView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setToiletsEnabled(boolean on) {
        // The boolean is written as a JavaScript literal, e.g. displayToiletsEnable(true). The
        // call is skipped before the page has loaded.
        if (pageLoaded) mapWebView.evaluateJavascript("javascript:displayToiletsEnable(" + String.valueOf(on) + ")", null);
    }

    private void setOutletsEnabled(boolean on) {
        // Same pattern as setToiletsEnabled, for the outlet layer.
        if (pageLoaded) mapWebView.evaluateJavascript("javascript:displayOutletsEnable(" + String.valueOf(on) + ")", null);
    }

    //当第一次显示厕所点时，加载厕所点数据
    private void loadToiletData2() {
        // Builds [{"lat":..,"lng":..},...] from toiletPoints and wraps the text with
        // JSONObject.quote, so the page receives one string argument. With no toilet points
        // nothing is sent at all. A point that fails to serialize is left out.
        JSONArray ja = new JSONArray();
        JSONObject j;
        if (toiletPoints.size() > 0)
        {
            for (LatLng ll : toiletPoints)
            {
                j = new JSONObject();
                try
                {
                    j.put("lat", ll.lat);
                    j.put("lng", ll.lng);
                    ja.put(j);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            String el = ja.toString();
            if (pageLoaded) mapWebView.evaluateJavascript("javascript:loadToiletData(" + JSONObject.quote(el) + ")", null);
        }
    }

    //当第一次显示电源点时，加载电源点数据
    private void loadOutletData2() {
        // Same encoding as loadToiletData2, applied to outletPoints and sent to loadOutletData.
        String el;
        if (outletPoints.size() > 0)
        {
            JSONArray ja = new JSONArray();
            JSONObject j;
            for (LatLng ll : outletPoints)
            {
                j = new JSONObject();
                try
                {
                    j.put("lat", ll.lat);
                    j.put("lng", ll.lng);
                    ja.put(j);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            el = ja.toString();
            if (pageLoaded) mapWebView.evaluateJavascript("javascript:loadOutletData(" + JSONObject.quote(el) + ")", null);
        }
    }

    //当用户点了具体木牌时，调起这个音频列表
    private void openAudioList(String zone)
    {
        // Looks up the tapped zone key in spotsByFloor; an unknown key opens nothing. Each spot
        // becomes a PlayEntity whose voice item and photo list go into the local fields for an
        // offline city and the url fields otherwise. The whole list goes to AudioActivity,
        // starting at index 0.
        ArrayList<PlayEntity> playList=new ArrayList<>();
        PlayEntity playItem;
        PlaySpotDoc spot;
        List<PlaySpotDoc> spotsInZone= spotsByFloor.get(zone);
        if(spotsInZone!=null){
            for (int i=0;i<spotsInZone.size();i++){  //把spot转换成PlayEntity
                spot= spotsInZone.get(i);
                playItem=new PlayEntity();
                playItem.spotId=spot.spotId;
                playItem.spotName=spot.name;
                if (appConfig.currentCity.offline) {
                    playItem.localVoiceItem=new PlayListItemInfo(spot.category+1,spot.fileName);
                    playItem.localPhotoList=spot.photoList;
                } else {
                    playItem.urlVoiceItem=new PlayListItemInfo(spot.category+1,spot.fileName);
                    playItem.urlPhotoList=spot.photoList;
                }
                playItem.playLength=spot.playLength;
                playItem.brief=spot.brief;
                playList.add(playItem);
            }
            Intent intent=new Intent(IndoorActivity.this, AudioActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("playList",playList);
            intent.putExtras(bundle);
            intent.putExtra("playIndex",0);
            startActivity(intent);
        }
    }

    //清除页面上当前的室内地图
    private void clearIndoorMap() {
        if (pageLoaded)
            mapWebView.evaluateJavascript("javascript:clearIndoormap()", null);
    }

    //加载完当前层数据之后调用此函数，向前端渲染
    private void renderIndoorMap() {
        // Turns the current floor fields into three JSON strings for loadIndoorDatas. The first is
        // a two-point bounding box, the second holds all polygons with key, color and points, and
        // the third holds the named spots.
        JSONObject jsonObject;
        JSONArray jsonArray;
        JSONArray aJsonArray = new JSONArray();
        JSONArray nJsonArray = new JSONArray();
        MapArea area;
        LatLng pt;
        // The box starts at the opposite extremes so the first vertex replaces every bound. Only
        // area vertices widen it, not spots. E.g. vertices (30.1,120.5) and (30.3,120.7) yield
        // [{lat:30.1,lng:120.5},{lat:30.3,lng:120.7}].
        double minLat = 90;
        double maxLat = -90;
        double minLng = 180;
        double maxLng = -180;

        // An area whose JSON building throws is left out of the array, and the remaining areas are
        // still sent.
        if (primaryAreas != null && primaryAreas.size() > 0)
        {
            for (int k = 0; k < primaryAreas.size(); k++)    //第1张地图的多边形
            {
                area = primaryAreas.get(k);
                try
                {
                    jsonObject = new JSONObject();
                    jsonObject.put("key", area.key);
                    jsonObject.put("color", area.color);
                    jsonArray = new JSONArray();
                    for (int j = 0; j < area.points.size(); j++)
                    {
                        pt = area.points.get(j);
                        JSONObject j3 = new JSONObject();
                        j3.put("lat", pt.lat);
                        j3.put("lng", pt.lng);
                        jsonArray.put(j3);
                        if (minLat > pt.lat) minLat = pt.lat;
                        if (maxLat < pt.lat) maxLat = pt.lat;
                        if (minLng > pt.lng) minLng = pt.lng;
                        if (maxLng < pt.lng) maxLng = pt.lng;
                    }
                    jsonObject.put("points", jsonArray);
                    aJsonArray.put(jsonObject);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Secondary areas are appended after the primary ones in the same array.
        if (secondaryAreas != null && secondaryAreas.size() > 0)
        {
            for (int i = 0; i < secondaryAreas.size(); i++)
            {
                area = secondaryAreas.get(i);
                try
                {
                    jsonObject = new JSONObject();
                    jsonObject.put("key", area.key);
                    jsonObject.put("color", area.color);
                    jsonArray = new JSONArray();
                    for (int j = 0; j < area.points.size(); j++)
                    {
                        pt = area.points.get(j);
                        JSONObject j3 = new JSONObject();
                        j3.put("lat", pt.lat);
                        j3.put("lng", pt.lng);
                        jsonArray.put(j3);
                        if (minLat > pt.lat) minLat = pt.lat;
                        if (maxLat < pt.lat) maxLat = pt.lat;
                        if (minLng > pt.lng) minLng = pt.lng;
                        if (maxLng < pt.lng) maxLng = pt.lng;
                    }
                    jsonObject.put("points", jsonArray);
                    aJsonArray.put(jsonObject);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Spots carry only a name and a position, and the spot name is sent as its key.
        if (spotPoints != null && spotPoints.size() > 0)
        {
            for (int i = 0; i < spotPoints.size(); i++)    //第2张地图的Spot
            {
                NamedPoint item = spotPoints.get(i);
                JSONObject jo = new JSONObject();
                try
                {
                    jo.put("key", item.name);
                    jo.put("lat", item.lat);
                    jo.put("lng", item.lng);
                    nJsonArray.put(jo);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        List<Object> result = new ArrayList<>();
        result.add(primaryAreas);
        result.add(secondaryAreas);
        result.add(spotPoints);
        result.add(mapBounds);

        // With no area at all nothing is sent, and indoorDataLoaded stays as it was.
        if (aJsonArray.length() > 0)
        {
            final String aJson = aJsonArray.toString();
            String nJson = nJsonArray.toString();
            StringBuffer buf = new StringBuffer();
            buf.append("[");
            buf.append("{\"lat\":" + minLat + ",\"lng\":" + minLng + "}");
            buf.append(",{\"lat\":" + maxLat + ",\"lng\":" + maxLng + "}");
            buf.append("]");

            Log.e("rxf", buf.toString() + "','" + aJson + "','" + nJson);
            // Each argument is passed through JSONObject.quote so it reaches the page as a
            // JavaScript string literal. The callback runs on the main thread and marks the data
            // as rendered when the call returns any non-empty value.
            if (pageLoaded) mapWebView.evaluateJavascript("javascript:loadIndoorDatas(" + JSONObject.quote(buf.toString()) + "," + JSONObject.quote(aJson) + "," + JSONObject.quote(nJson) + ")", new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    checkResult((String)o);
                }
                public void checkResult(String ret)
                {
                    if (ret != null && !ret.isEmpty())
                        indoorDataLoaded = true;
                }
            });
        }
    }

    //读取固定小区地图的多边形文件，fillColor,onHoleColor,strokeColor这个函数会在Background中调用
    public ArrayList<MapArea> loadAreas(String dataFile, int fillColor, int onHoleColor, int strokeColor, HashSet<String> corDetailList, LocationInfo mapBounds)
    {
        // Reads a .nam file of names and keys and a .pol file of polygons that share the base name
        // dataFile. Polygon record i takes the name and key of name record i, so both files must
        // list their records in the same order. An IOException ends parsing, and the areas read so
        // far are returned.
        ArrayList<MapArea> polyList = new ArrayList<>();
        ArrayList<MapArea> nameList = new ArrayList<>();   //可以直接使用polyList放置点
        ArrayList<LatLng> pointList = new ArrayList<>();
        MapArea polyItem, nameItem;
        LatLng pt;
        String nameFile = "", polygonFile = "";

        byte[] b = new byte[200];
        int nameRecCount, nameCmdLength, polygonRecCount;
        try
        {
            nameFile = dataFile + ".nam";//nameFile 是存储名字文件的
            File aFile = new File(nameFile);
            InputStream in = new FileInputStream(aFile);
            DataInputStream ds = new DataInputStream(in);
            // The .nam header holds the record count and then the byte offset where the text
            // starts. After it, each record holds the end offsets of its name and of its key.
            nameRecCount = ds.readInt();
            nameCmdLength = ds.readInt();
            for (int i = 0; i < nameRecCount; i++)  //循环存入每一项的尾地址（为唯一ID）
            {
                nameItem = new MapArea(0);
                nameItem.nameEnd = ds.readInt();
                nameItem.keyEnd = ds.readInt();
                nameList.add(nameItem);
            }
            for (int i = 0; i < nameRecCount; i++)  //循环读入每一个名字
            {
                nameItem = nameList.get(i);
                // Field lengths come from offset differences. With start 20, nameEnd 26 and keyEnd
                // 30, the name is 6 bytes and the key is 4, and the next name starts at offset 30.
                int r = nameItem.nameEnd - nameCmdLength;
                ds.read(b, 0, r);
                nameItem.name = new String(b, 0, r, "UTF-8");
                r = nameItem.keyEnd - nameItem.nameEnd;
                ds.read(b, 0, r);
                nameItem.key = new String(b, 0, r, "UTF-8");
                nameCmdLength = nameItem.keyEnd;
            }
            in.close();

            polygonFile = dataFile + ".pol";
            aFile = new File(polygonFile);
            in = new FileInputStream(aFile);
            ds = new DataInputStream(in);
            polygonRecCount = ds.readInt();
            //跳过文件头中其余的7个整数
            int x = ds.readInt();
            x = ds.readInt();
            x = ds.readInt();
            x = ds.readInt();
            x = ds.readInt();
            x = ds.readInt();
            x = ds.readInt();
            // One iteration reads one polygon record, after the record count and seven header ints
            // have been read.
            for (int i = 0; i < polygonRecCount; i++)
            {
                // Every record overwrites the four bound fields, so after the loop the object
                // holds the values of the last record read. loadFloorData passes the same object
                // to both area loads.
                mapBounds.minLat = ds.readDouble();
                mapBounds.minLng = ds.readDouble();
                mapBounds.maxLat = ds.readDouble();
                mapBounds.maxLng = ds.readDouble();
                // These two ints, two doubles and the int after them are read only to advance the
                // stream.
                x = ds.readInt();
                x = ds.readInt();
                ds.readDouble();
                ds.readDouble();
                x = ds.readInt();
                // rings is followed by that many start indexes into the record's points, and part
                // j spans points rl[j] up to rl[j+1].
                int rings = ds.readInt();
                int[] rl = new int[rings];
                for (int j = 0; j < rings; j++)
                {
                    rl[j] = ds.readInt();
                }
                // E.g. rings 3 with rl {0,5,9} gives two areas: points 0 to 4 as the outer part
                // and points 5 to 8 as a hole.
                for (int j = 0; j < rings - 1; j++)    //前一个地址到后一个地址
                {
                    polyItem = new MapArea(1);
                    polyItem.points = new ArrayList<>();
                    nameItem = nameList.get(i);
                    polyItem.name = nameItem.name;
                    polyItem.key = nameItem.key;
                    for (int k = rl[j]; k < rl[j + 1]; k++)
                    {
                        // Coordinates are stored longitude first, then latitude.
                        double Lng = ds.readDouble();    //就是经纬度
                        double Lat = ds.readDouble();
                        pt = new LatLng(Lat, Lng);
                        polyItem.points.add(pt);
                    }
                    // The first part is the outer area at layer 30. It is colored strokeColor when
                    // its key is in the highlight set and fillColor otherwise. Later parts are
                    // holes at layer 31, colored onHoleColor.
                    if (j == 0)   //第一条记录
                    {
                        if (corDetailList.contains(polyItem.key))  //是例外的值得去的展区
                            polyItem.color = strokeColor;
                        else
                            polyItem.color = fillColor;
                        polyItem.layer = 30;
                        polyList.add(polyItem);
                    } else
                    {
                        polyItem.color = onHoleColor;
                        polyItem.layer = 31;
                        polyList.add(polyItem);
                    }
                }
            }
            in.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return polyList;
    }

    //读取zone等等点文件
    public List<Object> loadPointFile(String dataFile) {
        // Reads a .pnt file: a count, then for each point a name length, a category, longitude,
        // latitude and UTF-8 name bytes. Returns [named spots, toilets, outlets] only when the
        // whole file was read. On IOException the list is empty, which loadFloorData checks for.
        int pointCount = 0;
        NamedPoint npt = null;
        int nameLength = 0, category = 0;
        double lat = 0, lng = 0;
        List<Object> ppt = new ArrayList<>();
        ArrayList<LatLng> toiletPoints = new ArrayList<>();
        List<LatLng> outPoints = new ArrayList<>();
        ArrayList<NamedPoint> spotPoints = new ArrayList<>();

        try {
            File aFile = new File(dataFile);
            InputStream in = new FileInputStream(aFile);
            DataInputStream ds = new DataInputStream(in);
            pointCount = ds.readInt();
            for (int i = 0; i < pointCount; i++)  //循环读入每一个点
            {
                nameLength = ds.readInt();
                category = ds.readInt();
                lng = ds.readDouble();
                lat = ds.readDouble();
                // The name bytes are read for every point so the stream stays aligned, even for
                // categories that ignore the name.
                byte[] b = new byte[nameLength];
                ds.read(b);
                // Category 1 is a toilet and 2 an outlet. Categories 3, 4 and 6 are named spots,
                // kept only when the name is non-empty. Any other category is skipped.
                if (category == 1)
                {
                    toiletPoints.add(new LatLng(lat, lng));
                } else if (category == 2)
                {
                    outPoints.add(new LatLng(lat, lng));
                } else if (category == 6 || category == 4 || category == 3)
                {
                    npt = new NamedPoint();
                    npt.name = new String(b, "UTF-8");
                    npt.lat = lat;
                    npt.lng = lng;
                    npt.category = category;
                    if (!npt.name.isEmpty())
                        spotPoints.add(npt);
                }
            }
            in.close();
            ppt.add(spotPoints);
            ppt.add(toiletPoints);
            ppt.add(outPoints);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ppt;
    }

    class JsBridge {
        public String centerCoordinate;

        @JavascriptInterface
        public String getCenterCoordinate(){
            // Returns centerCoordinate as it currently stands, which may be null.
            return centerCoordinate;
        }
        @JavascriptInterface
        public void selectSpot(String keyValue){  //用户在木牌上点击后，调起这个展区里的音频
            // An empty key is ignored. Any other key is posted as message 102 so that
            // openAudioList runs on the main thread.
            if(!keyValue.isEmpty()){
                Message msg = messageHandler.obtainMessage(102); //获取消息
                Bundle bundle = new Bundle();
                bundle.putString("key",keyValue);
                msg.setData(bundle);
                messageHandler.sendMessage(msg); //向Handler发送消息
            }
        }
    }

    /**
     * Handles the case where a floor's data is ready before the page: it polls pageLoaded in the
     * background and then renders on the main thread.
     */
    class PageReadyWaiter extends AsyncTask<String, Double, Double> {
        Context context;
        String tag = "";
        int pollCount;
        public PageReadyWaiter(Context context) {
            this.context = context;
        }
        @Override
        protected Double doInBackground(String... params) {
            return waitForPageLoad(params);
        }
        //等待页面加载完成
        protected Double waitForPageLoad(String... params){
            long dateStart = System.currentTimeMillis();
            // Checks every 500 ms until pageLoaded turns true or 120000000 ms have passed since
            // the start. An interruption is only logged, and polling goes on. The parameters are
            // not read.
            while (!pageLoaded && System.currentTimeMillis() - dateStart < 120000000){
                try {
                    Thread.sleep(500);  //每500毫秒轮询一下
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return 0d;
        }
        @Override
        protected void onPostExecute(Double result) {
            onLoadFinished(result);
        }
        protected void onLoadFinished(Double result){
            // Runs on the main thread. Skipping when indoorDataLoaded is already true avoids
            // sending the same data twice. After a timed-out wait, renderIndoorMap still runs, but
            // its page call is skipped.
            if (!indoorDataLoaded) { //如果数据还没有渲染成功，则再渲染一次
                renderIndoorMap();
            }
            super.onPostExecute(result);
        }
    }



    /**
     * Loads one floor in doInBackground and applies it in onPostExecute on the main thread, with
     * floorId and floorData carrying the result between the two.
     */
    class FloorDataLoader extends AsyncTask<String, Double, Double> {
        Context context;
        String floorId = "";
        String baseDir="";
        List<Object> floorData;
        public FloorDataLoader(Context context) {
            this.context = context;
        }
        @Override
        protected Double doInBackground(String... params) {
            return loadFloorData(params);
        }
        @Override
        protected void onPostExecute(Double result) {
            onFloorReady(result);
        }
        protected void onFloorReady(Double result){
            //第一次只显示第一层的颜色
            if (floorColorPending)
            {
                // Colors the last adapter position, the floor selected at start, once on the first
                // finished load. If that row has no view holder yet, the color is not set, but the
                // flag is still cleared.
                FloorAdapter.ViewHolder vh=(FloorAdapter.ViewHolder) floorRecycler.findViewHolderForAdapterPosition(floorAdapter.getItemCount()-1);//查找该层对应的holder
                if (vh != null)
                    vh.floorText.setTextColor(android.support.v4.content.ContextCompat.getColor(IndoorActivity.this,R.color.orange));
                floorColorPending = false;
            }
            // The result is cached even when the floor is no longer shown, so switching back to it
            // reads no files.
            floorDataCache.put(floorId,floorData);
            if (!floorId.equals(currentFloorId)) //已切换到其它楼层，只缓存数据
            {
                super.onPostExecute(result);
                return;
            }
            primaryAreas = (ArrayList<MapArea>)floorData.get(0);
            secondaryAreas = (ArrayList<MapArea>)floorData.get(1);
            spotPoints = (ArrayList<NamedPoint>)floorData.get(2);
            mapBounds = (LocationInfo)floorData.get(3);
            toiletPoints = (List<LatLng>)floorData.get(4);
            outletPoints = (List<LatLng>)floorData.get(5);
            //页面已加载则直接渲染，否则等待页面加载完成后再渲染
            if (pageLoaded)
                renderIndoorMap();
            else{
                // Polling runs on its own cached thread pool rather than the serial executor, so a
                // long wait does not hold up floor loads queued there.
                fallbackTask=new PageReadyWaiter(IndoorActivity.this);
                fallbackTask.executeOnExecutor(Executors.newCachedThreadPool(),new String[]{currentFloorId,indoorDir});
            }
            super.onPostExecute(result);
        }
        protected Double loadFloorData(String... params){
            floorId = params[0];
            baseDir=params[1];
            // Spots for the whole city are reloaded on every floor load and replace spotsByFloor.
            // This call comes before the area loads, which then read the same highlightedKeys set
            // to choose highlight colors.
            spotsByFloor =spotLoader.loadSpots(appConfig.currentCity.id,appConfig.currentCity.offline, highlightedKeys, appConfig.dataDir + appConfig.currentCity.cityDir);
            LocationInfo bounds = new LocationInfo();
            // Floor files sit in baseDir/floorId/, e.g. polygon.nam, polygon.pol, polygon1.nam,
            // polygon1.pol and point.pnt.
            String dataFile = baseDir+floorId + File.separator;
            //读取当前楼层的区域数据
            List<Object> r=new ArrayList<>();
            // Primary areas get fill 0, hole 1 and highlight 1; secondary areas get fill 2, hole 2
            // and highlight 3. Both loads write into the same bounds object.
            r.add(loadAreas(dataFile+"polygon", 0, 1, 1,highlightedKeys, bounds));
            r.add(loadAreas(dataFile+"polygon1", 2, 2, 3,highlightedKeys, bounds));
            List<Object> zoneData=loadPointFile(dataFile+"point.pnt");
            // A failed point read returns an empty list, so empty lists are put in its place to
            // keep the six-entry layout and the unpacking casts valid.
            boolean hasPoints = zoneData.size()>=3;
            r.add(hasPoints ? zoneData.get(0) : new ArrayList<NamedPoint>());
            r.add(bounds);
            r.add(hasPoints ? zoneData.get(1) : new ArrayList<LatLng>());
            r.add(hasPoints ? zoneData.get(2) : new ArrayList<LatLng>());
            floorData = r;
            return 1.0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the report in onPause, so MobclickAgent sees each period in which this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
