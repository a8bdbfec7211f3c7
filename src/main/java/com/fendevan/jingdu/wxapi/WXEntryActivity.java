/*
 * Receives callbacks from the WeChat SDK. onCreate builds and registers an API object with the
 * configured app ID and passes the launching intent to it, and the SDK then calls onReq or onResp
 * on this activity. Only responses of type 2 are acted on. They go to sharetowx, which shows a
 * toast for the outcome and then closes the activity.
 */
package com.fendevan.jingdu.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.fendevan.jingdu.MyConstants;
import com.fendevan.jingdu.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 事件处理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private String APP_ID = MyConstants.Config.APP_ID;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		api.handleIntent(getIntent(), this);
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		// 发送消息到微信的回复
		case 2:
			sharetowx(resp);
			break;
		default:
			break;
		}

	}

	/**
	 * 分享到微信回复处理
	 * 
	 * @param resp
	 */
	private void sharetowx(BaseResp resp) {
		int result = 0;
		String str;
		if (resp.getType() == 1) {
			str = "weixin";
		}
		else {
			str = "pengyou";
		}
		// A successful share goes to addweiwangjinbi, which shows its own fixed toast. Cancel,
		// denial and any other error code each show a matching string resource.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			addweiwangjinbi(str);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			break;
		default:
			result = R.string.errcode_unknown;
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
			break;
		}
		// Reached for every error code, so each share reply handled here closes this activity.
		// Responses of other types never come here and leave it open.
		finish();
	}

	private void addweiwangjinbi(String action) {
		Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
	}

}
