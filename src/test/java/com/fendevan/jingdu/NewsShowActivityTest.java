/*
 * Tests NewsShowActivity under Robolectric against the SiteTest site. It covers the article URL
 * and comment count, the comment list loaded once the page finishes, posting comments, likes, text
 * size, load errors, push-opened articles, sharing with thumbnails, the image gallery and the back
 * key. The WebView client's callbacks are called by hand through its shadow. The page's JavaScript
 * interface, named "local_obj", is called through reflection.
 */
package com.fendevan.jingdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendevan.jingdu.activitys.NewsShowActivity;
import com.fendevan.jingdu.bean.CommentEntity;
import com.fendevan.jingdu.bean.NewsEntity;
import com.fendevan.jingdu.imgshow.ImageShow;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NewsShowActivityTest extends SiteTest {
	private ActivityController<NewsShowActivity> controller;
	private NewsShowActivity activity;
	private WebView webview;

	/**
	 * Builds an article Intent carrying a NewsEntity under "newsinfo". An empty comments value
	 * leaves the count to be fetched from the site.
	 */
	private static Intent news(String id, String comments, String thumb) {
		NewsEntity ne = new NewsEntity();
		ne.setId(id);
		ne.setTitle("地铁新线开通");
		ne.setDescription("简介");
		ne.setThumb(thumb);
		ne.setComments(comments);
		ne.setUrl(MyConstants.Config.baseurl + "index.php?m=content&c=index&a=show&catid=6&id=" + id);
		return new Intent(RuntimeEnvironment.getApplication(), NewsShowActivity.class).putExtra("newsinfo", ne);
	}

	private void open(Intent intent) {
		controller = Robolectric.buildActivity(NewsShowActivity.class, intent).setup();
		activity = controller.get();
		// Reads the activity's private webview field by reflection.
		webview = ReflectionHelpers.getField(activity, "webview");
	}

	// what the WebView does when the article's page has loaded
	private void pageFinished() {
		// Calls onPageFinished with the last loaded URL, the same call a WebView makes when a page
		// is done.
		shadowOf(webview).getWebViewClient().onPageFinished(webview, url());
	}

	private String url() {
		return shadowOf(webview).getLastLoadedUrl();
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private int comments() {
		ListView lv = view(R.id.lv);
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private void addComments(int n) {
		for (int i = 1; i <= n; i++) {
			// Each comment is inserted at index 0, so the list ends newest first; after
			// addComments(25) the top one is "评论25".
			site.comments.add(0, new LinkedHashMap<String, String>(Map.of("id", "" + i, "commentid", "content_6-1-1", "content", "评论" + i, "creat_at", "12-01 08:00")));
		}
	}

	private void toast(int text) throws InterruptedException {
		await(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void opensTheArticleWithItsCommentCount() throws Exception {
		open(news("1", "7", ""));
		assertEquals(MyConstants.Config.baseurl + "index.php?m=content&c=index&a=show&catid=6&id=1", url());
		// The count is taken from the entity's comments value "7".
		assertEquals("7", ((TextView) view(R.id.plimg)).getText().toString());
		addComments(2);
		open(news("1", "", ""));
		// With an empty comments value, the count comes from the site, which holds 2 comments.
		await(() -> "2".equals(((TextView) view(R.id.plimg)).getText().toString()));
	}

	@Test
	public void aFinishedPageShowsTheBarAndTheCommentsPageByPage() throws Exception {
		addComments(25);
		open(news("1", "25", ""));
		pageFinished();
		// Once the page finishes, the bottom bar shows and the refresh layout is hidden.
		assertEquals(View.VISIBLE, view(R.id.bottomnav).getVisibility());
		assertEquals(View.GONE, view(R.id.refreshlayout).getVisibility());
		await(() -> comments() == 20);
		ListView lv = view(R.id.lv);
		assertEquals("评论25", ((CommentEntity) lv.getAdapter().getItem(2)).getContent());
		// The adapter's last position is the footer. Clicking it loads the remaining 5, and the
		// footer then goes because the page was short.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		await(() -> comments() == 25);
		assertEquals(0, lv.getFooterViewsCount());
		// back from another screen: the page reloads and the first page of comments replaces the list
		addComments(1);
		// Pausing and resuming reloads the page. The first comment page, now starting with "评论1",
		// replaces the 25 loaded rows.
		controller.pause().resume();
		pageFinished();
		await(() -> comments() == 20);
		assertEquals("评论1", ((CommentEntity) lv.getAdapter().getItem(2)).getContent());
	}

	@Test
	public void aCommentIsPostedAndShownOnTop() throws Exception {
		open(news("1", "3", ""));
		pageFinished();
		ListView lv = view(R.id.lv);
		// With no comments on the site, the empty first page removes the footer.
		await(() -> lv.getFooterViewsCount() == 0);
		view(R.id.writepl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.writepledittext)).setText("  ");
		dialog.findViewById(R.id.postpl).performClick();
		((EditText) dialog.findViewById(R.id.writepledittext)).setText("好文章");
		dialog.findViewById(R.id.postpl).performClick();
		toast(R.string.fabusucc);
		assertEquals(1, site.comments.size());
		assertEquals("好文章", site.comments.get(0).get("content"));
		assertEquals("好文章", ((CommentEntity) lv.getAdapter().getItem(2)).getContent());
		// The count shown goes from 3 to 4 after a successful post.
		assertEquals("4", ((TextView) view(R.id.plimg)).getText().toString());
	}

	@Test
	public void aFailedPostSaysSo() throws Exception {
		open(news("1", "3", ""));
		pageFinished();
		view(R.id.writepl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the site turns down a comment of full-width spaces
		((EditText) dialog.findViewById(R.id.writepledittext)).setText("\u3000\u3000");
		dialog.findViewById(R.id.postpl).performClick();
		// The loading dialog opened by the post is now the latest dialog; it must be dismissed
		// once the failure toast shows.
		Dialog loading = ShadowDialog.getLatestDialog();
		toast(R.string.fabufail);
		assertFalse(loading.isShowing());
		ShadowToast.reset();
		((EditText) dialog.findViewById(R.id.writepledittext)).setText("好文章");
		site.stop();
		dialog.findViewById(R.id.postpl).performClick();
		// With the site stopped, a new loading dialog shows and the failure toast follows.
		assertTrue(ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing());
		toast(R.string.fabufail);
	}

	@Test
	public void aLikeCountsOnceAndAnUnknownArticleFails() throws Exception {
		open(news("1", "3", ""));
		pageFinished();
		ImageView ding = view(R.id.dingimg);
		ding.performClick();
		// A like switches the image to its pressed drawable and removes the click listener, so it
		// can only count once. The site's count for the first item becomes "6".
		await(() -> shadowOf(ding.getDrawable()).getCreatedFromResId() == R.drawable.dingimg_p);
		assertFalse(ding.hasOnClickListeners());
		assertEquals("6", site.news.get(0).get("zansum"));

		// Id 99 is not on the site, so the like fails with the dofailer toast.
		open(news("99", "3", ""));
		pageFinished();
		view(R.id.dingimg).performClick();
		toast(R.string.dofailer);
	}

	@Test
	public void theChosenTextSizeIsSavedAndApplied() throws Exception {
		open(news("1", "3", ""));
		pageFinished();
		view(R.id.txtsizeset).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Middle is checked by default. Choosing Large saves it at once, confirm sets the text
		// zoom to 200, and the next article opens at that zoom.
		assertTrue(((RadioButton) dialog.findViewById(R.id.Middle)).isChecked());
		dialog.findViewById(R.id.Large).performClick();
		assertEquals("Large", activity.getSharedPreferences("appinfo", Context.MODE_PRIVATE).getString("webtextsize", ""));
		dialog.findViewById(R.id.tsconfirm).performClick();
		assertEquals(200, webview.getSettings().getTextZoom());
		open(news("2", "3", ""));
		assertEquals(200, webview.getSettings().getTextZoom());
	}

	@Test
	public void aLoadErrorShowsTheRefreshLayoutWhichReloads() throws Exception {
		open(news("1", "3", ""));
		WebViewClient client = shadowOf(webview).getWebViewClient();
		String url = url();
		// An error followed by the page finishing shows the refresh layout and its text instead of
		// the bottom bar.
		client.onReceivedError(webview, WebViewClient.ERROR_CONNECT, "down", url);
		pageFinished();
		assertEquals(View.VISIBLE, view(R.id.refreshlayout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.loadtxt).getVisibility());
		assertEquals(View.GONE, view(R.id.bottomnav).getVisibility());
		// Loading a different URL first makes the later check prove that the refresh layout loads
		// the article again.
		webview.loadUrl("about:blank");
		view(R.id.refreshlayout).performClick();
		assertEquals(url, url());
		pageFinished();
		assertEquals(View.VISIBLE, view(R.id.bottomnav).getVisibility());
	}

	@Test
	public void aPushedArticleOpensAndBackGoesToTheList() throws Exception {
		addComments(1);
		open(new Intent(RuntimeEnvironment.getApplication(), NewsShowActivity.class).putExtra("push_custom_content",
				"{\"id\":\"1\",\"guidtitle\":\"\",\"title\":\"推送\",\"thumb\":\"\",\"description\":\"简介\"}"));
		assertEquals("http://news.example/index.php?m=content&c=index&a=show&catid=6&id=1", url());
		await(() -> "1".equals(((TextView) view(R.id.plimg)).getText().toString()));
		view(R.id.back).performClick();
		// For a pushed article, back starts MainActivity and finishes this screen.
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private void js(String method, String arg) throws Exception {
		Object local = shadowOf(webview).getJavascriptInterface("local_obj");
		java.lang.reflect.Method m = local.getClass().getMethod(method, String.class);
		// setAccessible allows the call even if the interface object's class is not public.
		m.setAccessible(true);
		m.invoke(local, arg);
	}

	private SendMessageToWX.Req share(int target) throws Exception {
		// Clears the recorded share requests so that entry 0 is the one this share sends.
		WXAPIFactory.sent.clear();
		view(R.id.shareimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
		await(() -> !WXAPIFactory.sent.isEmpty());
		return (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
	}

	// the thumbnail's format: "JPEG" for a downloaded image, "PNG" for the bundled fxdefault
	private static String format(byte[] data) {
		// JPEG data begins with byte 0xFF, and the PNG signature's second byte is 'P'.
		return data[0] == (byte) 0xFF ? "JPEG" : data[1] == 'P' ? "PNG" : "?";
	}

	@Test
	public void sharingSendsTheArticleWithItsThumbScaled() throws Exception {
		open(news("1", "3", MyConstants.Config.baseurl + "img/1-1.png"));
		pageFinished();
		SendMessageToWX.Req req = share(R.id.wechat);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The shared link is the article URL with "&fx=1" added. The thumbnail is a JPEG scaled to
		// 100 pixels wide.
		assertEquals(MyConstants.Config.baseurl + "index.php?m=content&c=index&a=show&catid=6&id=1&fx=1", req.message.mediaObject.webpageUrl);
		assertEquals("地铁新线开通", req.message.title);
		assertEquals("简介", req.message.description);
		assertEquals("JPEG", format(req.message.thumbData));
		assertEquals(100, BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length).getWidth());
		view(R.id.shareimg).performClick();
		// The cancel button closes the share dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.sharecancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutAThumbTheArticlesFirstImageOrElseTheBundledOneIsShared() throws Exception {
		open(news("1", "3", ""));
		pageFinished();
		// With no thumb set, the first image in the source passed to showSource becomes a JPEG
		// thumbnail. The second share button sends to the timeline scene.
		js("showSource", "<p>正文</p><img src=\"" + MyConstants.Config.baseurl + "img/1-2.png\"/>");
		SendMessageToWX.Req req = share(R.id.wxpyq);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("JPEG", format(req.message.thumbData));

		// Article 2 has no thumb and no source images, so the bundled PNG is shared.
		open(news("2", "3", ""));
		pageFinished();
		assertEquals("PNG", format(share(R.id.wechat).message.thumbData));

		open(news("2", "3", MyConstants.Config.baseurl + "missing.png"));
		pageFinished();
		// A thumb URL that fails to load also falls back to the PNG, and a second share gives the
		// same result.
		assertEquals("PNG", format(share(R.id.wechat).message.thumbData));
		assertEquals("PNG", format(share(R.id.wechat).message.thumbData));
	}

	@Test
	public void tappingAnArticleImageOpensTheGalleryAtIt() throws Exception {
		open(news("1", "3", ""));
		pageFinished();
		String img1 = MyConstants.Config.baseurl + "img/1-1.png", img2 = MyConstants.Config.baseurl + "img/1-2.png";
		// Two img tags, one with a double-quoted src and one with a single-quoted src. The gallery
		// must get both in page order, with the tapped image as current and the article title.
		js("showSource", "<p>正文</p><img src=\"" + img1 + "\"/><p>又一段</p><img class=\"pic\" src='" + img2 + "'>");
		js("openImage", img2);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageShow.class.getName(), gallery.getComponent().getClassName());
		assertEquals(Arrays.asList(img1, img2), gallery.getStringArrayListExtra("imgs"));
		assertEquals(img2, gallery.getStringExtra("cimg"));
		assertEquals("地铁新线开通", gallery.getStringExtra("title"));
	}

	private void back() {
		// Sends the down and up of the back key, as a real key press would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theBackKeyGoesBackInThePageThenCloses() throws Exception {
		open(news("1", "3", ""));
		// While the page can go back, the back key goes back one page. When it cannot, the key
		// finishes the screen without starting another one, except for a pushed article, which
		// opens MainActivity.
		shadowOf(webview).setCanGoBack(true);
		back();
		assertEquals(1, shadowOf(webview).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(webview).setCanGoBack(false);
		back();
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		open(new Intent(RuntimeEnvironment.getApplication(), NewsShowActivity.class).putExtra("push_custom_content", "{\"id\":\"1\"}"));
		back();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
