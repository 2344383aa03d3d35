package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Change password: plain form, the code of this version only starts it.
 */
public class SetingEditpassActivity extends PlainActivity {
}
