package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Privacy settings: plain form, the code of this version only starts it.
 */
public class SetingYinshiActivity extends PlainActivity {
}
