package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * My skill page (extra "uid"): plain form, the code of this version only starts it.
 */
public class Me_ZY_Activity extends PlainActivity {
}
