package com.jf.qszy.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jf.qszy.R;

/**
 * 构造Dialog的类，是Dialog的控件和点击事件
 *
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	/**
	 * Resume 上下文变量
	 */
	private Context context;
	/**
	 * Resume Dialog信息文本框
	 */
	private TextView note;
	/**
	 * Resume 确定按钮
	 */
	private TextView ok;
	/**
	 * Resume 取消按钮
	 */
	private TextView cancle;
	/**
	 * Resume 取消按钮右侧竖线
	 */
	private View cancle_line;
	/**
	 * Resume 提示信息
	 */
	private String snote = "";
	/**
	 * Resume 确定按钮标题
	 */
	private String sok = "";
	/**
	 * Resume 取消 按钮标题
	 */
	private String scancle = "";

	/**
	 * Resume 确定按钮监听器
	 */
	private MyDialogListener listener;
	/**
	 * Resume 取消 监听器
	 */
	private MyDialogCancleListener cancleListener;

	/**
	 * Resume 确定按钮监听器接口
	 */
	public interface MyDialogListener {
		/**
		 * Resume 监听器实现
		 * @param v 目标View
		 */
		public void onClick(View v);
	}

	/**
	 * Resume 点击取消按钮监听器实现
	 */
	MyDialogCancleListener cancleLis = new MyDialogCancleListener() {
		// The default cancel action closes the dialog. Constructors that take no cancel listener
		// use it.
		@Override
		public void onClick(View v) {
			MyDialog.this.dismiss();
		}
	};

	/**
	 * Resume 取消 监听器接口
	 */
	public interface MyDialogCancleListener {
		/**
		 * Resume 监听器实现
		 * @param v 目标View
		 */
		public void onClick(View v);
	}

	/**
	 * Resume 构造函数为上下文和提示信息，监听器。
	 * 按钮标题使用默认的“确定”和“取消”
	 * @param context 上下文参数
	 * @param snote 提示信息
	 * @param listener 监听器
	 */
	public MyDialog(Context context, String snote, final MyDialogListener listener) {
		super(context, R.style.mydialog);
		this.context = context;
		this.snote = snote;
		this.listener = listener;

		sok = context.getResources().getString(R.string.mydialog_queding);
		scancle = context.getResources().getString(
				R.string.mydialog_quxiao);

		this.cancleListener = cancleLis;
	}

	/**
	 * Resume 构造函数为上下文，提示信息，确定按钮监听器，取消 按钮监听器
	 * @param context 上下文变量
	 * @param snote String 提示信息
	 * @param listener 监听器
	 * @param cancleListener 被取消监听器
	 */
	public MyDialog(Context context, String snote, final MyDialogListener listener,
			final MyDialogCancleListener cancleListener) {
		super(context, R.style.mydialog);
		this.context = context;
		this.snote = snote;
		this.listener = listener;

		sok = context.getResources().getString(R.string.mydialog_queding);
		scancle = context.getResources().getString(
				R.string.mydialog_quxiao);

		this.cancleListener = cancleListener;
	}

	/**
	 * Resume 构造函数 为：上下文，提示信息，确认按钮标题，取消 按钮标题，确认按钮监听器
	 * @param context Context 上下文
	 * @param snote String 提示信息
	 * @param sok String 确定按钮标题
	 * @param scancle String 取消 按钮标题
	 * @param listener MyDialogListener 确定按钮监听器
	 */
	public MyDialog(Context context, String snote, String sok, String scancle,
			MyDialogListener listener) {
		super(context, R.style.mydialog);
		this.context = context;
		this.snote = snote;
		this.listener = listener;

		this.sok = sok;
		this.scancle = scancle;

		this.cancleListener = cancleLis;
	}

	/**
	 * Resume 构造函数，为：上下文，提示信息，确定按钮标题，取消按钮标题，确定按钮监听器和被取消按钮监听器
	 * @param context 上下文
	 * @param snote String 提示信息
	 * @param sok String 确定按钮标题
	 * @param scancle String 取消按钮标题
	 * @param listener 确定按钮监听器
	 * @param cancleListener 被取消按钮监听器
	 */
	public MyDialog(Context context, String snote, String sok, String scancle,
			MyDialogListener listener, MyDialogCancleListener cancleListener) {
		super(context, R.style.mydialog);
		this.context = context;
		this.snote = snote;
		this.listener = listener;

		this.sok = sok;
		this.scancle = scancle;

		this.cancleListener = cancleListener;
	}

	/**
	 * @描述</br> 程序方法入口
	 * @param savedInstanceState Resume Bundle数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mydialog);

		ok = (TextView) findViewById(R.id.ok);
		cancle = (TextView) findViewById(R.id.cancle);
		cancle_line = findViewById(R.id.cancle_line);
		note = (TextView) findViewById(R.id.note);

		// A null or empty cancel title hides the cancel button and its divider, and gives OK the
		// single-button background.
		if (scancle == null || scancle.length() < 1) {
			cancle.setVisibility(View.GONE);
			cancle_line.setVisibility(View.GONE);

			ok.setBackgroundResource(R.drawable.mydialog_okbtn_single_pressstyle);
		} else {
			cancle.setText(scancle);
			cancle.setOnClickListener(this);
			cancle.setVisibility(View.VISIBLE);
			cancle_line.setVisibility(View.VISIBLE);
		}

		note.setText(snote);
		ok.setText(sok);

		ok.setOnClickListener(this);
	}

	/**
	 * @描述</br> 点击响应事件
	 * @param v 点击的组件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Throws if the dialog was built with a null OK listener.
			listener.onClick(v);
			break;
		case R.id.cancle:
			// Throws if the dialog was built with a null cancel listener. The default listener
			// comes from the constructors that take no cancel listener.
			cancleListener.onClick(v);
			break;
		default:
			break;
		}
	}
}
