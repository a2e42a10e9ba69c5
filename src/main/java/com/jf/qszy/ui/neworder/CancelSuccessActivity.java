/*
 * Shows a fixed confirmation layout after a cancel request. start() builds the intent and copies
 * in any extras from the given bundle; callers may pass null to send none.
 */
package com.jf.qszy.ui.neworder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jf.qszy.R;

/**
 * 申请取消订单提交成功后的提示页。
 */
public class CancelSuccessActivity extends AppCompatActivity {

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CancelSuccessActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is read from the intent extras here; the layout alone makes up the screen.
        setContentView(R.layout.activity_cancel_success);
    }
}
