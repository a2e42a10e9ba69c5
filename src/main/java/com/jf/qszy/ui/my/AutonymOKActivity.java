/*
 * Shows the confirmation screen opened after a successful verification. Its only interactive view,
 * the title bar's back button, closes it.
 */
package com.jf.qszy.ui.my;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

public class AutonymOKActivity extends AppCompatActivity {
    private View titleView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autonym_ok);
        initViews();
        setListeners();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The back button is taken from the included title bar and made visible there.
     */
    private void initViews() {
        titleView = findViewById(R.id.title);
        backButton = (ImageView) titleView.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
    }


    /**
     * onResume and onPause report this screen's session to Umeng analytics.
     */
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
