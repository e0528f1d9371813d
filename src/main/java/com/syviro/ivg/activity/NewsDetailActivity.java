/*
 * Shows one web page in a WebView under the shared title bar. onCreate picks the URL and title
 * from the intent extras and loads the page in place. Either back view closes the screen, and the
 * WebView is destroyed with the activity.
 */
package com.syviro.ivg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syviro.ivg.R;
import com.syviro.ivg.service.RemoteApi;
import com.syviro.ivg.utils.AndroidSetting;

/**
 * 资讯详情. Extras: "from" 1 shows the page at "url" (the user agreement); otherwise the news
 * item "news_id" is shown as the page the backend's newsDetail API serves. "title" is the title
 * bar text.
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final int FROM_URL = 1;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		initTitleView();
		// the shared title bar hides its back views until a screen shows them
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setOnClickListener(this);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);

		Intent intent = getIntent();
		int from = intent.getIntExtra("from", 0);
		String title = intent.getStringExtra("title");
		String url;
		if (from == FROM_URL) {
			url = intent.getStringExtra("url");
			if (TextUtils.isEmpty(title)) {
				title = "用户协议";
			}
		} else {
			int newsId = intent.getIntExtra("news_id", 0);
			// A missing "news_id" defaults to 0, so the request ends in "?news_id=0".
			url = AndroidSetting.getRemoteApiUrl(RemoteApi.API_newsDetail) + "?news_id=" + newsId;
			if (TextUtils.isEmpty(title)) {
				title = "资讯详情";
			}
		}
		tv_title.setText(title);

		webView = (WebView) findViewById(R.id.webview);
		// links open inside this screen instead of a browser
		webView.setWebViewClient(new WebViewClient());
		// An intent with from 1 but no "url" leaves the WebView empty.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back || v.getId() == R.id.tv_title_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy so the page stops with the screen.
		webView.destroy();
		super.onDestroy();
	}
}
