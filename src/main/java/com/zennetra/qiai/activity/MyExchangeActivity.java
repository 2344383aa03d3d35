package com.zennetra.qiai.activity;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Red-packet exchange: plain form, the code of this version only starts it.
 */
public class MyExchangeActivity extends PlainActivity {
}
