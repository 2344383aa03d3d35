package com.zennetra.qiai.android;

import android.app.Dialog;
import android.content.Context;

import com.zennetra.qiai.R;

/**
 * Exchange dialog: only the type of an unused field (MyExchangeShopActivity.mShowExchangeDialog).
 */
public class BaseExchangeDialog extends Dialog {

	public BaseExchangeDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
	}
}
