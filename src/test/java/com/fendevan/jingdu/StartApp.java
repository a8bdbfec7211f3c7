/*
 * Serves the items read from the JSON file instead of SiteTest's two, and waits until
 * MainActivity's list adapter holds more than two entries. It then prints only the rows the
 * ListView has attached as child views, skipping any row without a title view.
 */
package com.fendevan.jingdu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import newssite.NewsSite;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: the news-site stand-in on 127.0.0.1 with the items of stubs/site/news.json,
 * then the launcher activity, MainActivity, under Robolectric; prints the rows its screen shows.
 */
public class StartApp extends SiteTest {
	@Override
	protected List<Map<String, String>> news() throws Exception {
		return NewsSite.readNews("stubs/site/news.json");
	}

	@Test
	public void start() throws Exception {
		final ListView lv = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.lv);
		// If the adapter never grows past two entries, await fails the test with "timed out".
		await(() -> lv.getAdapter().getCount() > 2);
		System.out.println("MainActivity shows:");
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (row.findViewById(R.id.title) != null) {
				System.out.println("  " + text(row, R.id.title) + "  赞 " + text(row, R.id.zan) + "  评论 " + text(row, R.id.comment) + "  浏览 " + text(row, R.id.views));
			}
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
