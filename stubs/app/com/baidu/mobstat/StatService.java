// Stand-in for the analytics SDK: it records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void setAppKey(String appKey) {
	}

	public static void setAppChannel(Context context, String channel, boolean withLocation) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
