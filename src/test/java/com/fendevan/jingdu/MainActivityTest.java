package com.fendevan.jingdu;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends SiteTest {
	@Test
	public void showsTheNewsOfTheSite() throws Exception {
		final ListView lv = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lv);
		await(() -> lv.getAdapter().getCount() == 3);
		assertEquals("【头条】地铁新线开通", ((android.widget.TextView) lv.getChildAt(1).findViewById(R.id.title)).getText().toString());
		assertEquals("周末有雨", ((android.widget.TextView) lv.getChildAt(2).findViewById(R.id.title)).getText().toString());
	}
}
