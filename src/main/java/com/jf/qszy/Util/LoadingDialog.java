/*
 * Wraps a Dialog that shows a progress layout and a message. show updates the text on every call
 * but opens the dialog only if it is not already showing, so repeated calls just change the
 * message. dismiss likewise closes it only when visible. Touching outside the dialog does not
 * close it.
 */
package com.jf.qszy.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jf.qszy.R;

/**
 * 加载中对话框：转圈的进度条和一行给定的提示文字。
 */
public class LoadingDialog {

    private final Dialog dialog;
    private final TextView textView;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.mydialog);
        View view = LayoutInflater.from(context).inflate(R.layout.progress_loading_big, null);
        textView = (TextView) view.findViewById(R.id.txt_loading);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(String text) {
        textView.setText(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void showText(String text) {
        show(text);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
