/*
 * Activity that collects a phone number and hands it back to the activity that started it. Tapping
 * save returns the typed text under PHONE_NUM_KEY with RESULT_OK and closes; if the field is empty
 * it shows a toast and stays open. Tapping back closes without setting a result, so the caller
 * gets RESULT_CANCELED.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jf.qszy.R;

/**
 * Model : 用户手机信息填写界面
 */
public class PhoneInputingPage extends Activity {

    /**
     * Extra key under which the entered number is put in the result Intent.
     */
    public static final String PHONE_NUM_KEY = "PhoneNumKey";

    //与界面相关联的属性UI
    private ImageView mImgBack = null;//返回
    private EditText mEdtPhoneNum = null;//手机号
    private LinearLayout mLLPhoneNumSaving = null;//保存手机信息

    //Toast
    private Toast mToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_phone_inputing);

        //界面控件的初始化
        mImgBack = (ImageView)findViewById(R.id.img_back);
        mEdtPhoneNum = (EditText)findViewById(R.id.edt_phone_num);
        mLLPhoneNumSaving = (LinearLayout)findViewById(R.id.ll_phone_num_saving);

        //监听器
        mImgBack.setOnClickListener(new View.OnClickListener() {//返回界面
            @Override
            public void onClick(View v) {
                finish();
            } //end onClick(View )
        });//界面返回实例化
        mLLPhoneNumSaving.setOnClickListener(new View.OnClickListener() {//保存电话信息
            @Override
            public void onClick(View v) {
                String phoneNum = mEdtPhoneNum.getText().toString();
                // Only empty input is rejected; any other text is returned exactly as typed.
                if (phoneNum != null && phoneNum.length() > 0) {//非空字符串
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(PHONE_NUM_KEY, mEdtPhoneNum.getText().toString());
                    // The result must be set before finish so the caller receives it.
                    setResult(RESULT_OK, resultIntent);
                     finish();
                } else {//空字符
                    showToast("请填写手机号");
                } 
            } // end onClick(View)
        });//创建和使用保存电话信息点击监听器
    }

    /**
     * Toast显示，主要显示一些简单的提示信息
     * @param msg String 待显示的String信息
     * @see #showToast(String)
     */
    private void showToast(String msg) {
        // One Toast is reused: later calls swap its text and show it again rather than stacking
        // new toasts.
        if (mToast == null) mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        else mToast.setText(msg);
        mToast.show();
    }

    /**
     * Toast关闭，主要关闭一些简单的提示信息
     * @see #dismiss()
     */
    private void dismiss() {
        if (mToast != null) mToast.cancel();
    }
}
