/*
 * Shows a full-screen guide image over an activity once per activity name and app version. After
 * the user taps the image away, it asks the launcher to add a desktop shortcut if none titled with
 * the app name is found. getInstance returns the shared instance and refreshes the static app
 * name. initGuide records the activity in a static field, checks and clears a SharedPreferences
 * flag, and posts a delayed message. The handler then adds the image as a window, and the click
 * listener removes it and starts the shortcut check. The static authority helpers read
 * theActivity, so initGuide must run before them.
 */
package com.jf.qszy.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.Util.ScreenUtil;

import java.lang.reflect.Field;
import java.util.List;

public class GuideUtil {

	private static GuideUtil instance = null;
	
	
	private ImageView imgView;
	
	private SharedPreferences preferences = null;
	
	private SharedPreferences.Editor editor;
	private boolean isFirst=true;
	private WindowManager windowManager;

	/**
	 * Static and shared by the static provider lookups below. It is null until initGuide sets it.
	 */
	private static Activity theActivity;

	private static String appName="";
	private GuideUtil(){}
	
	/**
	 * Only creation is synchronized. appName is overwritten from the given context on every call,
	 * including calls that return an existing instance.
	 */
	public static GuideUtil getInstance(Context context){
		
		synchronized (GuideUtil.class) {
			if(instance==null){
				instance = new GuideUtil();
			}
		}
		appName = context.getString(R.string.app_name);
		return instance;
		
		
		
	}

	@SuppressWarnings("deprecation")
	public void initGuide(Activity mContext,String activityName,int drawableRourcesId){
		
		theActivity = mContext;
		
		// Fallback used when the package lookup fails.
		int versionCode = 300;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The key mixes activity name and version code. For example, "Main" at version 12 gives
		// "page_Main12", so the guide shows again after each version change.
		String pageName = String.format("page_%s%d",activityName,versionCode);
		
		preferences=mContext.getSharedPreferences(mContext.getPackageName(),Context.MODE_PRIVATE);
		
		// A missing key defaults to true, which means the guide has not yet been shown.
		isFirst=preferences.getBoolean(pageName, true);
	
		if(isFirst){
			// The flag is committed as false before the image appears. This means the guide is
			// shown at most once per key, even if the app stops before the delayed message runs.
			editor=preferences.edit();
			editor.putBoolean(pageName, false);
			editor.commit();
			

			windowManager=theActivity.getWindowManager();
	
			
			imgView=new ImageView(mContext);
			imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageResource(drawableRourcesId);
			imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The image is removed first, and then the launcher is queried. A shortcut
					// broadcast is sent only when none is found.
					windowManager.removeView(imgView);
					boolean flag = isShortcutInstalled();
					if(!flag){
						addShortcutToDesktop();
					}
					
				}
			});
			// Message code 1 is the only case the handler acts on. The image window is added about
			// one second later on the main thread.
			handler.sendEmptyMessageDelayed(1, 1000);
		}
		
		
		
		
	}

	
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
				case 1:
					Rect frame = new Rect();
					theActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					// The top of the visible frame is taken as the status bar height. When it is 0
					// or less, the value is read from the platform's internal dimension resource
					// through reflection, and any reflection failure leaves the original value.
					int statusBarHeight = frame.top;
					if(statusBarHeight <= 0){
					try {
						Class<?> c = Class.forName("com.android.internal.R$dimen");
						Object obj = c.newInstance();
						Field field = c.getField("status_bar_height");
						int x = Integer.parseInt(field.get(obj).toString());
						statusBarHeight = theActivity.getResources().getDimensionPixelSize(x);
					} catch (ClassNotFoundException e) {
					} catch (InstantiationException e) {
					} catch (IllegalAccessException e) {
					} catch (NoSuchFieldException e) {
					}
					}
					WindowManager.LayoutParams params=new WindowManager.LayoutParams();
					// TYPE_APPLICATION is attached to the activity's own window, so no overlay
					// permission is needed.
					params.type=WindowManager.LayoutParams.TYPE_APPLICATION;
					params.format=PixelFormat.RGBA_8888;
					params.gravity=Gravity.LEFT|Gravity.TOP;
					
					params.width=ScreenUtil.getScreenWidth(theActivity);
					// The window starts at the top-left and its height excludes the status bar.
					// For example, a 1920-pixel screen with a 72-pixel bar gives 1848.
					params.height=ScreenUtil.getScreenHeight(theActivity)-statusBarHeight;
					
					params.windowAnimations=12;
					windowManager.addView(imgView, params);
					break;			
			}
		}
	};




	/**
	 * 添加快捷图标到桌面
	 */
	private void addShortcutToDesktop() {
		
		// The shortcut relaunches the same activity class as a MAIN/LAUNCHER entry.
		Intent shortcutIntent = new Intent(theActivity, theActivity.getClass());
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);


		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		Parcelable iconRes = Intent.ShortcutIconResource.fromContext(theActivity, R.drawable.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        intent.putExtra("duplicate", false); //不允许重复创建
        // The install request is a broadcast to the launcher rather than a direct call, so whether
        // the shortcut is created is up to the launcher.
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		theActivity.sendBroadcast(intent);
		Handler mHandler=new Handler(Looper.getMainLooper());
		
		// The check runs as a separate main-looper task after the broadcast is sent. The toast
		// appears only if the launcher already reports the shortcut, and nothing is shown
		// otherwise.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				boolean isInstallShortcut = isShortcutInstalled();
				if(isInstallShortcut){
					int msgid = R.string.ShortcutCreated;
					Toast.makeText(theActivity, msgid, Toast.LENGTH_LONG).show();
				}
				
			}
		});
	}
	/**
	 * 检测图标是否有被创建
	 */
	public boolean isShortcutInstalled() {
		boolean isInstallShortcut = false;

		String astr = getAuthorityFromPermission();
		Uri CONTENT_URI = Uri.parse(astr);

		ContentResolver resolver = theActivity.getContentResolver();

		Cursor c = null;
		try {
			// The launcher's favorites are queried for a row titled with appName. A
			// SecurityException leaves the cursor null and the result false, and any returned row
			// counts as installed.
			c = resolver.query(CONTENT_URI, new String[] { "title" }, "title=?", new String[] { appName }, null);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (c != null) {
			if (c.moveToNext()) {
				isInstallShortcut = true;
			}
			c.close();
		}
		return isInstallShortcut;
	}
	/**
	 * Only a non-empty argument is needed here. The match below tests fixed launcher permission
	 * substrings, not the value passed in.
	 */
	public static String getAuthorityFromPermissionDefault() {
		return getThirdAuthorityFromPermission("com.android.launcher.permission.READ_SETTINGS");
	}
	
	public static String getThirdAuthorityFromPermission(String permission) {
		if (TextUtils.isEmpty(permission)) {
			return "";
		}
		try {
			// The loop relies on each PackageInfo carrying its providers array.
			List<PackageInfo> packInfos = theActivity.getPackageManager().getInstalledPackages(8);
			if (packInfos == null) {
				return "";
			}
			for (PackageInfo info : packInfos) {
				ProviderInfo[] providers = info.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						// The first provider found wins. It must have a readPermission containing
						// one of the listed launcher suffixes and an authority containing
						// ".launcher.settings". The order of installed packages decides between
						// several matches.
						if (provider != null
								&& provider.readPermission != null
								&& (provider.readPermission.contains(".launcher.permission.READ_SETTINGS") ||
								provider.readPermission.contains(".qqlauncher.permission.READ_SETTINGS")   ||
								provider.readPermission.contains(".mylauncher.permission.READ_SETTINGS") ||
								provider.readPermission.contains(".launcher2.permission.READ_SETTINGS")||
								provider.readPermission.contains(".launcher3.permission.READ_SETTINGS")||
								provider.readPermission.contains(".launcher_donut.permission.READ_SETTINGS")
								||provider.readPermission.contains(".twlauncher.settings.READ_SETTINGS")
								||provider.readPermission.contains(".mdesk.permission.READ_SETTINGS")
								||provider.readPermission.contains(".permission.ACCESS_LAUNCHER_DATA"))
								&& provider.authority != null
								&& provider.authority.contains(".launcher.settings")) {
							return provider.authority;
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	
	public static String getAuthorityFromPermission() {
		String authority = getAuthorityFromPermissionDefault();
		
		// If it's null, try to parse packageName.permission.READ_SETTINGS for authority
		if (authority == null || authority.trim().equals("")) {
			String packageName = "" ;
			try {
				packageName = theActivity.getPackageManager().getPackageInfo(theActivity.getPackageName(), 0).packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			authority = getThirdAuthorityFromPermission(packageName + ".permission.READ_SETTINGS");
		}
		if (TextUtils.isEmpty(authority)) {
			// Below SDK 8 the launcher authority is used, from 8 to 18 launcher2, and from 19
			// upward launcher3.
			if (Build.VERSION.SDK_INT < 8) {
				authority = "com.android.launcher.settings";
			} else if (Build.VERSION.SDK_INT < 19) {
				authority = "com.android.launcher2.settings";
			} else {
				authority = "com.android.launcher3.settings";
			}
		}
		return "content://" + authority + "/favorites?notify=true";
	}
	/**
	 * Reflects the flag read by the last initGuide call, or any later setFirst value. It is true
	 * before initGuide has run.
	 */
	public boolean isFirst() {
		
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	/**
	 * Returns the authority of the first provider whose read or write permission equals the given
	 * string exactly. It returns null when the permission is null or nothing matches.
	 */
	static String getAuthorityFromPermission(String permission) {
		if (permission == null)
			return null;
			
		List<PackageInfo> packInfos = theActivity.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
		if (packInfos != null) {
			for (PackageInfo info : packInfos) {
				ProviderInfo[] providers = info.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						
						if (permission.equals(provider.readPermission))
							return provider.authority;
						
						if (permission.equals(provider.writePermission))
							return provider.authority;
					}
				}
			}
		}
		return null;
	}

}
