/*
 * Shows a manual menu with a title bar and three rows: service terms, usage process and common
 * questions. Each row opens its own screen. The activity acts as the single click listener for all
 * four views and picks the target from the clicked view's id, while the back arrow closes the
 * menu.
 */
package com.jf.qszy.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

public class ManualActivity extends AppCompatActivity implements View.OnClickListener {
    private Context context;

    // Views
    private View topBar;
    private TextView titleText;
    private ImageView backButton;
    private View termsItem;
    private TextView termsTitle;
    private View processItem;
    private TextView processTitle;
    private View questionItem;
    private TextView questionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        context = this;
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        termsItem.setOnClickListener(this);
        processItem.setOnClickListener(this);
        questionItem.setOnClickListener(this);
    }

    /**
     * The three rows share one item layout with the same inner id manual_title. Each title is
     * therefore looked up inside its own row and not through the activity.
     */
    private void initViews() {
        topBar = findViewById(R.id.manual_top);
        titleText = (TextView) topBar.findViewById(R.id.title_mid);
        titleText.setText("使用手册");
        // The shared title bar keeps its left button hidden unless a screen shows it, as this one
        // does.
        backButton = (ImageView) topBar.findViewById(R.id.title_left);
        backButton.setVisibility(View.VISIBLE);
        termsItem = findViewById(R.id.manual_fwtk);
        termsTitle = (TextView) termsItem.findViewById(R.id.manual_title);
        termsTitle.setText("服务条款");
        processItem = findViewById(R.id.manual_sylc);
        processTitle = (TextView) processItem.findViewById(R.id.manual_title);
        processTitle.setText("使用流程");
        questionItem = findViewById(R.id.manual_cjwt);
        questionTitle = (TextView) questionItem.findViewById(R.id.manual_title);
        questionTitle.setText("常见问题");
    }

    @Override
    public void onClick(View v) {
        // The back arrow's id is title_left from the shared title bar. Each other case starts a
        // new screen and leaves this menu on the back stack.
        switch (v.getId()) {
            case R.id.title_left: {
                finish();
                break;
            }
            case R.id.manual_fwtk: {
                Intent intent = new Intent(context, ClauseActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.manual_sylc: {
                Intent intent = new Intent(context, ProcessActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.manual_cjwt: {
                Intent intent = new Intent(context, QuestionActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * The Umeng onResume and onPause pair records this screen's session for analytics.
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
