/*
 * Displays the activity_comment layout; the activity only sets its content view and has no further
 * behavior.
 */
package com.jf.qszy.ui.neworder;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jf.qszy.R;

public class CommentActivity extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
    }

}
