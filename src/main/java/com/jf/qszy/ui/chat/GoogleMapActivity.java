/*
 * Shows a map location in a WebView by loading a web page with lat and lng query parameters.
 * onCreate reads the coordinates from the intent extras, which default to 0. It then runs
 * initViews before bindListeners and loadMapUrl, because both of those use the views found there.
 * If either coordinate is zero, the location stored in AppConfig is used instead.
 */
package com.jf.qszy.ui.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.AppConfig;
import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

public class GoogleMapActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Boxed from the primitive extras; the zero checks in loadMapUrl unbox them.
     */
    private Double latitude;
    private Double longitude;
    private AppConfig appData;
    private View titleBar;
    private TextView titleText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        appData = AppConfig.getInstance();
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        initViews();
        bindListeners();
        loadMapUrl();
    }

    private void loadMapUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://maps.travelapp.example/html/googlemap.html?lat=");
        // Fall back to the stored location when no coordinates were passed in
        if (latitude == 0 || longitude == 0) {
            // Either value being zero selects this branch, so lat 0 with lng 100 also uses the
            // stored location.
            sb.append(appData.location.latitude + "&lng=" + appData.location.longitude);
        } else {
            sb.append(latitude + "&lng=" + longitude);
        }
        Log.e("MapDebug", sb.toString());
        webView.loadUrl(sb.toString());
    }

    private void bindListeners() {
        backButton.setOnClickListener(backClickListener);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the title bar's left button is handled; other ids do nothing.
            switch (view.getId()) {
                case R.id.title_left:
                    finish();
                    break;
            }
        }
    };

    private void initViews() {
        titleBar = findViewById(R.id.googlemap_title);
        backButton = (ImageView) titleBar.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) titleBar.findViewById(R.id.title_mid);
        titleText.setText("定位");
        webView = (WebView) findViewById(R.id.googlemap_webview);
        // Keeps link navigation inside this WebView, and JavaScript is enabled because the map
        // page needs scripts.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can track this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
