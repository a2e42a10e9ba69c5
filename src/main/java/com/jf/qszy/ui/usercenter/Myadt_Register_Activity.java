/*
 * Drives one screen for two flows chosen by the intent's "type" extra: 1 registers a phone number
 * and 2 changes its password. Clicks start worker threads that post to the server and report back
 * only through the shared handler by message code: 800/900 show and hide the progress view,
 * 500/600 say whether the number is known, 200 and 700 carry register and password-change replies,
 * and 300/400 show errors. A self-rescheduling code 100 message ticks once a second and turns the
 * static calendar timestamp into a 60-second countdown on the verification-code button. On success
 * the reply fills GlobalVar.handDevice, which is then saved, a timestamp goes into preferences,
 * and the screen finishes with result code 2.
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.util.Myadt_Touristinfo_DbOpenhelp;
import com.jf.qszy.util.NetUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Myadt_Register_Activity extends Activity implements View.OnClickListener {
//1注册   2修改密码
	private int type = 0;
 
	/**
	 * 参数
	 */
	private EditText phoneno, password1, password2, yanzhengma;
	/**
	 * Set on confirm so the handler can use the phone number as the user ID once the server reply
	 * arrives.
	 */
	private String sphoneno, spassword;

	private Button getyanzhengma, confirm;
	/**
	 * Start time of the verification-code countdown. It stays null until a 500/600 reply opens the
	 * countdown, and while null the tick leaves the button alone. Being static, it survives a new
	 * instance of this screen.
	 */
	public static Calendar calendar;
	private View back;
	private View progresslayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_register_layout2);
		// getExtras() must be non-null here. If the "type" key is absent, getInt yields 0, so no
		// request is sent on confirm.
		type = getIntent().getExtras().getInt("type");
		init();
	}

	@Override
	protected void onResume() {
		// Starts the once-per-second tick loop that refreshes the countdown label.
		handler.sendEmptyMessage(100);
		super.onResume();

		MobclickAgent.onPageStart("Myadt_Register_Activity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Myadt_Register_Activity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the loop stops posting to a destroyed activity.
		handler.removeMessages(100);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			closeInputMethod();
			break;
		case R.id.getyanzhengma:
			// Only trimmed, with no length check; the server reply decides whether the countdown
			// starts.
			new MyCheckphoneThread(phoneno.getText().toString().trim(), type).start();
			break;
		case R.id.confirm:
			closeInputMethod();

			String passstr1 = password1.getText().toString().trim();
			String passstr2 = password2.getText().toString().trim();

			String sph = phoneno.getText().toString().trim();
			String yanzheng = yanzhengma.getText().toString().trim();

			// Only the character count is checked, so any 11-character string passes.
			if (sph.length() != 11) {
				Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
				break;
			}

			if (passstr1 == null || passstr1.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}

			// The trimmed fields must match exactly, so " abc" and "abc" count as equal.
			if (!passstr1.equals(passstr2)) {
				Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}

			spassword = passstr1;
			sphoneno = sph;
			switch (type) {
			case 1:
				// Registration sends the first password field and the verification code.
				new MyRegisterThread(sph, passstr1, yanzheng).start();
				break;
			case 2:
				// Password change sends the first password field, the one checked above, and the
				// verification code; the second field has already been checked to match it.
				new MyUpdatePwdThread(sph, passstr1, yanzheng).start();
				break;
			}

			break;
		}
	}

	private void init() {
		getyanzhengma = (Button) findViewById(R.id.getyanzhengma);
		phoneno = (EditText) findViewById(R.id.phoneno);
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		confirm = (Button) findViewById(R.id.confirm);
		back = findViewById(R.id.back);

		confirm.setOnClickListener(this);
		back.setOnClickListener(this);
		getyanzhengma.setOnClickListener(this);

		progresslayout = findViewById(R.id.progress_loading_layout);

		progresslayout.setVisibility(View.GONE);
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 300:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Success reply: "info" holds a nested JSON string with nickName, and "info2" holds
			// the access token.
			case 200:
				try {
					JSONObject js = new JSONObject((String) msg.obj);
					JSONObject jsonObject = new JSONObject(js.getString("info"));
					GlobalVar.handDevice.setAccess_Token(js.getString("info2"));

					GlobalVar.handDevice.setUserId(sphoneno);

					GlobalVar.handDevice.setNickName(jsonObject.getString("nickName"));

					Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();

					// Persists the updated device record before the timestamp is written and the
					// screen closes.
					Myadt_Touristinfo_DbOpenhelp.updatehandevice(GlobalVar.handDevice);

					/************** 时间切换 ********************/
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String stime = dateFormat.format(calendar.getTime());
					// Preferences file named after the package, in private mode (0); the formatted
					// time is stored under "time".
					SharedPreferences settings = getSharedPreferences(getPackageName(), 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("time", stime);
					editor.commit();
					/********************************************/

					Intent intent = new Intent();
					// Result code 2 tells the caller the user is now signed in. finish() follows,
					// so the screen closes only after the data is saved.
					setResult(2, intent);
					finish();
				} catch (Exception e) {
					// Any parse failure, for example a missing "info2" key, is reported as a
					// network error.
					handler.sendEmptyMessage(400);
				}
				break;
			case 400:
				Toast.makeText(getApplicationContext(), "网络不通畅", Toast.LENGTH_SHORT).show();
				break;
			// 号码已存在
			case 500:
				switch (type) {
				case 1:
					Toast.makeText(getApplicationContext(), "该手机号码已存在", Toast.LENGTH_SHORT).show();
					getyanzhengma.setClickable(true);
					break;
				// For a password change an existing number is the wanted case: the phone field is
				// locked, the button disabled and the countdown started.
				case 2:
					phoneno.setFocusable(false);
					getyanzhengma.setClickable(false);
					// Assigns the static field; the local calendar in case 200 is scoped to that
					// try block.
					calendar = Calendar.getInstance();
					break;
				default:
					break;
				}
				break;
			// 号码不存在
			case 600:
				switch (type) {
				case 1:
					phoneno.setFocusable(false);
					getyanzhengma.setClickable(false);
					calendar = Calendar.getInstance();
					break;
				// For a password change an unknown number is an error, so the button is re-enabled
				// for another try.
				case 2:
					Toast.makeText(getApplicationContext(), "该手机号码未存在", Toast.LENGTH_SHORT).show();
					getyanzhengma.setClickable(true);
					break;
				default:
					break;
				}
				break;
			case 100:

				if (calendar != null) {
					Calendar c = Calendar.getInstance();
					// Elapsed whole seconds since the countdown start. Example: started 15 s ago
					// gives a=15, b=45 and the label "已发送（45）"; at a=61, b=-1 and the original
					// label returns.
					int a = (int) ((c.getTime().getTime() - calendar.getTime().getTime()) / 1000);
					int b = 60 - a;
					// Also catches a start time in the future (a<0, b>60), which restores the
					// button instead of showing a count above 60.
					if (b >= 0 && b <= 60) {
						getyanzhengma.setClickable(false);
						getyanzhengma.setText("已发送（" + b + "）");
					} else {
						getyanzhengma.setText(getResources().getString(R.string.myadt_register_getyanzhengma));
						getyanzhengma.setClickable(true);
					}
				}

				// Rescheduled on every tick, whether or not a countdown is running, until
				// onDestroy removes it.
				handler.sendEmptyMessageDelayed(100, 1000);
				break;
			case 700:
				try {

					String sresult = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(sresult);

					// Unlike case 200, the flag is checked here because the update thread forwards
					// the raw reply unparsed.
					String sflag = jsonObject.getString("succflag");
					if (sflag.equals("success")) {
						GlobalVar.handDevice.setAccess_Token(jsonObject.getString("info2"));

						GlobalVar.handDevice.setUserId(sphoneno);

						// "info" is a JSON array string; only its first element is read, and an
						// empty array throws into the 400 path.
						JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
						JSONObject jsonObject2 = jsonArray.getJSONObject(0);
						// getjsonstring turns each absent field into "" instead of failing the
						// whole update.
						GlobalVar.handDevice.setNickName(getjsonstring(jsonObject2, "nickName"));
						GlobalVar.handDevice.setUserName(getjsonstring(jsonObject2, "userName"));
						GlobalVar.handDevice.setUserType(getjsonstring(jsonObject2, "userType"));
						GlobalVar.handDevice.setAccountType(getjsonstring(jsonObject2, "accountType"));
						GlobalVar.handDevice.setIDCode(getjsonstring(jsonObject2, "IDCode"));
						GlobalVar.handDevice.setIDType(getjsonstring(jsonObject2, "IDType"));
						GlobalVar.handDevice.setPhoto(getjsonstring(jsonObject2, "photoUrl"));
						GlobalVar.handDevice.setPhoneNo(getjsonstring(jsonObject2, "phoneNo"));
						GlobalVar.handDevice.setGender(getjsonstring(jsonObject2, "gender"));
						GlobalVar.handDevice.setBirthDate(getjsonstring(jsonObject2, "birthDate"));
						GlobalVar.handDevice.setResidence(getjsonstring(jsonObject2, "residence"));

						Toast.makeText(getApplicationContext(), "修改密码成功", Toast.LENGTH_SHORT).show();

						Myadt_Touristinfo_DbOpenhelp.updatehandevice(GlobalVar.handDevice);

						/************** 时间切换 ********************/
						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String stime = dateFormat.format(calendar.getTime());
						SharedPreferences settings = getSharedPreferences(getPackageName(), 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("time", stime);
						editor.commit();
						/********************************************/

						Intent intent = new Intent();
						setResult(2, intent);
						finish();

					} else {
						Toast.makeText(getApplicationContext(), "修改密码失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(400);
				}
				break;
			case 800:
				progresslayout.setVisibility(View.VISIBLE);
				break;
			case 900:
				progresslayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Reads a string field and falls back to "" when the key is missing or the read throws, so
	 * callers never get null.
	 */
	private String getjsonstring(JSONObject js, String s) {
		String str = "";
		try {
			str = js.getString(s);
		} catch (Exception e) {
		}
		if (str == null) {
			str = "";
		}
		return str;
	}

	/********************
	 * 检查是否重复注册
	 */
	class MyCheckphoneThread extends Thread {

		/**
		 * Phone number as typed (trimmed), passed through XXTEA2.Encrypt before sending.
		 */
		private String ph;
		private int checktype;

		/**
		 * @param checktype
		 *            1注册 2修改
		 */
		public MyCheckphoneThread(String ph, int checktype) {
			super();
			this.ph = ph;
			this.checktype = checktype;
		}

		@Override
		public void run() {
			super.run();
			// Progress is shown before the blocking request and hidden by 900 once it returns,
			// before the reply is parsed.
			handler.sendEmptyMessage(800);
			String surl = GlobalVar.texturl + "HandDevice/CheckUserId";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(ph)));
			params.add(new BasicNameValuePair("usTp", String.valueOf(checktype)));

			String sresult = NetUtil.getResponseForPost(surl, params, null);
			System.out.println("检查是否使用过====》" + sresult);
			handler.sendEmptyMessage(900);
			try {

				JSONObject jsonObject = new JSONObject(sresult);

				JSONObject jsonObject2 = new JSONObject(jsonObject.getString("info"));
				// "1" posts 500 (number exists) and "0" posts 600 (number free). Any other flag
				// posts nothing, so the button stays as it was.
				String s = jsonObject2.getString("flags");
				if (s.equals("1")) {
					handler.sendEmptyMessage(500);
				} else if (s.equals("0")) {
					handler.sendEmptyMessage(600);
				}
			} catch (Exception e) {
				// An unparsable or missing reply is shown as a network error.
				handler.sendEmptyMessage(400);
			}
		}
	}

	private void closeInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Each field's window token is passed in turn so the keyboard is hidden whichever field
		// has focus.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(phoneno.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(yanzhengma.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(password1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.hideSoftInputFromWindow(password2.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/***************
	 * 修改密码
	 */
	class MyUpdatePwdThread extends Thread {

		private String ph, pwd, mess;

		/**
		 * @param mess
		 *            验证码
		 */
		public MyUpdatePwdThread(String ph, String pwd, String mess) {
			super();
			this.ph = ph;
			this.pwd = pwd;
			this.mess = mess;
		}

		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(800);
			String surl = GlobalVar.texturl + "HandDevice/UpdatePwd";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uid", XXTEA2.Encrypt(ph)));
			params.add(new BasicNameValuePair("pwd", XXTEA2.Encrypt(pwd)));
			// The verification code is sent as typed, while the phone and password are passed
			// through XXTEA2.Encrypt.
			params.add(new BasicNameValuePair("mess", mess));

			String sresult = NetUtil.getResponseForPost(surl, params, null);
			System.out.println("修改密码" + sresult);
			handler.sendEmptyMessage(900);
			Message message = new Message();
			message.what = 700;
			message.obj = sresult;
			// Whatever came back, including an empty body, goes to case 700, which does the
			// parsing.
			handler.sendMessage(message);
		}
	}

	/*******************
	 * 注册
	 */
	private class MyRegisterThread extends Thread {
		private String ph;
		private String pasword;
		private String mess;

		public MyRegisterThread(String ph, String password, String mess) {
			super();
			this.ph = ph;
			pasword = password;
			this.mess = mess;
		}

		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(800);
			String url = GlobalVar.texturl + "HandDevice/AddUserDocsInfo";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sent empty because no token exists before registration.
			params.add(new BasicNameValuePair("access_token", ""));
			params.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(ph)));
			params.add(new BasicNameValuePair("userpwd", XXTEA2.Encrypt(pasword)));
			params.add(new BasicNameValuePair("mess", mess));

			// 最多请求10次，直到有返回
			String sresult = "";
			// Up to 10 attempts. Setting i to 10 ends the loop at the first non-empty reply; after
			// 10 empty replies, sresult stays "" and parsing falls into 400.
			for(int i = 0;i<10;i++){
				sresult = NetUtil.getResponseForPost(url, params, null);
				if (!sresult.equals("")) {
					i=10;
				}
			}
			handler.sendEmptyMessage(900);

			try {
				JSONObject jsonObject = new JSONObject(sresult);
				String sflag = jsonObject.getString("succflag");
				String info = jsonObject.getString("info");

				Message message = new Message();
				// Only a "success" flag forwards the whole reply to case 200; otherwise the
				// server's "info" text is shown by case 300.
				if (sflag.equals("success")) {
					message.what = 200;
					message.obj = sresult;
					handler.sendMessage(message);
				} else {
					message.what = 300;
					message.obj = info;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(400);
			}
			System.out.println(sresult);
		}

	}

}
