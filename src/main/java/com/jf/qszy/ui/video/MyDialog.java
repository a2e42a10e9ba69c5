/*
 * Builds a styled confirm dialog with a message, an OK button and an optional cancel button,
 * filled in from the values its constructors store. Each constructor takes the message either as
 * text or as a string resource id. It also takes either the default button labels from resources
 * or labels supplied by the caller. The views are looked up and filled only in onCreate, when the
 * dialog is first shown. Clicks on both buttons come back through onClick, which dismisses the
 * dialog and then forwards the click to the confirm listener or the cancel listener.
 */
package com.jf.qszy.ui.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jf.qszy.R;

/**
 * 自定义Dialog，带提示文字、确定按钮和可选的取消按钮。
 */
public class MyDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView okButton;
    private TextView noteView;
    private TextView cancelButton;
    private View cancelLine;
    private MyDialogListener listener;
    private MyDialogCancleListener cancelListener;
    private Context context;
    /**
     * These empty defaults are overwritten by every constructor.
     */
    private String message = "";
    private String positiveText = "";
    private String negativeText = "";

    /**
     * Dialog构造方法，使用默认的确定、取消文字。
     */
    public MyDialog(Context context, String message, final MyDialogListener listener) {
        super(context, R.style.mydialog);

        this.context = context;
        this.message = message;
        this.listener = listener;
        this.positiveText = context.getResources().getString(R.string.mydialog_queding);
        this.negativeText = context.getResources().getString(R.string.mydialog_quxiao);
            // defaultCancelListener is declared further down, but instance field initializers run
            // before any constructor body, so the field is already set here.
            this.cancelListener = defaultCancelListener;
    }


    /**
     * Same as the first constructor, but with a cancel handler chosen by the caller in place of
     * the default dismiss.
     */
    public MyDialog(Context context, String message, final MyDialogListener listener,
        MyDialogCancleListener cancelListener) {
        super(context, R.style.mydialog);

        this.context = context;
        this.message = message;
        this.listener = listener;
        this.positiveText = context.getResources().getString(R.string.mydialog_queding);
        this.negativeText = context.getResources().getString(R.string.mydialog_quxiao);
            this.cancelListener = cancelListener;
    }

    /**
     * Dialog构造方法，使用默认的确定、取消文字。
     *
     * @param messageId 提示文字的资源id
     */
    public MyDialog(Context context, Integer messageId, final MyDialogListener listener) {
        super(context, R.style.mydialog);

        // An unknown id makes getString throw Resources.NotFoundException before the dialog is
        // built.
        String msg = context.getResources().getString(messageId);
        this.context = context;
        this.message = msg;
        this.listener = listener;
        this.positiveText = context.getResources().getString(R.string.mydialog_queding);
        this.negativeText = context.getResources().getString(R.string.mydialog_quxiao);
            this.cancelListener = defaultCancelListener;
    }

    /**
     * Dialog构造方法，自定义确定、取消文字。
     */
    public MyDialog(Context context, String message, final String positiveText,
                    final String negativeText, final MyDialogListener listener) {
        super(context, R.style.mydialog);

        this.context = context;
        this.message = message;
        this.listener = listener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
            this.cancelListener = defaultCancelListener;
    }

    /**
     * Dialog构造方法，自定义确定、取消文字及取消事件。
     */
    public MyDialog(Context context, String message, final String positiveText,
        final String negativeText, final MyDialogListener listener, MyDialogCancleListener cancelListener) {
        super(context, R.style.mydialog);

        this.context = context;
        this.message = message;
        this.listener = listener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.cancelListener = cancelListener;
    }

    /**
     * Dialog构造方法，自定义确定、取消文字。
     *
     * @param messageId    提示文字的资源id
     */
    public MyDialog(Context context, int messageId, final String positiveText,
                    final String negativeText, final MyDialogListener listener) {
        super(context, R.style.mydialog);

        this.context = context;
        this.message = context.getString(messageId);
        this.listener = listener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
            this.cancelListener = defaultCancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mydialog);
        okButton = (TextView) findViewById(R.id.ok);
        cancelButton = (TextView) findViewById(R.id.cancle);
        cancelLine = findViewById(R.id.cancle_line);
        noteView = (TextView) findViewById(R.id.note);

        // A null or empty negative label gives a single-button dialog: the cancel button and its
        // divider are removed from the layout and OK gets its single-button background, so passing
        // "" as negativeText shows OK alone.
        if (negativeText == null || negativeText.length() < 1) {
            cancelButton.setVisibility(View.GONE);
            cancelLine.setVisibility(View.GONE);
            okButton.setBackgroundResource(R.drawable.mydialog_okbtn_single_pressstyle);
        } else {
            cancelButton.setText(negativeText);
            // Only a visible cancel button gets the click listener, so the cancel branch in
            // onClick runs only when a negative label was given.
            cancelButton.setOnClickListener(this);
            cancelButton.setVisibility(View.VISIBLE);
            cancelLine.setVisibility(View.VISIBLE);
        }
        noteView.setText(message);
        okButton.setText(positiveText);
        okButton.setOnClickListener(this);
    }

   
    /** 当存在取消时，默认取消按钮的事件为：dismiss()
     */
    MyDialogCancleListener defaultCancelListener = new MyDialogCancleListener(){

        @Override public void onCancel(View v) {
            dismiss();
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // With a null listener the OK click is ignored and the dialog stays open;
                // otherwise the dialog is dismissed before onConfirm runs.
                if (listener != null) {
                    this.dismiss();
                    listener.onConfirm(v);
                }
                break;

            case R.id.cancle:
                // The dialog is dismissed before the cancel handler runs. With the default
                // handler, dismiss is then called a second time, which Dialog ignores once the
                // dialog is no longer showing.
                this.dismiss();
                    cancelListener.onCancel(v);
                break;
            default:
                break;
        }
    }


    /**
     * Called with the clicked OK view after the dialog has been dismissed.
     */
    public interface MyDialogListener {
        void onConfirm(View v);
    }

    /**
     * Called with the clicked cancel view after the dialog has been dismissed.
     */
    public interface MyDialogCancleListener {
        void onCancel(View v);
    }

}
