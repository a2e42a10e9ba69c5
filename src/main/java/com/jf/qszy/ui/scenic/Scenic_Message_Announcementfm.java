/*
 * Loads one web address, passed in through the fragment's arguments by getIntance, into a WebView
 * with JavaScript enabled.
 */
package com.jf.qszy.ui.scenic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jf.qszy.R;

/**
 * 公告页：在网页中显示景区公告
 */
public class Scenic_Message_Announcementfm extends Fragment {
	private WebView webView;
	/**
	 * Stays empty when no argument is given, and onCreateView then loads nothing.
	 */
	private String url = "";

	/**
	 * The url is kept in the arguments so a fragment the framework recreates still has it.
	 */
	static Scenic_Message_Announcementfm getIntance(String url) {
		Scenic_Message_Announcementfm fm = new Scenic_Message_Announcementfm();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fm.setArguments(bundle);
		return fm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Read in onCreate so it is ready before onCreateView loads it.
			url = getArguments().getString("url", "");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.scenic_message_announcementfm, container, false);
		webView = (WebView) view.findViewById(R.id.announcement_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this page rather than an external browser.
				view.loadUrl(url);
				return true;
			}
		});
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
		return view;
	}
}
