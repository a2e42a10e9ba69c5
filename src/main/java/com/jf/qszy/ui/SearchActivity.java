/*
 * Lists the indoor spots of the current scenic area and lets the user search them by keyword,
 * opening the audio player for a chosen spot. onCreate runs initViews, setupAdapter and then
 * populateResults. setupAdapter replaces the result list and adapter made in initViews; the text
 * watcher and row clicks read those fields when they fire, so they use the pair from setupAdapter.
 * While the input is empty the scroll view of all spots is shown, and any text swaps it for the
 * RecyclerView of matches. Taps on spot views and on result rows both go through openAudio.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.apimodel.guide.IndoorBean;
import com.jf.qszy.basicclass.IndoorItem;
import com.jf.qszy.guiding.AudioActivity;
import com.jf.qszy.guiding.PlayEntity;
import com.jf.qszy.ui.adapter.IndoorAdapter;
import com.jf.qszy.widget.IndoorView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索窗口
 */
public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;
    private IndoorAdapter resultAdapter; // 搜索内容的列表
    /**
     * Shared by reference with resultAdapter, so it is cleared and refilled in place rather than
     * reassigned; the adapter only sees the new content after notifyDataSetChanged.
     */
    private List<IndoorItem> searchResults;  // 搜索中
    TextView windowTitle; // 窗口名称
    EditText conditionInput; // 搜索关键字输入
    TextView searchButton; //搜索
    private SearchHelper searchHelper; // 搜索辅助类
    private LinearLayout famousContainer;
    private LinearLayout spotContainer;
    private LinearLayout extraContainer;
    private RecyclerView resultList;
    /**
     * All spots of the current scenic area read from the cache; famousSpots holds the subset
     * flagged famous, filled in populateResults.
     */
    private List<IndoorBean> spots;
    private List<IndoorBean> famousSpots;
    ImageView backButton;
    private AppConfig appState = null;
    private ArrayList<PlayEntity> playEntities;
    private ScrollView indoorScroll;
    private View famousDivider;
    private TextView famousTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        appState = AppConfig.getInstance();
        initViews();
        setupAdapter();
        populateResults();
    }

    /**
     * Must run after setupAdapter, which creates the famousSpots list that this method appends to.
     */
    private void populateResults() {
        spots = CacheDao.getIndoorSpots(appState.currentScenic.id);
        // A famous spot gets its own IndoorView in famousContainer as well as one in
        // spotContainer, because a view can only be added to one parent. Example: three spots with
        // one famous give three views in spotContainer and one in famousContainer.
        for (IndoorBean data : spots) {
            if (data.isFamous()) {
                famousSpots.add(data);
                IndoorView villaInfoView = new IndoorView(context);
                villaInfoView.setData(data);
                villaInfoView.setClick(new IndoorView.ClickListener() {
                    @Override
                    public void onItemClick(View view, IndoorBean spotBean) {
                        openAudio(spotBean.getSpotId());
                    }
                });
                famousContainer.addView(villaInfoView);
            }
            IndoorView villaInfoView = new IndoorView(context);
            villaInfoView.setData(data);
            villaInfoView.setClick(new IndoorView.ClickListener() {
                @Override
                public void onItemClick(View view, IndoorBean spotBean) {
                    openAudio(spotBean.getSpotId());
                }
            });
            spotContainer.addView(villaInfoView);
        }
        // With no famous spot the divider and title are hidden, so no empty section heading is
        // left on screen.
        if (famousSpots.size() == 0) {
            famousDivider.setVisibility(View.GONE);
            famousTitle.setVisibility(View.GONE);
        }
    }

    private void openAudio(String spotId) {
        // The play list is looked up by spot id under the scenic directory, the root directory
        // joined with the scenic folder. Playback starts at index 0.
        playEntities = CacheDao.getPlayList(spotId, appState.dataDir + appState.currentScenic.folder);
        Intent intent = new Intent(SearchActivity.this, AudioActivity.class);
        Bundle bundle = new Bundle();
        // The list is sent as a Serializable extra under "playList", and the start index goes
        // beside it under "playIndex".
        bundle.putSerializable("playList", playEntities);
        intent.putExtras(bundle);
        intent.putExtra("playIndex", 0);
        startActivity(intent);
    }

    /**
     * Creates the data lists and a new result adapter bound to a fresh searchResults, replacing
     * the pair set up in initViews. It then records on the shared currentScenic whether an audio
     * guide exists, based on whether the cached content read for this scenic id with the value 2
     * is empty.
     */
    private void setupAdapter() {
        spots = new ArrayList<>();
        famousSpots = new ArrayList<>();
        playEntities = new ArrayList<>();
        // 初始化列表
        searchResults = new ArrayList<IndoorItem>();
        resultAdapter = new IndoorAdapter(searchResults, context);
        resultAdapter.setClickListener(new IndoorAdapter.SearchClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                //点击内容，去播放相关音频
                openAudio(searchResults.get(position).spotId);
            }
        });
        resultList.setAdapter(resultAdapter);
        //判断是否有语音导览
        String indoorBeans = CacheDao.getCachedContent(appState.currentScenic.id, 2);
        // The flag is written to the shared AppConfig state rather than kept in this activity:
        // empty cached text sets it false, and any other text sets it true.
        if (indoorBeans.isEmpty()) {
            appState.currentScenic.hasAudioGuide = false;
        } else {
            appState.currentScenic.hasAudioGuide = true;
        }
    }

    /**
     * Must run after appState is assigned, because the window title is taken from the current
     * scenic name.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.ivBackSearch);
        backButton.setOnClickListener(this);
        windowTitle = (TextView) findViewById(R.id.txtWinSearch);
        windowTitle.setText(appState.currentScenic.name);
        searchButton = (TextView) findViewById(R.id.txtSearchSearch);
        searchButton.setOnClickListener(this);
        conditionInput = (EditText) findViewById(R.id.editConditionSearch);
        conditionInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the search from scratch. Example: typing two characters runs
                // two searches, one after each character.
                String keyword = s.toString();
                if (keyword.isEmpty()) {
                    indoorScroll.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.INVISIBLE);
                } else {
                    // Clearing and refilling the same list object keeps the adapter's reference
                    // valid; assigning a new list here would leave the adapter showing the old
                    // one.
                    searchResults.clear();
                    searchResults.addAll(searchHelper.findSpotsByKeyword(appState.currentScenic.id,keyword));
                    indoorScroll.setVisibility(View.INVISIBLE);
                    // The result list is shown when there are matches.
                    if (searchResults.size() > 0) {
                        resultList.setVisibility(View.VISIBLE);
                    } else {
                        resultList.setVisibility(View.INVISIBLE);
                    }
                    resultAdapter.notifyDataSetChanged();
                    // With text present the search button stays visible, and in onClick it acts as
                    // a reset.
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // 构造SearchHelper辅助类，用来获取搜索结果
        searchHelper = new SearchHelper();
        famousContainer = (LinearLayout) findViewById(R.id.famous);
        spotContainer = (LinearLayout) findViewById(R.id.zhanting);
        resultList = (RecyclerView) findViewById(R.id.indoor_search_rv);
        indoorScroll = (ScrollView) findViewById(R.id.indoor_scroll);
        famousDivider = findViewById(R.id.indoor_famous_div);
        famousTitle = (TextView) findViewById(R.id.indoor_famous_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        resultList.setLayoutManager(layoutManager);
        // This list and adapter are replaced by setupAdapter, which onCreate calls right after
        // this method.
        searchResults = new ArrayList<>();
        resultAdapter = new IndoorAdapter(searchResults, context);
        resultAdapter.setClickListener(new IndoorAdapter.SearchClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                openAudio(searchResults.get(position).spotId);
            }
        });
        resultList.setAdapter(resultAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackSearch:
                finish();
                break;
            case R.id.txtSearchSearch:
                // Clearing the input fires afterTextChanged with empty text, which already shows
                // the spot list and hides the results and the button. The following lines then
                // hide the results again and empty the list.
                conditionInput.setText("");
                conditionInput.clearFocus();
                resultList.setVisibility(View.INVISIBLE);
                searchResults.clear();
                indoorScroll.setVisibility(View.VISIBLE);
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard with HIDE_NOT_ALWAYS so it closes after the reset.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }

    /**
     * 定义一个接口，提供查找功能和搜索功能
     */
    public interface SearchInterFace {
        /**
         * 查找景点，返回被找到的景点列表
         */
        List<IndoorItem> findSpots(String keyword);

        /**
         * 查找景点，返回被找到的景点列表
         */
        List<IndoorItem> findSpotsByKeyword(String indoorAddress, String keyword);

        /**
         * 查找景点对应的语音导览列表
         */
        ArrayList<PlayEntity> findPlayList(String scenicId, String address);

        /**
         * 查找景点对应的语音导览列表
         */
        ArrayList<PlayEntity> findPlayListByKeyword(String scenicId, String keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPause(this);
    }
}
