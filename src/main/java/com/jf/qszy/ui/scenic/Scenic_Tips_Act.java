/*
 * Shows a web page from the "url" extra in a WebView, with the "title" extra as its heading, a
 * progress bar and a loading dialog. Each page start opens the dialog and schedules a timer that,
 * after 30 seconds, stops loading if the page is below 100%. A page finish, a load error or any
 * progress report cancels that timer. The back button in the layout steps back through web history
 * unless the title is "关于我们", while the hardware back key always closes the screen.
 */
package com.jf.qszy.ui.scenic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.ui.MyLoading;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 景区锦囊
 * 
 */
public class Scenic_Tips_Act extends Activity implements View.OnClickListener{
	private RelativeLayout btnBack = null;
	private String titlestr="";
	private String url = "";
	private String sname;
	private TextView tips_title_name;
	private WebView webView;
	/**
	 * Milliseconds before the timeout check first runs; afterwards the check repeats every 1000 ms
	 * until the timer is cancelled.
	 */
	private long timeout = 30000;
	private ProgressBar p_bar = null;
    private Timer timer;
    private MyLoading loading;
	private Handler mHandler = new Handler(){
		public void  handleMessage(Message msg) {
			// Stops only if the page is still incomplete when the timeout fires.
			if (msg.what == 1 && webView.getProgress() < 100) {
				webView.stopLoading();
				stopProgressDialog();
				timerCancel();
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenic_tips_act);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("url","http://merchants.example/SpotNew/DetailAnnouncement?SysId=33");
			sname = bundle.getString("title");
		}
		initView();
		if(sname!=null&&!sname.isEmpty()){
			tips_title_name.setText(sname);
		}
		
	}	
	
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 初始化控件
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() {
		btnBack = (RelativeLayout) findViewById(R.id.tips_back_layout);
		webView = (WebView) findViewById(R.id.tips_webview);
		p_bar = (ProgressBar) findViewById(R.id.tips_progress_bar);
		p_bar.setMax(100);
		tips_title_name = (TextView) findViewById(R.id.tips_title_name);
		webView.getSettings().setJavaScriptEnabled(true);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webView.canGoBack() && !tips_title_name.getText().toString().equals("关于我们")){
					webView.goBack();
				}else{
					finish();
				}
			}
		});

		//进入页面默认加载url
		webView.loadUrl(url);
		
		// Set after loadUrl, so the first page start may reach this client only if the load has
		// not begun yet.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				startProgressDialog();
				p_bar.setVisibility(View.VISIBLE);
				timer = new Timer();
				TimerTask tt = new TimerTask() {
					
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				};
				// Every page start creates a new Timer, and the field keeps only the newest one.
				timer.schedule(tt, timeout, 1000);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				stopProgressDialog();
				timerCancel();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				stopProgressDialog();
				timerCancel();
				Toast.makeText(getApplicationContext(), "网络连接失败 ,请连接网络。", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				p_bar.setProgress(newProgress);
				if (newProgress == 100) {
					p_bar.setVisibility(View.INVISIBLE);
				}
				// Any progress report cancels the timeout, so the 30-second stop only happens when
				// no progress arrives at all.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}
	
	@SuppressLint("NewApi")
	private void startProgressDialog() {
		// The dialog cannot be shown once the activity is finishing or destroyed, so the call is
		// skipped then.
		if (Scenic_Tips_Act.this == null || isFinishing() || isDestroyed() ) {
			return;
		}
		if (loading == null) {
			loading = new MyLoading(Scenic_Tips_Act.this,
					R.style.mydialog);
			loading.setCanceledOnTouchOutside(false);
		}
		loading.show();
	}

	private void stopProgressDialog() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			// Dropped after dismissing, so the next page start builds a new dialog.
			loading = null;
		}
	}
	private void timerCancel() {
		if (timer != null) {
			timer.cancel();
	    	timer.purge();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flags;
		// The back key closes the screen without using web history, unlike the on-screen back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flags = true;
		} else {
			flags = super.onKeyDown(keyCode, event);
		}
		return flags;
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a pending timeout so it cannot fire after the activity is gone.
		timerCancel();
		super.onDestroy();
	}
}
