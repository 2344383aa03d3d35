package com.zennetra.qiai.android;

import android.os.Bundle;

import com.zennetra.qiai.R;

/**
 * A screen that the code of this version only starts: it opens empty and goes back as usual.
 */
public class PlainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
	}
}
