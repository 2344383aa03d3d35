package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * My photos (extra "uid"): plain form, the code of this version only starts it.
 */
public class Me_PhotoActivity extends PlainActivity {
}
