// Stand-in for the Baidu location SDK: no location device or service here, so start() does nothing.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void start() {
	}
}
