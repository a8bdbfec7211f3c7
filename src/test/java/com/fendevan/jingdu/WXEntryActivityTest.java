/*
 * Starts WXEntryActivity under Robolectric with each share result code in the extra "resp_errcode"
 * and checks that it shows the matching toast and is finishing.
 */
package com.fendevan.jingdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fendevan.jingdu.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	@Test
	public void showsTheShareResultAndCloses() {
		// The arrays pair by index: 0, -2 and -4 are BaseResp.ErrCode's OK, cancel and denied
		// codes; -1, not named there, expects the failure text.
		int[] codes = { 0, -2, -4, -1 };
		String[] texts = { "分享成功", "分享已取消", "分享被拒绝", "分享失败" };
		for (int i = 0; i < codes.length; i++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("resp_errcode", codes[i]);
			Activity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}
}
