package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Video verification: plain form, the code of this version only starts it.
 */
public class RenZhengActivity extends PlainActivity {
}
