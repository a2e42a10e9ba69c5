/*
 * Shows the user centre screen: a profile header refreshed on every resume from the shared
 * GlobalVar.handDevice record, a set of entries that open other screens (some only after login),
 * and a guiding indicator whose look and behaviour follow the shared GlobalVar.GuildingSwitch
 * value. init routes most clicks to onClick, but the three guiding views get their own listeners.
 * Those listeners move the switch between states, start or stop LocatingService and play tip audio
 * through the playback object kept in GlobalVars. The update checker made from the menu is kept in
 * a field so that onDestroy can cancel it.
 */
package com.jf.qszy.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.guiding.PlayDoc;
import com.jf.qszy.guiding.PlayGuidingDoc;
import com.jf.qszy.services.LocatingService;
import com.jf.qszy.ui.FileManage;
import com.jf.qszy.ui.Guide_Activity;
import com.jf.qszy.ui.scenic.Scenic_Tips_Act;
import com.jf.qszy.util.BitmapUtil;
import com.jf.qszy.util.CricleTransformation;
import com.jf.qszy.util.DataCleanManager;
import com.jf.qszy.util.DialogTipsUtil;
import com.jf.qszy.util.upgrade.UpdateUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;

@SuppressLint("HandlerLeak")
public class Myadt_Activity extends Activity implements OnClickListener {
	private ImageView imageView;
	private TextView nickname;
	private Button message, setting;
	private View back = null, tucao, jingxi, lixian, showqrcode,
			checkupdate = null, aboutus = null, feedback = null, clearcachelayout = null, shareBtn = null;
	private UpdateUtils mUpdate = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private ImageView guiding_circle_img = null;
	private RelativeLayout mRLGuidingIndicator = null;
	private ProgressBar mPBGuidingIndicator = null;
	private TextView mTxtGuidingIndicator = null;
	private TextView txt_des = null;
	private TextView txt_op = null;
	public static boolean changephoto = false;
	private View  ll_guiding,img_guides;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView; Android rejects a feature
		// request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置消除标题栏
		setContentView(R.layout.myadt_layout);
		// init looks views up by id, so it can only run after the layout above has been inflated.
		init();

	}

	@Override
	public void onClick(View v) {

		// Every view registered in init with this listener arrives here and is told apart by its
		// id. The three guiding views are not handled here because they have their own listeners.
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		// The setting button and the avatar both open the tourist-info screen when logged in, and
		// the login screen otherwise. getlogin() is checked on each click, so a login made in
		// another screen takes effect without recreating this one.
		case R.id.setting:
			if (GlobalVar.getlogin()) {
				Intent intent = new Intent(getApplicationContext(),
						Myadt_Touristinfo_Activity.class);
				startActivity(intent);


			} else {
				Intent intent = new Intent(getApplicationContext(),
						Myadt_Login_Activity.class);
				startActivity(intent);
			}

			break;
		case R.id.picture:
			if (GlobalVar.getlogin()) {
				Intent intent = new Intent(getApplicationContext(),
						Myadt_Touristinfo_Activity.class);
				startActivity(intent);
			} else {
				Intent intent2 = new Intent(getApplicationContext(),
						Myadt_Login_Activity.class);
				startActivity(intent2);
			}
			break;
		case R.id.message:
			if (GlobalVar.getlogin()) {
				Intent intent = new Intent(getApplicationContext(),
						Myadt_Message_Activity.class);
				startActivity(intent);
			} else {
				Intent intent2 = new Intent(getApplicationContext(),
						Myadt_Login_Activity.class);
				startActivity(intent2);
			}

			break;
		case R.id.lixian:
			Intent intent = new Intent(getApplicationContext(),
					FileManage.class);
			startActivity(intent);
			break;
		// The tucao and jingxi entries also show a "not logged in" toast before opening login,
		// unlike the setting, avatar and message entries.
		case R.id.tucao:
			if (GlobalVar.getlogin()) {
				Intent intent2 = new Intent(getApplicationContext(),
						Myadt_Roast_Activity.class);
				startActivity(intent2);
			} else {
				Toast.makeText(getApplicationContext(), "您还未登录，请先登录",
						Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(getApplicationContext(),
						Myadt_Login_Activity.class);
				startActivity(intent2);
			}

			break;
		case R.id.jingxi:
			if (GlobalVar.getlogin()) {
				Intent intent2 = new Intent(getApplicationContext(),
						Myadt_Surprise_Activity.class);
				startActivity(intent2);
			} else {
				Toast.makeText(getApplicationContext(), "您还未登录，请先登录",
						Toast.LENGTH_SHORT).show();
				Intent intent2 = new Intent(getApplicationContext(),
						Myadt_Login_Activity.class);
				startActivity(intent2);
			}

			break;
		case R.id.showqrcode:
			Toast.makeText(getApplicationContext(), "分享二维码", 1);
			Intent showqrcode = new Intent(getApplicationContext(),
					Myadt_Qrcode_Activity.class);
			startActivity(showqrcode);
			break;
		case R.id.shareBtn :
			shareMsg();
			break;
		case R.id.checkupdate:
			// Each click creates a new UpdateUtils and overwrites the field, so onDestroy can only
			// cancel the most recent check.
			mUpdate = new UpdateUtils(this, "hunan.zhangjj");
			mUpdate.checkVersion("appNo=%d&regionId=%s");

			
			break;
		case R.id.aboutus:
			Intent aboutus = new Intent(getApplicationContext(), Scenic_Tips_Act.class);
			// The about page is shown by the generic Scenic_Tips_Act, which is given the page
			// address (GlobalVar.texturl3 plus a path) and a title as extras.
			aboutus.putExtra("url", GlobalVar.texturl3+"/look/about");
			aboutus.putExtra("title", "关于我们");
			startActivity(aboutus);
			break;
		case R.id.feedback:
			Intent intent_advice = new Intent(getApplicationContext(),
					Myadt_Advice_Activity.class);
			startActivity(intent_advice);
			break;
		case R.id.clearcachelayout:
			// The cache is cleaned on the main thread, so the toast appears only after
			// cleanApplicationData has returned.
			DataCleanManager.cleanApplicationData(this, GlobalVar.cachePath);
			Toast.makeText(this.getApplicationContext(), R.string.cleanfinished, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page span that onResume opens under the same name; the two names
		// must match for the page to be counted.
		MobclickAgent.onPageEnd("Myadt_Activity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Myadt_Activity");
		MobclickAgent.onResume(this);
		// The header is rebuilt on every resume because login, logout or profile changes happen in
		// the screens launched from here. A null or empty user id counts as a guest: default
		// avatar, guest name, and the message button reads as a login button.
		if (GlobalVar.handDevice.getUserId() == null
				|| GlobalVar.handDevice.getUserId().isEmpty()) {
			imageView.setImageResource(R.drawable.myadt_touxiang);
			nickname.setText("游客");
			message.setText("登录");
		} else {
			String avt = GlobalVar.handDevice.getPhoto();
			// A null photo leaves the image view as it already is. An empty photo loads the
			// bundled avatar. Any other value is loaded as an image source with the same avatar as
			// placeholder and error image. Both loads are cropped by CricleTransformation.
			if (GlobalVar.handDevice.getPhoto() != null) {
				if ("".equals(avt)) {
					Picasso.with(getApplicationContext())
							.load(R.drawable.myadt_touxiang)
							.placeholder(R.drawable.myadt_touxiang)
							.error(R.drawable.myadt_touxiang)
							.transform(new CricleTransformation())
							.into(imageView);
				} else {
					Picasso.with(getApplicationContext())
							.load(avt)
							.placeholder(R.drawable.myadt_touxiang)
							.error(R.drawable.myadt_touxiang).transform(new CricleTransformation())
							.into(imageView);
				}
			}
			nickname.setText(GlobalVar.handDevice.getNickName());
			message.setText("消息");
		}
	}

	@Override
	protected void onDestroy() {
		// mUpdate is only assigned by the checkupdate entry, so null here means no version check
		// was started.
		if (mUpdate != null) {
			mUpdate.cancel();
		}
		super.onDestroy();
	}

	private void init() {
		imageView = (ImageView) findViewById(R.id.picture);
		nickname = (TextView) findViewById(R.id.name);
		message = (Button) findViewById(R.id.message);
		setting = (Button) findViewById(R.id.setting);
		back = findViewById(R.id.back);

		jingxi = findViewById(R.id.jingxi);
		lixian = findViewById(R.id.lixian);
		tucao = findViewById(R.id.tucao);
		showqrcode = findViewById(R.id.showqrcode);
		checkupdate = findViewById(R.id.checkupdate);
		aboutus = findViewById(R.id.aboutus);
		feedback = findViewById(R.id.feedback);
		clearcachelayout = findViewById(R.id.clearcachelayout);
		shareBtn = findViewById(R.id.shareBtn);

		back.setOnClickListener(this);
		message.setOnClickListener(this);
		setting.setOnClickListener(this);
		showqrcode.setOnClickListener(this);
		jingxi.setOnClickListener(this);
		lixian.setOnClickListener(this);
		tucao.setOnClickListener(this);
		imageView.setOnClickListener(this);
		checkupdate.setOnClickListener(this);
		aboutus.setOnClickListener(this);
		feedback.setOnClickListener(this);
		clearcachelayout.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		mRLGuidingIndicator = (RelativeLayout) findViewById(R.id.rl_guiding_indicator);
		mPBGuidingIndicator = (ProgressBar) findViewById(R.id.pb_guiding_indicator);
		ll_guiding = findViewById(R.id.ll_guiding);
		img_guides = findViewById(R.id.img_guides);
		mTxtGuidingIndicator = (TextView) findViewById(R.id.txt_guiding_indicator);
		txt_des = (TextView) findViewById(R.id.txt_des);
		txt_op = (TextView)findViewById(R.id.txt_op);
		guiding_circle_img = (ImageView)findViewById(R.id.guiding_circle_img);
		// Sets the indicator to match the shared switch. The drawable level equals the switch
		// value, 1 to 4. States 1 and 2 show the text indicator, while 3 and 4 show the progress
		// bar. Any other value leaves the layout's own defaults.
		switch (GlobalVar.GuildingSwitch) {
		case 1:
			guiding_circle_img.getDrawable().setLevel(1);
            mTxtGuidingIndicator.setVisibility(View.VISIBLE);
            mPBGuidingIndicator.setVisibility(View.GONE);
            txt_des.setText(R.string.noscene);
            txt_op.setText(R.string.todownload);
			break;
		case 2:
			guiding_circle_img.getDrawable().setLevel(2);
            mTxtGuidingIndicator.setVisibility(View.VISIBLE);
            mPBGuidingIndicator.setVisibility(View.GONE);
            txt_des.setText(R.string.guidnotstart);
            txt_op.setText(R.string.clicktostart);
			break;
		case 3:
			guiding_circle_img.getDrawable().setLevel(3);
            mTxtGuidingIndicator.setVisibility(View.GONE);
            mPBGuidingIndicator.setVisibility(View.VISIBLE);
            txt_des.setText(R.string.guidready);
            txt_op.setText(R.string.readytostart);
			break;
		case 4:
			guiding_circle_img.getDrawable().setLevel(4);
            mTxtGuidingIndicator.setVisibility(View.GONE);
            mPBGuidingIndicator.setVisibility(View.VISIBLE);
            txt_des.setText(R.string.guiding);
            txt_op.setText("");
			break;
		default:
			break;
		}
		// The guides icon only shows a toast and opens nothing.
		img_guides.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "暂无已下载景区列表", Toast.LENGTH_SHORT)
						.show();
			}
		});
		ll_guiding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With GlobalVar.AUTOPLAY already set, this opens the guide screen for the current
				// scenic region. Otherwise the first tap only turns AUTOPLAY on and swaps the text
				// indicator for the progress bar, so a second tap is needed to open the guide.
				if (GlobalVar.AUTOPLAY) {
					startActivity(Guide_Activity.guideIntent(Myadt_Activity.this, GlobalVars.getVars().currentScenicRegion));
				} else {
					GlobalVar.AUTOPLAY = true;
					mTxtGuidingIndicator.setVisibility(View.GONE);
			        mPBGuidingIndicator.setVisibility(View.VISIBLE);
				}
			}
		});
		mRLGuidingIndicator.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Three-way state machine on GuildingSwitch. State 1 only shows the
				// no-offline-data dialog. Any state other than 1, 3 or 4 starts guiding. States 3
				// and 4 stop it and return to 2.
				if (GlobalVar.GuildingSwitch == 1) {
					DialogTipsUtil.showBox(Myadt_Activity.this, R.string.tips,
							android.R.drawable.ic_dialog_info,
							R.string.noofflinedata, 0);
				} else if (GlobalVar.GuildingSwitch != 3
						&& GlobalVar.GuildingSwitch != 4) {
					GlobalVars mVars = GlobalVars.getVars();
					// A new LocatingService is started only when GlobalVars holds no service
					// reference, so repeated taps do not issue further starts.
					if (mVars.mLocatingService == null) {
						Intent i = new Intent(Myadt_Activity.this,
								LocatingService.class);
						startService(i);
					}
					// The playback object is created lazily and stored in GlobalVars, so it is
					// shared with other screens instead of being made per tap.
					if (mVars.gPlayGuiding == null) {
						mVars.gPlayGuiding = new PlayGuidingDoc(
								Myadt_Activity.this);
					}
					PlayDoc mPlayDoc = new PlayDoc();
					mPlayDoc.category = 1;
					mPlayDoc.fileName = GlobalVar.cachePath + "tips/tip005.mp3";
					mVars.gPlayGuiding.playNavigation(mPlayDoc);
					// The target state depends on spotId. Empty gives state 3 together with the
					// not-in-scene dialog; non-empty gives state 4 with no action text. The
					// drawable level and GuildingSwitch are set to the same number each time.
					String spotId = "";
					if ("".equals(spotId)) {
						
						guiding_circle_img.getDrawable().setLevel(3);
						GlobalVar.GuildingSwitch = 3;
						txt_des.setText(R.string.guidready);
						txt_op.setText(R.string.readytostart);
						DialogTipsUtil.showBox(Myadt_Activity.this,
								R.string.tips, android.R.drawable.ic_dialog_info,
								R.string.notinscene, 0);
						
					} else {
						guiding_circle_img.getDrawable().setLevel(4);
						GlobalVar.GuildingSwitch = 4;
						txt_des.setText(R.string.guiding);
						txt_op.setText("");
					}
					// The progress bar replaces the text indicator on both branches, because
					// states 3 and 4 both use it.
					mTxtGuidingIndicator.setVisibility(View.GONE);
			        mPBGuidingIndicator.setVisibility(View.VISIBLE);
				} else {
					GlobalVars mVars = GlobalVars.getVars();
					// The locating service is stopped while one is recorded, and the reference is
					// then cleared so the next start begins fresh.
					if (mVars.mLocatingService != null) {
						Intent i = new Intent(Myadt_Activity.this,
								LocatingService.class);
						stopService(i);
						mVars.mLocatingService = null;
					}
					// The location flags are cleared together with stopping the service, so the
					// next start begins from an unlocated state.
					mVars.gWithinScense = false;
					mVars.gRroadLocated = false;
					mVars.gMmarchedFlag = false;
					PlayDoc mPlayDoc = new PlayDoc();
					mPlayDoc.category = 1;
					mPlayDoc.fileName = GlobalVar.cachePath + "tips/tip002.mp3";
					mVars.gPlayGuiding.playNavigation(mPlayDoc);
					// Going back to state 2 restores the same look that init gives state 2, so a
					// tap in the not-started state starts guiding again.
					guiding_circle_img.getDrawable().setLevel(2);
					GlobalVar.GuildingSwitch = 2;
					mTxtGuidingIndicator.setVisibility(View.VISIBLE);
			        mPBGuidingIndicator.setVisibility(View.GONE);
			        txt_des.setText(R.string.guidnotstart);
			        txt_op.setText(R.string.clicktostart);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair request code 1 with result code 1 closes this screen as well; any other
		// result is ignored.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}

	public void shareMsg() {
		// The share text embeds an HTML link to the same about page that the about entry opens.
		String shareApkMessage = "我正在使用“轻松智游”，轻松导游，轻松自己游！“轻松智游”<a href=\"" + GlobalVar.texturl3 + "/look/about\">点此下载</a>！";
		String imgPathString = GlobalVar.basePackageDataPath + "/ic_launcher.png";

		Intent shareIntent = new Intent("android.intent.action.SEND");
		if(imgPathString == null || imgPathString.equals(""))
			shareIntent.setType("text/plain");
		else
		{
			File f = new File(imgPathString);
			if (f != null && f.exists() && f.isFile()) {
				shareIntent.setType("image/*");
				Uri u = Uri.fromFile(f);
				shareIntent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}

		shareIntent.putExtra(Intent.EXTRA_TEXT, shareApkMessage);
		// A chooser is shown on every share, so the user picks the target app each time instead of
		// a stored default.
		startActivity(Intent.createChooser(shareIntent, "分享到"));
		}


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
				imageView.setImageBitmap(bitmap);

			}
		}

	};

	class MygetimageThread extends Thread{
		@Override
		public void run() {
			super.run();
			if (GlobalVar.handDevice.getPhoto() == null
					|| GlobalVar.handDevice.getPhoto().isEmpty()) {

			} else {
				Bitmap bitmap2 = BitmapUtil.getBitmap(
						GlobalVar.handDevice.getPhoto(),
						getApplicationContext());
				if (bitmap2 != null) {
					Message msg = new Message();
					msg.obj = BitmapUtil.getCircleBitmap(bitmap2,
							bitmap2.getWidth() / 2, bitmap2.getHeight() / 2);
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
