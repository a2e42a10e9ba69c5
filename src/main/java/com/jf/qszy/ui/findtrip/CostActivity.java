/*
 * Shows a web page inside the app. onCreate reads a title and a URL from the launching intent's
 * extras, puts the title in the header and loads the URL into a JavaScript-enabled WebView. A
 * Chrome client mirrors load progress into the progress bar and hides the bar shortly after
 * loading completes. The close button finishes the activity. Callers put the extras under
 * EXTRA_TITLE and EXTRA_URL, as TripInfoActivity does.
 */
package com.jf.qszy.ui.findtrip;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 费用明细页
 */

public class CostActivity extends AppCompatActivity{

    /**
     * These are the extra keys read in onCreate; a caller that uses other keys leaves the page
     * with null title and URL.
     */
    public static String EXTRA_TITLE = "title";
    public static String EXTRA_URL = "url";

    private View closeButton;
    private ProgressBar progressBar;
    private WebView webView;

    private int loadCount = 0;
    Handler handler = new Handler();

    private String title = "";
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cost);

        Bundle bundle = getIntent().getExtras();
        // Without any extras both fields keep their empty defaults; with extras, a missing key
        // makes getString return null.
        if(bundle!=null){
            title = bundle.getString(EXTRA_TITLE);
            url = bundle.getString(EXTRA_URL);
        }

        // initViews must run first because it assigns the webView and progressBar fields that
        // loadPage and initWebView use.
        initViews();
        loadPage();
        initWebView();
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress>=100){
                    // The 200 ms delay keeps the full bar visible briefly before it is removed,
                    // and GONE also frees its layout space.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    },200);

                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadPage() {
        Log.e("-------", "initData: "+url );
        webView.loadUrl(url);
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.title_mid);
        titleText.setText(title);
        webView = (WebView) findViewById(R.id.cost_webview);
        progressBar = (ProgressBar) findViewById(R.id.cost_progressBar);
        closeButton = findViewById(R.id.know);

    }

    View.OnClickListener titleBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.title_left){
                finish();
            }
        }
    };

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
