/*
 * Runs a login screen where users sign in with an account name and password or through QQ, WeChat
 * or Sina Weibo, and stores the resulting profile in the shared GlobalVar.handDevice and the local
 * database. Network calls run on short-lived worker threads, which report back only by posting
 * numbered messages to mHandler. The handler runs on the main thread: it toggles the progress
 * overlay, copies JSON fields into the profile and starts the next thread in the chain. A
 * third-party login first asks the server whether the account is known through MyLoginThread; if
 * it is not, the provider's profile is fetched and uploaded, then message 900 saves it locally and
 * closes the screen.
 */
package com.jf.qszy.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.HandDevice;
import com.jf.qszy.service.BoardResponsesService;
import com.jf.qszy.util.DialogTipsUtil;
import com.jf.qszy.util.Myadt_Touristinfo_DbOpenhelp;
import com.jf.qszy.util.NetUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Myadt_Login_Activity extends Activity implements View.OnClickListener {

	/**
	 * Created lazily on the first WeChat tap and reused on later taps.
	 */
	private IWXAPI mWeixinAPI = null;
	/**
	 * Set by message 303 before the type-2 login thread starts, and read by message 300, so 303
	 * must have run first for the profile request to carry a token.
	 */
	private String wxaccess ="";
	/**
	 * Registered in onCreate and unregistered in onDestroy, so WeChat results reach only a live
	 * screen.
	 */
	private MyadtLoginGetWxReaultReceive getWxReaultReceive;
	/**
	 * Used only inside mHandler, so only the main thread formats with this shared
	 * SimpleDateFormat.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Loading overlay, shown by message 1000 and hidden by 2000; every worker thread sends that
	 * pair around its network call.
	 */
	private View pregresslayout;

	private EditText loginname;
	private EditText loginpassword;
	private Button loginbtn;
	private Button registerbtn;
	private View qqloginbtn;
	private View wxloginbtn;
	private View forgetpassword;
	private View back;
	private final String APP_ID = GlobalVar.QQ_KEY;
	private String TAG = "Myadt_Login_Activity";
	Context context = null;
	Context ctxContext = null;
	/**
	 * Static, so ready() can read it; it is replaced with a fresh instance on each QQ tap and read
	 * again by message 200.
	 */
	public static QQAuth mQQAuth;
	public static String mAppid;
	private View sinalogin;
	private UserInfo mInfo;
	private AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
	/**
	 * Set in MyAuthListener.onComplete and read by message 400 to get the numeric uid and token.
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * The Handler is created with no Looper argument during construction on the main thread, so
	 * every case below runs on the UI thread and may touch views and the shared profile.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				pregresslayout.setVisibility(View.VISIBLE);
				break;
			case 2000:
				pregresslayout.setVisibility(View.GONE);
				break;
			case 100:

				// A server-side profile ends the login. getString throws on a missing key, which
				// skips the remaining fields, but the local save, message 500 and finish still
				// run.
				JSONObject phloginjson = (JSONObject) msg.obj;
				try {
					GlobalVar.handDevice.setUserId(phloginjson.getString("userId"));
					GlobalVar.handDevice.setNickName(phloginjson.getString("nickName"));
					GlobalVar.handDevice.setUserName(phloginjson.getString("userName"));
					GlobalVar.handDevice.setUserType(phloginjson.getString("userType"));
					GlobalVar.handDevice.setAccountType(phloginjson.getString("accountType"));
					GlobalVar.handDevice.setIDCode(phloginjson.getString("IDCode"));
					GlobalVar.handDevice.setIDType(phloginjson.getString("IDType"));
					
					GlobalVar.handDevice.setPhoto(phloginjson.getString("photoUrl"));//图像
					GlobalVar.handDevice.setPhoneNo(phloginjson.getString("phoneNo"));
					GlobalVar.handDevice.setGender(phloginjson.getString("gender"));
					GlobalVar.handDevice.setBirthDate(phloginjson.getString("birthDate"));
					GlobalVar.handDevice.setResidence(phloginjson.getString("residence"));
					GlobalVar.handDevice.setUpdatetime(phloginjson.getString("updateTime"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 更新到本地
				Myadt_Touristinfo_DbOpenhelp.updatehandevice(GlobalVar.handDevice);

				// Posted before finish(); the queued message is still delivered after the activity
				// starts finishing, so the login time is recorded.
				mHandler.sendEmptyMessage(500);
				
				System.out.println("====================== second loginsuccess,finish this act");
				Myadt_Login_Activity.this.finish();
				break;
			case 101:
				Toast.makeText(getApplicationContext(), "账号或密码错误，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			case 200:
				// 获取qq的昵称头像等信息
				QQToken qqToken = mQQAuth.getQQToken();
				UserInfo info = new UserInfo(getApplicationContext(), qqToken);
				info.getUserInfo(getinfolistener);
				break;
			case 300:
				// 获取微信用户的基本信息
				String wxopenid = (String) msg.obj;
				new MyWxGetinfoThread(wxopenid,wxaccess ).start();
				break;
			case 302:
				String sstr = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(sstr);
					if(object.has("openid")){
						GlobalVar.handDevice.setUserId(object.getString("openid"));
					}
					
					if(object.has("nickname")){
						GlobalVar.handDevice.setNickName(object.getString("nickname"));
					}
					
					if(object.has("sex")){
						// WeChat sex 1 maps to 男 and 2 to 女; any other value leaves the stored
						// gender unchanged.
						switch (object.getInt("sex")) {
						case 1:
							GlobalVar.handDevice.setGender("男");
							break;
						case 2:
							GlobalVar.handDevice.setGender("女");
							break;
						default:
							break;
						}
					}
					String city = "";
					if(object.has("city")){
						city =object.getString("city");
					}
					
					String province = "";
					if(object.has("province")){
						province =object.getString("province");
					}
					// Province comes first, so province "广东" and city "深圳" give "广东深圳"; when both
					// are absent, the residence is overwritten with an empty string.
					GlobalVar.handDevice.setResidence(province+city);
					
					if(object.has("headimgurl")){
						GlobalVar.handDevice.setPhoto(object.getString("headimgurl"));
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
				// 更新用户信息到服务器
				MyUpdateTourstinfo updateTourstinfo = new MyUpdateTourstinfo(GlobalVar.handDevice);
				// The upload thread finishes by posting 900, which saves the profile locally and
				// closes the screen.
				updateTourstinfo.start();
				
				break;
			// msg.obj is the token-exchange response from MyGetWxopenidThread. The server login
			// starts only when both access_token and openid are non-empty; otherwise nothing
			// follows and the screen stays open.
			case 303:// 微信授权登录成功
				String wxTokenJson = (String) msg.obj;
				String access = "";
				String openid = "";
				try {
					JSONObject jsonObject = new JSONObject(wxTokenJson);
					if(jsonObject.has("access_token")){
						access =jsonObject.getString("access_token");
					}
					if(jsonObject.has("openid")){
						openid =jsonObject.getString("openid");
						GlobalVar.handDevice.setUserId(openid);
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(access!=null&&!access.isEmpty()&&openid!=null&&!openid.isEmpty()){
					wxaccess = access;
					MyLoginThread loginThread = new MyLoginThread(openid, "", 2);
					loginThread.start();
				}
				
				
				break;
			case 400:
				//新浪微博登录成功
				long uid = Long.parseLong(mAccessToken.getUid());
				MySinaGetinfoThread getinfoThread = new MySinaGetinfoThread(uid, mAccessToken.getToken());
				getinfoThread.start();
				break;

			case 401:
				// Weibo gender "m" maps to 男 and "f" to 女; any other present value becomes 未知, and
				// an absent key leaves the gender unchanged.
				String str = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(str);
					if(jsonObject.has("screen_name")){
						GlobalVar.handDevice.setNickName(jsonObject.getString("screen_name"));
					}
					if(jsonObject.has("location")){
						GlobalVar.handDevice.setResidence(jsonObject.getString("location"));
					}
					if(jsonObject.has("profile_image_url")){
						GlobalVar.handDevice.setPhoto(jsonObject.getString("profile_image_url"));
					}
					if(jsonObject.has("gender")){
						String gender = jsonObject.getString("gender");
						if(gender.equals("m")){
							GlobalVar.handDevice.setGender("男");
						}else if(gender.equals("f")){
							GlobalVar.handDevice.setGender("女");
						}else {
							GlobalVar.handDevice.setGender("未知");
						}
						
					}
					
				} catch (Exception e) {
				}
				// 数据上传服务器
				MyUpdateTourstinfo updateTourstinfo22 = new MyUpdateTourstinfo(GlobalVar.handDevice);
				updateTourstinfo22.start();
				break;
			case 500:
				// 记录登录时间并启动回复服务
				Calendar calendar = Calendar.getInstance();
				String stime = dateFormat.format(calendar.getTime());
				// The timestamp goes under the key "time" in private preferences named after the
				// package.
				SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
				editor.putString("time", stime);
				editor.commit();
				
				Intent responsesIntent = new Intent(Myadt_Login_Activity.this, BoardResponsesService.class);
				startService(responsesIntent);

				break;
				
			// Last step of a third-party sign-up, reached after the upload whatever the server
			// answered. It stamps the update time, saves the profile locally, records the login
			// and closes the screen.
			case 900:
				Calendar calendar1 = Calendar.getInstance();
				String strs = dateFormat.format(calendar1.getTime());
				
				GlobalVar.handDevice.setUpdatetime(strs);
				Myadt_Touristinfo_DbOpenhelp.updatehandevice(GlobalVar.handDevice);
				
				mHandler.sendEmptyMessage(500);
				Myadt_Login_Activity.this.finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_login_layout);
		context = this;
		ctxContext = context.getApplicationContext();
		init();
		
		// 注册微信广播
        getWxReaultReceive = new  MyadtLoginGetWxReaultReceive();
        // This action string must match the one the WeChat result sender broadcasts and the one
        // checked in onReceive.
        LocalBroadcastManager.getInstance(this).registerReceiver(getWxReaultReceive, new IntentFilter("com.jf.qszy.Myadt_longin_Wxgetmessage"));

        //新浪微博登录
		
		mAuthInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "http://www.login-redirect.example/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // SSO results come back through onActivityResult, which forwards them to this handler.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
		
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "-->onStart_init qq");
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Myadt_Login_Activity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Myadt_Login_Activity");  // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "-->onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		System.out.println("this.ondestory");
		if(getWxReaultReceive!=null){
			LocalBroadcastManager.getInstance(this).unregisterReceiver(getWxReaultReceive);
		}
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.registerbtn:
			Intent intent = new Intent(getApplicationContext(), Myadt_Register_Activity.class);
			Bundle bundle = new Bundle();
			// Both register and password recovery use request code 2, and onActivityResult closes
			// this screen when the child returns result code 2.
			bundle.putInt("type", 1);// 新用户注册
			intent.putExtras(bundle);
			startActivityForResult(intent,  2);
			break;
		case R.id.getlostpassword:
			Intent intentfor = new Intent(getApplicationContext(), Myadt_Register_Activity.class);
			Bundle bundlefor = new Bundle();
			bundlefor.putInt("type", 2);// 找回密码
			intentfor.putExtras(bundlefor);
			startActivityForResult(intentfor,  2);
			break;
		case R.id.loginbtn:
			String sname = loginname.getText().toString().trim();
			String spassword = loginpassword.getText().toString().trim();
			// Input is trimmed first, so whitespace-only names or passwords get the empty-field
			// toasts; type 0 marks an account-and-password login.
			if (sname != null && !sname.isEmpty()) {
				if (spassword != null && !spassword.isEmpty()) {
					MyLoginThread thread = new MyLoginThread(sname, spassword, 0);
					thread.start();
				} else {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.qqlogin:
			// 重新QQ登录
			mAppid = APP_ID;
			// A new QQAuth is created on each tap; when its session is already valid, no login
			// starts and the tap does nothing more.
			mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
			if (!mQQAuth.isSessionValid()) {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
						if(values.has("openid")){
							try {
								GlobalVar.handDevice.setUserId(values.getString("openid"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						
						// When the response lacks openid, whatever user id the profile already
						// held is sent to the server.
						MyLoginThread loginthread = new MyLoginThread(GlobalVar.handDevice.getUserId(), "", 1);
						loginthread.start();
					}
				};
				mQQAuth.login(this, "all", listener);
			}
			break;
		case R.id.wxlogin:
			// 微信登录
			loginWithWeixin();
			break;
		case R.id.sinalogin:
			// 新浪微博登录
			mSsoHandler.authorize(new MyAuthListener());
			break;

		default:
			break;
		}
	}

	/**
	 * True only when a QQAuth exists, its session is valid and its token carries an openid.
	 */
	public static boolean ready(Context context) {
		if (mQQAuth == null) {
			return false;
		}
		boolean ready = mQQAuth.isSessionValid()
				&& mQQAuth.getQQToken().getOpenId() != null;
		return ready;
	}

	// 用户获取个人QQ用户信息的回调
	IUiListener getinfolistener = new BaseUiListener() {
		// Receives the QQ profile requested by message 200, copies avatar, residence, gender and
		// nickname into the global profile and starts the upload. A missing key aborts the copy
		// before the upload starts.
		@Override
		protected void doComplete(JSONObject values) {
			try {
				System.out.println(values.toString());
				
				GlobalVar.handDevice.setPhoto(values.getString("figureurl_qq_2"));
				// Province is placed before city, as in the WeChat and Weibo paths.
				GlobalVar.handDevice.setResidence(values.getString("province")+ values.getString("city"));
				GlobalVar.handDevice.setGender(values.getString("gender"));
				GlobalVar.handDevice.setNickName(values.getString("nickname"));
				System.out.println("qq get info success");
				
				// 数据上传服务器
				MyUpdateTourstinfo updateTourstinfo = new MyUpdateTourstinfo(GlobalVar.handDevice);
				updateTourstinfo.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.doComplete(values);
		}
	};

	// qq授权登入后的回调
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// Responses are cast to JSONObject before subclasses see them; errors and cancels are
			// ignored, so the screen simply stays open.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

	}

	private void loginWithWeixin() {

		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(ctxContext, GlobalVar.WX_KEY, false);
		}

		// Without the WeChat app installed, a tips dialog is shown and no request is sent.
		if (!mWeixinAPI.isWXAppInstalled()) {
			DialogTipsUtil.showBox(this, R.string.tips, R.drawable.app_network_icon, R.string.notinstwechat, 0);
			return;
		}

		mWeixinAPI.registerApp(GlobalVar.WX_KEY);

		// The app answers through a local broadcast carrying an authorization code, which
		// MyadtLoginGetWxReaultReceive exchanges for a token.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "surpise";
		mWeixinAPI.sendReq(req);

	}

	private void init() {
		// Every clickable view below routes to onClick, which dispatches on the view id.
		pregresslayout = findViewById(R.id.progress_loading_layout);
		loginname = (EditText) findViewById(R.id.loginname);
		loginpassword = (EditText) findViewById(R.id.loginpassword);

		loginbtn = (Button) findViewById(R.id.loginbtn);
		loginbtn.setOnClickListener(this);

		back = findViewById(R.id.back);
		back.setOnClickListener(this);

		registerbtn = (Button) findViewById(R.id.registerbtn);
		registerbtn.setOnClickListener(this);

		qqloginbtn = findViewById(R.id.qqlogin);
		qqloginbtn.setOnClickListener(this);
		wxloginbtn = findViewById(R.id.wxlogin);
		wxloginbtn.setOnClickListener(this);

		sinalogin = findViewById(R.id.sinalogin);
		sinalogin.setOnClickListener(this);

		forgetpassword = findViewById(R.id.getlostpassword);
		forgetpassword.setOnClickListener(this);

	}

	/**
	 * Asks the server to log in or look up an account, then routes the result by type and the
	 * server's flags value. Types 1 to 3 carry a provider id and an empty password.
	 */
	class MyLoginThread extends Thread {

		String suseid = "";
		String spassword = "";
		int type = 0;// 0数据库用户名登陆，1QQ登陆，2微信登陆，3微博登陆

		public MyLoginThread(String suseid, String spassword, int type) {
			super();
			this.suseid = suseid;
			this.spassword = spassword;
			this.type = type;
		}

		@Override
		public void run() {
			super.run();
			mHandler.sendEmptyMessage(1000);
			String url = GlobalVar.texturl + "HandDevice/GetuserDocsInfo";

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// User id and password are encrypted with XXTEA2; the login type is sent as plain
			// text.
			params.add(new BasicNameValuePair("u", XXTEA2.Encrypt(suseid)));
			params.add(new BasicNameValuePair("t", Integer.toString(type)));
			params.add(new BasicNameValuePair("p", XXTEA2.Encrypt(spassword)));

			// 最多重试10次，直到拿到非空结果
			String sresult = "";
			int n = 0;
			// Up to ten attempts, stopping at the first non-empty reply; setting n to 10 ends the
			// loop. Example: two empty replies and then a body gives three calls. If all ten are
			// empty, the JSON parse below throws and the catch ends the thread without posting any
			// result.
			while (n < 10) {
				sresult = NetUtil.getResponseForPost(url, params, null);
				if (sresult.isEmpty()) {
					n++;
				} else {
					n = 10;
				}
			}
			// The overlay is hidden before parsing, so it disappears even when the reply is not
			// valid JSON.
			mHandler.sendEmptyMessage(2000);
			try {
				JSONObject jsonObject = new JSONObject(sresult);

				String sflag = jsonObject.getString("succflag");
				System.out.println("登录状态---》" + sflag);
				Message message = new Message();
				if (sflag.equals("success")) {

					JSONObject js = new JSONObject(jsonObject.getString("info"));
					// flags 0 sends a third-party login to the provider's profile fetch; flags 1
					// uses the server's profile through message 100; any other value posts
					// nothing.
					int flag = Integer.valueOf(js.getString("flags"));

					if(jsonObject.has("info2")){
						// The token stored here is sent by MyUpdateTourstinfo with the profile
						// upload.
						GlobalVar.handDevice.setAccess_Token(jsonObject.getString("info2"));
					}
				
					switch (type) {
					case 0:
						// Account-and-password logins ignore flags and always take the server
						// profile.
						message.what = 100;
						message.obj = js;
						mHandler.sendMessage(message);
						break;
					case 1:
						// 判断是否存在用户
						if (flag == 0) {
							// QQ登陆
							mHandler.sendEmptyMessage(200);
						} else if (flag == 1) {
							message.what = 100;
							message.obj = js;
							mHandler.sendMessage(message);
						}
						break;
					case 2:
						if (flag == 0) {
							//微信登陆获取用户信息
							message.what = 300;
							message.obj = suseid;
							mHandler.sendMessage(message);
						} else if (flag == 1) {
							message.what = 100;
							message.obj = js;
							mHandler.sendMessage(message);
						}
						
						break;
					case 3:
						// 判断是否存在用户
						if (flag == 0) {
							//新浪微博登陆
							mHandler.sendEmptyMessage(400);
						} else if (flag == 1) {
							message.what = 100;
							message.obj = js;
							mHandler.sendMessage(message);
						}
						
						
						
						break;
					default:
						break;
					}

				} else {
					// Any succflag other than "success" is reported as a wrong account or
					// password.
					message.what = 101;
					mHandler.sendMessage(message);
				}

			} catch (Exception e) {

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    //微博回调
	    if (mSsoHandler != null) {
            // Weibo SSO completes only when the activity result is forwarded here.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	    
	    
	    
	    // Request code 2 with result code 2 closes this screen after register or password recovery
	    // returns.
	    if(requestCode ==2&&resultCode == 2){
	        finish();
	    }// 注册登陆成功之后，关闭当前页面
	}

	class MyAuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            System.out.println("新浪微博登录成功====》");
            
            
            
            // The access token itself is sent as the user id for a type-3 login and is stored as
            // the profile's user id.
            if (mAccessToken.isSessionValid()) {
            	//登录接口
            	MyLoginThread loginThread = new MyLoginThread(mAccessToken.getToken(), "", 3);
            	loginThread.start();
            	
            	GlobalVar.handDevice.setUserId(mAccessToken.getToken());
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
            }
          
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	e.printStackTrace();
        }
    }

	/**
	 * Fetches the WeChat profile with one GET and no retry; the raw body, possibly empty, goes to
	 * message 302.
	 */
	class MyWxGetinfoThread extends Thread {

		String openid;
		String access;

		public MyWxGetinfoThread(String openid, String access) {
			super();
			this.openid = openid;
			this.access = access;
		}

		@Override
		public void run() {
			super.run();
			mHandler.sendEmptyMessage(1000);
			String surl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access + "&openid=" + openid;

			System.out.println("微信获取用户资料:surl===========https://api.weixin.qq.com/sns/userinfo");
			String str = NetUtil.getResponseForGet(surl, null);
			System.out.println("微信获取用户资料:str===========" + str);
			mHandler.sendEmptyMessage(2000);

			Message message = new Message();
			message.what = 302;
			message.obj = str;
			mHandler.sendMessage(message);

		}

	}

	/**
	 * Exchanges the WeChat authorization code for a token and openid with the app id and secret,
	 * and posts the raw body as message 303.
	 */
	class MyGetWxopenidThread extends Thread {

		String s = "";

		public MyGetWxopenidThread(String s) {
			super();
			this.s = s;
		}

		@Override
		public void run() {
			super.run();
			mHandler.sendEmptyMessage(1000);
			String su = "https://api.weixin.qq.com/sns/oauth2/access_token?";
			String surl = su + "appid=" + GlobalVar.WX_KEY + "&secret=" + GlobalVar.WX_APPSECRET + "&code=" + s + "&grant_type=authorization_code";
			System.out.println("微信获取openid:surl===========" + su);
			String str = NetUtil.getResponseForGet(surl, null);
			mHandler.sendEmptyMessage(2000);

			Message message = new Message();
			message.what = 303;
			message.obj = str;
			mHandler.sendMessage(message);

		}

	}

	/**
	 * Fetches the Weibo profile for the given uid and token, then posts the body as message 401.
	 */
	class MySinaGetinfoThread extends Thread {

		long openid;
		String access;

		public MySinaGetinfoThread(long openid, String access) {
			super();
			this.openid = openid;
			this.access = access;
		}

		@Override
		public void run() {
			super.run();
			mHandler.sendEmptyMessage(1000);
			String surl = "https://api.weibo.com/2/users/show.json?source=YOUR_SINA_APP_KEY&access_token="
			+ access + "&uid=" + openid;

			System.out.println("sina获取用户资料:uid===========" + openid);
			String str = "";
			
			// 最多重试10次，直到拿到非空结果
			int n = 0;
			// Same retry rule as the login thread: up to ten GETs until a non-empty body arrives.
			while(n<10){
				str = NetUtil.getResponseForGet(surl, null);
				if(str.equals("")){
					n++;
				}else {
					n=10;
				}
			}
			
			mHandler.sendEmptyMessage(2000);
			System.out.println("sina获取用户资料:str===========" + str);

			Message message = new Message();
			message.what = 401;
			message.obj = str;
			mHandler.sendMessage(message);

		}

	}
	
	/**
	 * Uploads the profile to the server, then triggers message 900 to save it locally and close
	 * the screen.
	 */
	class MyUpdateTourstinfo extends Thread{
		private HandDevice device;
		
		public MyUpdateTourstinfo(HandDevice device) {
			super();
			this.device = device;
		}
		
		@Override
		public void run() {
			super.run();
			mHandler.sendEmptyMessage(1000);
			String url = GlobalVar.texturl + "HandDevice/UpdateUserDocs";

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// 获取信息 上传服务器
			params.add(new BasicNameValuePair("access_token", GlobalVar.handDevice.getAccess_Token()));
			
			// Only the user id is encrypted; the other profile fields are sent as plain text.
			params.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(device.getUserId())));
			params.add(new BasicNameValuePair("userName", device.getUserName()));
			params.add(new BasicNameValuePair("nickName", device.getNickName()));
			params.add(new BasicNameValuePair("IDCode", device.getIDCode()));
			params.add(new BasicNameValuePair("IDType", device.getIDType()));
			params.add(new BasicNameValuePair("phoneNo", device.getPhoneNo()));
			params.add(new BasicNameValuePair("gender", device.getGender()));
			params.add(new BasicNameValuePair("birthDate", device.getBirthDate()));
			params.add(new BasicNameValuePair("residence", device.getResidence()));
			params.add(new BasicNameValuePair("photoUrl", device.getPhoto()));

			String sresult = NetUtil.getResponseForPost(url, params, null);
			System.out.println("上传用户资料----》" + sresult);
			mHandler.sendEmptyMessage(2000);
			// Posted whatever the server replied, so the local save and the screen close never
			// wait on a successful upload.
			mHandler.sendEmptyMessage(900);
			
		}
		
	}
	
	class MyadtLoginGetWxReaultReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent!=null){
				String action = intent.getAction();
				if(action!=null&&action.equals("com.jf.qszy.Myadt_longin_Wxgetmessage")){
					
					// Result 1 carries an authorization code and starts the token exchange;
					// results 2 to 4 only show a toast.
					int i = intent.getExtras().getInt("result");
					String code = intent.getExtras().getString("code");
					
		    		switch (i) {
					case 1://登录成功
						//获取微信openid
						MyGetWxopenidThread openidThread = new MyGetWxopenidThread(code);
						openidThread.start();
						
						Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getApplicationContext(), "发送取消", Toast.LENGTH_SHORT).show();
						break;
					case 3:
						Toast.makeText(getApplicationContext(), "发送被拒绝", Toast.LENGTH_SHORT).show();
						break;
					case 4:
						Toast.makeText(getApplicationContext(), "发送返回", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			}
		}
		
	}


}
