/*
 * Lets the user pick a target city from a three-level list (top group, region, city) loaded from a
 * one-day local cache or from the server, then reports the choice to the caller. onCreate wires
 * the views in initViews before loadCities, because showCities fills the adapter, the expandable
 * list and the hot-city FlowLayout that initViews sets up. Typing in the query box swaps the full
 * list for matching cities built from the same cities field, so searching finds nothing until the
 * data has loaded. Every pick goes through selectCity, which sets the activity result, updates the
 * shared AppConfig current city when it changes, and finishes.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.apimodel.ChooseCityInfo;
import com.jf.qszy.basicclass.CacheEntry;
import com.jf.qszy.widget.ChooseView;
import com.jf.qszy.widget.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CityActivity extends AppCompatActivity{

    // 一级搜索标题
    private View stateView;
    // 视图内容
    private ExpandableListView listView;
    // 活动栏
    Toolbar toolbar;
    // 热门城市
    private View hotLayout;
    private FlowLayout hotCities;

    /**
     * Holds this activity; selectCity casts it back to Activity to set the result and finish.
     */
    private Context context;

    // 快速找城输入框
    private EditText queryEdit;
    // 分组位置
    private List<Integer> positions;
    private FlowLayout queryList;
    // 目标城市显示按钮
    private TextView cityButton;
    // 所有目标城市信息
    private List<ChooseCityInfo.DataBean> cities;
    private ArrayList<CityCacheItem> searchResults = new ArrayList<CityCacheItem>();
    // 搜索返回组
    private View showCityView;
    // 宿主环境
    private AppConfig appState = AppConfig.getInstance();
    // 数据适配器
    private CityBaseExpandableListAdapter adapter = null;
    // 缓存访问对象
    private CacheDao cacheDao = null;
    // 缓存实例
    private CacheEntry cacheEntry = null;
    // 最后的抓取时间(分钟)
    private long lastFetchMinute = 0;


    /**
     * initViews must run before loadCities: a cache hit calls showCities at once, and that needs
     * the adapter and views already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        // 本地实例
        context = this;

        // 取得宿主环境
        appState = AppConfig.getInstance();

        // 初始化各各控件
        initViews();

        // 创建缓存访问对象
        cacheDao = new CacheDao();

        // 装载城市信息
        loadCities();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
      setResult(Activity.RESULT_CANCELED, null);
  }
    /**
     * Binds every view and listener and creates the empty cities list and adapter; the current
     * city's name from AppConfig labels the toolbar button, which also acts as a back control.
     */
    private void initViews() {
        // 可切换修改城市区域
        stateView = findViewById(R.id.state_name);
        // 默认不可见
        stateView.setVisibility(View.GONE);
        // toolbar城市标签
        cityButton = (TextView) findViewById(R.id.btnTitleCity);
        // 快选城市内容显示
        queryList = (FlowLayout) findViewById(R.id.query_list_view);
        // 群岛布局
        showCityView = findViewById(R.id.show_city);

        // 快选城市输入框
        queryEdit = (EditText) findViewById(R.id.edit_query);




        // toolbar配置
        toolbar = (Toolbar) findViewById(R.id.toolbarCity);
        toolbar.setTitle("");
        // 用自己定义的toolbar替换actionBar
        setSupportActionBar(toolbar);

        // 城市内容列表
        listView = (ExpandableListView) findViewById(R.id.exlist_lol);
        // 热门城市布局
        hotLayout = findViewById(R.id.city_hot_layout);
        // 热门城市
        hotCities = (FlowLayout) findViewById(R.id.city_hot);
        // Group占位符为空
        listView.setGroupIndicator(null);
        // 屏蔽分组点击
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consuming every group click stops groups from collapsing, so the expanded state
                // set by showCities stays.
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            /**
             * 查找首个可见项所在的分组
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (positions != null) {
                    for (int pos = 0; pos < positions.size() && positions.get(pos) < firstVisibleItem; pos++) {
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        // 快速找城口
        queryEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当有内容时
                if (s.length() != 0) {
                    // Non-empty text swaps the grouped list and hot cities for the results
                    // FlowLayout, which is cleared first so each edit rebuilds the results from
                    // scratch.
                    showCityView.setVisibility(View.GONE);
                    queryList.setVisibility(View.VISIBLE);
                    // 热城隐藏
                    hotLayout.setVisibility(View.GONE);
                    // 清除所有子视图
                    queryList.removeAllViews();
                    //搜索代码以及名称
                    for (int i=0; i < cities.size(); i++)
                    {
                        for (int j=0; j< cities.get(i).getData2().size(); j++)
                        {
                            // Matching is a case-sensitive substring test; a region whose name
                            // contains the text adds every city under it, so typing part of a
                            // region's name lists that whole region.
                            if (cities.get(i).getData2().get(j).getName().contains(s.toString()))
                            {
                                for (int k=0; k< cities.get(i).getData2().get(j).getData2().size(); k++)
                                {

                                    ChooseView chooseView = new ChooseView(context);
                                    chooseView.setData(cities.get(i).getData2().get(j).getData2().get(k));
                                    chooseView.setClickListener(new ChooseView.ClickListener() {
                                        @Override
                                        public void onItemClick(View view, ChooseCityInfo.DataBean.Data2BeanX.Data2Bean data2Bean) {
                                            selectCity(data2Bean);

                                        }
                                    });

                                    queryList.addView(chooseView);
                                }


                            }
                            for (int k=0; k< cities.get(i).getData2().get(j).getData2().size(); k++)
                            {
                                // Apart from the region test, any city whose own name contains the
                                // text is added.
                                if (cities.get(i).getData2().get(j).getData2().get(k).getName().contains(s.toString()))
                                {
                                    ChooseView chooseView = new ChooseView(context);
                                    chooseView.setData(cities.get(i).getData2().get(j).getData2().get(k));
                                    chooseView.setClickListener(new ChooseView.ClickListener() {
                                        @Override
                                        public void onItemClick(View view, ChooseCityInfo.DataBean.Data2BeanX.Data2Bean data2Bean) {
                                            selectCity(data2Bean);

                                        }
                                    });

                                    queryList.addView(chooseView);
                                }

                            }
                        }
                    }

                } else {
                    // Clearing the box restores the grouped list and hot cities and hides the
                    // results.
                    showCityView.setVisibility(View.VISIBLE);
                    hotLayout.setVisibility(View.VISIBLE);
                    queryList.setVisibility(View.GONE);
                }
            }
        });

        // 创建数据适配器
        cities = new ArrayList<>();
        // The adapter starts with an empty list; showCities later hands it the loaded data through
        // setCities.
        adapter = new CityBaseExpandableListAdapter(cities,this);

        adapter.setClickListener(new CityBaseExpandableListAdapter.Click() {
            @Override
            public void onItemClick(View view, ChooseCityInfo.DataBean.Data2BeanX.Data2Bean data2Bean) {
                // Child rows in the expandable list lead to selectCity, like search results and
                // hot-city entries do.
                selectCity(data2Bean);
            }
        });
        listView.setAdapter(adapter);


        // 取出当前城市名称
        String cityName = appState.currentCity.name;
        // 设置按钮标题为当前城市名称
        cityButton.setText(cityName);


        // 返回按钮设置
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here calls no setResult, so the caller gets the default canceled result;
                // the transition override follows finish so that it replaces the exit animation.
                CityActivity.this.finish();
               // 切换动画
                overridePendingTransition(0, R.anim.activity_out);

            }
        });
    }

    // 由服务器或缓存，装载已有的城市信息
    private void loadCities()
    {
        // 由系统取得当前分钟数
        lastFetchMinute = System.currentTimeMillis() / (1000 * 60);
        // The same CacheEntry object is reused below; on a miss, the server callback fills in its
        // key, time and json and saves it.
        cacheEntry = cacheDao.getCache("ChooseCity");
        //如果有缓存内容，并在1天（1440分钟）内
        if(!cacheEntry.json.isEmpty()
                && lastFetchMinute - cacheEntry.time < 1440)
        {
            // Reached when cached JSON exists and is under 1440 minutes old: an entry stored at
            // minute 1000 is used up to minute 2439 and fetched again from minute 2440, since the
            // test is strictly less than.
            Gson gson  = new Gson();
            ChooseCityInfo info =  gson.fromJson(cacheEntry.json,ChooseCityInfo.class);
            // 显示所有城市信息
            showCities(info);
        } else {
            // 访问服务器
            ApiClient.getInstance(this)
                    .getService()
                    .chooseCity()
                    .enqueue(new Callback<ChooseCityInfo>() {
                        @Override
                        public void onResponse(Call<ChooseCityInfo> call, Response<ChooseCityInfo> response) {
                            ChooseCityInfo info = response.body();
                            // Only a non-null body whose code equals "A00000" is cached and shown;
                            // any other response, like a failed call, leaves the lists empty.
                            if(info != null && info.getCode().equals("A00000"))
                            {
                                cacheEntry.key = "ChooseCity";
                                // The stored time is the minute taken before the request started,
                                // so the one-day window is measured from then.
                                cacheEntry.time = lastFetchMinute;
                                Gson gson = new Gson();
                                cacheEntry.json = gson.toJson(info);
                                cacheDao.saveCache(cacheEntry);
                                // 显示所有城市信息
                                showCities(info);
                            }
                        }

                        @Override
                        public void onFailure(Call<ChooseCityInfo> call, Throwable t) {
                            // Network failures are only logged to the stack trace.
                            t.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Replaces the data, expands the groups and adds a ChooseView for each hot city.
     */
    private void showCities(ChooseCityInfo info){
        // 取出服务器返回信息
        cities = info.getData();
        // 初始化
        positions = new ArrayList<Integer>();
        searchResults = new ArrayList<CityCacheItem>();

        adapter.setCities(cities);



        // The count is read once before expanding, so expanding earlier groups does not change how
        // many indices the loop visits.
        int groupNum = listView.getCount();


        // 展开所有分组
        for (int i = 0; i < groupNum; i++) {
            listView.expandGroup(i);
        }
        // 展示所有热门城市
        for(int i = 0;i<cities.size();i++)
        {
            for(int j = 0;j<cities.get(i).getData2().size();j++)
            {
                for (int k=0; k<cities.get(i).getData2().get(j).getData2().size();k++)
                {
                    // city is final so each click listener keeps its own entry.
                    final ChooseCityInfo.DataBean.Data2BeanX.Data2Bean city = cities.get(i).getData2().get(j).getData2().get(k);
                    // Hot cities are those whose getIsHot() equals 1; any other value is skipped.
                    if (city.getIsHot() == 1)
                    {
                        ChooseView chooseView = new ChooseView(context);
                        chooseView.setData(city);
                        chooseView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectCity(city);
                            }
                        });
                        hotCities.addView(chooseView);

                    }
                }
            }
        }

        // The hot section is made visible only when at least one hot city was added; otherwise its
        // visibility is left as it was.
        if (hotCities.getChildCount()>0)
        {
            hotLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Compares the region id with AppConfig.currentCity.id: the same city gives RESULT_CANCELED
     * and changes nothing; another gives RESULT_FIRST_USER and copies its id, name and jetlag into
     * the shared current city, with jetlag stored as text. Either way the activity then finishes,
     * so the result set just before is what the caller receives.
     */
    private void selectCity(ChooseCityInfo.DataBean.Data2BeanX.Data2Bean city)
    {

        // 如果选择的是当前城市,返回结果为取消
        if(city.getRegionId().equals(appState.currentCity.id))
        {
            ((Activity) context).setResult(Activity.RESULT_CANCELED, null);
        }
        else {
            ((Activity) context).setResult(Activity.RESULT_FIRST_USER, null);

            // 更新应用宿主中对象的名称
            appState.currentCity.id = city.getRegionId();
            appState.currentCity.name = city.getName();
            appState.currentCity.jetlag = String.valueOf(city.getJetlag());
        }
        ((Activity) context).finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking pairs this call with the one in onPause for this
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
