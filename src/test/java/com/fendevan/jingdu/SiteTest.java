/*
 * Each test gets a fresh NewsSite: before every test it is built from news() and started on a free
 * port, and its base url is stored in MyConstants.Config.baseurl. After every test the site is
 * stopped. Subclasses override news() to serve other items.
 */
package com.fendevan.jingdu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import newssite.NewsSite;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the news-site stand-in on 127.0.0.1 and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {
	protected NewsSite site;

	@Before
	public void startSite() throws Exception {
		site = new NewsSite(news());
		MyConstants.Config.baseurl = site.start(0);
	}

	@After
	public void stopSite() {
		site.stop();
	}

	protected List<Map<String, String>> news() throws Exception {
		return new ArrayList<Map<String, String>>(Arrays.asList(item("1", "头条", "地铁新线开通", "img/1-1.png"), item("2", "", "周末有雨", "")));
	}

	/**
	 * Map.of gives an immutable map, so the fields are copied into a LinkedHashMap, because the
	 * site's dianzan raises zansum in place. For example, item("2", …) gets description 简介2, 5
	 * likes and 90 views.
	 */
	protected static Map<String, String> item(String id, String guidtitle, String title, String thumb) {
		return new LinkedHashMap<String, String>(Map.of("id", id, "guidtitle", guidtitle, "title", title, "thumb", thumb, "description", "简介" + id,
				"comments", "", "zansum", "5", "views", "90"));
	}

	/** Runs the main looper until done holds: the app's requests answer on other threads. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// 250 rounds with a 20 ms sleep allow about five seconds before the test fails.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
