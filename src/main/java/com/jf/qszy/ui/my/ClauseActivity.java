/*
 * Shows the terms-of-service page from AppConfig.CLAUSE_URL in a WebView, with a progress bar that
 * hides once loading completes. onCreate finds the views and sets the title, starts loading the
 * URL, and then configures JavaScript, the WebViewClient and the progress callback. The back icon
 * in the shared title bar closes the screen.
 */
package com.jf.qszy.ui.my;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.Util.AppConfig;
import com.umeng.analytics.MobclickAgent;

public class ClauseActivity extends AppCompatActivity {
    private View titleLayout;
    private ImageView backButton;
    private WebView webView;
    private ProgressBar loadingBar;
    /**
     * Static, so it is read from AppConfig once when the class loads rather than for each
     * instance.
     */
    private static String clauseUrl = AppConfig.CLAUSE_URL;
    private ImageView fwtkImage;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause);
        initViews();
        loadClause();
        setupWebView();
    }

    private void setupWebView() {
        backButton.setOnClickListener(backClickListener);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, final int newProgress) {
                loadingBar.setProgress(newProgress);
                // At 100% the bar is hidden 200 ms later, so the full bar shows briefly. The
                // Handler is created with the activity on the main thread, so the Runnable runs on
                // the UI thread.
                if (newProgress >= 100) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                        }
                    }, 200);

                }

            }
        });
    }

    private void loadClause() {
        webView.loadUrl(clauseUrl);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check means only the title_left view closes the screen, even if this listener
            // is attached elsewhere.
            switch (v.getId()) {
                case R.id.title_left:
                    ClauseActivity.this.finish();
                    break;
            }
        }
    };

    private void initViews() {
        titleLayout = findViewById(R.id.clause_layout_title);
        ((TextView) titleLayout.findViewById(R.id.title_mid)).setText("服务条款");
        // The back icon comes from the included title layout and is made visible, since the
        // activity relies on it for closing.
        backButton = (ImageView) titleLayout.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.fwtk_webview);
        fwtkImage = (ImageView) findViewById(R.id.fwtk_imageview);
        loadingBar = (ProgressBar) findViewById(R.id.gfwtk_progressBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
