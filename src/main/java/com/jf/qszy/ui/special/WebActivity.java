/*
 * Shows a web page in an embedded WebView under a fixed title bar whose back button finishes the
 * activity. The URL comes from the launching intent under EXTRA_URL. JavaScript is turned on and
 * the app cache off before the page loads.
 */
package com.jf.qszy.ui.special;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends AppCompatActivity {
    /**
     * Callers must put the URL under this key.
     */
    public static final String EXTRA_URL = "WebActivity";

    private ImageView backButton;
    private TextView titleText;
    private View titleBar;
    private WebView webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Read before initViews because loadUrl runs there; this is null when the intent carries
        // no such extra.
        url = getIntent().getStringExtra(EXTRA_URL);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.top);
        backButton = (ImageView) titleBar.findViewById(R.id.title_left);
        titleText = (TextView) titleBar.findViewById(R.id.title_mid);
        titleText.setText("服务评价");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backButton.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With the app cache off, the page is not served from the WebView's application cache.
        webView.getSettings().setAppCacheEnabled(false);

        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause call so the analytics agent can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
