// Stand-in for the share app's SDK (not served under this package). No share app is
// installed: sendReq keeps each request in "sent"; handleIntent reads a sending's result from the
// intent's extra "resp_errcode" and hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				return sent.add(req);
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("resp_errcode")) {
					return false;
				}
				// Here every result becomes a SendMessageToWX.Resp, whereas the real SDK picks the
				// response class from the command type the intent carries.
				BaseResp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra("resp_errcode", BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
