package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Search: plain form, the code of this version only starts it.
 */
public class SearchActivity extends PlainActivity {
}
