package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Report a user (extras "uid", "puid", "uname"): plain form, the code of this version only starts it.
 */
public class ReportActivity extends PlainActivity {
}
