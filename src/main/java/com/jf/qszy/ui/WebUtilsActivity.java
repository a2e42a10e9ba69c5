/*
 * Shows a web page whose address and title arrive as intent extras. start builds the intent, and
 * onCreate then reads the extras, binds the title bar and WebView, wires the back button and loads
 * the page. That order is needed because initViews sets the title from the value already read, and
 * loadPage needs the WebView. The page is loaded only when UrlChecker.checkUrl accepts the
 * address; otherwise nothing is loaded.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.Util.UrlChecker;
import com.umeng.analytics.MobclickAgent;

/**
 * 通用的网页显示界面
 */
public class WebUtilsActivity extends AppCompatActivity {
    private TextView titleText;

    private ImageView backButton;

    private WebView webView;
    private String url;
    private String title;

    /**
     * Extras should carry "url" and "title". When started without extras, readExtras leaves
     * both values null.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent();
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The target class is set on the intent after any extras are copied in. The extras bundle
        // may be null.
        intent.setClass(context, WebUtilsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_utils);
        readExtras();
        initViews();
        bindListeners();
        loadPage();
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // Both values are read as plain strings. A missing key leaves that field null, and it is
        // passed on as null to setText or to the URL check.
        url = extras.getString("url");
        title = extras.getString("title");
    }

    private void loadPage() {
        boolean correct = UrlChecker.checkUrl(this, url);
        if (correct) {
            webView.loadUrl(url);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(backClickListener);
    }

    /**
     * Created as a field initializer, so it already exists when bindListeners attaches it. It
     * reacts only to the title_left id and ignores any other view.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        //初始化标题栏部件
        titleText = (TextView) findViewById(R.id.title_mid);
        backButton = (ImageView) findViewById(R.id.title_left);
        //初始化网页
        webView = (WebView) findViewById(R.id.web_webview);
        // JavaScript is enabled here. No WebViewClient is set in this activity.
        webView.getSettings().setJavaScriptEnabled(true);
        titleText.setText(title);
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
