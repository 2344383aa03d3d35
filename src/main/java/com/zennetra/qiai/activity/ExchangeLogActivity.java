package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Exchange history: plain form, the code of this version only starts it.
 */
public class ExchangeLogActivity extends PlainActivity {
}
