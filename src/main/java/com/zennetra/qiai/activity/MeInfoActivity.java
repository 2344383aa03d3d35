package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * My own info page: plain form, the code of this version only starts it.
 */
public class MeInfoActivity extends PlainActivity {
}
