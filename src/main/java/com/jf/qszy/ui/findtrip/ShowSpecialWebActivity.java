/*
 * Shows a play or service detail page in a WebView, with a back button, a share sheet and a chat
 * entry around it. onCreate reads the service id, category, chat user id and share text from the
 * intent, then builds the views and configures the WebView. It loads the detail URL made from the
 * shared AppConfig's serviceDetailUrl plus srvId. Links on the same host stay in the WebView,
 * other links go to an outside app, and page script can call turn through the "service" bridge to
 * open WebActivity. One click listener serves the toolbar buttons and the four share icons.
 */
package com.jf.qszy.ui.findtrip;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.Util.AppConfig;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.openimui.sample.IMKitManager;
import com.jf.qszy.ui.login.LoginActivity;
import com.jf.qszy.ui.special.WebActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 显示游玩的详情页面，包括 分享，进聊天界面等等
 */
public class ShowSpecialWebActivity extends AppCompatActivity {

    private WebView webView;private ProgressBar progressBar;
    private String authToken;
    /**
     * This singleton is read in loadIntentData, and its serviceDetailUrl is the base for both the
     * loaded page and shared links. It is a different class from com.jf.qszy.Util.AppConfig, whose
     * static isLogin gates chat.
     */
    private com.jf.qszy.AppConfig appConfig;

    private String chatUserId;

    private TextView titleView;
    /**
     * srvId defaults to -1 and type to 0 when the intent lacks them.
     */
    private int srvId;
    private int type;
    private String shareTitle;
    private String shareCover="";
    private String shareDesc ="";

    private Context context;
    private int layoutId= R.layout.activity_show_special_web;

    private View backButton, shareButton, chatButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutId);
        context = this;
        // Order matters: loadIntentData fills appConfig, srvId and type, which initWebView uses.
        // initViews finds the views and builds shareDialog before the listeners are attached or
        // the page loads.
        loadIntentData();
        initViews();
        initWebView();
        bindClickListeners();
    }
    private Dialog shareDialog;
    private ImageView wechatShareIcon;
    private ImageView circleShareIcon;
    private ImageView qzoneShareIcon;
    private ImageView facebookShareIcon;
    private void bindClickListeners() {
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        chatButton.setOnClickListener(clickListener);
    }
    private void initShareDialog(){
        // The dialog is built once in initViews and reused by each tap on the share button, and
        // its icons share the activity's clickListener.
        shareDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        //填充对话框的布局 动态获取
        View inflate = LayoutInflater.from(context).inflate(R.layout.yk_item_share, null);
        wechatShareIcon = (ImageView) inflate.findViewById(R.id.share_wechat);
        circleShareIcon = (ImageView) inflate.findViewById(R.id.share_circle);
        qzoneShareIcon = (ImageView) inflate.findViewById(R.id.share_qzone);
        facebookShareIcon = (ImageView) inflate.findViewById(R.id.share_facebook);

        wechatShareIcon.setOnClickListener(clickListener);
        circleShareIcon.setOnClickListener(clickListener);
        qzoneShareIcon.setOnClickListener(clickListener);
        facebookShareIcon.setOnClickListener(clickListener);

        shareDialog.setContentView(inflate);//将布局设置给Dialog
        //对window设置 控制dialog的大小和位置
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//底部
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y lifts the dialog 70 pixels above the bottom edge of the screen.
        lp.y = 70;
        dialogWindow.setAttributes(lp);//将属性设置给窗体
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // WeChat, WeChat Moments, Qzone and Facebook icons are each handled in the switch.
            switch (view.getId()){
                case R.id.back:
                    finish();
                    break;
                case R.id.chat:
                    openChat();
                    break;
                case R.id.share:
                    shareDialog.show();
                    break;
                case R.id.share_wechat:
                    // Every platform branch shares the same title, text, resized cover and target
                    // URL; only the platform differs. The target URL is serviceDetailUrl with
                    // srvId and type=share, so srvId 42 gives ...?srvId=42&type=share.
                    new ShareAction(ShowSpecialWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withTitle(shareTitle)
                            .withText(shareDesc)
                            .withMedia(new UMImage(context,shareCover))
                            .withTargetUrl(appConfig.serviceDetailUrl + "?srvId="+srvId+"&type=share")
                            .setCallback(shareListener).share();
                    break;
                case R.id.share_circle:
                    new ShareAction(ShowSpecialWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTitle(shareTitle)
                            .withText(shareDesc)
                            .withMedia(new UMImage(context,shareCover))
                            .withTargetUrl(appConfig.serviceDetailUrl + "?srvId="+srvId+"&type=share")
                            .setCallback(shareListener).share();
                    break;
                case R.id.share_qzone:
                    new ShareAction(ShowSpecialWebActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                            .withTitle(shareTitle)
                            .withText(shareDesc)
                            .withMedia(new UMImage(context,shareCover))
                            .withTargetUrl(appConfig.serviceDetailUrl + "?srvId="+srvId+"&type=share")
                            .setCallback(shareListener).share();
                    break;
                case R.id.share_facebook:
                    new ShareAction(ShowSpecialWebActivity.this).setPlatform(SHARE_MEDIA.FACEBOOK)
                            .withTitle(shareTitle)
                            .withText(shareDesc)
                            .withMedia(new UMImage(context,shareCover))
                            .withTargetUrl(appConfig.serviceDetailUrl + "?srvId="+srvId+"&type=share")
                            .setCallback(shareListener).share();
                    break;
                default:break;
            }
        }
    };
    /**
     * These callbacks only log: onResult logs the platform, onError logs the throwable's message
     * when one is given, and onCancel does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + share_media);

            if (share_media.name().equals("WEIXIN_FAVORITE")) {
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
    private void openChat() {
        // A signed-in user goes straight to the chat screen for chatUserId, taken from the "id"
        // extra. Anyone else is sent to LoginActivity and has to tap chat again after signing in.
        if (AppConfig.isLogin) {

            startActivity(IMKitManager.getInstance().getIMKit().getChattingActivityIntent(
                    chatUserId, "YOUR_OPENIM_APPKEY"));

        } else {
            goToLogin();
        }
    }
    private void goToLogin() {
        Intent intent = new Intent();
        intent.setClass(ShowSpecialWebActivity.this, LoginActivity.class);
        startActivity(intent);
    }
    private void initWebView() {
        //定制化不同的页面
        if(type==1){
            // Type 1 and type 2 pick fixed titles; any other value keeps the title from the
            // layout.
            titleView.setText("个性游玩");
        }else if(type==2){
            titleView.setText("特色游玩");
        }
        WebSettings settings= webView.getSettings();
        if(settings!=null){
            settings.setJavaScriptEnabled(true);
            // Database storage, the app cache and the HTTP cache are all turned off, so each load
            // goes to the network.
            settings.setDatabaseEnabled(false);
            settings.setAppCacheEnabled(false);  // 说明:针对于 html5
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 设置 WebView 的缓存模式
        }
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and comes back on any lower value, so later navigations
                // inside the WebView show it again.
                if (newProgress == 100) { // 倘若进度等于 100。说明加载完成
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) { // 开始显示进度条
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load same-host pages itself. Any other URL is
                // handed to a system ACTION_VIEW intent, and returning true stops the WebView from
                // loading it.
                if (isServicePage(url)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ex) {
                    // When no app can handle the URL, the tap is only logged and the WebView stays
                    // on the current page.
                    Log.e("rxf", "no activity for " + url);
                }
                return true;
            }
        });
        // This loads, for example, serviceDetailUrl?srvId=42, the same address the share links use
        // without &type=share.
        webView.loadUrl(appConfig.serviceDetailUrl + "?srvId="+srvId);
    }

    /**
     * Keeps navigation inside the WebView only when the host matches serviceDetailUrl's host,
     * compared case-insensitively, and the scheme is http or https. A null URL, a null base or a
     * base without a host all give false, so those links open outside the app.
     */
    private boolean isServicePage(String url) {
        if (url == null || appConfig.serviceDetailUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String baseHost = Uri.parse(appConfig.serviceDetailUrl).getHost();
        String scheme = target.getScheme();
        return baseHost != null && baseHost.equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        // Registers this activity under the name "service" before the page loads, so page script
        // can call service.turn(...) through the annotated method.
        webView.addJavascriptInterface(this,"service"); //预先暴露数据，供js获取
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = findViewById(R.id.back);
        shareButton = findViewById(R.id.share);
        chatButton = findViewById(R.id.chat);
        titleView = (TextView) findViewById(R.id.title);
        initShareDialog();
    }
    private void loadIntentData() {
        authToken = SpUtil.getString("auth_token");
        appConfig = com.jf.qszy.AppConfig.getInstance();
        Intent data = getIntent();
        srvId= data.getIntExtra("srvId",-1);
        chatUserId = data.getStringExtra("id");
        shareTitle = data.getStringExtra("title");
        shareCover = data.getStringExtra("cover");
        shareDesc = data.getStringExtra("des");
        type = data.getIntExtra("type",0);
        // Appends an image-processing query asking for a 400 by 400 resize, so the share thumbnail
        // is a small version of the cover.
        shareCover=shareCover+"?x-oss-process=image/resize,m_lfit,h_400,w_400";
    }
    /**
     * Page script calls this through the "service" bridge, and the call arrives on a WebView
     * binder thread, not the main thread. It passes str unchanged to WebActivity under the extra
     * key "WebActivity".
     */
    @JavascriptInterface
    public void turn(String str){
        Intent intent = new Intent(this, WebActivity.class);
        Log.e("rxf",str);
        intent.putExtra("WebActivity",str);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can finish the shares it started in
        // other apps and report them to shareListener.
        UMShareAPI.get(ShowSpecialWebActivity.this).onActivityResult(requestCode, resultCode, data);
    }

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
