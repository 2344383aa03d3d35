// Stand-in for the JPush SDK: no push service here; setAlias reports success (0) on the main thread, stopPush marks
// push as stopped (isPushStopped tells it).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
		}
	}

	private static boolean stopped;

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
