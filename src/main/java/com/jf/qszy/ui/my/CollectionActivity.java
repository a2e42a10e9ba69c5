/*
 * Shows the user's saved guide collections in a ViewPager and lets them filter by guide type or by
 * trip type. onCreate builds the views and the pager adapter, and then loadCollections fetches the
 * list with the stored auth token. On success, refreshList splits the data into per-type lists and
 * shows all of it. The filter popup reports a category and a sort index, and onFilterChanged
 * refills currentList from the matching prebuilt list. updateView then toggles the empty view,
 * updates the adapter and resizes the page indicator. A failed request or an error code closes the
 * activity.
 */
package com.jf.qszy.ui.my;

import android.content.Context;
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
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.FilterListener;
import com.jf.qszy.apimodel.collections.Collections;
import com.jf.qszy.apimodel.collections.DataBean;
import com.jf.qszy.ui.adapter.ViewCollectionsAdapter;
import com.jf.qszy.ui.findtrip.CompaniosInfoActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionActivity extends AppCompatActivity {
    private Context context;
    private View haveDataLayout;
    private View noCollectionView;
    /**
     * The list the adapter shows. It is cleared and refilled in place rather than replaced, so the
     * filters and the click handler always see what is on screen.
     */
    private List<DataBean> currentList = new ArrayList<>();
    private ViewCollectionsAdapter collectionsAdapter;
    private TextView companionsCountView;
    private TextView localTimeView;
    private ViewPager viewPager;
    private String type;
    private String cityName = "暂无城市信息";
    private TextView titleText;
    private View titleLeft;
    private LinearLayout progressContainer;
    private LinearLayout progressBar;
    private int containerWidth;
    /**
     * The indicator width for one page, equal to the container width divided by the number of
     * shown items. The scroll listener uses it to grow the bar.
     */
    private int itemWidth;
    private FilterPopupWindow filterPopup;
    private View filterButton;
    private LoadingDialog loadingHelper;
    private MaterialDialog loadingDialog;
    /**
     * Null until the request succeeds, then never null. The "all" filter copies from it.
     */
    private List<DataBean> allData;
    /**
     * The lists from overseasStudents through chineseCourse are built by splitByType from the
     * tourist type. fullDayTrips and otherTrips are built from the trip type, so each item lands
     * in one of those two.
     */
    private List<DataBean> overseasStudents;
    private List<DataBean> guides;
    private List<DataBean> chineseCourse;
    private List<DataBean> fullDayTrips;
    private List<DataBean> otherTrips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        loadingHelper = new LoadingDialog(this);
        context = this;
        filterPopup = new FilterPopupWindow(context);
        readIntent();
        findViews();
        setupViewPager();
        loadCollections();
        bindListeners();
        findViewById(R.id.top_layout).setVisibility(View.GONE);

    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(pageChangeListener);
        filterButton.setOnClickListener(clickListener);
        titleLeft.setOnClickListener(clickListener);
    }

    private void loadCollections() {
        loadingHelper.show("正在获取收藏向导信息...");
        // The server expects the stored token prefixed with "basic " in the auth argument.
        String auth = "basic " + SpUtil.getString("auth_token");
        ApiClient.getInstance(this).getService().getCollectList(auth)
                .enqueue(new Callback<Collections>() {
                    @Override
                    public void onResponse(Call<Collections> call, Response<Collections> response) {
                        loadingHelper.dismiss();
                        Collections collections = response.body();
                        // Retrofit's body() is null for non-2xx responses, so a server failure
                        // closes the screen and shows a generic error toast.
                        if (collections == null) {
                            CollectionActivity.this.finish();
                            Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();
                        } else if (!"A00000".equals(collections.getCode())) {
                            CollectionActivity.this.finish();
                            Toast.makeText(context, collections.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            allData = collections.getData();
                            // A null data field becomes an empty list so splitByType and the
                            // filters can run, and updateView shows the empty view.
                            if (allData == null) {
                                allData = new ArrayList<>();
                            }
                            refreshList();
                        }

                    }

                    @Override
                    public void onFailure(Call<Collections> call, Throwable t) {
                        t.printStackTrace();
                        loadingHelper.dismiss();
                        // On a network failure the screen closes without a toast.
                        CollectionActivity.this.finish();
                    }
                });

    }

    /**
     * Resets the view to the unfiltered list after new data arrives.
     */
    private void refreshList() {
        splitByType();
        currentList.clear();
        currentList.addAll(allData);
        updateView();
    }

    private void splitByType() {
        if (allData != null) {
            overseasStudents = new ArrayList<>();
            guides = new ArrayList<>();
            chineseCourse = new ArrayList<>();
            fullDayTrips = new ArrayList<>();
            otherTrips = new ArrayList<>();
            int size = allData.size();
            for (int i = 0; i < size; i++) {
                DataBean dataBean = allData.get(i);
                String touristType = dataBean.getTourist_type();
                String tripType = dataBean.getTrip_type();
                // Items whose tourist type matches none of the three labels join no guide-type
                // list, so they appear only under "all".
                if ("华人留学生".equals(touristType)) {
                    overseasStudents.add(dataBean);
                } else if ("导游".equals(touristType)) {
                    guides.add(dataBean);
                } else if ("外籍中文通".equals(touristType)) {
                    chineseCourse.add(dataBean);
                }
                // Each item goes into exactly one of fullDayTrips or otherTrips.
                if ("全天向导".equals(tripType)) {
                    fullDayTrips.add(dataBean);
                } else {
                    otherTrips.add(dataBean);
                }
            }


        }
    }

    private void updateView() {
        int size = currentList.size();
        // An empty selection, from the server or from a filter, shows the no-collection view and
        // hides the pager.
        if (size == 0) {
            noCollectionView.setVisibility(View.VISIBLE);
            haveDataLayout.setVisibility(View.GONE);
        } else {
            noCollectionView.setVisibility(View.GONE);
            haveDataLayout.setVisibility(View.VISIBLE);
            collectionsAdapter.setItems(currentList);
            collectionsAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
            containerWidth = progressContainer.getWidth();
            // Integer division: a container 600 px wide with 4 items gives a 150 px bar, the share
            // of the first page; 700 px with 3 items gives 233.
            itemWidth = containerWidth / size;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            params.width = itemWidth;
            progressBar.setLayoutParams(params);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Overwrites the default text, leaving null when the caller did not pass "cityName".
        cityName = intent.getStringExtra("cityName");
    }

    private void findViews() {
        filterButton = findViewById(R.id.fillter);
        noCollectionView = findViewById(R.id.no_collection);
        haveDataLayout = findViewById(R.id.have_date_layout);
        companionsCountView = (TextView) findViewById(R.id.companionsNum);
        localTimeView = (TextView) findViewById(R.id.local_time);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleText = (TextView) findViewById(R.id.title_mid);
        titleLeft = findViewById(R.id.title_left);
        progressContainer = (LinearLayout) findViewById(R.id.progress);
        progressBar = (LinearLayout) findViewById(R.id.progress_pro);
    }

    private void setupViewPager() {
        titleText.setText("我的收藏");
        titleLeft.setVisibility(View.VISIBLE);
        localTimeView.setVisibility(View.GONE);
        collectionsAdapter = new ViewCollectionsAdapter(this, companionClickListener);
        viewPager.setAdapter(collectionsAdapter);
        // Keeps three pages on each side of the current one alive, so nearby cards are not rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Captured on the first scroll-state change; until then it is null and onPageScrolled leaves
     * the bar alone.
     */
    LinearLayout.LayoutParams indicatorParams;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
            // Acts only mid-drag, when the offset v is strictly between 0 and 1. For example, with
            // itemWidth 150, page 1 and offset 0.4, the width is 150*2 + 150*0.4 = 360.
            if (indicatorParams != null && v < 1 && v != 0) {
                int currentWidth = (int) (itemWidth * (i + 1) + itemWidth * v);
                indicatorParams.width = currentWidth;
                progressBar.setLayoutParams(indicatorParams);
            }
        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {
            indicatorParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
        }
    };
    ViewCollectionsAdapter.ViewpagerListener companionClickListener = new ViewCollectionsAdapter.ViewpagerListener() {
        @Override
        public void onItemClick(int position) {
            // position indexes currentList, the same list last handed to the adapter, so it
            // matches the filtered page order.
            if (currentList != null) {
                String companionId = currentList.get(position).getCompanionId();
                Intent intent = new Intent();
                intent.putExtra("id", companionId);
                intent.setClass(context, CompaniosInfoActivity.class);
                startActivity(intent);
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    CollectionActivity.this.finish();
                    break;
                case R.id.fillter:
                    // Passes the current selection so the popup can show which filter is active.
                    filterPopup.show(v, selectedCategory, selectedSort, filterListener);
                    break;
            }
        }
    };

    FilterListener filterListener = new FilterListener() {


        @Override
        public void onFilterChanged(int category, int sort, String sortTitle) {
            // Stored so that the next time the popup opens, it shows this choice again.
            selectedCategory = category;
            selectedSort = sort;
            currentList.clear();
            // Category 0 filters by guide type with sort 0 to 3. Any other category filters by
            // trip time with sort 0 to 2, where 0 restores the full list.
            if (category == 0) {
                if (sort == 0) {
                    currentList.addAll(allData);
                    updateView();
                } else if (sort == 1) {

                    currentList.addAll(overseasStudents);
                    updateView();
                } else if (sort == 2) {
                    currentList.addAll(guides);
                    updateView();
                } else if (sort == 3) {
                    currentList.addAll(chineseCourse);
                    updateView();
                }
            } else {
                if (sort == 0) {
                    currentList.addAll(allData);
                    updateView();
                } else if (sort == 1) {

                    currentList.addAll(fullDayTrips);
                    updateView();
                } else if (sort == 2) {
                    currentList.addAll(otherTrips);
                    updateView();
                }
            }
        }
    };
    /**
     * Both default to 0, meaning the first category with no filter, which matches the unfiltered
     * list refreshList shows.
     */
    private int selectedCategory = 0;
    private int selectedSort = 0;

    // 向导类型,0全部,1华人留学生,2导游,3外籍中文通
    // 出行时间,0全部,1全天游,2其他

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent for per-screen session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
