// Stand-in for the push service's SDK. There is no push server: registering does nothing, and an
// activity started from a clicked notification carries its custom content in the extra
// "push_custom_content".
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		String content = activity.getIntent().getStringExtra("push_custom_content");
		return content == null ? null : new XGPushClickedResult(content);
	}

	public static void onActivityStoped(Activity activity) {
	}
}
