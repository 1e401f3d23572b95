/*
 * Loads the "url" extra in a WebView with JavaScript enabled and keeps followed links in that same
 * view; with no url, the view stays blank.
 */
package com.quarinor.nuenue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page passed in the "url" extra (agreement, guide, banner links). Back closes.
 */
public class NoticeActivity extends BaseActivity {
	WebView webView;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View decorView = getWindow().getDecorView();
		HideNavigationBar.hideSystemUI(decorView);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_webview);
		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String u) {
				view.loadUrl(u);
				return true;
			}
		});
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
