/*
 * Lets a signed-in user change their password. onCreate binds the form and shows the nickname from
 * GlobalVar.handDevice, and onClick checks the three fields before starting MyChangePwdThread. The
 * thread posts the encrypted user id, new password and old password to the UpdatePwd endpoint,
 * retrying empty replies, and never touches views itself. Instead it sends integer codes to the
 * handler, which runs on the main thread, toggles the progress overlay, shows a toast, and closes
 * the screen on success.
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.util.NetUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @descirpition 修改用户密码
 */

public class Myadt_ChangePwd_Activity extends Activity implements View.OnClickListener{

	//返回，确定，进度条；姓名；旧密码，新密码，新密码（二次）
	private View back, confirm,progresslayout;
	private TextView name;
	private EditText oldpwded, pwd1, pwd2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_changepwd_layout);
		//初始化组件
		back=findViewById(R.id.back);
		name=(TextView) findViewById(R.id.name);
		confirm=findViewById(R.id.confirm);
		pwd1=(EditText) findViewById(R.id.pwd1);
		pwd2=(EditText) findViewById(R.id.pwd2);
		oldpwded=(EditText) findViewById(R.id.oldpwd);
		progresslayout=findViewById(R.id.progress_loading_layout);
		//监听
		back.setOnClickListener(this);//返回
		confirm.setOnClickListener(this);//确定
		//显示用户信息
		name.setText(GlobalVar.handDevice.getNickName());
	}
	/**
	 * Created on the main thread while the activity is constructed, so it delivers on the main
	 * looper. Codes 800 and 900 bracket the request, and one of 100, 200 or 300 follows.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 800:
				progresslayout.setVisibility(View.VISIBLE);
				break;
			case 900:
				progresslayout.setVisibility(View.GONE);
				break;
			case 100://修改密码成功
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 200://修改密码失败
				Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
				break;
			// Also reached when the reply is not JSON or lacks succflag, including the empty
			// string left after ten empty replies.
			case 300://连接失败
				Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.back:
			finish();
			break;
		//点击确认
		case R.id.confirm:
			closeInputMethod();
			// Each field is trimmed, so whitespace-only input counts as empty. The checks then run
			// in order: old password, then both new fields, then equality.
			String oldpwd = oldpwded.getText().toString().trim();
			String newPwd = pwd1.getText().toString().trim();
			String confirmPwd = pwd2.getText().toString().trim();
			//旧密码不能为空
			if(oldpwd!=null&&!oldpwd.isEmpty()){
				//新密码不能为空
				if(newPwd==null||confirmPwd==null||newPwd.isEmpty()||confirmPwd.isEmpty()){
					Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
				}else{
					//新密码要一样
					if (!newPwd.equals(confirmPwd)) {
						Toast.makeText(getApplicationContext(), "俩次新密码不一致", Toast.LENGTH_SHORT).show();
					} else {
						// confirmPwd equals newPwd at this point, so either could be sent as the
						// new password.
						new MyChangePwdThread(confirmPwd,oldpwd).start();
					}
				}
			}else{
				Toast.makeText(getApplicationContext(), "请输入旧密码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/**
	 * @descirpition 修改密码线程
	 */
	class MyChangePwdThread extends Thread{

		String pwd,oldpwd;
		public MyChangePwdThread(String pwd,String oldpwd) {
			this.pwd=pwd;
			this.oldpwd = oldpwd;
		}
		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(800);
			//请求URL
			String url =GlobalVar.texturl + "HandDevice/UpdatePwd";
			//请求参数
			ArrayList<NameValuePair> data=new ArrayList<NameValuePair>();
			// Each value goes through XXTEA2.Encrypt before it is placed in the form body.
			data.add(new BasicNameValuePair("uid",XXTEA2.Encrypt(GlobalVar.handDevice.getUserId())));
			data.add(new BasicNameValuePair("pwd",XXTEA2.Encrypt(pwd)));
			data.add(new BasicNameValuePair("oldpwd",XXTEA2.Encrypt(oldpwd)));
			String sresult="";
			//完成请求，返回为空时重试，最多10次
			for(int i=0;i<10;i++){
				// Called up to ten times with no pause between calls, and setting i to 10 ends the
				// loop on the first non-empty reply. For example, an empty first reply and a body
				// on the second gives two calls.
				sresult=NetUtil.getResponseForPost(url, data,null);
				if(sresult.isEmpty()){
				} else{
					i=10;
				}
			}
			System.out.println("修改密码---》"+sresult);
			handler.sendEmptyMessage(900);
			//处理返回结果
			try {
				// A reply such as {"succflag":"success"} yields 100, and any other succflag string
				// yields 200.
				JSONObject json=new JSONObject(sresult);
				if(json.getString("succflag").equals("success")){
					handler.sendEmptyMessage(100);
				}else{
					handler.sendEmptyMessage(200);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(300);
			}
		}
	
	}
	private void closeInputMethod() {
		// 得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 判断软键盘是否打开，
		boolean isOpen = imm.isActive();
		if (isOpen) {
			// Hides the keyboard against each field's window token, whichever of the three had
			// focus.
			imm.hideSoftInputFromWindow(oldpwded.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(pwd1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(pwd2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
