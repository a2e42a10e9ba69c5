/*
 * A Dialog whose dismiss can be switched to notify a listener instead of closing. showIntercept
 * turns interception on and shows the dialog. While it is on, dismiss only calls the listener and
 * the dialog stays visible. dismissIntercept turns it off and closes for real.
 * setContentView(View) stacks the given view above a footer layout in a vertical container.
 */
package com.jf.qszy.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jf.qszy.R;

public class DismissInterceptableDialog extends Dialog {

	private Context mContext = null; 
	private boolean mInterceptDismiss = false;
	private OnInterceptDismissListener mOnInterceptDismissListener = null;
	
	public DismissInterceptableDialog(Context context) {
		super(context);
		
		// Java requires super first, so a null context is rejected only after the Dialog
		// constructor has run.
		if (context == null) {
			throw new NullPointerException("Context无效");
		}
		else {
			mContext = context;
		}
	}

	public DismissInterceptableDialog(Context context, int theme) {
		super(context, theme);
		
		if (context == null) {
			throw new NullPointerException("Context无效");
		}
		else {
			mContext = context;
		}
	}

	protected DismissInterceptableDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		if (context == null) {
			throw new NullPointerException("Context无效");
		}
		else {
			mContext = context;
		}
	}
	
	/**
	 * Only this View overload is wrapped; the caller's view goes on top and the footer goes below
	 * it.
	 */
	@Override
	public void setContentView(View view) {
		//借用一个容器LinearLayout来“装配”多个子布局
		LinearLayout llExtendsContainer = new LinearLayout(mContext);
		ViewGroup.LayoutParams containerLP = new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llExtendsContainer.setLayoutParams(containerLP);
		llExtendsContainer.setOrientation(LinearLayout.VERTICAL);
		
		//原来的主布局加入到容器中
		llExtendsContainer.addView(view);
		
		//footer扩展布局文件转为view承载
		View vFooter = getLayoutInflater().inflate(R.layout.footer_dismiss_intercepting_downloading_dlg, null);
		
		//加入到容器中
		llExtendsContainer.addView(vFooter);
		
		super.setContentView(llExtendsContainer);
	}

	public void showIntercept(OnInterceptDismissListener listener) {
		mInterceptDismiss = true;
		mOnInterceptDismissListener = listener;
		show();
	}
	
	/**
	 * With interception on and no listener, a dismiss does nothing at all.
	 */
	public void dismiss() {
		if (mInterceptDismiss) {
			//如果开启截取dismiss操作，就不用父类的方法了
			if (mOnInterceptDismissListener != null) {
				mOnInterceptDismissListener.onInterceptDismiss();
			}
		} 
		else {
			super.dismiss();//当不是要开启截取dismiss操作时dismiss自己就行
		}
	}
	
	//取消截取消失状态
	public void dismissIntercept() {
		// The flag is cleared first so that the dismiss() below reaches super.dismiss() instead of
		// the listener.
		mInterceptDismiss = false;
		dismiss();//执行消失
	}
	
	//截取消失的监听接口
	public interface OnInterceptDismissListener {
		/**截取消失的动作*/
		public void onInterceptDismiss();
	}
	
}
