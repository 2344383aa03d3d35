// Stand-in for the WeChat SDK (sign-in/share/pay service, not rebuilt): base of the requests the app builds.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
