package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Feedback: plain form, the code of this version only starts it.
 */
public class SetingFankActivity extends PlainActivity {
}
