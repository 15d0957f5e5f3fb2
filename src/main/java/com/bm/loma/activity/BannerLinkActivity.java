/*
 * Shows the page given in the "url" extra inside an in-app WebView with JavaScript switched on;
 * the title-bar back button closes the screen.
 */
package com.bm.loma.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bm.loma.R;

/** 广告链接 */
public class BannerLinkActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout back;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_banner_link);
		initView();
		bindEvent();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		back = (LinearLayout) findViewById(R.id.btn_back);
		back.setVisibility(View.VISIBLE);
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript is switched on before loadUrl, so scripts on the very first page already run.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());// 在本页打开链接
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void bindEvent() {
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back only finishes the screen; the WebView's own page history is not stepped back.
			finish();
			break;
		default:
			break;
		}
	}
}
