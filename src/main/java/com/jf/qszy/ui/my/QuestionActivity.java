/*
 * Shows the common-questions page from Constants.QUESTION_URL in a WebView, with a progress bar
 * and a title bar whose left arrow closes the screen. Views and the web client are set up in
 * initViews, and only then does loadUrl start the request.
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
import com.jf.qszy.Util.Constants;
import com.umeng.analytics.MobclickAgent;

public class QuestionActivity extends AppCompatActivity {
    private View titleBar;
    private ImageView titleLeftView;
    private TextView titleMidView;
    private WebView webView;
    private ProgressBar progressBar;

    private String url = Constants.QUESTION_URL;
    /**
     * Built on the main thread with the activity, so the delayed hide below runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        initViews();
        loadUrl();
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }

    private void initViews() {
        titleBar = findViewById(R.id.question_title);
        titleLeftView = (ImageView) titleBar.findViewById(R.id.title_left);
        titleLeftView.setVisibility(View.VISIBLE);
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleMidView = (TextView) titleBar.findViewById(R.id.title_mid);
        titleMidView.setText("常见问题");

        webView = (WebView) findViewById(R.id.question_webview);
        progressBar = (ProgressBar) findViewById(R.id.question_progressbar);

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView rather than launching another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar mirrors the page's load progress, from 0 to 100.
                progressBar.setProgress(newProgress);
                // The bar is hidden 200 ms after the page reports 100, so the completed bar stays
                // on screen briefly.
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session. onPause ends it.
        MobclickAgent.onResume(this);  //onResume时友盟统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  //onPause时友盟统计页面
    }
}
