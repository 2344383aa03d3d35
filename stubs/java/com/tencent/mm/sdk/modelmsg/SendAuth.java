// Stand-in for the WeChat SDK (sign-in service, not rebuilt): the sign-in reply carrying the temporary code.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Resp extends BaseResp {
		public String code;
	}
}
