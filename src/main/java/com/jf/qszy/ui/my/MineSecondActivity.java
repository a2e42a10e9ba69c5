/*
 * Displays two MineFuncView items and routes their clicks to one shared listener. The static start
 * helper lets callers open this screen with optional extras.
 */
package com.jf.qszy.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jf.qszy.R;
import com.jf.qszy.widget.MineFuncView;
import com.umeng.analytics.MobclickAgent;

public class MineSecondActivity extends AppCompatActivity {
    // Views
    private MineFuncView firstItem;
    private MineFuncView secondItem;

    /**
     * A null params bundle is allowed, and the activity then starts with no extras.
     */
    public static void start(Context context, Bundle params) {
        Intent intent = new Intent();
        intent.setClass(context, MineSecondActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_second);
        // initViews has to run before bindListeners, because bindListeners uses the two item views
        // it looks up.
        initData();
        initViews();
        bindListeners();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Both items send their taps to the same clickListener, which could tell them apart by view
     * id.
     */
    private void bindListeners() {
        firstItem.setOnClickListener(clickListener);
        secondItem.setOnClickListener(clickListener);
    }

    private void initData() {

    }

    private void initViews() {
        firstItem = (MineFuncView) findViewById(R.id.next_1);
        secondItem = (MineFuncView) findViewById(R.id.next_2);
    }

    /**
     * The Umeng onResume and onPause pair tracks this screen's session for analytics.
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
