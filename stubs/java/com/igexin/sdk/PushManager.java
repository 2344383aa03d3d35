// Stand-in for the Getui push SDK: no push service on the device, so there is no client id (getClientid answers null).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public String getClientid(Context context) {
		return null;
	}
}
