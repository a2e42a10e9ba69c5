/*
 * Wraps an EditText, an eye toggle, an email area and a time label in one inflated layout and adds
 * input modes on top of them. setType either switches to masked password input with the eye shown
 * or just reveals the email area. A focus listener clears the hint while the field is focused,
 * puts it back if the field is left empty, and swaps the underline image, choosing grey or white
 * from the style saved by setColor.
 */
package com.jf.qszy.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.qszy.R;

/**
 * 输入框类，包含各类特殊样式
 */
public class InputEditText extends LinearLayout implements View.OnClickListener {

    private View rootView;

    private EditText editText;
    private FrameLayout eyeLayout, emailLayout;
    private boolean passwordMode;//是否为密码模式
    /**
     * Starts true, so the first tap on the eye reveals the password.
     */
    private boolean passwordVisible = true;//下次点击是否显示密码
    private TextView timeView;
    private int lineStyle;//线条样式 2灰色，其他白色

    public InputEditText(Context context) {
        super(context);
        initView(context);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EditText getEditText() {
        return editText;
    }

    private void initView(Context context) {
        rootView = inflate(context, R.layout.by_widget_edittext, this);
        editText = (EditText) rootView.findViewById(R.id.text_input);
        // focusListener is an instance field, so it is initialised before any constructor body
        // runs and is already set here.
        editText.setOnFocusChangeListener(focusListener);
        editText.setGravity(Gravity.CENTER_HORIZONTAL);
        eyeLayout = (FrameLayout) rootView.findViewById(R.id.text_eye);
        eyeLayout.setOnClickListener(this);
        emailLayout = (FrameLayout) rootView.findViewById(R.id.text_email);
        timeView = (TextView) rootView.findViewById(R.id.text_time);
    }

    public void setText(String s) {
        editText.setText(s);
    }

    public void setHint(String s) {
        Log.e("----------", "setHint: " + s);
        editText.setHint(s);
    }

    public void setHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public FrameLayout getFrameLayoutEmail() {
        return emailLayout;
    }

    public TextView getTextViewTime() {
        return timeView;
    }

    //设置输入框类型：0为密码模式，1显示邮箱
    public void setType(int type) {
        // Any other type value leaves the field unchanged.
        switch (type) {
            case 0:
                passwordMode = true;
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Replaces any filters already on the field with a single 12-character limit.
                InputFilter[] filter = new InputFilter[1];
                filter[0] = new InputFilter.LengthFilter(12);
                editText.setFilters(filter);
                eyeLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                emailLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取输入框文字信息
     */
    public String getContent() {
        return editText.getText().toString();
    }

    /**
     * 设置输入框是否可用
     */
    public void setFouce(boolean isFouce) {
        // Passing false also drops focus if the field had it, which runs the focus listener's
        // restore branch.
        if (isFouce) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.clearFocus();
        }
    }

    /**
     * 设置输入框样式
     * 2-灰色
     * 其他-白色
     */
    public void setColor(int style) {
        // Saved so the focus listener can restore the matching underline when the field loses
        // focus; here the outer layout's background is set, while the listener sets the EditText's
        // own.
        this.lineStyle = style;
        if (style == 2) {
            rootView.setBackgroundResource(R.mipmap.line_grey);
        } else {
            rootView.setBackgroundResource(R.mipmap.line_white1);
        }
    }


    /**
     * Holds the hint while the field is focused so it can be put back on blur.
     */
    private String savedHint;

    /**
     * 获取或失去焦点监听
     */
    OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.e("----------", "setHint:2 " + editText.getHint());
            if (hasFocus) {
                // The hint is emptied while the field is focused and the underline turns orange.
                savedHint = editText.getHint().toString();
                editText.setHint("");
                v.setBackgroundResource(R.mipmap.line_orange);
            } else {
                // The hint only returns when nothing but whitespace was typed; otherwise the field
                // keeps showing its text.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    editText.setHint(savedHint);
                }
                editText.setGravity(Gravity.CENTER_HORIZONTAL);
                if (lineStyle == 2) {
                    v.setBackgroundResource(R.mipmap.line_grey);
                } else {
                    v.setBackgroundResource(R.mipmap.line_white1);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The eye view, shown in password mode, toggles whether the password is readable.
            case R.id.text_eye:
                if (passwordVisible) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;

                break;
        }
    }
}
