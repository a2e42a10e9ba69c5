/*
 * Shows an activity web page, taken from the "link" extra, in a WebView with a title bar and a
 * progress bar. onCreate sets the layout, reads the link and gets AppConfig. It then runs
 * initViews before initWebView, because initWebView attaches listeners to backButton and
 * progressBar, which initViews looks up. The page's JavaScript can call jumpToNextVC through the
 * object registered as "android". That call stores the chosen city in shared app state and
 * preferences, opens TripInfoActivity and closes this screen. Foreground time is reported to
 * MobclickAgent.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.qszy.AppConfig;
import com.jf.qszy.HomepageFragment;
import com.jf.qszy.R;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.ui.findtrip.TripInfoActivity;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class ADActivity extends AppCompatActivity {

    // 宿主环境
    private AppConfig appState;
    // 活动连接
    private  String url;

    // toolbar
    private View adTitleView;
    private ImageView backButton;
    // 加载页面进度条
    private ProgressBar progressBar;
    // 内容webView
    private WebView webView;

    // 创建处理器
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        Intent intent= getIntent();
        // 取出消息传递过来的活动连接
        url = intent.getStringExtra("link");
        // 取得宿主环境
        appState = AppConfig.getInstance();
        // 初始化各个视图
        initViews();
        // 设置web并初始化
        initWebView();
        // 加载页面
        loadPage();
    }

    // 加载活动页面
    private void loadPage() {
        // url is null if the intent carried no "link" extra.
        webView.loadUrl(url);
    }

    // 初始化WebView
    private void initWebView() {
        // js允许打开
        webView.getSettings().setJavaScriptEnabled(true);
        // 用于与js页面传值
        webView.addJavascriptInterface(this, "android");
        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // 进度条
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Progress runs from 0 to 100; at 100 the bar is hidden after 200 ms so the full
                // bar is briefly visible, and nothing here shows it again for later loads.
                if (newProgress >= 100) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        });
        // 返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ADActivity.this.finish();
            }
        });
    }

    // 注解表明可以与页面交互(必须有，否则网页无法与android交互)
    @JavascriptInterface
    public void jumpToNextVC(String data) {
        // 以逗号分隔字符串获取城市信息和数据
        String[] parts = data.split(",");
        // 取出城市代码
        appState.currentCity.id = parts[0];
        // 取出城市名称
        appState.currentCity.name = parts[1];
        // 城市已经改变标记
        HomepageFragment.cityChanged = true;
        // 保存城市信息
        SpUtil.save("CityId", parts[0]);
        // 创建信息对象
        Intent intent = new Intent();
        // 创建传值对象
        Bundle bundle = new Bundle();
        // 添加数据
        bundle.putString("cityId", parts[0]);
        bundle.putString("cityName", parts[1]);
        // 添加到传值对象
        intent.putExtras(bundle);
        // 由信息对象，设定跳转页面
        intent.setClass(this, TripInfoActivity.class);
        // 打开目标页
        startActivity(intent);
        // 关闭当前页
        finish();
    }

    // 初始化各个视图
    private void initViews() {
        // 取出活动标题
        adTitleView =  findViewById(R.id.ad_title);
        // 设定标题内容
        ((TextView) adTitleView.findViewById(R.id.title_mid)).setText("活动页面");
        // 可见后退按钮
        backButton = (ImageView) adTitleView.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        // 取出webView
        webView = (WebView) findViewById(R.id.ad_webview);
        // 取出进度条
        progressBar = (ProgressBar) findViewById(R.id.ad_progressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics session covers only the time this
        // activity is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
