/*
 * Shows one service item in two tabs, plus sharing, favouriting and chat. The first tab is a web
 * page for the item, and the second is a panel about the companion, fetched over Retrofit the
 * first time that tab is opened. onCreate reads the intent extras, then calls initViews,
 * bindListeners and setupContent in that order. initViews also builds the share dialog whose
 * buttons bindListeners wires up. The companion data stored in specialData drives both the panel's
 * text and the favourite toggle. The toggle sends a signed collect or cancel request and flips the
 * local collected flag when the server returns its success code.
 */
package com.jf.qszy.ui.special;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jf.qszy.R;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.ImageLoader;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.Code;
import com.jf.qszy.apimodel.special.SpecialIntro;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.jf.qszy.ui.adapter.SpecialPhotoAdapter;
import com.jf.qszy.ui.login.LoginActivity;
import com.jf.qszy.widget.QSZYWebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialNextActivity extends AppCompatActivity {
    private Context context;
    private View titleBar;
    private ImageView backButton, rightButton;
    private TextView titleText;
    private RadioGroup radioGroup;//文字列表group
    private QSZYWebView webView;
    private Button orderButton;
    private View infoView;
    /*轮播*/
    private ViewPager photoPager;
    private SpecialPhotoAdapter photoAdapter;
    //轮播指示点
    private LinearLayout pointLayout;
    /*头像*/
    private SimpleDraweeView headPhoto;
    private TextView nameText;
    private ImageView checkIcon;
    private ImageView likeButton;
    private TextView birthText;
    private TextView residenceText;
    private TextView languageText;
    private TextView cityText;
    private TextView introText;
    private MaterialDialog loadingDialog;
    /*网络数据*/
    private SpecialIntro.DataBean specialData;
    private String specialId;
    /**
     * Companion account id from the "comid" extra. It is used for the intro request, the
     * collect/cancel requests and as the chat target. It stays "" when the extra is absent, and
     * then startChat refuses to open a chat.
     */
    private String companionId;
    private String title;
    /**
     * Both URLs start empty and are built from specialId in setupContent, so they are only valid
     * after onCreate finishes.
     */
    private String shareUrl = "";
    private String pageUrl = "";
    private String coverUrl = "";
    private String description = "";
    /**
     * Counts how often the second tab has been selected. Only the first selection (count 0)
     * triggers loadIntro.
     */
    private int loadCount = 0;
    /**
     * Photo list from the last intro response. It feeds both the pager adapter and the number of
     * indicator dots.
     */
    private List<SpecialIntro.DataBean.PhotosBean> photos;

    /*分享对话框*/
    private Dialog shareDialog;
    private ImageView wechatButton, circleButton, qzoneButton, facebookButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_next);
        context = this;
        // getString(key, default) only falls back when the key is missing. "id" and "comid"
        // default to "", and "title" has its own default. "cover" and "des" have no default.
        Bundle bundle = getIntent().getExtras();
        specialId = bundle.getString("id", "");
        companionId = bundle.getString("comid", "");
        title = bundle.getString("title", "轻松智游");
        coverUrl = bundle.getString("cover");
        description = bundle.getString("des");
        // Appends an image-resize query that bounds the shared thumbnail to 400 by 400. Every
        // share action below uses this resized coverUrl.
        coverUrl = coverUrl + "?x-oss-process=image/resize,m_lfit,h_400,w_400";
        // initViews must run before bindListeners, because the listeners are attached to views and
        // share buttons that initViews creates.
        initViews();
        bindListeners();
        setupContent();
    }

    private void bindListeners() {
        backButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        radioGroup.setOnCheckedChangeListener(checkListener);
        photoPager.addOnPageChangeListener(pageListener);
        likeButton.setOnClickListener(clickListener);
        // The pager's width is unknown until the first layout pass, so the height is fixed from
        // inside a global-layout callback. The callback removes itself first, so the resize
        // happens once rather than on every later layout.
        photoPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                photoPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = photoPager.getLayoutParams();
                // Keeps a 3:2 aspect ratio. For example, a width of 1080 px gives (int)(1080 /
                // 1.5f) = 720 px of height.
                params.height = (int) (photoPager.getWidth() / 1.5f);
                photoPager.setLayoutParams(params);
            }
        });
        orderButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
        circleButton.setOnClickListener(clickListener);
        qzoneButton.setOnClickListener(clickListener);
        facebookButton.setOnClickListener(clickListener);
    }

    private void setupContent() {
        photoAdapter = new SpecialPhotoAdapter(this);
        photoPager.setAdapter(photoAdapter);
        // Keeps two pages on each side of the current one alive and leaves a 10 px gap between
        // pages.
        photoPager.setOffscreenPageLimit(2);
        photoPager.setPageMargin(10);

        pageUrl = "https://service.example//Html/SreviceItem_Details?srvId=" + specialId;
        // The share link is the page URL plus a type parameter, so shared links differ from the
        // in-app page only by that query.
        shareUrl = pageUrl + "&type=share";
        Log.e("rxf", "分享链接是==" + shareUrl);

        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to the page's script under the name "service". Only methods
        // annotated @JavascriptInterface, here turn, can be called from the page.
        webView.addJavascriptInterface(this,"service");
        webView.loadUrl(pageUrl);
    }

    private void initViews() {
        titleBar = findViewById(R.id.specialnext_title);
        backButton = (ImageView) titleBar.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        rightButton = (ImageView) titleBar.findViewById(R.id.title_right);
        titleText = (TextView) titleBar.findViewById(R.id.title_mid);
        rightButton.setBackgroundResource(R.mipmap.icon_group);

        radioGroup = (RadioGroup) findViewById(R.id.specialnext_radiogroup);
        // The first tab is checked before bindListeners attaches checkListener, so this initial
        // check does not run the listener. The starting visibility of the web view and info panel
        // comes from the layout.
        radioGroup.check(R.id.specialnext_bt1);
        webView = (QSZYWebView) findViewById(R.id.specialnext_webview);
        orderButton = (Button) findViewById(R.id.specialnext_order);

        infoView = findViewById(R.id.specialnext_info);
        photoPager = (ViewPager) infoView.findViewById(R.id.specialnext_viewpagerMain);
        pointLayout = (LinearLayout) infoView.findViewById(R.id.specialnext_viewgroupMain);
        headPhoto = (SimpleDraweeView) infoView.findViewById(R.id.specialnext_headphoto);
        nameText = (TextView) infoView.findViewById(R.id.specialnext_name);
        checkIcon = (ImageView) infoView.findViewById(R.id.specialnext_check);
        likeButton = (ImageView) infoView.findViewById(R.id.specialnext_like);
        birthText = (TextView) infoView.findViewById(R.id.specialnext_birth);
        residenceText = (TextView) infoView.findViewById(R.id.specialnext_reside);
        languageText = (TextView) infoView.findViewById(R.id.specialnext_language);
        cityText = (TextView) infoView.findViewById(R.id.specialnext_city);
        introText = (TextView) infoView.findViewById(R.id.specialnext_intro);

        // Built here so the four share buttons exist before bindListeners sets their click
        // handler.
        initShareDialog();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One shared handler for the title bar, order button, like button and share-dialog
            // buttons, dispatched by view id. Unknown ids fall to default and do nothing.
            switch (view.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                case R.id.title_right:
                    showShareDialog();
                    break;
                case R.id.specialnext_order:
                    startChat();
                    break;
                // The four share cases differ only in the target platform. Each sends title,
                // description, resized cover image and shareUrl, and reports back through
                // shareListener.
                case R.id.share_wechat:
                    new ShareAction(SpecialNextActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withTitle(title)
                            .withText(description)
                            .withMedia(new UMImage(context, coverUrl))
                            .withTargetUrl(shareUrl)
                            .setCallback(shareListener)
                            .share();
                    break;
                case R.id.share_circle:
                    new ShareAction(SpecialNextActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTitle(title)
                            .withText(description)
                            .withMedia(new UMImage(context, coverUrl))
                            .withTargetUrl(shareUrl)
                            .setCallback(shareListener).share();
                    break;
                case R.id.share_qzone:
                    new ShareAction(SpecialNextActivity.this)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .withTitle(title)
                            .withText(description)
                            .withMedia(new UMImage(context, coverUrl))
                            .withTargetUrl(shareUrl)
                            .setCallback(shareListener).share();
                    break;
                case R.id.share_facebook:
                    new ShareAction(SpecialNextActivity.this)
                            .setPlatform(SHARE_MEDIA.FACEBOOK)
                            .withTitle(title)
                            .withText(description)
                            .withMedia(new UMImage(context, coverUrl))
                            .withTargetUrl(shareUrl)
                            .setCallback(shareListener).share();
                    break;
                case R.id.specialnext_like:
                    toggleCollect();
                    break;
                default:
                    break;
            }
        }
    };

    private void startChat() {
        // Chat needs a logged-in user and a non-empty companionId. Without login the user is sent
        // to the login screen. Without an id only a toast is shown.
        if (AppConfig.isLogin) {
            if (!TextUtils.isEmpty(companionId)) {
                Intent intent = IMKitManager.getInstance().getKit().getChattingActivityIntent(companionId, "YOUR_APP_KEY");
                startActivity(intent);
            } else {
                Toast.makeText(context, "账号异常", Toast.LENGTH_SHORT).show();
            }
        } else {
            goToLogin();
        }
    }

    /**
     * Called by the web page's script with a value that is passed on as the URL for WebActivity.
     * Per the WebView contract, it runs on a thread other than the UI thread.
     */
    @JavascriptInterface
    public void turn(String project_id) {
        Intent intent=new Intent(SpecialNextActivity.this,WebActivity.class);
        Log.e("rxf",project_id);
        intent.putExtra(WebActivity.EXTRA_URL,project_id);
        startActivity(intent);
    }

    /**
     * Share results are only logged. The platform name check in onResult has an empty body, and
     * cancellations are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    //微信分享
    private void showShareDialog() {
        shareDialog.show();
    }

    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Tab one shows the web page and the share button. Tab two shows the info panel and
            // hides the share button, since sharing is only offered from the page view.
            if (checkedId == R.id.specialnext_bt1) {
                webView.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.INVISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.specialnext_bt2) {
                // Only the first switch to the second tab loads the intro. Later switches reuse
                // whatever the panel already shows, because loadCount is above zero from then on.
                if (loadCount == 0) {
                    //加载介绍
                    loadIntro();
                }
                webView.setVisibility(View.INVISIBLE);
                infoView.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.INVISIBLE);
                loadCount++;
            }
        }
    };

    private void goToLogin() {
        startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Shows an indeterminate progress dialog, which can be dismissed with back but not by touching
     * outside. It then asynchronously fetches the companion info and fills the panel when the data
     * arrives.
     */
    private void loadIntro() {
        loadingDialog = new MaterialDialog.Builder(this)
                .cancelable(true)
                .content("加载中...")
                .canceledOnTouchOutside(false)
                .progressIndeterminateStyle(false)
                .progress(true, 0)
                .show();
        // The stored token is sent as a "basic " authorization header. The same header scheme is
        // used by toggleCollect.
        String auth = SpUtil.getString("auth_token");
        ApiClient.getInstance(this).getService()
                .getCompanionInfoT("basic " + auth, companionId)
                .enqueue(new Callback<SpecialIntro>() {
                    @Override
                    public void onResponse(Call<SpecialIntro> call, Response<SpecialIntro> response) {
                        // The dialog is dismissed before any checks, so it closes even when the
                        // response has no body or no data. In those cases the panel simply stays
                        // unfilled.
                        loadingDialog.dismiss();
                        if (response != null) {
                            if (response.body() != null) {
                                SpecialIntro.DataBean bean = response.body().getData();
                                if (bean != null) {
                                    // Storing the bean here enables toggleCollect, which does
                                    // nothing while specialData is still null.
                                    specialData = bean;
                                    bindIntro();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SpecialIntro> call, Throwable t) {
                        Toast.makeText(SpecialNextActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                });
    }

    /**
     * 填充向导信息页UI
     */
    private void bindIntro() {
        // Copies every field of specialData into the info panel, then loads the photo pager and
        // builds one indicator dot per photo. It relies on specialData being set first.
        String iconUrl = specialData.getIcon_url();
        //头像
        ImageLoader.load(headPhoto, iconUrl);
        //姓名
        String name = specialData.getUserName();
        nameText.setText(name);
        //是否认证
        int isCheckedType = specialData.getIsChecked();
        int checkImageId = R.mipmap.icon_wrz;

        // Only the value 1 shows the verified icon. Any other value keeps the unverified default.
        if (isCheckedType == 1) {
            checkImageId = R.mipmap.icon_ident;
        }
        checkIcon.setBackgroundResource(checkImageId);
        //收藏
        int isCollect = specialData.getCollected();
        int likeImageId = R.mipmap.icon_like_emty;
        // Any non-zero collected value counts as favourited. toggleCollect uses the same rule,
        // since it only treats 0 as not collected.
        if (isCollect != 0) {
            likeImageId = R.mipmap.icon_like_click;
        }
        likeButton.setBackgroundResource(likeImageId);
        //出生地
        String birthPlace = specialData.getBirth_place();
        String residence = specialData.getResidence_place();
        birthText.setText("出生地：" + birthPlace);
        residenceText.setText("居住地：" + residence);
        //语言
        String serviceLanguage = specialData.getService_language();
        languageText.setText("服务语言：" + serviceLanguage);
        //城市
        List<com.jf.qszy.apimodel.companionInfo.CityNameBean> cityList = specialData.getCityName();
        StringBuilder cityBuilder = new StringBuilder();
        // City names are joined with commas and no trailing separator. For example, names A, B and
        // C become "A,B,C". A null or empty list yields an empty string after the label.
        if (cityList != null) {
            if (cityList.size() > 0) {
                for (int i = 0; i < cityList.size(); i++) {
                    cityBuilder.append(cityList.get(i).getName());
                    if (i != cityList.size() - 1) {
                        cityBuilder.append(",");
                    }
                }
            }
        }
        String cityString = cityBuilder.toString();
        cityText.setText("服务城市：" + cityString);
        //介绍
        String intro = specialData.getIntroduce();
        // An empty or null introduction is replaced by a fixed placeholder text.
        intro = TextUtils.isEmpty(intro) ? "暂无介绍" : intro;
        introText.setText(intro);
        //轮播图片
        photos = specialData.getPhotos();
        photoAdapter.setPhotos(photos);
        photoAdapter.notifyDataSetChanged();

        /*初始化小圆点:size等于图片的数量*/
        for (int i = 0; i < photos.size(); i++) {
            ImageView point = new ImageView(this);
            if (i == 0) {
                point.setBackgroundResource(R.mipmap.my_icon_point_click);
            } else {
                point.setBackgroundResource(R.mipmap.my_icon_point_unclick);
            }
            //给点添加布局参数,宽高是-2 -2
            LinearLayout.LayoutParams pointParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixel values, not density-independent units.
            pointParam.setMargins(5, 0, 5, 0);
            point.setLayoutParams(pointParam);
            pointLayout.addView(point);
        }
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // Index of the highlighted dot. It starts at 0 because bindIntro highlights dot 0 first.
        int currentPage = 0;//设置原始页面position

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Highlights the new dot, then clears the old one. For example, moving from page 0 to
            // page 2 lights child 2, dims child 0 and sets currentPage to 2. If the dots are not
            // built yet, getChildAt returns null, and the cast-and-call throws. That exception is
            // caught and logged, and currentPage is left unchanged.
            try {
                ((ImageView) pointLayout.getChildAt(arg0)).setBackgroundResource(R.mipmap.my_icon_point_click);
                ((ImageView) pointLayout.getChildAt(currentPage)).setBackgroundResource(R.mipmap.my_icon_point_unclick);
                currentPage = arg0;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("-----", "小圆点报错了");
            }
        }
    };

    /**
     * Chooses the request from the local collected flag: 0 sends a collect request, anything else
     * sends a cancel request. The flag and icon change only after the server returns the success
     * code.
     */
    private void toggleCollect() {
        String auth = SpUtil.getString("auth_token");
        String authorization = "basic " + auth;
        // 向导信息尚未加载成功时不处理
        if (specialData == null) {
            return;
        }
        int collect = specialData.getCollected();
        // Login is checked only after the intro has loaded. Before that, a tap does nothing at
        // all, not even a redirect to login.
        if (AppConfig.isLogin) {
            Call<Code> call;
            if (collect == 0) {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("companionId",companionId);
                // The signature is computed over the sorted TreeMap while it holds only
                // companionId, and then added. So the sign value is never part of its own input.
                params.put("sign", ApiSigner.sign(params,auth));
                call = ApiClient.getInstance(this).getService().collectCompanion(authorization,params);
                call.enqueue(new Callback<Code>() {
                    @Override
                    public void onResponse(Call<Code> call, Response<Code> response) {
                        Code code = response.body();
                        if (code == null) {
                            Toast.makeText(context, "收藏向导失败", Toast.LENGTH_SHORT).show();
                        } else if (!"A00000".equals(code.getCode())) {
                            Toast.makeText(context, code.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Updating the local flag means the next tap takes the cancel branch
                            // without reloading the intro.
                            specialData.setCollected(1);
                            likeButton.setBackgroundResource(R.mipmap.icon_like_click);
                            Toast.makeText(context, "收藏向导成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Code> call, Throwable t) {
                        t.printStackTrace();
                        Toast.makeText(context, " 收藏向导失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                TreeMap<String,String> params = new TreeMap<>();
                params.put("companionId",companionId);
                params.put("sign", ApiSigner.sign(params,auth));
                // Mirrors the collect branch with the cancel endpoint. On success the flag is
                // reset to 0, so the next tap collects again.
                call = ApiClient.getInstance(this).getService().cancelCollect(authorization,params);
                call.enqueue(new Callback<Code>() {
                    @Override
                    public void onResponse(Call<Code> call, Response<Code> response) {
                        Code code = response.body();
                        if (code == null) {
                            Toast.makeText(context, "取消收藏向导失败", Toast.LENGTH_SHORT).show();
                        } else if (!"A00000".equals(code.getCode())) {
                            Toast.makeText(context, code.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            specialData.setCollected(0);
                            likeButton.setBackgroundResource(R.mipmap.icon_like_emty);
                            Toast.makeText(context, "取消收藏向导成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Code> call, Throwable t) {
                        t.printStackTrace();
                        Toast.makeText(context, "取消收藏向导失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            goToLogin();
        }
    }

    private void initShareDialog() {
        // Builds the share sheet once, using the action-sheet style and the share layout. It keeps
        // references to its four platform buttons for bindListeners.
        shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View cameraView = LayoutInflater.from(context).inflate(R.layout.by_item_share, null);
        wechatButton = (ImageView) cameraView.findViewById(R.id.share_wechat);
        circleButton = (ImageView) cameraView.findViewById(R.id.share_circle);
        qzoneButton = (ImageView) cameraView.findViewById(R.id.share_qzone);
        facebookButton = (ImageView) cameraView.findViewById(R.id.share_facebook);

        shareDialog.setContentView(cameraView);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog sits at the bottom gravity, and y offsets it 70 px up from the bottom edge.
        lp.y = 70;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK. Platform apps started by ShareAction report
        // back through here, which is how shareListener gets called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics library can track the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
