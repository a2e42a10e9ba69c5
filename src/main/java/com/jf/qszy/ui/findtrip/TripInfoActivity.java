/*
 * Lists the guides available in one city and lets the user page through them, filter them and open
 * one. onCreate reads cityId and cityName, creates the ViewPager adapter and starts an async
 * request. A good reply stores companionsInfo, splits the list into category lists, copies the
 * chosen subset into filteredCompanions and redraws the pager, header and progress strip. The
 * filter popup writes filterType and filterSort back through filterListener, which rebuilds
 * filteredCompanions from those lists. A null body, any code other than A00000 or a network
 * failure closes the screen.
 */
package com.jf.qszy.ui.findtrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.FilterPopupWindow;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.api.FilterListener;
import com.jf.qszy.apimodel.allcompanions.CompanionsCode;
import com.jf.qszy.apimodel.allcompanions.CompanionsInfo;
import com.jf.qszy.apimodel.allcompanions.CompanionsInfoBean;
import com.jf.qszy.ui.adapter.ViewpagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 城市行程信息
 */

public class TripInfoActivity extends AppCompatActivity{

    private String cityId;
    private String cityName = "暂无城市信息";
    private String type;


    private TextView titleView;
    private TextView companionsNumView;
    private TextView localTimeView;
    private TextView filterButton;
    private View backButton;
    private ViewPager viewPager;
    private View haveDateLayout;
    private LinearLayout progressLayout;
    private LinearLayout progressBarView;

    /**
     * itemWidth is progressLayout's width divided by the number of guides shown, and the strip
     * width is always a multiple or fraction of it.
     */
    private int screenWidth;
    private int itemWidth;

    private ViewpagerAdapter adapter;
    private LoadingDialog loadingHelper;
    private CompanionsInfo companionsInfo;

    private int layoutId= R.layout.yk_companios_item;

    private FilterPopupWindow filterPopup;

    private View filterIconButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_info);

        // Order matters: initViews finds the views that updateHeaderTitle fills. The adapter must
        // be set on the pager before loadCompanions can return and call refreshList.
        loadingHelper = new LoadingDialog(this);
        filterPopup = new FilterPopupWindow(this);
        readIntentData();
        initViews();
        updateHeaderTitle();
        loadCompanions();
        bindClickListeners();
    }
    private View noTripView;
    private MaterialDialog loadingDialog;

    private void bindClickListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        filterButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        filterIconButton.setOnClickListener(clickListener);
    }

    private void loadCompanions() {
        // The dialog stays up until the reply or failure arrives, and both callbacks dismiss it
        // first.
        loadingHelper.show("正在获取向导信息...");
        TreeMap<String,String> params = new TreeMap<>();
        params.put("cityId",cityId);
        ApiClient.getInstance(this).getService().getAllCompanions(params).enqueue(new Callback<CompanionsCode>() {
            @Override
            public void onResponse(Call<CompanionsCode> call, Response<CompanionsCode> response) {
                loadingHelper.dismiss();
                CompanionsCode code = response.body();
                // A missing body and any code other than A00000 both close the screen with a
                // toast; the second case shows the server's message.
                if(code == null){
                    finish();
                    Toast.makeText(TripInfoActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                }else if(!"A00000".equals(code.getCode())){
                    finish();
                    Toast.makeText(TripInfoActivity.this, code.getMsg(), Toast.LENGTH_SHORT).show();
                }else{
                    companionsInfo = code.getData();
                    onCompanionsLoaded();
                    // This runs after refreshList, so the count label ends up showing the server's
                    // companions total instead of the list size that refreshList wrote.
                    updateHeader();
                }
            }

            @Override
            public void onFailure(Call<CompanionsCode> call, Throwable t) {
                // Network or parsing failures close the screen with no toast.
                t.printStackTrace();
                loadingHelper.dismiss();
                finish();
            }
        });
    }

    /**
     * Each entry in allCompanions is classified into its categories before the unfiltered list is
     * copied for display. If the server list is null, an empty list is used.
     */
    private void onCompanionsLoaded() {
        allCompanions = companionsInfo.getCompanionsInfo();
        if(allCompanions == null){
            allCompanions = new ArrayList<>();
        }
        classifyCompanions();
        filteredCompanions.clear();
        filteredCompanions.addAll(allCompanions);
        refreshList();
    }

    private void refreshList() {
        // An empty list shows the no-trip view and leaves the adapter and strip untouched. The
        // size check also keeps the division below from dividing by zero.
        int size = filteredCompanions.size();
        if(size == 0){
            noTripView.setVisibility(View.VISIBLE);
            haveDateLayout.setVisibility(View.GONE);
        }else{
            noTripView.setVisibility(View.GONE);
            haveDateLayout.setVisibility(View.VISIBLE);
            updateHeader();
            adapter.setItems(filteredCompanions);
            adapter.notifyDataSetChanged();
            // Every refresh jumps back to the first guide, which matches the strip being reset to
            // one itemWidth just below.
            viewPager.setCurrentItem(0);
            // This uses the measured width at the time of the reply: 1080 px and 3 guides make the
            // strip 360 px wide, marking the first of three.
            screenWidth = progressLayout.getWidth();
            itemWidth = screenWidth / size;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBarView.getLayoutParams();
            layoutParams.width = itemWidth;
            progressBarView.setLayoutParams(layoutParams);
        }
        // The label is written in both branches, so a filter with no matches shows 0 here.
        companionsNumView.setText("向导人数："+size+"位");
    }

    private void classifyCompanions() {
        if(allCompanions == null){
            return;
        }
        // The lists are created fresh on every call, so a reload never keeps entries from an
        // earlier reply.
        studentCompanions = new ArrayList<>();
        guideCompanions = new ArrayList<>();
        foreignCompanions = new ArrayList<>();
        fullDayCompanions = new ArrayList<>();
        halfDayCompanions = new ArrayList<>();
        int size = allCompanions.size();
        for(int i=0;i<size;i++){
            CompanionsInfoBean infoBean = allCompanions.get(i);
            String touristType = infoBean.getTourist_type();
            String tripType = infoBean.getTrip_type();
            // Each guide lands in at most one tourist category. Guides with another or a null
            // tourist_type fall in none of them and appear only in the unfiltered view.
            if("华人留学生".equals(touristType)){
                studentCompanions.add(infoBean);
            }else if("导游".equals(touristType)){
                guideCompanions.add(infoBean);
            }else if("外籍中文通".equals(touristType)){
                foreignCompanions.add(infoBean);
            }
            // Trip type is a two-way split: only the exact full-day value goes to
            // fullDayCompanions, and anything else, null included, counts as half-day.
            if("全天向导".equals(tripType)){
                fullDayCompanions.add(infoBean);
            }else{
                halfDayCompanions.add(infoBean);
            }
        }
    }

    /**
     * These lists are filled by classifyCompanions and read by filterListener; the category lists
     * stay null until the first good reply.
     */
    private List<CompanionsInfoBean> allCompanions;
    private List<CompanionsInfoBean> studentCompanions;
    private List<CompanionsInfoBean> guideCompanions;
    private List<CompanionsInfoBean> foreignCompanions;
    private List<CompanionsInfoBean> fullDayCompanions;
    private List<CompanionsInfoBean> halfDayCompanions;

    private void updateHeader() {
        int companions = companionsInfo.getCompanions();
        companionsNumView.setText("向导人数："+companions+"位");
        int jetlag = companionsInfo.getJetlag();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date currentTime = new Date();
        // 时差相对东八区，负偏移需写成 "GMT-x"
        int offset = jetlag + 8;
        // Adds 8 to jetlag to get a GMT offset, so jetlag -13 gives GMT-5 and jetlag 1 gives
        // GMT+9.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"+(offset >= 0 ? "+" : "")+offset));
        String time = formatter.format(currentTime);
        localTimeView.setText("当地时间："+time);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        cityId = intent.getStringExtra("cityId");
        cityName = intent.getStringExtra("cityName");
    }
    private void initViews(){
        noTripView = findViewById(R.id.no_trip);
        filterButton = (TextView) findViewById(R.id.fillter);
        haveDateLayout = findViewById(R.id.have_date_layout);
        companionsNumView = (TextView) findViewById(R.id.companionsNum);
        localTimeView = (TextView) findViewById(R.id.local_time);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleView = (TextView) findViewById(R.id.title_mid);
        backButton = findViewById(R.id.title_left);
        progressLayout = (LinearLayout) findViewById(R.id.progress);
        progressBarView = (LinearLayout) findViewById(R.id.progress_pro);
        filterIconButton = findViewById(R.id.icon_sx);
    }
    private void updateHeaderTitle() {
        titleView.setText(cityName);
        backButton.setVisibility(View.VISIBLE);
        // The adapter is built here with the item layout and click listener before any data
        // arrives; refreshList supplies the items later.
        adapter = new ViewpagerAdapter(TripInfoActivity.this,viewpagerListener,layoutId);
        viewPager.setAdapter(adapter);
    }
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Captured on each scroll-state change and reused while dragging; it stays null until the
        // first drag, so earlier scroll events are ignored.
        LinearLayout.LayoutParams layoutParams;

        @Override
        public void onPageSelected(int position) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Offsets of exactly 0 or 1 are skipped, so the strip keeps its width when a page
            // settles. The width is (position + 1 + offset) item widths: with itemWidth 270,
            // position 1 and offset 0.5 give 675 px.
            if (layoutParams != null&&positionOffset<1.0f&&positionOffset!= 0.0f){
                int left = (int) ((position+1)*itemWidth + itemWidth * positionOffset);
                layoutParams.width = left;
                progressBarView.setLayoutParams(layoutParams);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            layoutParams = (LinearLayout.LayoutParams) progressBarView.getLayoutParams();

        }
    };
    /**
     * 对应的监听器 回调方法在使用中实现
     */
    ViewpagerAdapter.ViewpagerListener viewpagerListener = new ViewpagerAdapter.ViewpagerListener() {
        @Override
        public void onItemClick(int position) {
            // position indexes filteredCompanions, the list the adapter was last given. The chosen
            // guide's id and the city id go to the detail screen.
            if(filteredCompanions!=null){
                String id = filteredCompanions.get(position).getId();
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("cityId", cityId);
                intent.setClass(TripInfoActivity.this, CompaniosInfoActivity.class);
                startActivity(intent);
            }
        }
    };
    private List<CompanionsInfoBean> filteredCompanions = new ArrayList<>();
    /**
     * This is the current filter state, passed to filterPopup.show on every open.
     */
    private int filterType = 0;
    private int filterSort = 0;
    FilterListener filterListener = new FilterListener() {
        @Override
        public void onFilterChanged(int type, int sort, String selectedText) {
            filterType = type;
            filterSort = sort;
            filteredCompanions.clear();
            // When type is 0, the sort selects a tourist category. For any other type, sort 1
            // shows half-day only, sort 0 shows everyone, and sort 2 shows full-day only. Any other value
            // leaves the list cleared without calling refreshList, so the view is not updated.
            if (type == 0) {
                if (sort == 0) {
                    filteredCompanions.addAll(allCompanions);
                    refreshList();
                } else if (sort == 1) {
                    filteredCompanions.addAll(studentCompanions);
                    refreshList();
                } else if (sort == 2) {
                    filteredCompanions.addAll(guideCompanions);
                    refreshList();
                }else if (sort == 3) {
                    filteredCompanions.addAll(foreignCompanions);
                    refreshList();
                }

            } else {
                if (sort == 0) {
                    filteredCompanions.addAll(allCompanions);
                    refreshList();
                } else if (sort == 1) {
                    filteredCompanions.addAll(halfDayCompanions);
                    refreshList();
                } else if (sort == 2) {
                    filteredCompanions.addAll(fullDayCompanions);
                    refreshList();
                }
            }
        }
    };

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Despite its fillter id, this button opens the cost page with a fixed title and a
                // URL that carries cityId. The filter popup opens from icon_sx.
                case R.id.fillter: {//费用明细
                    Intent intent = new Intent(TripInfoActivity.this, CostActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(CostActivity.EXTRA_TITLE, "费用明细");
                    bundle.putString(CostActivity.EXTRA_URL, "http://wechat.travelapp.example/html/PriceComment?cityId="+cityId);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                break;
                case R.id.icon_sx: {
                    // The popup reports the user's choice through filterListener, which updates
                    // filterType and filterSort and rebuilds the list.
                    filterPopup.show(view, filterType, filterSort, filterListener);
                }
                break;
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume to the analytics SDK; it is paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
