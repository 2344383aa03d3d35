package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Edit my profile (extra "uid"): plain form, the code of this version only starts it.
 */
public class Me_EditInfoActivity extends PlainActivity {
}
