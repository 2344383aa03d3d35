package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Notification settings: plain form, the code of this version only starts it.
 */
public class SetingTiXingActivity extends PlainActivity {
}
