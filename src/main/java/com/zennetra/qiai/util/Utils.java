package com.zennetra.qiai.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class Utils {

	/** True on Android 4.1 (Jelly Bean) or later. */
	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
