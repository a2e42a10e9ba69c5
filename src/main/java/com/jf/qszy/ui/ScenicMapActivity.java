/*
 * Shows a route from the device's last recorded location to the current scenic area inside a web
 * page. onCreate reads the shared AppConfig singleton, binds the title bar and WebView, wires the
 * back button to finish, and then builds and loads the route URL. loadRoute has to come after
 * initViews because it loads into webView.
 */
package com.jf.qszy.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 景区地图
 */
public class ScenicMapActivity extends AppCompatActivity {
    /**
     * Page address handed to the WebView; it keeps its initial value unless a location fix exists
     * when loadRoute runs.
     */
    private String mapUrl = "";
    private ImageView backButton;
    private WebView webView;
    private TextView titleText;
    private AppConfig appState;
    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_map);
        appState = AppConfig.getInstance();
        initViews();
        setupBackButton();
        loadRoute();
    }

    private void loadRoute() {
        // 从当前位置导航到景区
        if (appState.location.time > 0) {
            // The origin comes from the stored location and the destination from currentScenic,
            // each passed as longitude and latitude query parameters after the base address in
            // GlobalVar.texturl. A time of zero or less counts as no fix, so no route URL is
            // built.
            mapUrl = com.jf.qszy.communal.GlobalVar.texturl + "files/html/direction.html?orglng=" +
                    appState.location.longitude + "&orglat=" + appState.location.latitude +
                    "&deslng=" + appState.currentScenic.longitude + "&deslat=" + appState.currentScenic.latitude;
        }

        webView.loadUrl(mapUrl);
    }

    private void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.scenicmap_title);
        backButton = (ImageView) titleBar.findViewById(R.id.title_left);
        titleText = (TextView) titleBar.findViewById(R.id.title_mid);
        titleText.setText("导航");
        backButton.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.scenicmap_webview);
        // A plain WebViewClient keeps page navigation inside this WebView, and JavaScript is
        // switched on for the loaded page.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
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
