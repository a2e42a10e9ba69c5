/*
 * Shows a title bar whose back arrow closes the screen, and a WebView that loads the about page
 * from the server base address held in GlobalVar. The Umeng analytics agent is told each time the
 * screen resumes and pauses.
 */
package com.jf.qszy.ui.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：服务器上的说明页（与旧版“关于我们”同一页）。
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        View titleLayout = findViewById(R.id.about_title);
        ((TextView) titleLayout.findViewById(R.id.title_mid)).setText("关于我们");
        ImageView backButton = (ImageView) titleLayout.findViewById(R.id.title_left);
        // The back icon is made visible here and only closes this screen.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.about_webview);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // No separator is added between the base address and the path.
        webView.loadUrl(GlobalVar.texturl + "look/about");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume report to the analytics agent is paired with the pause report below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
