/*
 * Tests MainActivity under Robolectric against the site provided by SiteTest. It covers the rows
 * shown and cached for catid 6, a stale cache being replaced, the cache after a database upgrade,
 * and a down site. It also covers pull-refresh and load-more paging, opening an article with the
 * visited-id bookkeeping, and the version check with its APK download. Row helpers leave out the
 * header and footer views, and text() counts the pull-refresh header as row 0.
 */
package com.fendevan.jingdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevan.jingdu.activitys.NewsShowActivity;
import com.fendevan.jingdu.bean.NewsEntity;
import com.fendevan.jingdu.database.MyDataBase;
import com.fendevan.jingdu.utils.GsonUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends SiteTest {
	private MainActivity activity;
	private ListView lv;

	private void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		lv = activity.findViewById(R.id.lv);
	}

	private int rows() {
		// The adapter count includes the header and footer views, so both are subtracted to get
		// the news rows.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	// row 1 is the first news: row 0 is the pull-refresh header
	private TextView text(int row, int id) {
		return lv.getChildAt(row).findViewById(id);
	}

	private MyDataBase db() {
		// A separate helper on the same application database the activity uses.
		return new MyDataBase(RuntimeEnvironment.getApplication());
	}

	private String cached() {
		Cursor c = db().query("6");
		// Exactly one row must exist for catid 6, so a page-1 load must update the row and never
		// add a second one.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		return c.getString(0);
	}

	@Test
	public void showsTheNewsOfTheSiteAndCachesIt() throws Exception {
		// The second site item gets a comment count of 3 so the row's comment field can be
		// checked.
		site.news.get(1).put("comments", "3");
		start();
		await(() -> rows() == 2);
		assertEquals("【头条】地铁新线开通", text(1, R.id.title).getText().toString());
		assertEquals("周末有雨", text(2, R.id.title).getText().toString());
		assertEquals("5", text(2, R.id.zan).getText().toString());
		assertEquals("3", text(2, R.id.comment).getText().toString());
		assertEquals("90", text(2, R.id.views).getText().toString());
		assertTrue(cached().contains("周末有雨"));
	}

	@Test
	public void theSitesPageReplacesTheCachedOne() throws Exception {
		// Seeds a stale cached page holding one old item; once page 1 arrives, the cache must hold
		// the site's page.
		db().addMethod("6", "[{\"id\":\"9\",\"guidtitle\":\"\",\"title\":\"旧闻\"}]", "0");
		start();
		await(() -> rows() == 2);
		assertTrue(cached().contains("周末有雨"));
	}

	@Test
	public void afterADatabaseUpgradeTheSitesPageIsCachedAfresh() throws Exception {
		MyDataBase db = db();
		db.addMethod("6", "[{\"id\":\"9\",\"guidtitle\":\"\",\"title\":\"旧闻\"}]", "0");
		// onUpgrade is called directly on the open database. The site's page must still end up
		// cached as the single row.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		start();
		await(() -> rows() == 2);
		assertTrue(cached().contains("周末有雨"));
	}

	@Test
	public void withTheSiteDownTheCachedRowsStayAndATextSaysSo() throws Exception {
		db().addMethod("6", "[{\"id\":\"9\",\"guidtitle\":\"\",\"title\":\"旧闻\"}]", "0");
		// With the site stopped, page 1 fails. The failure toast must appear, and the cached row
		// must stay listed.
		site.stop();
		start();
		await(() -> activity.getString(R.string.checknet).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("旧闻", text(1, R.id.title).getText().toString());
	}

	@Test
	public void pullRefreshReloadsPageOneAndLoadMoreAppendsUntilAShortPage() throws Exception {
		// Items 3 to 25 give the site 25 news, so the pages hold 20 and then 5.
		for (int i = 3; i <= 25; i++) {
			site.news.add(item("" + i, "", "新闻" + i, ""));
		}
		start();
		await(() -> rows() == 20);
		// The adapter's last position is the footer, and clicking it starts load-more.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		await(() -> rows() == 25);
		// The second page of 5 is shorter than 20, so the footer is removed.
		assertEquals(0, lv.getFooterViewsCount());

		site.news.add(0, item("30", "", "刚刚发生", ""));
		// A down at y 100 and a move to 400 make a pull of 300, past the 120 threshold, so the up
		// starts a refresh. Page 1 then replaces the 25 appended rows with 20.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 400, 0));
		await(() -> rows() == 20);
		assertEquals("刚刚发生", text(1, R.id.title).getText().toString());
	}

	@Test
	public void tappingARowOpensTheArticleAndTheRowStaysVisited() throws Exception {
		start();
		await(() -> rows() == 2);
		// Child 2 is the second news item, whose id is 2.
		lv.getChildAt(2).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsShowActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("周末有雨", ((NewsEntity) opened.getSerializableExtra("newsinfo")).getTitle());
		assertEquals("2", MyConstants.Config.visitedarray.get(0));
		// The id goes to the front of the list and into preferences as "2,".
		assertEquals("2,", activity.getSharedPreferences("appinfo", Context.MODE_PRIVATE).getString("visitedids", ""));

		// Clearing the static list makes the restart read the ids back from preferences.
		MyConstants.Config.visitedarray.clear();
		start();
		await(() -> rows() == 2);
		int visited = activity.getResources().getColor(R.color.newslist_zan);
		// A visited title takes the newslist_zan color and an unvisited one does not.
		assertEquals(visited, text(2, R.id.title).getCurrentTextColor());
		assertTrue(visited != text(1, R.id.title).getCurrentTextColor());
	}

	@Test
	public void theVisitedListKeeps101Ids() throws Exception {
		StringBuilder ids = new StringBuilder();
		// Saves ids 100 to 200, which is 101 ids.
		for (int i = 100; i < 201; i++) {
			ids.append(i).append(',');
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("appinfo", Context.MODE_PRIVATE).edit().putString("visitedids", ids.toString()).commit();
		start();
		await(() -> rows() == 2);
		lv.getChildAt(1).performClick();
		assertEquals(101, MyConstants.Config.visitedarray.size());
		// After opening id 1, the list still holds 101 ids: "1" comes first, then 100 to 199, and
		// 200 has been dropped, so index 100 is "199".
		assertEquals("1", MyConstants.Config.visitedarray.get(0));
		assertEquals("199", MyConstants.Config.visitedarray.get(100));
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// A site version of "2" is above versionCode 1, so the update dialog appears.
		site.vercode = "2";
		start();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.updatemessage), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at the downloaded file, whose content is the text the site
		// serves as the APK.
		assertEquals("a new version of the app", Files.readString(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void theSameVersionOrAMalformedAnswerOffersNoUpdate() throws Exception {
		// "1" equals versionCode and "[" cannot be parsed; neither case may open a dialog. The
		// sleep and the final await give the version check time to finish.
		for (String vercode : new String[] { "1", "[" }) {
			site.vercode = vercode;
			start();
			await(() -> rows() == 2);
			Thread.sleep(300);
			await(() -> true);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void malformedJsonParsesToEmptyLists() {
		// Input that is not a JSON array parses to an empty list rather than failing.
		assertTrue(GsonUtil.ParseNews("<html>").isEmpty());
		assertTrue(GsonUtil.ParseComments("{\"id\":\"1\"}").isEmpty());
	}
}
