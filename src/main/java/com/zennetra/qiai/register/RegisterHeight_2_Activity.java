package com.zennetra.qiai.register;

import com.zennetra.qiai.android.PlainActivity;

/**
 * Next step of the old sign-up (extra "sex"): plain form, the code of this version only starts it.
 */
public class RegisterHeight_2_Activity extends PlainActivity {
}
