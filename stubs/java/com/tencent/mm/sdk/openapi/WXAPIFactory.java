// Stand-in for the WeChat SDK (sign-in/share/pay service, not rebuilt): no WeChat on the device, nothing is sent (pay stays unpaid); handleIntent turns WeChat's reply extras into a BaseResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResp resp;
				String code = intent.getStringExtra(EXTRA_AUTH_CODE);
				if (code != null) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = code;
					resp = auth;
				} else {
					resp = new BaseResp();
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
