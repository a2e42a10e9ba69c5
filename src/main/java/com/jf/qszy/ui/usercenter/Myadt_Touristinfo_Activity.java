/*
 * Shows the signed-in tourist's profile (nickname, phone, gender, birth date, residence and
 * avatar), lets the user edit it, and saves the edits both to the local store and to the server.
 * onCreate loads the stored profile into GlobalVar.handDevice, init wires the views, and changeui
 * copies the profile into them. Edits come from sub-screens and dialogs through onActivityResult,
 * a date picker and an address wheel dialog. On confirm, onClick copies the fields back into
 * GlobalVar.handDevice, stores it, and starts MyUpdateTourstinfo, whose reply reaches mHandler on
 * the UI thread. A new avatar runs gallery or camera, then the crop screen, then changephoto and
 * photopath, which the upload thread reads.
 */
package com.jf.qszy.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.util.XXTEA2;
import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.communal.HandDevice;
import com.jf.qszy.util.BitmapUtil;
import com.jf.qszy.util.CricleTransformation;
import com.jf.qszy.util.Myadt_Touristinfo_DbOpenhelp;
import com.jf.qszy.util.NetUtil;
import com.jf.qszy.web.WebClient;
import com.jf.qszy.wheelview.AddressData;
import com.jf.qszy.wheelview.ArrayWheelAdapter;
import com.jf.qszy.wheelview.OnWheelChangedListener;
import com.jf.qszy.wheelview.WheelView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客个人信息
 */
@SuppressLint("SimpleDateFormat")
public class Myadt_Touristinfo_Activity extends Activity implements
		View.OnClickListener {

	/**
	 * Clickable rows; each row's click selects a case in onClick by its view id.
	 */
	private View namelayout;
	private View nphonelayout;
	private View genderlayout;
	private View birthdaylayout;
	private View fromlayout;
	private View back;
	private ImageView image;
	private View imagelayout;
	/**
	 * The only directly editable fields; several handlers clear their focus first so the focus
	 * listener can hide the keyboard.
	 */
	private EditText name, phone;
	private TextView gender;
	private TextView birthday;
	private TextView from;
	private View confirm;
	private View changepwd;
	private View logout;
	/** 输入法管理 **/
	private InputMethodManager imm;

	/**
	 * Province and city wheels, rebuilt each time showchoosefromdialog runs.
	 */
	private WheelView choosepovince;
	private WheelView choosecity;
	/**
	 * Currently selected province and city indices; the city index always refers into
	 * AddressData.CITIES[intprovince].
	 */
	private int intprovince = 0;
	private int intcity = 0;

	/**
	 * Set only once the crop screen returns a file; tells the upload thread to post photopath as
	 * an image alongside the text fields.
	 */
	private boolean changephoto = false;
	private String photopath = "";
	private WebClient client = null;

	/**
	 * Request codes kept distinct so onActivityResult can tell the gender chooser, gallery, camera
	 * and crop results apart.
	 */
	private static final int CHOOSE_GENDER = 10;// 选择性别
	/** 本地图片选取标识 **/
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	/** 修改完成标识 **/
	private static final int FLAG_MODIFY_FINISH = 7;
	/**
	 * dateFormat1 stamps the profile's update time; dateFormat2 is the birthday format, used both
	 * to parse the stored birthday and to compare a picked date with today.
	 */
	SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());

	public static final String IMAGE_PATH = "Myadt";
	/**
	 * Camera photos are written under FILE_PIC_SCREENSHOT, which lies inside FILE_LOCAL.
	 */
	public static final File FILE_LOCAL =
			new File(GlobalVar.basePackageDataPath + File.separator + IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
	/** 临时的头像文件 **/
	private static String localTempImageFileName = "";
	/**
	 * Created with the no-argument constructor, so it handles messages on the thread that built
	 * the activity; the worker threads below report back only through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Upload succeeded: sets the static flag on Myadt_Activity, evicts the current photo
			// URL from Picasso's cache so the new avatar is fetched again, then closes this
			// screen.
			case 100:
				Toast.makeText(getApplicationContext(), "更新成功", 0).show();
				Myadt_Activity.changephoto = true;
				Picasso.with(getApplicationContext()).invalidate(GlobalVar.handDevice.getPhoto());
				finish();
				break;
			case 200:
				Toast.makeText(getApplicationContext(), "更新失败", 0).show();
				break;
			// Carries a ready circular bitmap from MygetimageThread in msg.obj.
			case 1:
				try {
					Bitmap bitmap1;
					if (msg.what==1) {
						bitmap1 = (Bitmap) msg.obj;
						image.setImageBitmap(bitmap1);
					}
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The window title is removed before setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_touristinfo_layout);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Errors from the database helper are only logged, so the screen still builds from
		// whatever GlobalVar.handDevice holds.
		try {
			Myadt_Touristinfo_DbOpenhelp.gethandevice();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// init must run first because changeui writes into the views it looks up.
		init();
		changeui();
	}

	/**
	 * Dispatches every click registered in init.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (name.hasFocus()) {
				name.clearFocus();
			}
			if (phone.hasFocus()) {
				phone.clearFocus();
			}
			finish();
			break;
		case R.id.confirm:
			if (name.hasFocus()) {
				name.clearFocus();
			}
			if (phone.hasFocus()) {
				phone.clearFocus();
			}
			// The phone is checked only when it is non-empty. An invalid number shows a toast and
			// breaks out before anything is saved, so none of the other edits are applied either.
			String sph = phone.getText().toString().trim();
			if (checkstr(sph)) {
				if (sph.length() != 11 || !isMobileNO(sph)) {
					Toast.makeText(getApplicationContext(), "请正确填写手机号",
							Toast.LENGTH_SHORT).show();
					break;
				}
				GlobalVar.handDevice.setPhoneNo(sph);
			}
			// Blank fields leave the stored value untouched, so a field cannot be cleared from
			// this screen.
			String snickname = name.getText().toString().trim();
			if (checkstr(snickname)) {
				GlobalVar.handDevice.setNickName(snickname);
			}

			String sgender = gender.getText().toString().trim();
			if (checkstr(sgender)) {
				GlobalVar.handDevice.setGender(sgender);
			}
			String sbir = birthday.getText().toString().trim();
			if (checkstr(sbir)) {
				GlobalVar.handDevice.setBirthDate(sbir);
			}
			String sfrom = from.getText().toString().trim();
			if (checkstr(sfrom)) {
				GlobalVar.handDevice.setResidence(sfrom);
			}

			// The local copy is written before the server replies, so it holds the edits even if
			// the upload later fails.
			try {
				Calendar calendar1 = Calendar.getInstance();
				String strs = dateFormat1.format(calendar1.getTime());
				GlobalVar.handDevice.setUpdatetime(strs);

				Myadt_Touristinfo_DbOpenhelp
						.updatehandevice(GlobalVar.handDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Passes the shared GlobalVar.handDevice object itself to the thread.
			new MyUpdateTourstinfo(GlobalVar.handDevice).start();
			break;
			case R.id.clearcache:
				Toast.makeText(getApplicationContext(), "clearcache", 0).show();
			case R.id.changepwdlayout://修改密码
				Intent intent = new Intent(getApplicationContext(),
						Myadt_ChangePwd_Activity.class);
				startActivity(intent);
				break;
			case R.id.namelayout://姓名、昵称
				// Moves the cursor to the end of the text; requesting focus then brings up the
				// keyboard through MyFoxusChangeListener.
				name.setSelection(name.getText().toString().length(), name
						.getText().toString().length());
				name.setFocusable(true);
				name.setFocusableInTouchMode(true);
				name.requestFocus();
				break;
			case R.id.imagelayout://头像
				if (name.hasFocus()) {
					name.clearFocus();
				}
				if (phone.hasFocus()) {
					phone.clearFocus();
				}

				// The dialog's two actions start the two avatar sources. Each result goes through
				// onActivityResult to the crop screen.
				Myadt_Tourist_Chooseimage_Dialog dialog = new Myadt_Tourist_Chooseimage_Dialog(this) {
					@Override
					public void doGoToImg() {
						dismiss();
						Intent intent = new Intent();
						/* 开启Pictures画面Type设定为image */
						intent.setAction(Intent.ACTION_PICK);
						intent.setType("image/*");
						/* 取得相片後返回本画面 */
						startActivityForResult(intent, FLAG_CHOOSE_IMG);
						super.doGoToImg();
					}

					@Override
					public void doGoToPhone() {
						super.doGoToPhone();
						dismiss();
						// The camera is offered only when external storage is mounted; otherwise
						// the tap does nothing.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							try {
								localTempImageFileName = "";
								// The current time in milliseconds gives each capture a fresh file
								// name. The name is kept in a static field because
								// onActivityResult must rebuild the same path when the camera
								// returns.
								localTempImageFileName = String.valueOf((new Date()).getTime()) + ".png";
								File filePath = FILE_PIC_SCREENSHOT;
								if (!filePath.exists()) {
									filePath.mkdirs();
								}
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(filePath, localTempImageFileName);
								Uri u = Uri.fromFile(f);
								// EXTRA_OUTPUT makes the camera write the full image to that file,
								// so the camera result is read from the file and not from the
								// returned intent.
								intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent, FLAG_CHOOSE_PHONE);
							} catch (ActivityNotFoundException e) {
							}
						}
					}
				};
				dialog.setTitle("请选择图片");
				dialog.show();

				break;
			case R.id.phonelayout://电话号码

				phone.setSelection(		phone.getText().toString().length(),
						phone.getText().toString().length());
				phone.setFocusable(true);
				phone.setFocusableInTouchMode(true);
				phone.requestFocus();
				break;
			case R.id.genderlayout://性别
				if (name.hasFocus()) {
					name.clearFocus();
				}
				if (phone.hasFocus()) {
					phone.clearFocus();
				}
				// Sends the current gender so the chooser can preselect it; the pick comes back
				// under CHOOSE_GENDER.
				Intent intent1 = new Intent(getApplicationContext(),
						Myadt_Tourist_Choosegender_Act.class);
				String str = gender.getText().toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("gender", str);
				intent1.putExtras(bundle);
				this.startActivityForResult(intent1, CHOOSE_GENDER);
				break;
			case R.id.brithdaylayout://出生日期
				if (name.hasFocus()) {
					name.clearFocus();
				}
				if (phone.hasFocus()) {
					phone.clearFocus();
				}
				choosedate();
				break;
			case R.id.fromlayout:
				// 选择地点
				if (name.hasFocus()) {
					name.clearFocus();
				}
				if (phone.hasFocus()) {
					phone.clearFocus();
				}

				showchoosefromdialog();
				break;
			// Replaces the global profile with an empty one and deletes the stored copy; a valid
			// QQ session is also logged out before the screen closes.
			case R.id.logout:
				GlobalVar.handDevice = new HandDevice();
				Myadt_Touristinfo_DbOpenhelp.deletehandevice();
				if (Myadt_Login_Activity.mQQAuth != null
						&& Myadt_Login_Activity.mQQAuth.isSessionValid()) {
					Myadt_Login_Activity.mQQAuth.logout(getApplicationContext());
				}
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Opens a date picker starting at the current birthday, or at yesterday when none is set.
	 */
	private void choosedate(){
		String sd = birthday.getText().toString().trim();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		if (sd == null || (sd != null && sd.isEmpty())) {
			// Yesterday is now minus 24 * 60 * 60 * 1000 = 86,400,000 ms. If a non-empty birthday
			// fails to parse, the calendar simply keeps the current time.
			Date d = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
			calendar.setTime(d);
		} else {
			Date dx = null;
			try {
				dx = dateFormat2.parse(sd);
				calendar.setTime(dx);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(

				this, R.style.mydatedialog, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,
								  int monthOfYear, int dayOfMonth) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are zero-based, so monthOfYear + 1 is needed. Zero padding
				// makes the result match dateFormat2, for example 1990, 4, 3 becomes "1990-05-03".
				sb.append(String.format("%d-%02d-%02d", year,
						monthOfYear + 1, dayOfMonth));
				String s = sb
						.toString();
				String snow = dateFormat2.format(Calendar
						.getInstance().getTime());
				// Fixed-width yyyy-MM-dd strings sort in date order, so a plain string comparison
				// works. Only dates strictly before today are accepted; today itself gives 0 and
				// is rejected.
				int a = s.compareTo(snow);
				if (a < 0) {
					birthday.setText(sb.toString());
				} else {
					Toast.makeText(getApplicationContext(),
							"日期格式不对", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE));
		datePickerDialog.show();
	}

	/**
	 * Each branch requires both the request code and the expected result code; cancelled results
	 * fall through without effect.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gender chooser must return CHOOSE_GENDER (10) as its result code, not RESULT_OK.
		if (requestCode == CHOOSE_GENDER && resultCode == CHOOSE_GENDER) {
			String s = data.getExtras().getString("gender");
			if (s != null && !s.isEmpty()) {
				gender.setText(s);
			}
		} else if (requestCode == FLAG_CHOOSE_IMG
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is a content URI, whose file path is looked up through
				// the DATA column. A URI without one is used directly via getPath.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor =
							getContentResolver()
									.query(uri,
											new String[] { MediaStore.Images.Media.DATA },
											null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Toast.makeText(getApplicationContext(), "图片没找到",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// 光标移动至开头 获取图片路径
					int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// Closes the cursor on the early return as well, when there is no row or no
					// DATA column.
					if (!cursor.moveToFirst() || dataIndex < 0) {
						cursor.close();
						Toast.makeText(getApplicationContext(), "图片没找到",
								Toast.LENGTH_SHORT).show();
						return;
					}
					String path =
							cursor.getString(dataIndex);
					// 关闭游标
					cursor.close();
					// 传值到 开始裁剪
					Intent intent = new Intent(this, Myadt_Tourist_CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, Myadt_Touristinfo_Activity.FLAG_MODIFY_FINISH);
				} else {
					Intent intent = new Intent(this, Myadt_Tourist_CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, Myadt_Touristinfo_Activity.FLAG_MODIFY_FINISH);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == Activity.RESULT_OK) {
			// Rebuilds the capture path from the static file name set in doGoToPhone; the returned
			// intent is not read.
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			Intent intent = new Intent(this, Myadt_Tourist_CropImageActivity.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, Myadt_Touristinfo_Activity.FLAG_MODIFY_FINISH);
		}else if (requestCode == FLAG_MODIFY_FINISH
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String path = data.getStringExtra("path");
				// Decodes the cropped file and passes half its width and height to getCircleBitmap
				// for display.
				Bitmap b = BitmapFactory.decodeFile(path);
				//头像转换成圆形
				image.setImageBitmap(BitmapUtil.getCircleBitmap(b, b.getWidth() / 2, b.getHeight() / 2));
				// Only now does the next confirm upload the image; the photo change is not saved
				// until the user confirms.
				changephoto = true;
				photopath = path;
			}
		}
	}

	/**
	 * Fills the views from GlobalVar.handDevice.
	 */
	private void changeui() {
		name.setText(GlobalVar.handDevice.getNickName());
		phone.setText(GlobalVar.handDevice.getPhoneNo());
		gender.setText(GlobalVar.handDevice.getGender());
		birthday.setText(GlobalVar.handDevice.getBirthDate());
		from.setText(GlobalVar.handDevice.getResidence());
		String avt = GlobalVar.handDevice.getPhoto();
		// A null photo leaves the layout's image as it is. An empty string shows the default
		// avatar, and anything else is loaded as a URL with the same default as placeholder and
		// error image, all cropped round.
		if (GlobalVar.handDevice.getPhoto() != null) {
			if("".equals(avt)){
				Picasso.with(getApplicationContext()).load(R.drawable.myadt_touxiang).placeholder(R.drawable.myadt_touxiang)
						.error(R.drawable.myadt_touxiang).transform(new CricleTransformation())
						.into(image);
			}else {
				Picasso.with(getApplicationContext()).load(avt).placeholder(R.drawable.myadt_touxiang)
						.error(R.drawable.myadt_touxiang).transform(new CricleTransformation())
						.into(image);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Myadt_Touristinfo_Activity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Looks up the views and registers this activity as click listener for each row and button
	 * that onClick handles.
	 */
	private void init() {

		namelayout = findViewById(R.id.namelayout);
		nphonelayout = findViewById(R.id.phonelayout);
		genderlayout = findViewById(R.id.genderlayout);
		birthdaylayout = findViewById(R.id.brithdaylayout);
		fromlayout = findViewById(R.id.fromlayout);
		image = (ImageView) findViewById(R.id.qrimage);
		back = findViewById(R.id.back);
		imagelayout = findViewById(R.id.imagelayout);
		namelayout.setOnClickListener(this);
		nphonelayout.setOnClickListener(this);
		genderlayout.setOnClickListener(this);
		birthdaylayout.setOnClickListener(this);
		fromlayout.setOnClickListener(this);
		back.setOnClickListener(this);
		imagelayout.setOnClickListener(this);

		confirm = findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		gender = (TextView) findViewById(R.id.gender);
		birthday = (TextView) findViewById(R.id.birthday);
		from = (TextView) findViewById(R.id.from);

		// Both edit fields share one listener class so the keyboard logic can look at both fields
		// together.
		name.setOnFocusChangeListener(new MyFoxusChangeListener());

		phone.setOnFocusChangeListener(new MyFoxusChangeListener());

		changepwd = findViewById(R.id.changepwdlayout);
		logout = findViewById(R.id.logout);

		changepwd.setOnClickListener(this);
		logout.setOnClickListener(this);
		changepwd.setVisibility(View.VISIBLE);
		logout.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the two-wheel address picker. The province wheel starts on the first entry and the
	 * city wheel on that province's first city.
	 */
	@SuppressLint("InflateParams")
	private void showchoosefromdialog() {
		View v =
				LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.myadt_choosefrom_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this, -1);
		builder.setTitle("请选择地点");
		builder.setView(v);
		choosepovince = (WheelView) v.findViewById(R.id.chooseprovice);
		choosecity = (WheelView) v.findViewById(R.id.choosecity);
		choosepovince.setVisibleItems(5);
		choosepovince.setCurrentItem(0);
		choosepovince.setAdapter(new ArrayWheelAdapter<String>(
				AddressData.PROVINCES));

		choosecity.setVisibleItems(5);
		choosecity.setAdapter(new ArrayWheelAdapter<String>(
				AddressData.CITIES[0]));
		choosecity.setCurrentItem(0);
		// Reset on every opening so the indices match the freshly reset wheels.
		intprovince = 0;
		intcity = 0;

		// Changing the province swaps the city wheel's data to that province's list and resets
		// the city selection to the first entry.
		choosepovince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				intprovince = newValue;
				choosecity.setAdapter(new ArrayWheelAdapter<String>(
						AddressData.CITIES[newValue]));
				choosecity.setCurrentItem(0);
				intcity = 0;
			}
		});
		choosecity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				intcity = newValue;
			}
		});

		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// The "确定" button writes the province name followed by the city name, for example
		// PROVINCES[2] + CITIES[2][1], into the residence field; "取消" does nothing.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				from.setText(AddressData.PROVINCES[intprovince]
						+ AddressData.CITIES[intprovince][intcity]);
			}
		});
		builder.show();
	}

	/**
	 * Clearing focus before pausing triggers the focus listener, which hides the keyboard.
	 */
	@Override
	protected void onPause() {
		if (name.hasFocus()) {
			name.clearFocus();
		}
		if (phone.hasFocus()) {
			phone.clearFocus();
		}
		super.onPause();
		MobclickAgent.onPageEnd("Myadt_Touristinfo_Activity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Releases the activity-level WebClient when one is set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.release();
		}
	}

	/**
	 * True only for non-null, non-empty strings. Callers trim first, so whitespace-only input
	 * counts as empty.
	 */
	private boolean checkstr(String s) {
		boolean b = false;
		if (s != null && !s.isEmpty()) {
			b = true;
		}
		return b;
	}

	/**
	 * 设置输入框焦点改变
	 * 
	 */
	class MyFoxusChangeListener implements View.OnFocusChangeListener {
		/**
		 * Shows the keyboard for whichever field gains focus. It hides the keyboard only when
		 * neither field has focus, so moving from name to phone keeps it open.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			} else if (!name.hasFocus() && !phone.hasFocus()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 是否是电话号码
	 * 
	 * @param mobiles
	 *            电话号码
	 * @return true为电话号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// Eleven characters: a 1, then 3, 5 or 8, then nine digits. "13812345678" matches and
		// "12012345678" does not.
		String telRegex = "[1][358]\\d{9}";
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		} else {
			return mobiles.matches(telRegex);
		}
	}

	/**
	 * Form-style encoding as done by URLEncoder, so a space becomes "+" and non-ASCII characters
	 * become %XX bytes of UTF-8.
	 */
	private String urlEncodeUtf8(String s) throws UnsupportedEncodingException {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	/**
	 * Downloads the profile photo off the UI thread, makes it round, and posts it to mHandler as
	 * what 1. It does nothing when the photo URL is null or empty or the download yields no
	 * bitmap.
	 */
	class MygetimageThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (GlobalVar.handDevice.getPhoto() != null
					&& (!GlobalVar.handDevice.getPhoto().isEmpty())) {
				Bitmap bitmap =
						BitmapUtil.getBitmap(GlobalVar.handDevice.getPhoto(),
								getApplicationContext());
				if (bitmap != null) {
					Message msg = new Message();
					msg.obj = BitmapUtil.getCircleBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Posts the edited profile to User/UpdateUserDocsInfo on a background thread and reports the
	 * outcome to mHandler as 100 or 200. The userId is encrypted with XXTEA2, and the text fields
	 * are URL-encoded as UTF-8 by urlEncodeUtf8. phoneNo, birthDate and access_token go as plain strings.
	 */
	class MyUpdateTourstinfo extends Thread {
		/**
		 * The profile whose fields are sent; the caller passes the shared global instance.
		 */
		private HandDevice device;

		public MyUpdateTourstinfo(HandDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			// Exceptions while building params are swallowed, so any parameters added before a
			// failure are still posted.
			super.run();
			String url =
					GlobalVar.texturl + "User/UpdateUserDocsInfo";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			try {
				params.add(new BasicNameValuePair("access_token",
						device.getAccess_Token()));

				params.add(new BasicNameValuePair("userId", XXTEA2.Encrypt(device
						.getUserId())));
				params.add(new BasicNameValuePair("userName", urlEncodeUtf8(device
						.getUserName())));
				params.add(new BasicNameValuePair("nickName", urlEncodeUtf8(device
						.getNickName())));
				params.add(new BasicNameValuePair("IDCode", urlEncodeUtf8(device
						.getIDCode())));
				params.add(new BasicNameValuePair("IDType", urlEncodeUtf8(device
						.getIDType())));
				params.add(new BasicNameValuePair("phoneNo", device
						.getPhoneNo()));
				params.add(new BasicNameValuePair("gender", urlEncodeUtf8(device
						.getGender())));
				params.add(new BasicNameValuePair("birthDate", device
						.getBirthDate()));
				params.add(new BasicNameValuePair("residence", urlEncodeUtf8(device
						.getResidence())));
			} catch (Exception e) {
			}
			String sresult = "";
			// With a new avatar, WebClient.post sends the text parameters plus the cropped file
			// path under "imagepath"; otherwise NetUtil posts the text fields alone.
			if (changephoto) {
				WebClient client = new WebClient(url);
				List<NameValuePair> pimage = new ArrayList<NameValuePair>();
				pimage.add(new BasicNameValuePair("imagepath", photopath));
				try {
					Object o = client.post(params, pimage);
					if (o != null) {
						sresult = o.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				sresult = NetUtil.getResponseForPost(url, params, null);
			}

			System.out.println("上传用户完善----》" + sresult);
			// Expects JSON with succflag "success" and an "info" string holding a JSON array. The
			// first element's photoUrl becomes the new photo, which is saved locally before the
			// success message.
			try {
				JSONObject jsonObject = new JSONObject(sresult);
				if (jsonObject.getString("succflag").equals("success")) {
					// 更新用户信息
					GlobalVar.handDevice.setPhoto(
							new JSONArray(jsonObject.getString("info")).getJSONObject(0)
									.getString("photoUrl"));
					Myadt_Touristinfo_DbOpenhelp.updatehandevice(GlobalVar.handDevice);
					mHandler.sendEmptyMessage(100);

				} else {
					mHandler.sendEmptyMessage(200);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// An empty or non-JSON reply, or a missing key, ends here and is reported as
				// failure.
				mHandler.sendEmptyMessage(200);
			}

		}
	}

}
