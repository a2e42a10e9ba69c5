/*
 * Shows one companion's profile screen. onCreate reads the companion id and an optional city id
 * from the launching intent and fetches the profile; bindCompanionInfo then fills the header,
 * rating, tags, introduction, schedule and photo pager from the result. The second tab fetches
 * that companion's services on its first selection and caches them in services. bindServices then
 * shows either a list, a single service page in the WebView, or a fallback page. One shared
 * clickListener handles the taps, including the share-sheet icons, and any failed load of either
 * request closes the activity.
 */
package com.jf.qszy.ui.findtrip;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.LoadingDialog;
import com.jf.qszy.Util.ScheduleItem;
import com.jf.qszy.Util.ScreenUtil;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.companionInfo.CityNameBean;
import com.jf.qszy.apimodel.companionInfo.CompanionInfoCode;
import com.jf.qszy.apimodel.companionInfo.PhotosBean;
import com.jf.qszy.apimodel.companionInfo.TagsBean;
import com.jf.qszy.apimodel.companionInfo.TimePlanBean;
import com.jf.qszy.apimodel.companionInfo.TimesBean;
import com.jf.qszy.apimodel.companionservice.AllCompanionServicesCode;
import com.jf.qszy.apimodel.companionservice.DataBean;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.jf.qszy.ui.adapter.CompanionServiceAdapter;
import com.jf.qszy.ui.adapter.ViewpagerImgAdapter;
import com.jf.qszy.ui.login.LoginActivity;
import com.jf.qszy.ui.special.WebActivity;
import com.jf.qszy.widget.FreeSchedule;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * JavaScript is enabled on the WebView so that the loaded service pages can call turn through the
 * bridge registered under the name "service" in findViews.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CompaniosInfoActivity extends AppCompatActivity {

    private final int layoutId = R.layout.activity_companios_info;

    private LinearLayout tagLayoutOne;
    private LinearLayout tagLayoutTwo;
    private TextView firstTagText;

    private View tripTimeLayoutTwo;
    private View backView;
    private TextView chatText;

    private ListView listView;
    private WebView webView;
    private View scrollView;

    private TextView introduceText;
    private View showMoreLayout;
    private TextView serviceCityText;
    private TextView languageText;
    private TextView residenceText;
    private TextView birthPlaceText;
    private TextView ageText;
    private ImageView expandIcon;
    private View expandLayout;
    /**
     * True while the introduction is opened to 20 lines. Only the iv_layout tap flips it, and it
     * decides which icon and line limit the next tap applies.
     */
    private boolean expanded = false;
    private TextView tripTypeOne;
    private TextView tripTypeTwo;
    private TextView touristTypeText;
    private ImageView showMoreIcon;
    private TextView serviceTimesText;
    private RatingBar ratingBar;

    private ImageView collectionIcon;
    private ImageView identIcon;
    private TextView nameText;
    private ViewPager photoPager;
    private LinearLayout smallCircleLayout;
    private SimpleDraweeView avatarView;

    /**
     * Photos from the last bound profile. smallCircleLayout holds one indicator dot per entry, in
     * the same order as the pager pages.
     */
    private List<PhotosBean> photos;
    private ViewpagerImgAdapter imageAdapter;

    private RadioButton introduceRadio;
    private RadioButton specialPlayRadio;

    private LinearLayout canIntroduceLayout;
    private LinearLayout tripTimeLayout;
    private FreeSchedule scheduleView;
    private CompanionServiceAdapter serviceAdapter;
    /**
     * Row layout handed to CompanionServiceAdapter for each service in the multi-service list.
     */
    private int itemLayoutId = R.layout.yk_special_service_item;

    private ImageView shareIcon;
    private Dialog shareDialog;
    private ImageView wechatShareIcon;
    private ImageView circleShareIcon;
    private ImageView qzoneShareIcon;
    private ImageView facebookShareIcon;

    private AppConfig appConfig;

    /**
     * Both ids come from the launching intent. companionId goes into every request, while cityId
     * only narrows the services request and is left out when the intent has none.
     */
    private String companionId;
    private String cityId;

    private LoadingDialog loadingDialog;

    /**
     * Profile from the last successful info response, and null until then. The collect toggle,
     * chat and multi-service binding all dereference it, so they rely on the profile having
     * loaded.
     */
    private com.jf.qszy.apimodel.companionInfo.DataBean companionInfo;
    /**
     * Null until the services request succeeds. The special-play tab uses this to fetch once and
     * then rebind from the cached list on later taps.
     */
    private List<DataBean> services;
    private Context context;

    /**
     * Read from SpUtil at creation and again on every resume, so a token stored while another
     * screen was in front is picked up on return. An empty token sends collect taps to login.
     */
    private String authToken;
    private String shareTitle;
    /**
     * Share payload. bindServices fills cover, title and description from the first service, so
     * they stay at their defaults until the services tab has loaded.
     */
    private String coverUrl = "";
    private String description = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        context = this;
        appConfig = AppConfig.getInstance();
        loadingDialog = new LoadingDialog(this);
        // Order matters: the intent must be read before loadData sends companionId, and findViews
        // must run before initServiceList and setListeners, which use the views it looks up.
        readIntentExtras();
        findViews();
        initServiceList();
        setListeners();
        loadData();
    }

    private void readIntentExtras() {
        authToken = SpUtil.getString("auth_token");
        companionId = getIntent().getStringExtra("id");
        cityId = getIntent().getStringExtra("cityId");
    }

    /**
     * Only the profile is loaded up front; services wait until the special-play tab is tapped.
     */
    private void loadData() {
        requestCompanionInfo();
    }

    private void requestCompanionInfo() {
        // Both callbacks dismiss this dialog before anything else, so it never stays up after the
        // request ends, whatever the outcome.
        loadingDialog.show("正在加载数据...");
        TreeMap<String, String> params = new TreeMap<>();
        // The header value is the word "basic" followed by the stored token.
        String auth = "basic " + authToken;
        params.put("id", companionId);

        ApiClient.getInstance(context).getService().getCompanionInfo(auth, params).enqueue(new Callback<CompanionInfoCode>() {
            @Override
            public void onResponse(Call<CompanionInfoCode> call, Response<CompanionInfoCode> response) {
                loadingDialog.dismiss();
                CompanionInfoCode respBody = response.body();
                if (respBody == null) {
                    Toast.makeText(CompaniosInfoActivity.this, "服务器异常，获取向导信息失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // "A00000" is the success code every request here checks for. Any other code shows
                // the server message with a prefix and closes the screen, because a half-bound
                // profile would leave companionInfo null.
                if (!"A00000".equals(respBody.getCode())) {
                    Toast.makeText(CompaniosInfoActivity.this, "获取向导信息失败" + respBody.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // companionInfo is assigned only after a successful response, just before it is
                // bound, so later handlers can read it.
                companionInfo = respBody.getData();
                bindCompanionInfo();
            }

            @Override
            public void onFailure(Call<CompanionInfoCode> call, Throwable t) {
                t.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(CompaniosInfoActivity.this, "服务器异常，获取向导信息失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void requestServices() {
        loadingDialog.show("正在加载数据...");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("id", companionId);

        // The city filter is optional and is only sent when the intent supplied one.
        if (cityId != null) {
            params.put("cityId", cityId);
        }

        // Unlike the profile and collect requests, this call sends no auth header.
        ApiClient.getInstance(context).getService().getServicesByCompanion(params).enqueue(new Callback<AllCompanionServicesCode>() {
            @Override
            public void onResponse(Call<AllCompanionServicesCode> call, Response<AllCompanionServicesCode> response) {
                // A failure here closes the whole activity, not just the services tab, the same as
                // a failed profile load.
                loadingDialog.dismiss();
                AllCompanionServicesCode respBody = response.body();
                if (respBody == null) {
                    Toast.makeText(CompaniosInfoActivity.this, "服务器异常，获取向导信息失败", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                if (!"A00000".equals(respBody.getCode())) {
                    Toast.makeText(CompaniosInfoActivity.this, "获取向导信息失败" + respBody.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

                // Cached so that later tab taps call bindServices directly without another
                // request.
                services = respBody.getData();
                bindServices(services);
            }

            @Override
            public void onFailure(Call<AllCompanionServicesCode> call, Throwable t) {
                t.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(CompaniosInfoActivity.this, "服务器异常，获取向导信息失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Picks the services view from the list size. Two or more services fill the list adapter;
     * exactly one loads that service's page in the WebView with its id as srvId; none loads the
     * page with stype=1. It runs after the request and again on every later tab tap, so in the
     * single and empty cases the WebView reloads each time.
     */
    private void bindServices(List<DataBean> data) {
        if (data.size() > 1) {
            // With several services the share icon stays hidden, but the cover and title are still
            // taken from the first entry. The share cases in clickListener likewise link to the
            // first service.
            shareIcon.setVisibility(View.INVISIBLE);
            // The appended query asks the image host to resize the cover to fit 400 by 400 pixels
            // for the share thumbnail.
            coverUrl = data.get(0).getCover() + "?x-oss-process=image/resize,m_lfit,h_400,w_400";
            shareTitle = data.get(0).getTitle();

            chatText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            serviceAdapter.setData(data);
            // The adapter also receives the companion's chat user name from the profile, which is
            // why this branch relies on companionInfo.
            serviceAdapter.setNimUsername(companionInfo.getNim_username());
        } else if (data.size() == 1) {
            shareIcon.setVisibility(View.VISIBLE);
            coverUrl = data.get(0).getCover()+"?x-oss-process=image/resize,m_lfit,h_400,w_400";
            shareTitle = data.get(0).getTitle();
            // Only the single-service case sets the share description, so with several services it
            // keeps its empty default.
            description = data.get(0).getService_description();
            chatText.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(appConfig.serviceUrl+ "?srvId="+data.get(0).getId());
        } else {
            webView.setVisibility(View.VISIBLE);
            // With no services, chat and the share icon keep whatever visibility the special-play
            // tap left them, which is hidden.
            webView.loadUrl(appConfig.serviceUrl + "?stype=1");
        }
    }

    /**
     * The share icon and the share-sheet icons get clickListener in findViews and
     * setupShareDialog, not here.
     */
    private void setListeners() {
        photoPager.addOnPageChangeListener(pageChangeListener);
        photoPager.setOnClickListener(clickListener);
        showMoreLayout.setOnClickListener(clickListener);
        specialPlayRadio.setOnClickListener(clickListener);
        introduceRadio.setOnClickListener(clickListener);
        collectionIcon.setOnClickListener(clickListener);
        chatText.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);
        expandLayout.setOnClickListener(clickListener);

        // keep the photo pager at a 3:2 aspect ratio
        photoPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is set only once;
                // setting layout params requests another layout, which would otherwise run this
                // listener again. For example, a 1080 px width gives a height of 720 px.
                photoPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int photoPagerWidth = photoPager.getWidth();
                ViewGroup.LayoutParams paWidth = photoPager.getLayoutParams();
                paWidth.height = (int) (photoPagerWidth / 1.5f);
                photoPager.setLayoutParams(paWidth);
            }
        });
    }

    private void initServiceList() {
        serviceAdapter = new CompanionServiceAdapter(this, itemLayoutId);
        listView.setAdapter(serviceAdapter);
        // A null divider removes the separator lines between service rows.
        listView.setDivider(null);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    /**
     * Fills every profile view from companionInfo on the main thread, inside the profile callback.
     * The rating margin, tag spacing, introduction line count and schedule size all read view
     * positions, sizes or line counts at this moment, so those results depend on layout having
     * already happened.
     */
    private void bindCompanionInfo() {
        String iconUrl = companionInfo.getIcon_url();
        ImageLoader.loadImage(avatarView, iconUrl);

        String userName = companionInfo.getUserName();
        nameText.setText(userName);

        int ident;
        // Only an isChecked value of 1 shows the verified icon; any other value shows the
        // unverified one.
        if (companionInfo.getIsChecked() == 1) {
            ident = R.mipmap.icon_ident;
        } else {
            ident = R.mipmap.icon_wrz;
        }
        identIcon.setBackgroundResource(ident);

        int collected = companionInfo.getCollected();
        int icon;
        // A collected value of 0 shows the empty heart, and any other value is treated as
        // collected. toggleCollection uses the same test.
        if (collected == 0) {
            icon = R.mipmap.icon_like_emty;
        } else {
            icon = R.mipmap.icon_like_click;
        }
        collectionIcon.setBackgroundResource(icon);

        String serviceTimes = companionInfo.getService_times();
        // The label is set before the defaulting below, so it shows the raw service count rather
        // than the "1" used for the division.
        serviceTimesText.setText("服务过：" + serviceTimes + "次");

        String score = companionInfo.getService_score();
        // The rating is the average score per service: a score of "45" over "10" services gives
        // 4.5 stars. An empty score counts as 0 and an empty count as 1, so a companion with no
        // history gets 0 stars instead of dividing by zero.
        score = TextUtils.isEmpty(score) ? "0" : score;
        serviceTimes = TextUtils.isEmpty(serviceTimes) ? "1" : serviceTimes;

        float scoreFloat = Float.parseFloat(score);
        float serviceTimesFloat = Float.parseFloat(serviceTimes);
        float rating = scoreFloat / serviceTimesFloat;
        ratingBar.setRating(rating);

        float xValuesForNameTextWidget = nameText.getX();
        RelativeLayout.LayoutParams ratingParams = (RelativeLayout.LayoutParams) ratingBar.getLayoutParams();
        // Aligns the rating bar's left edge with the name's current x position, with a 30 px top
        // margin.
        ratingParams.setMargins((int)xValuesForNameTextWidget,30,0,0);
        ratingBar.setLayoutParams(ratingParams);

        List<TagsBean> tags = companionInfo.getTags();

        // Lays out up to six tags: the first goes in the static tag_1 view, and five inflated
        // views show tags 1 to 5. Any exception, such as a list shorter than six or a width of
        // zero, is caught and logged, leaving whatever tags were added before it.
        try {
            int firstTagWidth = firstTagText.getWidth();
            int screenWidth = ScreenUtil.getScreenWidth(context);
            // Example: a 1080 px screen and a 200 px first tag give 1080/200 - 1 = 4 tags per row,
            // and a right margin of (200 - 50) / 4 = 37 px for each tag.
            int tagsCountPerRow = (screenWidth / firstTagWidth) - 1;
            int marginRight = (firstTagWidth - 50) / tagsCountPerRow;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstTagText.getLayoutParams();
            params.setMargins(0, 0, marginRight, 0);
            firstTagText.setLayoutParams(params);

            TagsBean firstTagBean = tags.get(0);
            int firstTagCount = firstTagBean.getAmount();
            String firstTagCountStr;
            String firstTagName = firstTagBean.getTagName();
            firstTagCountStr = String.valueOf(firstTagCount);
            firstTagText.setText(firstTagName + firstTagCountStr);

            for (int i = 0; i < 5; i++) {
                TextView tagText = (TextView) LayoutInflater.from(context).inflate(R.layout.yk_tag_view, null);

                LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tagLayoutParams.setMargins(0, 0, marginRight, 0);

                // Margins are skipped only at index tagsCountPerRow + 1. With 4 per row that index
                // is 5, outside the loop, so every tag gets them; with 3 per row the tag at i = 4
                // is added without them.
                if (i != tagsCountPerRow + 1) {
                    tagText.setLayoutParams(tagLayoutParams);
                }

                TagsBean tagBean = tags.get(i + 1);
                int tagCount = tagBean.getAmount();
                String tagCountStr;
                String tagName = tagBean.getTagName();
                tagCountStr = String.valueOf(tagCount);
                tagText.setText(tagName + tagCountStr);

                // With 4 per row, i = 0 to 2 go into the first row next to tag_1, making four tags
                // there, and i = 3 and 4 go into tagLayoutTwo, whose visibility the show-more tap
                // toggles.
                if (tagsCountPerRow > i + 1) {
                    tagLayoutOne.addView(tagText);
                } else{
                    tagLayoutTwo.addView(tagText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("------", "标签计算有问题 ");
        }

        String touristType = companionInfo.getTourist_type();
        touristTypeText.setText(touristType);

        String tripType = companionInfo.getTrip_type();
        // Only the first trip-type view is used; the second is always hidden.
        tripTypeOne.setText(tripType);
        tripTypeOne.setVisibility(View.VISIBLE);
        tripTypeTwo.setVisibility(View.GONE);

        String age = companionInfo.getAgeTag();
        ageText.setText("年龄：" + age);

        String birthPlace = companionInfo.getBirth_place();
        birthPlaceText.setText("出生地：" + birthPlace);

        String residencePlace = companionInfo.getResidence_place();
        residenceText.setText("居住地：" + residencePlace);

        String language = companionInfo.getService_language();
        languageText.setText("服务语言：" + language);

        // City names are joined with commas, so ["A", "B"] becomes "A,B". A null or empty list
        // leaves the label with nothing after its prefix.
        List<CityNameBean> cityNameBeanList = companionInfo.getCityName();
        StringBuilder citySb = new StringBuilder();
        String citiesName = "";
        if (cityNameBeanList != null && cityNameBeanList.size() > 0) {
            for (int i = 0; i < cityNameBeanList.size(); i++) {
                citySb.append(cityNameBeanList.get(i).getName());
                if (i != cityNameBeanList.size() - 1) {
                    citySb.append(",");
                }
            }
            citiesName = citySb.toString();
        }
        serviceCityText.setText("服务城市：" + citiesName);

        String introduce = companionInfo.getIntroduce();
        // An empty introduction is replaced by a placeholder text so the block never shows blank.
        introduce = TextUtils.isEmpty(introduce) ? "暂无介绍" : introduce;
        introduceText.setText(introduce);
        // The text is capped at 4 lines, and the expand icon appears only when more than 4 lines
        // are reported; tapping iv_layout then switches between 20 lines and 4.
        introduceText.setMaxLines(4);
        int linesNum = introduceText.getLineCount();
        if (linesNum > 4) {
            expandIcon.setVisibility(View.VISIBLE);
        } else{
            expandIcon.setVisibility(View.GONE);
        }

        String canIntroduceStr = companionInfo.getCan_introduce();
        // can_introduce holds a JSON array string that parseStringList turns into plain strings;
        // an empty result gets one placeholder line, so the block always has at least one row.
        List<String> canIntroduceList = parseStringList(canIntroduceStr);
        if (canIntroduceList.size() == 0) {
            canIntroduceList.add("暂无信息");
        }

        // The layout is cleared first so that binding again does not duplicate rows.
        canIntroduceLayout.removeAllViews();
        for (int i = 0; i < canIntroduceList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.yk_item_point_text, null);
            TextView noticeText = (TextView) view.findViewById(R.id.notice_text);
            noticeText.setText(canIntroduceList.get(i));
            canIntroduceLayout.addView(view);
        }

        String tripTimeStr = companionInfo.getTrip_time();
        // trip_time uses the same JSON format as can_introduce, with its own placeholder when
        // empty.
        List<String> tripTimeList = parseStringList(tripTimeStr);
        if (tripTimeList.size() == 0) {
            tripTimeList.add("其他时间，请先预约");
        }
        for (int i = 0; i < tripTimeList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.yk_item_point_text, null);
            TextView noticeText = (TextView) view.findViewById(R.id.notice_text);
            noticeText.setText(tripTimeList.get(i));
            tripTimeLayout.addView(view);
        }

        scheduleView.setVisibility(View.VISIBLE);
        List<TimePlanBean> planList = companionInfo.getTimePlan();
        List<ScheduleItem> progs = new ArrayList<>();
        // Each plan day adds one ScheduleItem per time slot. Start and end are parsed from the
        // string fields s and e, and the plan's day is the third argument.
        for (int i = 0; i < planList.size(); i++) {
            TimePlanBean planBean = planList.get(i);
            int dayIndex = planBean.getDay();
            List<TimesBean> timeBeans = planBean.getTimes();

            for (int j = 0; j < timeBeans.size(); j++) {
                TimesBean timesBean = timeBeans.get(j);
                ScheduleItem item = new ScheduleItem(Integer.parseInt(timesBean.getS()), Integer.parseInt(timesBean.getE()), dayIndex);
                progs.add(item);
            }
        }

        // The schedule view's current size is read here and passed to setSize after the items are
        // set.
        int scheduleViewWidth = scheduleView.getWidth();
        int scheduleViewHeight = scheduleView.getHeight();
        scheduleView
                .setProgs(progs);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March gives 2 + 1 = 3 and the label reads "3月".
        int month = calendar.get( Calendar.MONTH ) + 1;

        scheduleView.setMonth(month+"月");
        scheduleView.setSize(scheduleViewWidth, scheduleViewHeight);

        // With no time slots, the schedule and both trip-time layouts are hidden together;
        // otherwise the schedule stays shown.
        if (progs.size() == 0) {
            scheduleView.setVisibility(View.GONE);
            tripTimeLayoutTwo.setVisibility(View.GONE);
            tripTimeLayout.setVisibility(View.GONE);
        } else{
            scheduleView.setVisibility(View.VISIBLE);
        }

        // Each photo gets a dot, and the first is marked selected to match the pager's starting
        // page 0 and the listener's initial lastPosition of 0.
        photos = companionInfo.getPhotos();
        imageAdapter.setPhotos(photos);
        imageAdapter.notifyDataSetChanged();

        for (int i = 0; i < photos.size(); i++) {
            ImageView circle = new ImageView(this);
            if (i == 0) {
                circle.setBackgroundResource(R.mipmap.my_icon_point_click);
            } else{
                circle.setBackgroundResource(R.mipmap.my_icon_point_unclick);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot gets 5 px of horizontal margin on each side.
            params.setMargins(5, 0, 5, 0);
            circle.setLayoutParams(params);
            smallCircleLayout.addView(circle);
        }
    }


    /**
     * Exposed to pages in webView under the name "service", so page script calling
     * service.turn(url) opens WebActivity with the URL in the extra keyed "WebActivity". WebView
     * calls such bridge methods on a background thread, not the main thread.
     */
    @JavascriptInterface
    public void turn(String url){
        Intent intent=new Intent(CompaniosInfoActivity.this,WebActivity.class);
        Log.e("jsbridge",url);
        intent.putExtra("WebActivity",url);
        startActivity(intent);
    }

    /**
     * Keeps one dot highlighted: the dot at the new position is marked selected, the one at
     * lastPosition is cleared, and then lastPosition advances. If either dot is missing, the
     * resulting exception is caught and logged and lastPosition stays where it was.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        int lastPosition = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            try {
                ImageView choosedImg  = (ImageView) smallCircleLayout.getChildAt(position);
                choosedImg.setBackgroundResource(R.mipmap.my_icon_point_click);

                ImageView lastImg = (ImageView) smallCircleLayout.getChildAt(lastPosition);
                lastImg.setBackgroundResource(R.mipmap.my_icon_point_unclick);

                lastPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("-----", "小圆点报错了");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * One handler for every tap, chosen by view id. The four share cases read services.get(0), so
     * they rely on the services tab having loaded before the share sheet is used.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.back:
                    finish();
                    break;

                case R.id.introduce:
                    // The introduction tab brings back the scroll content and the chat button and
                    // hides the service views and the share icon.
                    chatText.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    shareIcon.setVisibility(View.INVISIBLE);
                    break;

                case R.id.special_play:
                    // Everything is hidden first, and bindServices then shows whichever view fits
                    // the service count; the first tap fetches the list and later taps reuse the
                    // cached one.
                    chatText.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.GONE);

                    if (services == null) {
                        requestServices();
                    } else{
                        bindServices(services);
                    }
                    break;

                case R.id.companios_share:
                    shareDialog.show();
                    break;

                case R.id.colletion:
                    toggleCollection();
                    break;

                case R.id.iv_layout:
                    // Switches between the full 20-line introduction with an up arrow and the
                    // 4-line view with a down arrow.
                    if (!expanded) {
                        expandIcon.setBackgroundResource(R.mipmap.up);
                        expanded = true;
                        introduceText.setMaxLines(20);
                    } else {
                        expandIcon.setBackgroundResource(R.mipmap.icon_arrows_down);
                        expanded = false;
                        introduceText.setMaxLines(4);
                    }
                    break;

                case R.id.chat:
                    startChat();
                    break;

                case R.id.share_wechat:
                    // Every platform case sends the same title, description, cover thumbnail and a
                    // link to the first service's page, and only the platform changes. Results go
                    // to shareListener.
                    new ShareAction(CompaniosInfoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .withTitle(shareTitle)
                            .withText(description)
                            .withMedia(new UMImage(CompaniosInfoActivity.this, coverUrl))
                            .withTargetUrl(appConfig.serviceUrl+"?srvId=" + services.get(0).getId())
                            .setCallback(shareListener)//回调监听器
                            .share();
                    break;

                case R.id.share_circle:
                    new ShareAction(CompaniosInfoActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .withTitle(shareTitle)
                            .withText(description)
                            .withMedia(new UMImage(CompaniosInfoActivity.this, coverUrl))
                            .withTargetUrl(appConfig.serviceUrl+"?srvId=" + services.get(0).getId())
                            .setCallback(shareListener)//回调监听器
                            .share();
                    break;
                case R.id.share_qzone:
                    new ShareAction(CompaniosInfoActivity.this).setPlatform(SHARE_MEDIA.QZONE)//传入平台
                            .withTitle(shareTitle)
                            .withText(description)
                            .withMedia(new UMImage(CompaniosInfoActivity.this, coverUrl))
                            .withTargetUrl(appConfig.serviceUrl+"?srvId=" + services.get(0).getId())
                            .setCallback(shareListener)//回调监听器
                            .share();
                    break;
                case R.id.share_facebook:
                    new ShareAction(CompaniosInfoActivity.this).setPlatform(SHARE_MEDIA.FACEBOOK)//传入平台
                            .withTitle(shareTitle)
                            .withText(description)
                            .withMedia(new UMImage(CompaniosInfoActivity.this, coverUrl))
                            .withTargetUrl(appConfig.serviceUrl+"?srvId=" + services.get(0).getId())
                            .setCallback(shareListener)//回调监听器
                            .share();
                    break;

                case R.id.icon_show_more_layout:
                    // Toggles the second tag row and its arrow icon. Only GONE and VISIBLE are
                    // handled, so an INVISIBLE row is left as it is.
                    int visibility = tagLayoutTwo.getVisibility();
                    if (visibility == View.GONE) {
                        tagLayoutTwo.setVisibility(View.VISIBLE);
                        showMoreIcon.setBackgroundResource(R.mipmap.up);
                    } else if (visibility == View.VISIBLE) {
                        tagLayoutTwo.setVisibility(View.GONE);
                        showMoreIcon.setBackgroundResource(R.mipmap.icon_arrows_down);
                    }
                    break;
            }
        }
    };

    private void startChat() {
        // Chat requires a logged-in state. This checks the login flag, while collecting checks for a
        // stored token.
        if (!com.jf.qszy.Util.AppConfig.isLogin) {
            goToLogin();
            return;
        }

        // Opens the IM chat screen addressed to the companion's chat user name from the loaded
        // profile.
        Intent intent = IMKitManager.getInstance().getIMKit().getChattingActivityIntent(companionInfo.getNim_username(), "YOUR_OPENIM_APP_KEY");
        startActivity(intent);
    }

    /**
     * Sends a collect or cancel request depending on the profile's collected flag. On success the
     * flag and the heart icon flip, so the next tap sends the opposite request; a null body, a
     * failure or a non-success code leaves both unchanged and only shows a toast. An empty token
     * goes to login without sending anything.
     */
    private void toggleCollection() {
        String auth = "basic " + authToken;
        int collected = companionInfo.getCollected();
        if (!TextUtils.isEmpty(authToken)) {
            if (collected == 0) {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("companionId", companionId);
                // The signature is computed over the TreeMap's sorted keys before "sign" is added,
                // so the signature is never part of its own input.
                String signature = ApiSigner.sign(params, authToken);
                params.put("sign", signature);
                ApiClient.getInstance(context).getService().collectCompanion(auth, params).enqueue(new Callback<Code>() {
                    @Override
                    public void onResponse(Call<Code> call, Response<Code> response) {
                        Code respBody = response.body();
                        if (respBody == null) {
                            Toast.makeText(CompaniosInfoActivity.this, "收藏向导失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!"A00000".equals(respBody.getCode())) {
                            Toast.makeText(CompaniosInfoActivity.this, respBody.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            companionInfo.setCollected(1);
                            collectionIcon.setBackgroundResource(R.mipmap.icon_like_click);
                            Toast.makeText(CompaniosInfoActivity.this, "收藏向导成功", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<Code> call, Throwable t) {
                        t.printStackTrace();
                        Toast.makeText(CompaniosInfoActivity.this, " 收藏向导失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("companionId", companionId);
                // The cancel path signs the same single parameter in the same way as collecting.
                String signature = ApiSigner.sign(params, authToken);
                params.put("sign", signature);
                ApiClient.getInstance(context).getService().cancelCollect(auth, params).enqueue(new Callback<Code>() {
                    @Override
                    public void onResponse(Call<Code> call, Response<Code> response) {
                        Code respBody = response.body();
                        if (respBody == null) {
                            Toast.makeText(CompaniosInfoActivity.this, "取消收藏向导失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!"A00000".equals(respBody.getCode())) {
                            Toast.makeText(CompaniosInfoActivity.this, respBody.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            companionInfo.setCollected(0);
                            collectionIcon.setBackgroundResource(R.mipmap.icon_like_emty);
                            Toast.makeText(CompaniosInfoActivity.this, "取消收藏向导成功", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<Code> call, Throwable t) {
                        t.printStackTrace();
                        Toast.makeText(CompaniosInfoActivity.this, "取消收藏向导失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            goToLogin();
        }
    }

    /**
     * Starts LoginActivity without waiting for a result; this screen rereads the token from SpUtil
     * in onResume when it comes back to the front.
     */
    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Turns a JSON array of objects into their "cmt" strings, so [{"cmt":"a"},{"cmt":"b"}] gives
     * ["a", "b"]. A null or empty input gives an empty list. A parse error is logged and keeps the
     * entries read before it. The returned list is always a new ArrayList, so callers can append
     * placeholders to it.
     */
    private List<String> parseStringList(String jsonStr) {
        List<String> result = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray array = new JSONArray(jsonStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    String text = o.getString("cmt");
                    result.add(text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private void findViews() {
        tagLayoutOne = (LinearLayout) findViewById(R.id.tag_layout_1);
        tagLayoutTwo = (LinearLayout) findViewById(R.id.tag_layout_2);
        firstTagText = (TextView) findViewById(R.id.tag_1);

        tripTimeLayoutTwo = findViewById(R.id.trip_time_layout_2);
        backView = findViewById(R.id.back);
        chatText = (TextView) findViewById(R.id.chat);

        listView = (ListView) findViewById(R.id.listview);
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is enabled and this activity is registered as the "service" bridge, which
        // makes turn callable from the service pages.
        WebSettings settings =webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "service");
        scrollView = findViewById(R.id.scrollView);

        introduceRadio = (RadioButton) findViewById(R.id.introduce);
        specialPlayRadio = (RadioButton) findViewById(R.id.special_play);

        scheduleView = (FreeSchedule) findViewById(R.id.service_time_view);
        tripTimeLayout = (LinearLayout) findViewById(R.id.trip_time_layout);
        canIntroduceLayout = (LinearLayout) findViewById(R.id.can_introduce_layout);

        introduceText = (TextView) findViewById(R.id.introduce_context);
        showMoreLayout = findViewById(R.id.icon_show_more_layout);
        serviceCityText = (TextView) findViewById(R.id.service_city);
        languageText = (TextView) findViewById(R.id.languege);
        residenceText = (TextView) findViewById(R.id.living);
        birthPlaceText = (TextView) findViewById(R.id.place);
        ageText = (TextView) findViewById(R.id.age);
        expandIcon = (ImageView) findViewById(R.id.iv);
        expandLayout = findViewById(R.id.iv_layout);

        tripTypeOne = (TextView) findViewById(R.id.trip_type_1);
        tripTypeTwo = (TextView) findViewById(R.id.trip_type_2);
        touristTypeText = (TextView) findViewById(R.id.tourist_type);
        showMoreIcon = (ImageView) findViewById(R.id.icon_show_more);

        serviceTimesText = (TextView) findViewById(R.id.service_times);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        collectionIcon = (ImageView) findViewById(R.id.colletion);
        identIcon = (ImageView) findViewById(R.id.ident);
        nameText = (TextView) findViewById(R.id.name);

        photoPager = (ViewPager)findViewById(R.id.viewpager);
        smallCircleLayout = (LinearLayout) findViewById(R.id.small_circle);
        avatarView = (SimpleDraweeView) findViewById(R.id.icon_head);

        // The photo wall mode is turned on, two pages are kept alive on each side of the current
        // one, and pages are separated by 10 px.
        imageAdapter = new ViewpagerImgAdapter(this);
        imageAdapter.setShowPhotoWall(true);
        photoPager.setAdapter(imageAdapter);
        photoPager.setOffscreenPageLimit(2);
        photoPager.setPageMargin(10);

        shareIcon = (ImageView) findViewById(R.id.companios_share);
        // The share icon gets the shared handler here, and setupShareDialog builds the sheet that
        // its tap opens.
        shareIcon.setOnClickListener(clickListener);
        setupShareDialog();
    }

    /**
     * Builds the share sheet once. It sits at the bottom of the screen, and y = 70 lifts it 70 px
     * above the bottom edge, because with bottom gravity y counts up from that edge. Its four
     * icons route to the platform cases in clickListener.
     */
    private void setupShareDialog() {
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.by_item_share, null);

        wechatShareIcon = (ImageView) view.findViewById(R.id.share_wechat);
        circleShareIcon = (ImageView) view.findViewById(R.id.share_circle);
        qzoneShareIcon = (ImageView) view.findViewById(R.id.share_qzone);
        facebookShareIcon = (ImageView) view.findViewById(R.id.share_facebook);

        wechatShareIcon.setOnClickListener(clickListener);
        circleShareIcon.setOnClickListener(clickListener);
        qzoneShareIcon.setOnClickListener(clickListener);
        facebookShareIcon.setOnClickListener(clickListener);

        shareDialog.setContentView(view);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.y = 70;
        dialogWindow.setAttributes(params);
    }

    /**
     * Only logs the result or the error message; no case updates the UI or informs the user.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            com.umeng.socialize.utils.Log.d("plat","platform"+platform);

            if(platform.name().equals("WEIXIN_FAVORITE")){
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            if(t!=null){
                com.umeng.socialize.utils.Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it can finish shares that returned from the
        // platform apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the token on every resume so that collecting works without reopening the screen
        // after a login elsewhere.
        authToken = SpUtil.getString("auth_token");
        // Analytics session calls are paired here and in onPause so that time on this screen is
        // counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
