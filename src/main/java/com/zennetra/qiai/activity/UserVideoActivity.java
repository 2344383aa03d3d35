package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Another user's video (extras "Uid", "Vid", ...): plain form, the code of this version only starts it.
 */
public class UserVideoActivity extends PlainActivity {
}
