package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * My declaration (extra "uid"): plain form, the code of this version only starts it.
 */
public class Me_XY_Activity extends PlainActivity {
}
