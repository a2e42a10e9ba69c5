/*
 * Shows the web page named by the launching intent's url extra, with the title extra in the
 * header. A progress bar tracks loading and is removed 200 ms after it reaches 100, and the back
 * view closes the activity.
 */
package com.jf.qszy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

public class CouponWebActivity extends AppCompatActivity {

    /**
     * Intent extra keys for the header text and the page address.
     */
    public static String TITLE_EXTRA = "title";
    public static String URL_EXTRA = "url";

    private WebView webView;
    private ProgressBar progressBar;
    private View backButton;

    private int progressValue = 0;
    Handler handler = new Handler();

    /**
     * Both stay empty when the intent carries no extras.
     */
    private String pageTitle = "";
    private String pageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageTitle = extras.getString(TITLE_EXTRA);
            pageUrl = extras.getString(URL_EXTRA);
        }
        Log.e("---------------",  "onCreate: "+pageUrl );
        bindViews();
        loadPage();
        setupWebView();
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden 200 ms later on the main thread through handler, and nothing
                // here makes it visible again.
                if(newProgress>=100){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadPage() {
        webView.loadUrl(pageUrl);



    }

    private void bindViews() {

        TextView title = (TextView)findViewById(R.id.title_mid);
        backButton = findViewById(R.id.back);
        title.setText(pageTitle);

        webView = (WebView)findViewById(R.id.cost_webview);
        progressBar = (ProgressBar)findViewById(R.id.cost_progressBar);
    }

    View.OnClickListener backClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session reporting, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
