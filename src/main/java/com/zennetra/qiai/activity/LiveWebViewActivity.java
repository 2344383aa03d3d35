package com.zennetra.qiai.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zennetra.qiai.R;
import com.zennetra.qiai.android.BaseActivity;

/**
 * A live room at the "Url" extra, in a web view.
 */
public class LiveWebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("Url"));
	}
}
